/*
 * Applies courses from audit subrequirements not yet marked as applied to every roadmap course,
 * through Course.applyToCourseUnlinked with the configured wildcard. Unlike the other matchers, it
 * scans all requirements and subrequirements regardless of completion and filters only on
 * isApplied(). Its outcome therefore depends on the isApplied() state the audit holds when it
 * runs.
 */
package obnenix.apis.common.match.spw;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Tree;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Applies unmatched subrequirement courses to an entire roadmap tree. These
 * will be courses that have not been applied to any roadmaps.
 */
public class UnlinkedCourseMatcher extends AbstractRoadmapMatcher {

    /**
     * Passed unchanged to applyToCourseUnlinked; null until setWildcard is called.
     */
    private String wildcard;

    protected void doMatch(Tree roadmap, Audit audit) {
        for (Requirement requirement : audit.getRequirements()) {
            if (logger.isDebugEnabled()) logger.debug(requirement);
            
            for (Subrequirement subrequirement : requirement.getSubrequirements()) {
                // The skip comes before logging, so applied subrequirements never appear in the
                // debug output.
                if (subrequirement.isApplied()) continue;
                if (logger.isDebugEnabled()) logger.debug(subrequirement);
                
                for (Course course : subrequirement.getCompletedCourses()) {
                    if (logger.isDebugEnabled()) logger.debug(course);
                    // Same filter as the other course matchers: hours still available and a
                    // completion status other than "AC", ignoring case.
                    if (course.hasAvailableHours() && !course.getCompletionStatus().equalsIgnoreCase("AC")) {
                        for (Course roadmapCourse : roadmap.getRoot().getCourseDescendants()) {
                            if (logger.isDebugEnabled()) logger.debug(roadmapCourse);
    
                            course.applyToCourseUnlinked(roadmapCourse, getWildcard());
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
