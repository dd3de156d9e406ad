/*
 * Models a roadmap as a Tree whose root folder holds Year folders. It adds publication-workflow
 * status checks, a valid first and last year-term range with display fallbacks, a custom link and
 * a Domain. The status helpers compare the inherited workflowStatus against the five status codes,
 * and the label and pending-text methods are built on those helpers. shallowCopy copies the scalar
 * fields, copies each node reachable from the root into a flat list, passes that list to setNodes
 * and calls buildTree, so the copy's hierarchy is rebuilt from parent ids.
 */
package obnenix.apis.common;

import com.collegesource.security.domain.Domain;
import com.collegesource.security.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A Roadmap is a Tree whose root folder holds Year objects. A Year contains
 * Terms, and Terms contain the other nodes such as Courses.
 */
public class Roadmap extends Tree implements DomainObject {

	private static final long serialVersionUID = 1282906026060480856L;
	
	/**
	 * Number of years the roadmap spans; it is an Integer, so it may be null.
	 */
	private Integer numberOfYears;
	/**
	 * Raw first and last year-term codes that bound when the roadmap is valid; the friendly-name
	 * fields are display labels, and their getters fall back to these codes.
	 */
	private String firstYearTermValid;
	private String firstYearTermValidFriendlyName;
	private String customLink;	
	private String customLinkDescription;
	private String lastYearTermValid;
	private String lastYearTermValidFriendlyName;
	private Domain domain;

	/**
	 * Workflow status codes stored in the inherited workflowStatus; in progress is a single space,
	 * and a null status is also read as in progress.
	 */
	public static final String PUBLISHED_STATUS_INPROGRESS = " ";
	public static final String PUBLISHED_STATUS_COMPLETE = "C";
	public static final String PUBLISHED_STATUS_PUBLISHED = "P";
	public static final String PUBLISHED_STATUS_REQUESTED_PUBLISH = "RP";
	public static final String PUBLISHED_STATUS_REQUESTED_UNPUBLISH = "RX";
	
	/**
	 * Only this constructor sets the in-progress code; the id constructors leave the status null,
	 * which the status checks still report as in progress.
	 */
	public Roadmap() {
		setWorkflowStatus(PUBLISHED_STATUS_INPROGRESS);
	}

	public Roadmap(long id) {
		super(id);
	}

	public Roadmap(long id, String name) {
		super(id);
		setName(name);
	}
	
	/**
	 * Builds a copy that keeps this roadmap's id and shares the same Domain reference, but gives
	 * every node a fresh shallow copy rebuilt into the same hierarchy.
	 */
	public Roadmap shallowCopy(){
		Roadmap copy = new Roadmap();
		copy.setNumberOfYears(this.getNumberOfYears());
		copy.setFirstYearTermValid(this.getFirstYearTermValid());
		copy.setLastYearTermValid(this.getLastYearTermValid());
		copy.setFirstYearTermValidFriendlyName(this.getFirstYearTermValidFriendlyName());
		copy.setLastYearTermValidFriendlyName(this.getLastYearTermValidFriendlyName());
		copy.setInstid(this.getInstid());
		copy.setInstcd(this.getInstcd());
		copy.setInstidq(this.getInstidq());
		copy.setName(this.getName());
		copy.setDprog(this.getDprog());
		copy.setCatlyt(this.getCatlyt());
		copy.setDomain(this.getDomain());
		copy.setId(getId());
		copy.setWorkflowStatus(this.getWorkflowStatus());
		copy.setClassType(classType);
		copy.setCustomLink(this.getCustomLink());
		copy.setCustomLinkDescription(this.getCustomLinkDescription());
		// copy each node, keeping its id and parent id so the copied tree can be rebuilt
		List<Node> cloneNodes = new ArrayList<Node>();
		// getNodesInTree starts with the root and may build this roadmap's tree first; the root
		// must be included because buildTree on the copy needs a node with a null parent id and
		// GenericFolder class type, and throws IllegalStateException without one.
		for(Node node : getNodesInTree()){
			Node copyNode = node.shallowCopy();
			// The shallowCopy overrides shown for Term, Year and Subrequirement leave out id and
			// parent id, so both are restored here; addChildren attaches children to parents by
			// matching these ids.
			copyNode.setId(node.getId());
			copyNode.setParentId(node.getParentId());
			copyNode.setTree(copy);
			cloneNodes.add(copyNode);
		}
		// setNodes marks the tree unbuilt, so buildTree then takes out the root, attaches children
		// by parent id and sorts each folder's children.
		copy.setNodes(cloneNodes);
		copy.buildTree();
		return copy;
	}
	
	/**
	 * Gets the human readable form of the workflowstatus string.
	 * @return Returns the status as a string value, i.e. "Published", "Pending Publication"
	 */
	public String getRoadmapPublishStatusString()
	{
		// The codes are distinct, so at most one check matches; a null status yields "In
		// Progress", and an unlisted code such as "Z" falls through to "Unknown Status".
		if (isPublishedStatusInProgress())
		{
			return "In Progress";
		}
		
		if (isPublishedStatusComplete())
		{
			return "Complete";
		}
		
		if (isPublishedStatusPublished())
		{
			return "Published";
		}
		
		if (isPublishedStatusPendingPublish())
		{
			return "Pending Publication";
		}
		
		if (isPublishedStatusPendingUnpublish())
		{
			return "Pending Unpublication";
		}

		return "Unknown Status";
	}
	
	/**
	 * Convenience method to help build a roadmap. Adds a year node as a child
	 * of the root folder of this roadmap, creating the root if there is none.
	 * 
	 * @param year -
	 *            the year domain object to be added
	 */
	public void addYear(Year year) {
		// Reads the root field directly rather than calling getRoot, so an unbuilt node list is
		// not built first; a new GenericFolder is created only when no root exists.
		if(root == null){
			root = new GenericFolder();
		}
		root.addChild(year);
	}
	
	public boolean isPublishedStatusInProgress()
	{
		// A null status counts as in progress, which covers roadmaps made with the id
		// constructors.
		if (getWorkflowStatus() == null || getWorkflowStatus().equals(Roadmap.PUBLISHED_STATUS_INPROGRESS)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPublishedStatusComplete()
	{
		// Calling equals on the constant keeps this false rather than throwing when the status is
		// null; the other status checks use the same pattern.
		if (PUBLISHED_STATUS_COMPLETE.equals(getWorkflowStatus()))
		{
			return true;
		} else {
			return false;
		}		
	}

	public boolean isPublishedStatusPublished()
	{
		if (PUBLISHED_STATUS_PUBLISHED.equals(getWorkflowStatus()))
		{
			return true;
		} else {
			return false;
		}		
	}
	
	public boolean isPublishedStatusPendingPublish()
	{
		if (PUBLISHED_STATUS_REQUESTED_PUBLISH.equals(getWorkflowStatus()))
		{
			return true;
		} else {
			return false;
		}				
	}

	public boolean isPublishedStatusPendingUnpublish()
	{
		if (PUBLISHED_STATUS_REQUESTED_UNPUBLISH.equals(getWorkflowStatus()))
		{
			return true;
		} else {
			return false;
		}				
	}
	
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
	
	/**
	 * Return the human friendly text describing if this roadmap is pending publication or unpublication.
	 * Return null if the roadmap is not pending either.
	 */
	public String getPendingPublishStatusText() {
		// A status holds one code, so at most one branch assigns; any status that is not pending
		// publish or unpublish returns null.
		String returnString = null;
		
		if (isPublishedStatusPendingPublish())
		{
			returnString = "Pending Publication";
		}
		
		if (isPublishedStatusPendingUnpublish())
		{
			returnString = "Pending Unpublication";
		}

		return returnString;
	}
	
	@Override
	public String toString(){
		ToStringBuilder b = new ToStringBuilder(this);
		b.append("dprog", getDprog());
		b.append("name", getName());
		b.append("catlyt", getCatlyt());
		b.append("numberOfYears", getNumberOfYears());
		b.append("firstYearTermValid", getFirstYearTermValid());
		b.append("lastYearTermValid", getLastYearTermValid());
		b.append("firstYearTermValidFriendlyName", getFirstYearTermValidFriendlyName());
		b.append("lastYearTermValidFriendlyName", getLastYearTermValidFriendlyName());
		b.append("publishedStatus", getWorkflowStatus());
		b.append("customLink", getCustomLink());
		b.append("customLinkDescription", getCustomLinkDescription());
		b.append("instidq", getInstidq());
		b.append("instid", getInstid());
		b.append("instcd", getInstcd());
		// Puts Tree's own output, the id and node count, ahead of the roadmap fields.
		return super.toString()+b.toString();
	}

	public Integer getNumberOfYears() {
		return numberOfYears;
	}

	public void setNumberOfYears(Integer numberOfYears) {
		this.numberOfYears = numberOfYears;
	}

	public String getFirstYearTermValid() {
		return firstYearTermValid;
	}

	public void setFirstYearTermValid(String firstYearTermValid) {
		this.firstYearTermValid = firstYearTermValid;
	}

	public String getFirstYearTermValidFriendlyName() {
		// Falls back from the friendly name to the raw code and then to an empty string, so the
		// result is never null; for example, a null friendly name with code "T1" returns "T1".
		if (firstYearTermValidFriendlyName != null) {
			return firstYearTermValidFriendlyName;
		} else if (firstYearTermValid != null) {
			return firstYearTermValid;
		} else {
			return "";
		}
	}

	public void setFirstYearTermValidFriendlyName(String name) {
		this.firstYearTermValidFriendlyName = name;
	}
	
	public String getCustomLink() {
		return customLink;
	}

	public void setCustomLink(String link) {
		this.customLink = link;
	}
	
	public String getCustomLinkDescription() {
		return customLinkDescription;
	}

	public void setCustomLinkDescription(String linkDescription) {
		this.customLinkDescription = linkDescription;
	}

	public String getLastYearTermValid() {
		return lastYearTermValid;
	}

	public void setLastYearTermValid(String lastYearTermValid) {
		this.lastYearTermValid = lastYearTermValid;
	}

	public String getLastYearTermValidFriendlyName() {
		// Same fallback as the first-year label: friendly name, then raw code, then "".
		if (lastYearTermValidFriendlyName != null) {
			return lastYearTermValidFriendlyName;
		} else if (lastYearTermValid != null) {
			return lastYearTermValid;
		} else {
			return "";
		}
	}

	public void setLastYearTermValidFriendlyName(String name) {
		this.lastYearTermValidFriendlyName = name;
	}

	/**
	 * This overloads compareTo(Tree) rather than overriding it, so Comparable-based sorting still
	 * uses Tree's ascending, case-insensitive order. Only direct calls with a Roadmap argument
	 * land here, and these compare the other name against this one, giving descending,
	 * case-sensitive order.
	 */
	public int compareTo(Roadmap o) {
		String s1 = o.getName();
		String s2 = this.getName();
		return s1.compareTo(s2);

	}

        /**
         * @return List<course> - Returns all the descendants that are Course objects and
         *                        that are Course Lists.
         */
       public List<Course> getCourseListDescendants() {
               // Walks every node including the root, building the tree first if needed, and keeps
               // only Course nodes flagged as course lists; the result is an empty list when there
               // are none.
               List<Node> allDescendants = getNodesInTree();
               List<Course> courseDescendants = new ArrayList<Course>();
               for (Node node : allDescendants) {
                       if ((node instanceof Course)) {
                               Course courseNode = (Course)node;
                               if (courseNode.isCourseList()) {
                                       courseDescendants.add(courseNode);
                               }
                       }
               }
               return courseDescendants;
       }

}
