/*
 * Offers courses from the audit's unfinished work to every course in the roadmap, using
 * Course.applyToCourse with the configured wildcard. For each incomplete requirement and each of
 * its incomplete subrequirements, it looks at every course descendant. A course qualifies only if
 * it still has available hours and its completion status is not "AC", ignoring case. Each
 * qualifying course is then applied to each course found anywhere under the roadmap root.
 */
package obnenix.apis.common.match.spw;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Tree;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Applies an incomplete subrequirement course to an entire roadmap tree by
 * matching by course name. This matcher will apply a roll up course to all
 * roadmap courses.
 */
public class CourseNameMatcher extends AbstractRoadmapMatcher {

    /**
     * Passed unchanged to applyToCourse; stays null until setWildcard is called.
     */
    private String wildcard;

    protected void doMatch(Tree roadmap, Audit audit) {
        for (Requirement requirement : audit.getIncompleteRequirements()) {
            if (logger.isDebugEnabled()) logger.debug(requirement);
            
            for (Subrequirement subrequirement : requirement.getIncompleteSubrequirements()) {
                if (logger.isDebugEnabled()) logger.debug(subrequirement);
            
                // Takes all course descendants of the subrequirement, not only its completed
                // courses as the folder-level matcher does.
                for (Course dcpJobQueueCourse : subrequirement.getCourseDescendants()) {
                    if (logger.isDebugEnabled()) logger.debug(dcpJobQueueCourse);

                    if (dcpJobQueueCourse.hasAvailableHours() && !dcpJobQueueCourse.getCompletionStatus().equalsIgnoreCase("AC")) {
                        // Each qualifying audit course is tried against every roadmap course, so
                        // the work is candidates times roadmap courses.
                        for (Course course : roadmap.getRoot().getCourseDescendants()) {
                            if (logger.isDebugEnabled()) logger.debug(course);
    
                            dcpJobQueueCourse.applyToCourse(course, getWildcard());
                        }
                    }
                }
            }
        }
    }

    public String getWildcard() {
        return wildcard;
    }

    public void setWildcard(String wildcard) {
        this.wildcard = wildcard;
    }
}
