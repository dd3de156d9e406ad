/*
 * Fills in the course-list courses of every given course by asking PlanService for the filtered
 * courses of each, with the roadmap and plan set at construction. It runs as a Runnable, so work
 * can happen on another thread. The caller polls isComplete to learn that the loop has ended; the
 * flag says nothing about whether every lookup succeeded.
 */
package obnenix.apis.sis.courseLists;

import java.util.List;

import org.apache.log4j.Logger;

import obnenix.DefaultDCPService;
import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.plan.PlanService;

public class RenderCourseList implements Runnable {
    private static final Logger logger = Logger.getLogger(DefaultDCPService.class);

    /**
     * Volatile so that a thread polling isComplete sees the value written at the end of run on the
     * worker thread.
     */
    private volatile boolean complete = false;

    private List<Course> courseLists;
    private PlanService planService;
    private Roadmap roadmap;
    private Plan plan;

    public RenderCourseList(List<Course> inCourseLists, PlanService inPlanService,
                            Roadmap inRoadmap, Plan inPlan) {
        this.courseLists = inCourseLists;
        this.planService = inPlanService;
        this.roadmap = inRoadmap;
        this.plan = inPlan;
    }

    @Override
    public void run() {
        if (logger.isDebugEnabled()) {
            logger.debug("Looking up courses defined for the following courseList indicator: " + this.courseLists);
        }

        // An exception from any course ends the loop at that course. Later courses get no
        // course-list courses from this run, and the stack trace goes to standard error, not the
        // logger.
        try {
            for (Course course : courseLists) {
                course.setCourseListCourses(planService.getFilteredCourseListCourses(course, roadmap, plan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Looking up courses defined for courseList indicators completed.");
        }

        // Reached whether or not the loop threw, so complete means finished, not succeeded.
        setComplete(true);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

}
