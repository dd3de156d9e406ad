// Stand-in for outside code: replaces the outside actions library's catalog entry of a course's pre- or co-requisite.
package redlantern.actions.apis.common;

/**
 * A course that a catalog course requires: before it ("prereq") or with it ("coreq"). Whether the
 * student has taken or planned it is set by the caller.
 */
public class CatalogCourseRequirement {

	private final String requirementType;

	private final String requiredCatalogCourseDesc;

	private boolean courseTaken;

	/**
	 * @param requirementType "prereq" or "coreq"
	 * @param requiredCatalogCourseDesc the name of the required course, e.g. "MATH 101"
	 */
	public CatalogCourseRequirement(String requirementType, String requiredCatalogCourseDesc) {
		this.requirementType = requirementType;
		this.requiredCatalogCourseDesc = requiredCatalogCourseDesc;
	}

	public String getRequirementType() {
		return this.requirementType;
	}

	public String getRequiredCatalogCourseDesc() {
		return this.requiredCatalogCourseDesc;
	}

	public boolean isCourseTaken() {
		return this.courseTaken;
	}

	public void setCourseTaken(boolean courseTaken) {
		this.courseTaken = courseTaken;
	}
}
