/*
 * Runs the whole match workflow of the shipped Spring context for student 1001 in program BSCS,
 * with a roadmap and a plan built in memory and the audit coming from the SIS data the context
 * reads. The assertions check the audit's program, completion carried into the roadmap, which plan
 * courses get their term code as catlyt, and the statuses and flags set on the plan's courses.
 */
package obnenix.apis.common.match.spw.workflow;

import static java.util.Collections.singleton;
import static obnenix.apis.common.match.TestTrees.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Subrequirement;

/**
 * The whole match workflow of the shipped context, with the stand-in SIS's audit of
 * student 1001 in program BSCS (stubs/data/sis).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class MatchWorkflowTest {

	@Autowired
	private MatchWorkflow matchWorkflow;

	/** Only current courses without a note go to the audit; the audit completes the roadmap and the plan. */
	@Test
	public void matchesRoadmapAndPlanWithStudentsAudit() throws Exception {
		Roadmap roadmap = withRoot(new Roadmap());
		roadmap.setId(1L);
		Subrequirement programming = add(roadmap.getRoot(), new Subrequirement(), "Programming", 201L, 7, null);
		Course english = add(roadmap.getRoot(), new Course(), "ENGL 101", null, 3, null);
		Plan plan = withRoot(new Plan());
		// Both courses sit in last year's fall term; CS 102 comes back in progress from the audit,
		// while MATH 150 ends up incomplete.
		Course inProgress = planned(plan, term(-1, 3), "CS 102");
		Course past = planned(plan, term(-1, 3), "MATH 150");
		Course next = planned(plan, term(1, 1), "CS 201");
		Course note = planned(plan, term(1, 1), "CS 202");
		note.setNoteFlagged(true);
		DegreeProgram program = new DegreeProgram();
		program.setDprog("BSCS");
		program.setInstidq("ZZ");
		program.setInstid("STATEU");
		program.setInstcd("MAIN");
		program.setDrcatlyt("2024");

		// The principal carries only the student number 1001, which selects the student whose
		// audit is used.
		MatchWorkflow.RoadmapAndPlan result = matchWorkflow.match(new CollegeSourcePrincipal("1001"), program, roadmap, plan, null);

		assertEquals("BSCS", result.getAudit().getDprog());
		assertTrue(programming.isComplete());
		assertEquals("IP", english.getCompletionStatus());
		// The next-year course gets its term code as catlyt, while the past course and the note
		// course keep null.
		assertEquals(term(1, 1), next.getCatlyt());
		assertNull(past.getCatlyt());
		assertNull(note.getCatlyt());
		assertEquals("IP", inProgress.getCompletionStatus());
		assertEquals(singleton("plannedInprogress"), statusNames(inProgress));
		assertEquals(singleton("plannedIncomplete"), statusNames(past));
		// MATH 150 is in the plan, in a past term, yet CS 201 still gets the corequisite flag for
		// it.
		assertEquals(singleton("Corequisite needed: MATH 150"), flagTexts(next));
	}
}
