package obnenix.apis.common.match;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import obnenix.apis.common.Course;
import obnenix.apis.common.Folder;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Node;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Status;
import obnenix.apis.common.Tree;
import obnenix.apis.common.YearTerm;

/**
 * Builds the small trees the matching and plan tests use.
 */
public final class TestTrees {

	private TestTrees() {
	}

	/** The tree with an empty root folder. */
	public static <T extends Tree> T withRoot(T tree) {
		tree.setNodes(new ArrayList<Node>(Collections.<Node>singletonList(new GenericFolder())));
		tree.getRoot();
		return tree;
	}

	/** Adds the node to the parent with the given name, subrequirement id, hours and status. */
	public static <N extends Node> N add(Folder parent, N node, String name, Long subreqId, float hours, String status) {
		node.setName(name);
		node.setSubreqId(subreqId);
		node.setHours(hours);
		node.setCompletionStatus(status);
		parent.addChild(node);
		return node;
	}

	public static Course course(Folder parent, String name) {
		return add(parent, new Course(), name, null, 3, null);
	}

	/** Plans the course in the plan's term folder of that code, adding the folder when needed. */
	public static Course planned(Plan plan, String termCode, String name) {
		for (Folder term : plan.getRoot().getFolderChildren()) {
			if (term.getName().equals(termCode)) {
				return course(term, name);
			}
		}
		return course(add(plan.getRoot(), new YearTerm(), termCode, null, 0, null), name);
	}

	/** The code of a term some years from now, e.g. term(1, 3) is next year's fall. */
	public static String term(int yearsFromNow, int term) {
		return "" + (Calendar.getInstance().get(Calendar.YEAR) + yearsFromNow) + term;
	}

	public static Set<String> statusNames(Node node) {
		Set<String> names = new TreeSet<String>();
		for (Status status : node.getStatuses()) {
			names.add(status.getName());
		}
		return names;
	}

	/** The tool tip texts of the node's statuses. */
	public static Set<String> flagTexts(Node node) {
		Set<String> texts = new TreeSet<String>();
		for (Status status : node.getStatuses()) {
			if (status.getToolTipText() != null) {
				texts.add(status.getToolTipText());
			}
		}
		return texts;
	}
}
