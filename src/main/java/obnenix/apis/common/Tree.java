package obnenix.apis.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import redlantern.actions.apis.common.Action;

/**
 * <p>
 * The Tree is the base class for the hierarchical tree structures. It
 * provides the fields and methods common to all classes of tree structures.
 * </p>
 */
public abstract class Tree implements Comparable<Tree>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(Tree.class);
	/**
	 * The unique ID for this Tree
	 */
	private Long id;

	/**
	 * The nodes making up this Tree.
	 */
	protected List<Node> nodes = new ArrayList<Node>();

	/**
	 * The Markers for this Tree.
	 */
	protected Set<Marker> markers = new HashSet<Marker>();

	/**
	 * The root of this Tree.
	 */
	protected Folder root;

	/**
	 * True if this Tree has been built, else false.
	 */
	private boolean treeBuilt = true;

	/**
	 * The name of this Tree.
	 */
	private String name;

	/**
	 * The Program code used by this Tree.
	 */
	private String dprog;

	/**
	 * The Catalog year used by this Tree.
	 */
	private String catlyt;

	/**
	 * The workflow status of this Tree.
	 */
	private String workflowStatus;

	/**
	 * The creation date of this Tree.
	 */
	// this type is java.util.Date, NOT java.sql.Date.
	private Date creationDate;

	private Action lastModifiedAction;

	protected String classType;

	/**
	 * The (single) Institution ID of this Tree.
	 */
	private String instid;

	/**
	 * The (single) Institution Qualifier (see {@link #getInstidq()}) of this Tree.
	 */
	private String instidq;

	/**
	 * The (single) Institution Code of this Tree.
	 */
	private String instcd;

	public Tree() {
		super();
	}

	public Tree(long id) {
		this();
		this.id = id;		
	}

	/**
	 * Returns the index that, after the loop increment, restarts the scan in
	 * addChildren from the first node.
	 */
	private static int resetCounter() {
		// The loop's i++ turns -1 into 0, so the scan restarts at the first node.
		return -1;
	}
	
	/**
	 * Returns a Class.class which represents the type of this Tree, based on
	 * the "classType" DB attribute; in the event that the "classType" is not
	 * set, Tree.class is returned instead.
	 */
	public Class<?> getClassType() {
		// Either the stored classType string or the runtime type can select the class. They are
		// checked in the order plan, roadmap, audit.
		if("plan".equals(classType) || this instanceof Plan) {
			return Plan.class;
		} else if ("roadmap".equals(classType) || this instanceof Roadmap) {
			return Roadmap.class;
		} else if ("audit".equals(classType) || this instanceof Audit) {
			return Audit.class;
		} else {
			return Tree.class;
		}
	}

	/**
	 * Sets the "classType" attribute for this Tree, which should be one of
	 * "plan", "roadmap", "audit".
	 */
	public void setClassType(String type) {
		classType = type;
	}
	
	/**
	 * Sets the tree's ID; be aware of the consequences of this before using.
	 * 
	 * @param id
	 */
	public void setId(Long id) {
		this.id = id;
	}	
	
	/**
	 * Adds, to the parent node, each child node whose parentID equals the
	 * specified parent ID.
	 * 
	 * @param parent
	 *            the node to be added as the parent node.
	 * @param nodes
	 *            a list of the nodes possibly having the specified parent node
	 */
	@SuppressWarnings("unchecked")
	void addChildren(Node parent, List<Node> nodes) {

		int nodeSize = nodes.size();
		Long parentId = parent.getId();
		Long nodeParentId = null;

		for (int i = 0; i < nodeSize; i++) {
			Node node = nodes.get(i);
			nodeParentId = node.getParentId();
			
			if (logger.isDebugEnabled()) {
				logger.debug("node.parentId ["+nodeParentId+"], parent.id ["+parentId+"]");
			}

			// A matched node is removed from the shared list before recursing, so it can be
			// attached only once. If a node has children, the parent must be a Folder, or the cast
			// fails.
			if (nodeParentId != null && nodeParentId.equals(parentId)) {
				((Folder) parent).addChild(node);
				nodes.remove(i);
				// Depth first: the node's own children are attached, and removed from the list,
				// before scanning continues.
				addChildren(node, nodes);
				// Removals and the recursion have shifted indices, so the scan restarts from 0
				// with the new size. Nodes whose parent id matches no attached node stay in the
				// list and are never attached.
				i = resetCounter();
				nodeSize = nodes.size();
			}
		}
		// sort the children of a folder once all of them are added
		if(parent instanceof Folder){
			// Runs after all children are attached, so every parent's children end in natural Node
			// order.
			Collections.sort(((Folder) parent).getChildren());
		}
	}

	/**
	 * Adds a node to this Tree; currently does nothing.
	 * 
	 * @param node The node to add.
	 */
	public void addNode(Node node) {
		
	}

	static GenericFolder getRootDbNode(List<Node> dbNodes) throws IllegalStateException {
		// A null or empty list throws IllegalArgumentException here, not IllegalStateException.
		Assert.notEmpty(dbNodes, "nodes must not be empty");

		Iterator<Node> iter = dbNodes.iterator();

		while (iter.hasNext()) {
			Node node = iter.next();
			
			// The root is the first node with a null parent id whose class type is GenericFolder.
			// It is removed so addChildren does not consider it again. Any other node with a null
			// parent id is never attached.
			if (node.getParentId() == null) {
				if (GenericFolder.class.equals(node.getClassType())) {
					iter.remove();
					return (GenericFolder) node;
				}
			}
		}
		
		throw new IllegalStateException("there is no root dbNode in the list of nodes [" + dbNodes + "]");
	}

	/**
	 * Returns the root of the tree, building the tree first if needed.
	 * @return the root Folder.
	 * @throws IllegalStateException if no root node can be found while building the tree.
	 */
	public Folder getRoot() throws IllegalStateException {
		if (!treeBuilt && nodes != null) {
			if (nodes != null) {
				// Sorts the tree's own list in place. That list is the one passed to setNodes.
				Collections.sort(nodes, new DisplayOrderComparator());
			}
			buildTree();
		}
		
		// Never returns null. With no nodes built and no root, an empty GenericFolder becomes the
		// root.
		if(root==null){
			root = new GenericFolder();
		}

		return root;
	}

	/**
	 * Builds the tree from the list of nodes if it has not been built yet.
	 */
	public void buildTree() {

		if (logger.isDebugEnabled()) {
			logger.debug("building tree...");
		}
		
		if (!treeBuilt) {
			// Works on a copy, so getNodes still returns every node after the build.
			List<Node> tempNodes = new ArrayList<Node>(getNodes());
			root = getRootDbNode(tempNodes);
			addChildren(root, tempNodes);
			treeBuilt = true;
			
			if (logger.isDebugEnabled()) {
				logger.debug("tree built");
			}
		}
	}

	/**
	 * Forces the re-reading of the root of this tree from the list of nodes.
	 */
	public void forceResetRootOfTree() {
		if (logger.isDebugEnabled()) {
			logger.debug("force building tree...");
		}
		// Only the root is reselected. No children are attached, and the root keeps whatever
		// children it already holds.
		List<Node> tempNodes = new ArrayList<Node>(getNodes());
		root = getRootDbNode(tempNodes);
		treeBuilt = true;
		if (logger.isDebugEnabled()) {
			logger.debug("force tree built");
		}
	}

	/**
	 * Returns a list of ALL of the Folder nodes in the tree. This method will not
	 * return a Node that is not a Folder.
	 * 
	 * @return the folders.
	 * @throws IllegalStateException in case tree build goes wrong.
	 */
	public List<Folder> getAllFolders() {
		List<Folder> folders = new ArrayList<Folder>();
		// The first getRoot call builds the tree if needed. The second returns the same root.
		folders.add(getRoot());
		this.addChildFolders(getRoot(), folders);
		return folders;
	}

	/**
	 * Recursively builds a list of ALL of the folder Nodes in the tree. This
	 * method does not guarantee the order of the Folders in any way.
	 * 
	 * @param parent
	 *            The parent
	 * @param folders
	 *            The list of Folders that are being added to.
	 */
	private void addChildFolders(Folder parent, List<Folder> folders) {
		for (Node node : parent.getChildren()) {

			// Uses the node's reported class type, not instanceof.
			if (Folder.class.isAssignableFrom(node.getClassType())) {
				folders.add((Folder) node);
				addChildFolders((Folder) node, folders);
			}
		}
	}

	/**
	 * Recurse down the tree to find the Node with the specified ID.
	 * 
	 * @param nodeId
	 *            the ID of the Node that we are looking for
	 * @return a Node object if found, null otherwise
	 */
	public Node findNodeInTree(Long nodeId) {

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for Node (nodeID=" + nodeId + ") in tree (" + this.getName() + ")");
		}

		// Only children are checked, so the root's own id never matches. Every child must have a
		// non-null id.
		for (Folder folder : getAllFolders()) {
			for (Node child : folder.getChildren()) {
				if (child.getId().equals(nodeId)) {
					return child;
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The node was not found.");
		}
		
		return null;
	}

	/**
	 * 
	 * Recurse down the tree to find the course Node with the specified name,
	 * ignoring case and surrounding whitespace.
	 * 
	 * @param courseName
	 * @return a Node object if found, null otherwise
	 */
	public Node findNodeInTreeByCourseName(String courseName) {

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for Node (CourseName=" + courseName
					+ ") in tree (" + this.getName() + ")");
		}

		for (Folder folder : getAllFolders()) {
			for (Node child : folder.getChildren()) {
				// courseName must not be null. A match also requires isCourse, so folders with the
				// same name are skipped.
				if (child.getName() != null
						&& child.getName().trim().equalsIgnoreCase(
								courseName.trim()) && child.isCourse()) {
					return child;
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The node was not found.");
		}

		return null;
	}
	
	@Override
	public String toString(){
		ToStringBuilder b = new ToStringBuilder(this);
		b.append("id", getId());
		b.append("nodes size", getNodes() == null ? "0" : getNodes().size());
		return b.toString();
	}

	/**
	 * Returns the ID of the Tree.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Returns the nodes making up this Tree.
	 */
	public List<Node> getNodes() {
		return nodes;
	}

	/**
	 * Returns a list of ALL of the (nested) Nodes in the tree.
	 * 
	 * @return all the (nested) Nodes in the tree.
	 */
	public List<Node> getNodesInTree() {
		List<Node> allNodes = new ArrayList<Node>();
		allNodes.add(getRoot());
		this.addChildNodesToList(getRoot(), allNodes);
		return allNodes;
	}

	/**
	 * Add the node to the list, and recursively pass through each child of the
	 * node to get nested Nodes.
	 * 
	 * @param node
	 *            the node that we are looking for
	 * @param list
	 *            the list of Nodes
	 */
	private void addChildNodesToList(Node node, List<Node> list) {
		if(Folder.class.isAssignableFrom(node.getClassType())){
			for(Node child : ((Folder) node).getChildren()){
				list.add(child);
				addChildNodesToList(child, list);
			}
		}
	}

	public Date getLastModifiedActionDate() {
		return this.lastModifiedAction != null ? this.lastModifiedAction
				.getDate() : null;
	}

	public String getLastModifiedActionUser() {
		return this.lastModifiedAction != null ? this.lastModifiedAction
				.getUser() : null;
	}

	/**
	 * Sets the nodes which make up this Tree.
	 */
	public void setNodes(List<Node> nodes) {
		// The list is held as given, not copied. The next getRoot sorts it and rebuilds the tree.
		this.treeBuilt = false;
		this.nodes = nodes;
	}

	/**
	 * Returns the name of a Tree.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the catlyt (Catalog Year) of the Tree.
	 */
	public String getCatlyt() {
		return catlyt;
	}

	public void setCatlyt(String catlyt) {
		this.catlyt = catlyt;
	}

	/**
	 * Returns the Program code of the Tree.
	 */
	public String getDprog() {
		return dprog;
	}

	/**
	 * Sets the dprog (Program code) of the Tree. Will trim whitespace.
	 * 
	 * @param dprog the program code to set.
	 */
	public void setDprog(String dprog) {
		// null is stored as null. Otherwise surrounding whitespace is removed, for example " BSCS
		// " becomes "BSCS".
		if(dprog==null){
			this.dprog = dprog;
		}else{
			this.dprog = dprog.trim();
		}
	}
	
	/**
	 * Gets the creation date of this Tree.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date date) {
		this.creationDate = date;
	}

	/**
	 * Returns the workflow status of the Tree.
	 */
	public String getWorkflowStatus() {
		return workflowStatus;
	}

	public void setWorkflowStatus(String s) {
		this.workflowStatus = s;
	}

	/**
	 * 
	 * Compares this Tree with the specified object. Returns a negative
	 * integer, zero, or a positive integer as this object is less than,
	 * equal to, or greater than the specified object. Trees will be ordered
	 * by name.
	 * @return returns compare between two Trees.
	 */
	@Override
	public int compareTo(Tree other) {
	
		// A null name orders like "". Both names are upper-cased, so "abc" and "ABC" compare
		// equal.
		String name = this.getName() == null ? "" : this.getName();
		String otherName = other.getName() == null ? "" : other.getName();
		
		return name.toUpperCase().compareTo(otherName.toUpperCase());
	}
	
	public String getRawClassType() {
		// Only the runtime type decides here, unlike getClassType, which also reads the classType
		// string.
		if(this instanceof Plan) {
			return "plan";
		} else if(this instanceof Roadmap) {
			return "roadmap";
		} else if(this instanceof Audit) {
			return "audit";
		} else {
			return "unknown";
		}
	}

	/**
	 * Gets the (single) Institution Code of this Tree.
	 */
	public String getInstcd() {
		return instcd;
	}
	
	/**
	 * Sets the Institution code of this Tree.
	 */
	public void setInstcd(String instcd) {
		this.instcd = instcd;
	}
	
	/**
	 * Gets the (single) Institution ID of this Tree.
	 * 
	 */
	public String getInstid() {
		return instid;
	}

	/**
	 * Sets the Institution ID of this Tree.
	 */
	public void setInstid(String instid) {
		this.instid = instid;
	}
	
	/**
	 * Gets the (single) Institution Qualifier of this Tree.
	 */
	public String getInstidq() {
		return instidq;
	}
	
	/**
	 * Sets the Institution Qualifier of this Tree. 
	 */
	public void setInstidq(String instidq) {
		this.instidq = instidq;
	}
	
	
	public Action getLastModifiedAction() {
		return lastModifiedAction;
	}

	public void setLastModifiedAction(Action lastModifiedAction) {
		this.lastModifiedAction = lastModifiedAction;
	}
	
	
	//**************************************************************************
	//
	// Marker methods
	//
	//**************************************************************************
	
	/**
	 * Sets the Markers of this Tree.
	 */
	public void setMarkers(Set<Marker> markers) {
		this.markers = markers;
	}

	/**
	 * Gets the Markers of this Tree.
	 */
	public Set<Marker> getMarkers() {
		return markers;
	}

	/*
	 * Removes all Markers from this Tree.
	 */
	public void clearMarkers() {
		markers.clear();
	}

	/**
	 * Adds a Marker to this Tree.
	 */
	public void addMarker(Marker marker) {
		markers.add(marker);
	}

}
