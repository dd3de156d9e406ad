package obnenix.apis.common.match.spw.workflow;

import static java.util.Collections.singleton;
import static obnenix.apis.common.match.TestTrees.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import redlantern.actions.TermService;

import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;

/**
 * Statuses and flags of planned courses, by the delegator of the shipped context with the
 * catalog of stubs/data. Terms are counted from today, so that they stay past or future.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class CourseStatusDelegatorTest {

	@Autowired
	private CourseStatusDelegator courseStatusDelegator;

	@Autowired
	private TermService termService;

	private final Plan plan = withRoot(new Plan());

	private void attempt(String name, float hours, String status) {
		Course course = new Course();
		course.setName(name);
		course.setHours(hours);
		course.setCompletionStatus(status);
		plan.getHistoricalCourses().add(course);
	}

	/** Both forms, each flag text shown alone; the course form recomputes one course after the plan changed. */
	@Test
	public void flagsPlannedCoursesAndRecomputesOneCourse() {
		Course physics = planned(plan, term(1, 3), "PHYS 101");
		Course notOffered = planned(plan, term(1, 2), "MATH 201");

		courseStatusDelegator.assignPlannedCourseStatus(plan);

		assertEquals(singleton("Prerequisite needed: MATH 101"), flagTexts(physics));
		assertEquals(singleton("MATH 201 is not offered in term " + term(1, 2)), flagTexts(notOffered));

		planned(plan, term(1, 1), "MATH 101");
		courseStatusDelegator.assignPlannedCourseStatus(physics, plan);

		assertEquals(0, physics.getFlagCount());
		assertEquals("", physics.getCourseFlagDisplayString());
	}

	/** An in-progress attempt wins over a completed one, a completed one over no credit; none is flagged. */
	@Test
	public void statusComesFromAttemptsInOrder() {
		Course inProgress = planned(plan, term(1, 1), "MATH 101");
		Course complete = planned(plan, term(1, 1), "CS 101");
		Course noCredit = planned(plan, term(1, 2), "CS 102");
		attempt("MATH 101", 3, "C");
		attempt("MATH 101", 3, "IP");
		attempt("CS 101", 0, "W");
		attempt("CS 101", 4, "C");
		attempt("CS 102", 0, "W");

		courseStatusDelegator.assignPlannedCourseStatus(plan);

		assertEquals(singleton("plannedInprogress"), statusNames(inProgress));
		assertEquals(singleton("plannedComplete"), statusNames(complete));
		assertEquals(singleton("plannedNoCredit"), statusNames(noCredit));
	}

	/** Without attempts a course is incomplete when its term is past, current or unknown (no term code). */
	@Test
	public void untakenCourseIsIncompleteUnlessItsTermIsToCome() {
		Course past = planned(plan, term(-1, 3), "MATH 101");
		Course current = planned(plan, termService.getTermForDate(Calendar.getInstance()).toString(), "ENGL 101");
		Course future = planned(plan, term(1, 1), "CS 101");
		Course unknown = planned(plan, null, "PHYS 101");

		courseStatusDelegator.assignPlannedCourseStatus(plan);

		assertEquals(singleton("plannedIncomplete"), statusNames(past));
		assertEquals(singleton("plannedIncomplete"), statusNames(current));
		assertTrue(statusNames(unknown).contains("plannedIncomplete"));
		assertEquals(Collections.emptySet(), statusNames(future));
	}

	/** A prerequisite counts when planned in an earlier current term, a corequisite also in the same term. */
	@Test
	public void requisitesCountWhenPlannedInTime() {
		assertEquals(Collections.emptySet(), physicsFlags(term(1, 1), term(1, 3)));
		assertEquals(singleton("Prerequisite needed: MATH 101"), physicsFlags(term(1, 3), term(1, 1)));
		assertEquals(singleton("Prerequisite needed: MATH 101; Corequisite needed: MATH 201"),
				physicsFlags(term(-1, 3), term(2, 1)));
		assertEquals(singleton("Prerequisite needed: MATH 101"), physicsFlags("Someday", term(1, 1)));
	}

	private Set<String> physicsFlags(String math101Term, String math201Term) {
		Plan p = withRoot(new Plan());
		planned(p, math101Term, "MATH 101");
		planned(p, math201Term, "MATH 201");
		Course physics = planned(p, term(1, 3), "PHYS 101");
		courseStatusDelegator.assignPlannedCourseStatus(p);
		return flagTexts(physics);
	}
}
