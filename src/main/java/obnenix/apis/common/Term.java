/*
 * Represents a term folder that holds Department, Requirement and Subrequirement children and
 * never carries a subreq id.
 */
package obnenix.apis.common;

import java.util.HashSet;

public class Term extends Folder {

	private static final long serialVersionUID = 7772927952966783414L;

	/**
     * Empty constructor.
     */
    public Term() {
    }    
	
    public Term(long id, long parentId) {
        super(id, parentId);
    }
    
    public Term(Long id, String name, Tree tree, Long parentID, float hours) {
        this.setId(id);
        this.setName(name);
        this.setTree(tree);
        this.setHours(hours);
        this.setParentId(parentID);
    }
    
    public void addChild(Department child){
        super.addChild(child);
    }
    
    public void addChild(Requirement requirement){        
        super.addChild(requirement);
    }
    
    public void addChild(Subrequirement subrequirement){        
        super.addChild(subrequirement);
    }
    
    /**
     * There is no such thing as a Subrequirement ID for the Term.
     */
    @Override
    public void setSubreqId(Long subreqId) {
    	// Ignores the argument and always stores null, so the inherited field stays empty.
    	this.subreqId = null;
    }
    
    /**
     * There is no such thing as a Subrequirement ID for the Term.
     */
    @Override
    public Long getSubreqId() {
    	// Always returns null, so Subrequirement.associatedWith never matches a Term.
    	return null;
    }
    
    @Override
    public Node shallowCopy() {
    	Term t = new Term();
    	t.setCompletionStatus(this.getCompletionStatus());
    	t.setDisplayOrder(this.getDisplayOrder());
    	t.setHours(this.getHours());
    	t.setName(this.getName());
    	t.setStatuses(new HashSet<>(this.getStatuses()));
    	t.classType = this.classType;
    	return t;
    }
}
