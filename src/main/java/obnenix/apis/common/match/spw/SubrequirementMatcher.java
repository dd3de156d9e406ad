/*
 * Within audit requirements that are still incomplete, applies each subrequirement already
 * completed to every folder under the roadmap root through Subrequirement.apply. This complements
 * the requirement matcher, which handles completed requirements.
 */
package obnenix.apis.common.match.spw;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Folder;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Tree;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Applies fulfilled subrequirements to an entire roadmap tree.
 * This matcher rolls up a subrequirement to an entire folder.
 */
public class SubrequirementMatcher extends AbstractRoadmapMatcher {

    protected void doMatch(Tree roadmap, Audit audit) {
        for (Requirement requirement : audit.getIncompleteRequirements()) {
            if (logger.isDebugEnabled()) logger.debug(requirement);

            // Incomplete subrequirements are not applied here; the course-level matchers in this
            // package read their courses instead.
            for (Subrequirement subrequirement : requirement.getCompletedSubrequirements()) {
                if (logger.isDebugEnabled()) logger.debug(subrequirement);
            
                // The work is completed subrequirements times roadmap folders.
                for (Folder folder : roadmap.getRoot().getFolderDescendants()) {
                    if (logger.isDebugEnabled()) logger.debug(folder);
                    
                    subrequirement.apply(folder);
                }
            }
        }
    }
}
