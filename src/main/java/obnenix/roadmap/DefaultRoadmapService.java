/*
 * Walks every course under a roadmap's root and looks it up in the catalog by the department and
 * number split from its name, plus its institution fields. It then sorts the first match's
 * requirements into prerequisites and corequisites. CourseHelper turns the two lists into flag
 * text, and a non-empty text is appended to the course and marks it flagged. Both collaborators
 * come in through setters and must be set before the first call.
 */
package obnenix.roadmap;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import redlantern.actions.CatalogCourseService;
import redlantern.actions.apis.common.CatalogCourse;
import redlantern.actions.apis.common.CatalogCourseRequirement;

import obnenix.apis.common.Course;
import obnenix.apis.common.Roadmap;
import obnenix.roadmap.support.CourseHelper;

/**
 * Flags roadmap courses with the pre- and co-requisites the catalog gives them. A roadmap has no
 * history, so every requirement counts as not yet taken.
 */
public class DefaultRoadmapService implements RoadmapService {

	private static final Logger logger = Logger.getLogger(DefaultRoadmapService.class);

	private CatalogCourseService catalogCourseService;

	private CourseHelper courseHelper;

	public void populateRoadMapWithPreCoReqFlags(Roadmap roadmap) {
		Assert.notNull(roadmap, "roadmap must not be null");
		for (Course course : roadmap.getRoot().getCourseDescendants()) {
			List<CatalogCourse> found = this.catalogCourseService.getCatalogCourses(
					this.courseHelper.getDepartment(course.getName()), this.courseHelper.getNumber(course.getName()),
					course.getInstidq(), course.getInstid(), course.getInstcd(), false);
			// A course with no catalog entry is left unflagged; when several entries match, only
			// the first is read.
			if (found == null || found.isEmpty()) {
				continue;
			}
			List<CatalogCourseRequirement> pre = new ArrayList<CatalogCourseRequirement>();
			List<CatalogCourseRequirement> co = new ArrayList<CatalogCourseRequirement>();
			for (CatalogCourseRequirement req : found.get(0).getRequirements()) {
				// Types are compared ignoring case; a requirement of any other type is dropped.
				if ("prereq".equalsIgnoreCase(req.getRequirementType())) {
					pre.add(req);
				} else if ("coreq".equalsIgnoreCase(req.getRequirementType())) {
					co.add(req);
				}
			}
			String text = this.courseHelper.buildPreCoReqDisplayStrings(pre, co);
			// Empty text means there were no requisites or every one was marked taken, so nothing
			// is added.
			if (text.length() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Flagging " + course.getName() + ": " + text);
				}
				course.addCourseFlagDisplayString(text);
				course.setCourseAsFlagged(true);
			}
		}
	}

	public void setCatalogCourseService(CatalogCourseService catalogCourseService) {
		this.catalogCourseService = catalogCourseService;
	}

	public void setCourseHelper(CourseHelper courseHelper) {
		this.courseHelper = courseHelper;
	}
}
