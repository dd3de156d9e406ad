/*
 * Applies every subrequirement of each completed audit requirement to all folders of the roadmap
 * through Subrequirement.apply.
 */
package obnenix.apis.common.match.spw;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Folder;
import obnenix.apis.common.Node;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Tree;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Applies satisfied requirements to an entire roadmap tree.
 * 
 */
public class RequirementMatcher extends AbstractRoadmapMatcher {

    protected void doMatch(Tree roadmap, Audit audit) {
        for (Requirement requirement : audit.getCompletedRequirements()) {
            if (logger.isDebugEnabled()) logger.debug(requirement);

            // All children are taken, whether completed or not, and each must be a Subrequirement
            // or the cast throws ClassCastException.
            for (Node child : requirement.getChildren()) {
                Subrequirement subrequirement = (Subrequirement) child;
                if (logger.isDebugEnabled()) logger.debug(subrequirement);

                // Each subrequirement is applied to every folder descendant of the roadmap root.
                for (Folder folder : roadmap.getRoot().getFolderDescendants()) {
                    if (logger.isDebugEnabled()) logger.debug(folder);

                    subrequirement.apply(folder);
                }
            }
        }
    }
}
