package obnenix.apis.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The base class of every node of a Tree: folders, courses and their kinds. Nodes are stored
 * flat, each knowing its parent's id; the Tree links them into a hierarchy. The natural order of
 * nodes is their display order.
 */
public abstract class Node implements Serializable, Comparable<Node> {

	private static final long serialVersionUID = 1L;

	/**
	 * The stored node type strings and the classes they stand for.
	 */
	private static final Map<String, Class<?>> TYPES = new HashMap<String, Class<?>>();

	static {
		TYPES.put("folder", GenericFolder.class);
		TYPES.put("yearterm", YearTerm.class);
		TYPES.put("year", Year.class);
		TYPES.put("term", Term.class);
		TYPES.put("category", Category.class);
		TYPES.put("department", Department.class);
		TYPES.put("requirement", Requirement.class);
		TYPES.put("subrequirement", Subrequirement.class);
		TYPES.put("coursegroup", CourseGroup.class);
		TYPES.put("course", Course.class);
		TYPES.put("rejectcourse", RejectCourse.class);
	}

	private Long id;
	private Long parentId;
	private String name;
	protected String classType;
	private Tree tree;
	private Folder parent;
	private int displayOrder;
	private String completionStatus;
	private Set<Status> statuses = new HashSet<Status>();
	private float hours;
	protected Long subreqId;
	private String instidq;
	private String instid;
	private String instcd;
	private boolean noteFlagged;

	/**
	 * Returns a copy of this node's own values, without id, parent id, tree or children.
	 */
	public abstract Node shallowCopy();

	/**
	 * Returns the class this node stands for: the one named by the stored classType, else the
	 * runtime class.
	 */
	public Class<?> getClassType() {
		Class<?> type = classType == null ? null : TYPES.get(classType);
		return type != null ? type : getClass();
	}

	/**
	 * Copies this node's own values (not id, parent id, tree or children) to the copy.
	 */
	protected <T extends Node> T copyValuesTo(T copy) {
		copy.setName(name);
		copy.setDisplayOrder(displayOrder);
		copy.setHours(hours);
		copy.setCompletionStatus(completionStatus);
		copy.setStatuses(new HashSet<Status>(statuses));
		copy.setSubreqId(subreqId);
		copy.setInstidq(instidq);
		copy.setInstid(instid);
		copy.setInstcd(instcd);
		copy.setNoteFlagged(noteFlagged);
		copy.classType = classType;
		return copy;
	}

	public boolean isCourse() {
		return false;
	}

	public boolean isCourseGroup() {
		return false;
	}

	@Override
	public int compareTo(Node other) {
		return displayOrder < other.displayOrder ? -1 : (displayOrder == other.displayOrder ? 0 : 1);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + ", name=" + name + "]";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	public Folder getParent() {
		return parent;
	}

	/**
	 * Sets the parent folder and takes its id as this node's parent id.
	 */
	public void setParent(Folder parent) {
		this.parent = parent;
		this.parentId = parent == null ? null : parent.getId();
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getCompletionStatus() {
		return completionStatus;
	}

	public void setCompletionStatus(String completionStatus) {
		this.completionStatus = completionStatus;
	}

	public Set<Status> getStatuses() {
		return statuses;
	}

	public void setStatuses(Set<Status> statuses) {
		this.statuses = statuses;
	}

	public Float getHours() {
		return hours;
	}

	public void setHours(float hours) {
		this.hours = hours;
	}

	public Long getSubreqId() {
		return subreqId;
	}

	public void setSubreqId(Long subreqId) {
		this.subreqId = subreqId;
	}

	public String getInstidq() {
		return instidq;
	}

	public void setInstidq(String instidq) {
		this.instidq = instidq;
	}

	public String getInstid() {
		return instid;
	}

	public void setInstid(String instid) {
		this.instid = instid;
	}

	public String getInstcd() {
		return instcd;
	}

	public void setInstcd(String instcd) {
		this.instcd = instcd;
	}

	public boolean getNoteFlagged() {
		return noteFlagged;
	}

	public void setNoteFlagged(boolean noteFlagged) {
		this.noteFlagged = noteFlagged;
	}
}
