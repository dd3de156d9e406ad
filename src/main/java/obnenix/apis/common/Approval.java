package obnenix.apis.common;

import java.io.Serializable;

/**
 * The approval of a plan; status "A" means approved.
 */
public class Approval implements Serializable {

	private static final long serialVersionUID = 1L;

	private String approvalStatus;

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
}
