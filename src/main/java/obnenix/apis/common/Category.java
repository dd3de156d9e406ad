package obnenix.apis.common;

/**
 * A category of an audit, holding requirements.
 */
public class Category extends Folder {

	private static final long serialVersionUID = 1L;

	public Category() {
	}

	@Override
	public Node shallowCopy() {
		return copyValuesTo(new Category());
	}
}
