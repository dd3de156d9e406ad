package obnenix.apis.common;

/**
 * A department folder of a subrequirement, holding courses.
 */
public class Department extends Folder {

	private static final long serialVersionUID = 1L;

	public Department() {
	}

	@Override
	public Node shallowCopy() {
		return copyValuesTo(new Department());
	}
}
