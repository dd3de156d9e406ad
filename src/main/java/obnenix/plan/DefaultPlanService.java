package obnenix.plan;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

import redlantern.actions.TermService;

import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.courseLists.CourseListCoursesService;

/**
 * Reads terms with the TermService and course lists with the CourseListCoursesService.
 */
public class DefaultPlanService implements PlanService {

	private TermService termService;

	private CourseListCoursesService courseListCoursesService;

	/**
	 * A course outside any folder has no term and is not current.
	 */
	public boolean isCourseCurrent(Course course) {
		Assert.notNull(course, "course must not be null");
		return course.getParent() != null && this.termService.isYearTermCurrent(course.getParent().getName());
	}

	/**
	 * Plan courses are compared by name, ignoring case and outer blanks.
	 */
	public List<Course> getFilteredCourseListCourses(Course course, Roadmap roadmap, Plan plan) {
		Assert.notNull(course, "course must not be null");
		Assert.notNull(plan, "plan must not be null");
		List<Course> filtered = new ArrayList<Course>();
		List<Course> listCourses = this.courseListCoursesService.getCourseListCourses(course, roadmap);
		if (listCourses != null) {
			for (Course listCourse : listCourses) {
				if (plan.findNodeInTreeByCourseName(listCourse.getName()) == null) {
					filtered.add(listCourse);
				}
			}
		}
		return filtered;
	}

	public void setTermService(TermService termService) {
		this.termService = termService;
	}

	public void setCourseListCoursesService(CourseListCoursesService courseListCoursesService) {
		this.courseListCoursesService = courseListCoursesService;
	}
}
