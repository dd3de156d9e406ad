/*
 * Applies courses recorded as completed under incomplete audit subrequirements to every folder in
 * the roadmap tree. Only courses with available hours and a completion status other than "AC" are
 * used; the status check ignores case. Each such course goes to every folder descendant of the
 * root through Course.applyToFolder.
 */
package obnenix.apis.common.match.spw;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Folder;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Tree;
import obnenix.apis.common.match.AbstractRoadmapMatcher;

/**
 * Applies in-progress subrequirement courses to an entire roadmap tree. This
 * matcher will apply a courses to an entire folder.
 */
public class CourseSubrequirementMatcher extends AbstractRoadmapMatcher {

    protected void doMatch(Tree roadmap, Audit audit) {
        for (Requirement requirement : audit.getIncompleteRequirements()) {
            if (logger.isDebugEnabled()) logger.debug(requirement);

            for (Subrequirement subrequirement : requirement.getIncompleteSubrequirements()) {
                if (logger.isDebugEnabled()) logger.debug(subrequirement);
                
                // Draws from getCompletedCourses rather than all course descendants, unlike the
                // name-based matcher.
                for (Course course : subrequirement.getCompletedCourses()) {
                    if (logger.isDebugEnabled()) logger.debug(course);

                    if (course.hasAvailableHours() && !course.getCompletionStatus().equalsIgnoreCase("AC")) {
                        // Every folder under the root receives the course, not only a folder
                        // paired with it by name or term.
                        for (Folder f : roadmap.getRoot().getFolderDescendants()) {
                            if (logger.isDebugEnabled()) logger.debug(f);

                            course.applyToFolder(f);
                        }
                    }
                }
            }
        }
    }
}
