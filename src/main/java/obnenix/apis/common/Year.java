/*
 * Represents a year folder under a roadmap's root; its children are Terms.
 */
package obnenix.apis.common;

import java.util.HashSet;

public class Year extends Folder {

    /**
     * Empty constructor.
     */
    public Year() {
    }

    public Year(Long id, String name, Tree tree, Long parentID, float hours) {
        this.setId(id);
        this.setName(name);
        this.setTree(tree);
        this.setHours(hours);
        this.setParentId(parentID);
    }

    public void addChild(Term child){
        super.addChild(child);
    }
    
    @Override
    public Node shallowCopy() {
    	// Unlike Term, this copy keeps the subreq id; id, parent id and tree are left for the
    	// caller to restore.
    	Year y = new Year();
    	y.setCompletionStatus(this.getCompletionStatus());
    	y.setDisplayOrder(this.getDisplayOrder());
    	y.setHours(this.getHours());
    	y.setName(this.getName());
    	y.setStatuses(new HashSet<>(this.getStatuses()));
    	y.setSubreqId(this.getSubreqId());
    	y.classType = this.classType;
    	return y;
    }
}
