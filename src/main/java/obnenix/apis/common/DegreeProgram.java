/*
 * Serializable bean of six strings describing a degree program. No setter checks its value, so any
 * field may be null. The fields dprog, instidq, instid and instcd carry the same names as the
 * parameters that the tree lookups take.
 */
package obnenix.apis.common;

import java.io.Serializable;

/**
 * A degree program of an institution, with its catalog year, as the SIS audits it.
 */
public class DegreeProgram implements Serializable {

	/**
	 * A fixed serial version id, so serialized forms stay readable as long as changes to the
	 * fields remain compatible under Java's default serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String dprog;
	private String instidq;
	private String instid;
	private String instcd;
	private String drcatlyt;
	private String degreeProgramType;

	public String getDprog() {
		return dprog;
	}

	public void setDprog(String dprog) {
		this.dprog = dprog;
	}

	public String getInstidq() {
		return instidq;
	}

	public void setInstidq(String instidq) {
		this.instidq = instidq;
	}

	public String getInstid() {
		return instid;
	}

	public void setInstid(String instid) {
		this.instid = instid;
	}

	public String getInstcd() {
		return instcd;
	}

	public void setInstcd(String instcd) {
		this.instcd = instcd;
	}

	public String getDrcatlyt() {
		return drcatlyt;
	}

	public void setDrcatlyt(String drcatlyt) {
		this.drcatlyt = drcatlyt;
	}

	public String getDegreeProgramType() {
		return degreeProgramType;
	}

	public void setDegreeProgramType(String degreeProgramType) {
		this.degreeProgramType = degreeProgramType;
	}
}
