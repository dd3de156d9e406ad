/*
 * Runs RenderCourseList and PopulatePreCoReqFlags on the test thread by calling run() directly,
 * with the autowired services of the application context. It then checks what they left on a
 * roadmap of three courses and a plan of one.
 */
package obnenix;

import static java.util.Collections.singletonList;
import static obnenix.apis.common.match.TestTrees.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.courseLists.RenderCourseList;
import obnenix.apis.sis.preCoReqFlags.PopulatePreCoReqFlags;
import obnenix.plan.PlanService;
import obnenix.roadmap.RoadmapService;

/**
 * The background runnables with the services of the shipped context, the stand-in SIS's
 * course lists and the catalog of stubs/data.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class BackgroundRunnablesTest {

	@Autowired
	private PlanService planService;

	@Autowired
	private RoadmapService roadmapService;

	/** Course lists lose the courses already planned; courses with requisites are flagged. */
	@Test
	public void fillsCourseListsAndPreCoReqFlags() {
		Roadmap roadmap = withRoot(new Roadmap());
		Course elective = course(roadmap.getRoot(), "CS ELECTIVE");
		Course physics = course(roadmap.getRoot(), "PHYS 101");
		Course math = course(roadmap.getRoot(), "MATH 101");
		Plan plan = withRoot(new Plan());
		// The plan holds "cs 420" in lower case. The plan look-up ignores case, so CS 420 drops
		// out of the elective's list, leaving CS 410 and CS 430.
		planned(plan, term(1, 1), "cs 420");

		RenderCourseList render = new RenderCourseList(singletonList(elective), planService, roadmap, plan);
		render.run();
		PopulatePreCoReqFlags populate = new PopulatePreCoReqFlags(roadmapService, roadmap);
		populate.run();

		assertTrue(render.isComplete() && populate.isComplete());
		assertEquals(2, elective.getCourseListCourses().size());
		assertEquals("CS 410", elective.getCourseListCourses().get(0).getName());
		assertEquals("CS 430", elective.getCourseListCourses().get(1).getName());
		// CourseHelper's text has no leading " - ", so Course adds it when it shows a flag. PHYS
		// 101 gets one prerequisite and one corequisite, joined by "; ".
		assertEquals(" - Prerequisite needed: MATH 101; Corequisite needed: MATH 201", physics.getCourseFlagDisplayString());
		// MATH 101 has no untaken requisite in the catalog, so it gets no flag.
		assertEquals(0, math.getFlagCount());
	}
}
