/*
 * Deducts planned hours from a degree audit by pairing roadmap subrequirements with audit
 * subrequirements that have an equal subreqId. doMatch walks the roadmap as root, then Year, then
 * Term, then Subrequirement. For each roadmap subrequirement it scans every audit Category,
 * Requirement and Subrequirement. Each match lowers both the audit subrequirement and its
 * enclosing requirement by the roadmap hours, then calls enforceHourBounds on each. The audit
 * objects are changed in place.
 */
package obnenix.apis.common.match.rmb;

import java.util.Iterator;

import org.apache.log4j.Logger;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Category;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Term;
import obnenix.apis.common.Tree;
import obnenix.apis.common.Year;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Subtracts the hours of each roadmap subrequirement from the matching audit
 * subrequirement (by subrequirement id) and from its enclosing audit requirement.
 */
public class RoadmapRequirementMatcher extends AbstractRoadmapMatcher {

    /**
     * Named from the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Every roadmap subrequirement is compared with every audit subrequirement, so the work grows
     * with the product of the two counts. A roadmap subrequirement with no equal id leaves the
     * audit untouched.
     */
    protected void doMatch(Tree roadmap, Audit audit) {

        for (Iterator roadmapYearIter = roadmap.getRoot().getFolderChildren().iterator(); roadmapYearIter.hasNext();) {
            // The casts at each level require the root's children to be Year, their children Term
            // and theirs Subrequirement; any other node type throws ClassCastException.
            Year roadmapYear = (Year) roadmapYearIter.next();
            if (logger.isDebugEnabled()) logger.debug(roadmapYear);

            for (Iterator roadmapTermIter = roadmapYear.getFolderChildren().iterator(); roadmapTermIter.hasNext();) {
                Term roadmapTerm = (Term) roadmapTermIter.next();
                if (logger.isDebugEnabled()) logger.debug(roadmapTerm);

                for (Iterator roadmapSubrequirementIter = roadmapTerm.getFolderChildren().iterator(); roadmapSubrequirementIter.hasNext();) {
                    Subrequirement roadmapSubrequirement = (Subrequirement) roadmapSubrequirementIter.next();
                    if (logger.isDebugEnabled()) logger.debug(roadmapSubrequirement);

                    for (Iterator auditCategoryIter = audit.getCategories().iterator(); auditCategoryIter.hasNext();) {
                        Category auditCategory = (Category) auditCategoryIter.next();
                        if (logger.isDebugEnabled()) logger.debug(auditCategory);

                        for (Iterator auditRequirementIter = auditCategory.getFolderChildren().iterator(); auditRequirementIter.hasNext();) {
                            Requirement auditRequirement = (Requirement) auditRequirementIter.next();
                            if (logger.isDebugEnabled()) logger.debug(auditRequirement);

                            for (Iterator auditSubreqIter = auditRequirement.getFolderChildren().iterator(); auditSubreqIter.hasNext();) {
                                Subrequirement auditSubreq = (Subrequirement) auditSubreqIter.next();
                                if (logger.isDebugEnabled()) {
                                    logger.debug(auditSubreq);
                                    logger.debug("auditSubreq subreqId [" + auditSubreq.getSubreqId() + "], roadmapRequirement subreqId [" + roadmapSubrequirement.getSubreqId() + "]");
                                }
                                // Only a non-null roadmap id can match. Matching is per pair, so
                                // two roadmap subrequirements with the same id subtract twice.
                                // Likewise, two audit subrequirements sharing an id under one
                                // requirement lower that requirement twice.
                                if (roadmapSubrequirement.getSubreqId() != null && roadmapSubrequirement.getSubreqId().equals(auditSubreq.getSubreqId())) {
                                    
                                    // This is where we subtract the hours off the subrequirement 
                                    // from the left over hours required on the subrequirement.  
                                    float roadmapSubrequirementHours = roadmapSubrequirement.getHours();
                                    // Worked example: the audit subrequirement still needs 6 hours
                                    // and the roadmap plans 3, so 6 - 3 leaves 3 needed.
                                    float auditSubreqHours = auditSubreq.getHours();
                                    float subrequirementDifference = auditSubreqHours - roadmapSubrequirementHours; 
                                    auditSubreq.setHours(subrequirementDifference);
                                    auditSubreq.enforceHourBounds();
                                    
                                    // if we matched subrequirements, we can subtract the
                                    // roadmap subrequirement hours from the entire requirment hours
                                    // (all of the subrequirement are grouped into an entire requirement) 
                                    float auditRequirementHours =  auditRequirement.getHours();
                                    // The same roadmap hours come off the requirement total: a
                                    // requirement needing 12 with the 3-hour match above drops to
                                    // 9, independent of the subrequirement's own result.
                                    float requirementDifference = auditRequirementHours - roadmapSubrequirementHours; 
                                    auditRequirement.setHours(requirementDifference);
                                    auditRequirement.enforceHourBounds();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
