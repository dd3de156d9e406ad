package obnenix.apis.common.match.spw.workflow;

import obnenix.DCPService;
import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;

/**
 * Assigns display statuses to planned courses, either for a whole plan or for one course after it
 * changes.
 */
public interface CourseStatusDelegator {

    public void setDCPService(DCPService dcpService);
    
    /**
     * Examines a plan and assigns each planned course statuses.
     */
    void assignPlannedCourseStatus(Plan plan);
    
    /**
     * Examines a single course and assigns the planned course status.
     */
    void assignPlannedCourseStatus(Course plannedCourse, Plan plan);
}
