/*
 * Fills in course facts for a plan from two sources. The completion status comes from the audit
 * course with the same name, and whether the course is offered comes from the catalog for the term
 * named by its parent folder. A course that is not offered gets a flag. Both methods reject a null
 * course through Spring's Assert.
 */
package obnenix;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import redlantern.actions.CatalogCourseService;
import redlantern.actions.apis.common.CatalogCourse;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Node;
import obnenix.roadmap.support.CourseHelper;

/**
 * Takes completion statuses from the audit and course availability from the catalog.
 */
public class DefaultDCPService implements DCPService {

	private static final Logger logger = Logger.getLogger(DefaultDCPService.class);

	/**
	 * Set through its setter; checkCourseAvailability calls it, so it must be set before that
	 * method runs or a NullPointerException follows.
	 */
	private CatalogCourseService catalogCourseService;

	/**
	 * Splits a course name into the department and number used for the catalog lookup; it must be
	 * set before checkCourseAvailability runs.
	 */
	private CourseHelper courseHelper;

	/**
	 * Leaves the course as it is when the audit has no course of that name.
	 */
	public void setCourseCompletionStatus(Course course, Audit audit) {
		Assert.notNull(course, "course must not be null");
		Assert.notNull(audit, "audit must not be null");
		Node auditCourse = audit.findNodeInTreeByCourseName(course.getName());
		if (auditCourse != null) {
			// Overwrites any status the course already had, and writes null when the audit node
			// has no status.
			course.setCompletionStatus(auditCourse.getCompletionStatus());
		}
	}

	public boolean checkCourseAvailability(Course course) {
		Assert.notNull(course, "course must not be null");
		// The parent folder's name is used as the term code, so a course with no parent fails here
		// with a NullPointerException.
		String yearTerm = course.getParent().getName();
		List<CatalogCourse> offered = this.catalogCourseService.getCatalogCourses(
				this.courseHelper.getDepartment(course.getName()), this.courseHelper.getNumber(course.getName()),
				yearTerm, course.getInstidq(), course.getInstid(), course.getInstcd(), false);
		// Both a null list and an empty list count as not offered.
		if (offered != null && !offered.isEmpty()) {
			return true;
		}
		// For a course named "MATH 101" in term "T1", the display string grows by " - MATH 101 is
		// not offered in term T1" and the flag count rises by one; calling again adds the same
		// text a second time.
		String flag = course.getName() + " is not offered in term " + yearTerm;
		logger.debug(flag);
		course.addCourseFlagDisplayString(flag);
		course.setCourseAsFlagged(true);
		return false;
	}

	public void setCatalogCourseService(CatalogCourseService catalogCourseService) {
		this.catalogCourseService = catalogCourseService;
	}

	public void setCourseHelper(CourseHelper courseHelper) {
		this.courseHelper = courseHelper;
	}
}
