// Stand-in for outside code: replaces the outside security library's security principal (the signed-in student).
package com.collegesource.security.authentication;

import java.io.Serializable;

/**
 * A student as the security layer knows them: here only the student's id in the SIS.
 */
public class CollegeSourcePrincipal implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sisID;

	public CollegeSourcePrincipal(String sisID) {
		this.sisID = sisID;
	}

	public String getSisID() {
		return this.sisID;
	}
}
