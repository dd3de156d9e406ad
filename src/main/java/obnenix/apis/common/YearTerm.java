package obnenix.apis.common;

/**
 * A term folder of a plan; its name is the term code.
 */
public class YearTerm extends Folder {

	private static final long serialVersionUID = 1L;

	public YearTerm() {
	}

	@Override
	public Node shallowCopy() {
		return copyValuesTo(new YearTerm());
	}
}
