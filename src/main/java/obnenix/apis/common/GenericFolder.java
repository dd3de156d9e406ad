package obnenix.apis.common;

/**
 * The root folder of every tree.
 */
public class GenericFolder extends Folder {

	private static final long serialVersionUID = 1L;

	public GenericFolder() {
	}

	@Override
	public Node shallowCopy() {
		return copyValuesTo(new GenericFolder());
	}
}
