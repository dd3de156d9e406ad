package obnenix.apis.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that holds other nodes: its children, in display order once the tree is built.
 */
public abstract class Folder extends Node {

	private static final long serialVersionUID = 1L;

	/**
	 * The completion status of a complete folder.
	 */
	public static final String COMPLETE = "C";

	private List<Node> children = new ArrayList<Node>();

	public Folder() {
	}

	public Folder(long id, long parentId) {
		setId(id);
		setParentId(parentId);
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * Adds the child, unless this folder holds it already, and makes this folder its parent.
	 */
	public void addChild(Node child) {
		if (!children.contains(child)) {
			children.add(child);
		}
		child.setParent(this);
	}

	public List<Folder> getFolderChildren() {
		List<Folder> folders = new ArrayList<Folder>();
		for (Node child : children) {
			if (child instanceof Folder) {
				folders.add((Folder) child);
			}
		}
		return folders;
	}

	/**
	 * Returns the course children that are not reject courses.
	 */
	public List<Course> getCourseChildren() {
		List<Course> courses = new ArrayList<Course>();
		for (Node child : children) {
			if (child instanceof Course && !(child instanceof RejectCourse)) {
				courses.add((Course) child);
			}
		}
		return courses;
	}

	public List<RejectCourse> getRejectCourseChildren() {
		List<RejectCourse> courses = new ArrayList<RejectCourse>();
		for (Node child : children) {
			if (child instanceof RejectCourse) {
				courses.add((RejectCourse) child);
			}
		}
		return courses;
	}

	/**
	 * Returns the course children of this folder and of every folder below it.
	 */
	public List<Course> getCourseDescendants() {
		List<Course> courses = getCourseChildren();
		for (Folder folder : getFolderChildren()) {
			courses.addAll(folder.getCourseDescendants());
		}
		return courses;
	}

	/**
	 * Returns every folder below this one.
	 */
	public List<Folder> getFolderDescendants() {
		List<Folder> folders = new ArrayList<Folder>();
		for (Folder folder : getFolderChildren()) {
			folders.add(folder);
			folders.addAll(folder.getFolderDescendants());
		}
		return folders;
	}

	public boolean isComplete() {
		return COMPLETE.equals(getCompletionStatus());
	}

	public void setComplete() {
		setCompletionStatus(COMPLETE);
	}
}
