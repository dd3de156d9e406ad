package obnenix.plan;

import java.util.List;

import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;

/**
 * Questions about the courses of a student's plan.
 */
public interface PlanService {

	/**
	 * True when the course's term (the name of its parent folder) is the current term or a later one.
	 */
	boolean isCourseCurrent(Course course);

	/**
	 * The courses of the course list that the course stands for, less those already in the plan.
	 */
	List<Course> getFilteredCourseListCourses(Course course, Roadmap roadmap, Plan plan);
}
