/*
 * A requirement folder whose subrequirements are its direct Subrequirement children, kept in child
 * order and split by completeness. shallowCopy copies the node values plus the four requirement
 * settings.
 */
package obnenix.apis.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A requirement of an audit, made of subrequirements.
 */
public class Requirement extends AbstractRequirement {

	private static final long serialVersionUID = 1L;

	public Requirement() {
	}

	public List<Subrequirement> getSubrequirements() {
		List<Subrequirement> subrequirements = new ArrayList<Subrequirement>();
		// Builds a fresh list each call and skips any child that is not a Subrequirement.
		for (Node child : getChildren()) {
			if (child instanceof Subrequirement) {
				subrequirements.add((Subrequirement) child);
			}
		}
		return subrequirements;
	}

	public List<Subrequirement> getIncompleteSubrequirements() {
		return getSubrequirements(false);
	}

	public List<Subrequirement> getCompletedSubrequirements() {
		return getSubrequirements(true);
	}

	private List<Subrequirement> getSubrequirements(boolean complete) {
		List<Subrequirement> subrequirements = new ArrayList<Subrequirement>();
		for (Subrequirement subrequirement : getSubrequirements()) {
			// Uses Folder.isComplete, which is true only for completion status "C", so a
			// subrequirement with a null status counts as incomplete.
			if (subrequirement.isComplete() == complete) {
				subrequirements.add(subrequirement);
			}
		}
		return subrequirements;
	}

	@Override
	public Node shallowCopy() {
		// Copies no children, so the copy starts with no subrequirements.
		Requirement copy = copyValuesTo(new Requirement());
		copy.setMaxHours(getMaxHours());
		copy.setOr(getOr());
		copy.setOrDescription(getOrDescription());
		copy.setOptional(getOptional());
		return copy;
	}
}
