/*
 * Adds three values to a folder: a group id, a counting relationship and a maximum hours value,
 * and shallowCopy carries all three along with the node values.
 */
package obnenix.apis.common;

/**
 * A folder of acceptable courses (or of inner groups) that count together, as their
 * relationship says.
 */
public class CourseGroup extends Folder {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private CourseRelationship relationship;
	/**
	 * Kept here on its own, since CourseGroup extends Folder directly rather than
	 * AbstractRequirement.
	 */
	private float maxHours;

	public CourseGroup() {
	}

	@Override
	public boolean isCourseGroup() {
		return true;
	}

	@Override
	public Node shallowCopy() {
		// Copies no children, so the copy starts as an empty group.
		CourseGroup copy = copyValuesTo(new CourseGroup());
		copy.setGroupId(groupId);
		copy.setRelationship(relationship);
		copy.setMaxHours(maxHours);
		return copy;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CourseRelationship getRelationship() {
		return relationship;
	}

	public void setRelationship(CourseRelationship relationship) {
		this.relationship = relationship;
	}

	public float getMaxHours() {
		return maxHours;
	}

	public void setMaxHours(float maxHours) {
		this.maxHours = maxHours;
	}
}
