package obnenix.apis.common;

/**
 * A course that a subrequirement rejects.
 */
public class RejectCourse extends Course {

	private static final long serialVersionUID = 1L;

	public RejectCourse() {
	}

	@Override
	public Node shallowCopy() {
		return copyCourseValuesTo(new RejectCourse());
	}
}
