/*
 * Represents a subrequirement node in a Tree, with a completion check over status codes, matching
 * against Folders by subreq id, and an applied flag. apply(Folder) combines these steps. When
 * associatedWith finds equal non-null subreq ids and the folder is not yet complete, it marks the
 * folder complete and then sets this object's applied flag.
 */
package obnenix.apis.common;

import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

import obnenix.apis.common.util.filter.DefaultCollectionFilter;
import obnenix.apis.common.util.filter.FilterCriteria;

public class Subrequirement extends AbstractRequirement {

	private static final long serialVersionUID = -2823048524581372360L;



	private static final Logger logger = Logger.getLogger(Subrequirement.class);
	
    /**
     * Starts false; this class only ever sets it to true.
     */
    private boolean applied;
    

    /**
     * Empty constructor.
     */
    public Subrequirement() {
    }

    /**
     * Hours sets both hours and maxHours, so a new subrequirement starts with equal minimum and
     * maximum.
     */
    public Subrequirement(Long id, String name, Tree tree, Long parentID, float hours, Long subreqId) {
        this.setId(id);
        this.setName(name);
        this.setTree(tree);
        this.setHours(hours);
        this.setMaxHours(hours);
        this.setParentId(parentID);
        this.setSubreqId(subreqId);
    }

    /**
     * Typed overloads that forward to the inherited addChild.
     */
    public void addChild(Department dept) {
    	super.addChild(dept);
    }

    public void addChild(Course course) {
    	super.addChild(course);
    }
    
    public void addChild(CourseGroup group) {
    	super.addChild(group);
    }

    public void addChild(RejectCourse rejectCourse){
    	super.addChild(rejectCourse);
    }

    @Override
    public Subrequirement shallowCopy(){
    	// Leaves out id, parent id, tree and children, which the caller restores; the statuses go
    	// into a new set, so the copy and the original do not share one.
    	Subrequirement s = new Subrequirement();
    	s.setDisplayOrder(getDisplayOrder());
    	s.setName(getName());
    	s.setHours(getHours());
    	s.setCompletionStatus(getCompletionStatus());
    	s.setSubreqId(getSubreqId());
    	s.setOr(getOr());
    	s.setOrDescription(getOrDescription());
    	s.setOptional(getOptional());
    	s.setMaxHours(getMaxHours());
    	s.setInstidq(getInstidq());
    	s.setInstid(getInstid());
    	s.setInstcd(getInstcd());
    	s.setNoteFlagged(getNoteFlagged());
    	s.classType = this.classType;
    	s.setStatuses(new HashSet<>(getStatuses()));
    	return s;
    }
    
    @Override
    public boolean isComplete() {
		// A null status means incomplete; only the six listed codes count as complete, compared
		// case-sensitively.
		if (this.getCompletionStatus() == null) {
			return false;
		} else {
			return this.getCompletionStatus().equals("C") ||
					this.getCompletionStatus().equals("F") ||
					this.getCompletionStatus().equals("I") ||
					this.getCompletionStatus().equals("W") ||
					this.getCompletionStatus().equals("-") ||
					this.getCompletionStatus().equals("X");
		}    	
    }
    
    /**
     * Determines if the Subrequirement is associated with this Folder
     *
     * @param folder the Folder to be checked
     * @return true if the Subrequirement is associated with this Folder
     */
    public boolean associatedWith(Folder folder) {
        boolean associated = false;

        // A null id on either side means no match, so two null ids never associate; a Term always
        // reports null and therefore never matches.
        if (this.getSubreqId() == null || folder.getSubreqId() == null) {
            associated = false;
        } else {
            associated = folder.getSubreqId().equals(this.getSubreqId());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("folder ["+folder.getName()+","+folder.getSubreqId()+"] associated with DCPJobQueueSubreq ["+this.getSubreqId()+"]:"+associated);
        }

        return associated;
    }    
    
    public List<Course> getCompletedCourses(){
		return (List) new DefaultCollectionFilter(new FilterCriteria(){
			@Override
			public boolean passes(Object o) {
				return true;
			}			
		}).filter(this.getCourseDescendants());
    }
    
    /**
     * Applies this Subrequirement to the specified Folder if this Subrequirement is 
     * associated with the folder, and if the folder is not yet complete
     *
     * @param folder the Folder to apply this Subrequirement
     * @see #associatedWith(Folder)
     */
    public void apply(Folder folder) {
        // A folder that is already complete leaves both the folder and the applied flag unchanged;
        // the folder is marked complete before the flag is set.
        if (associatedWith(folder) && !folder.isComplete()) {
            if (logger.isDebugEnabled()) {
                logger.debug("DCPJobQueueSubreq ["+this.getSubreqId()+"] is associated with "+
                             "folder ["+folder.getName()+","+folder.getSubreqId()+"] and the folder is not complete");
            }

            folder.setComplete();

            this.apply();
        }
    }

    /**
     * Sets the applied flag to true
     */
    public void apply(){
        // Does no association check, and calling it again has no further effect.
        applied = true;
        if (logger.isDebugEnabled()) {
            logger.debug("applied DCPJobQueueSubreq ["+this.getSubreqId()+"]");
        }
    }    
    
    public boolean isApplied() {
    	return applied;
    }
    
}
