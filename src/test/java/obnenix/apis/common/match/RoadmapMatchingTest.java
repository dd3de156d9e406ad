/*
 * Applies the two roadmap matchers of the shipped Spring context to a roadmap and an audit built
 * in memory with TestTrees; nothing is saved. roadmapRequirementMatcher subtracts roadmap hours
 * from the audit's subrequirements with the same subreq id, while roadmapMatcher carries
 * completion, hours and course results from the audit to the roadmap. JUnit creates the class anew
 * for each test method, so every test starts from fresh field values.
 */
package obnenix.apis.common.match;

import static obnenix.apis.common.match.TestTrees.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Category;
import obnenix.apis.common.Course;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Term;
import obnenix.apis.common.Year;
import obnenix.apis.common.match.rmb.RoadmapRequirementMatcher;

/**
 * Jobs 5 and 6: the roadmap matchers of the shipped context applied to an audit.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class RoadmapMatchingTest {

	@Autowired
	private RoadmapRequirementMatcher roadmapRequirementMatcher;

	@Autowired
	private IterativeRoadmapMatcher roadmapMatcher;

	private final Roadmap roadmap = withRoot(new Roadmap());

	private final Audit audit = withRoot(new Audit());

	/**
	 * Every audit requirement made by requirement() goes under this one category.
	 */
	private final Category category = add(audit.getRoot(), new Category(), "Core", null, 0, null);

	private Requirement requirement(String status) {
		return add(category, new Requirement(), "R", null, 0, status);
	}

	private Subrequirement subreq(Requirement parent, long subreqId, float hours, String status) {
		// Max hours start equal to the hours given, and the bounds checks use them as the upper
		// limit.
		Subrequirement s = add(parent, new Subrequirement(), "S" + subreqId, subreqId, hours, status);
		s.setMaxHours(hours);
		return s;
	}

	/** Roadmap hours subtracted from an audit, kept within 0 and the maximum by enforceHourBounds. */
	@Test
	public void subtractsRoadmapHoursFromAuditWithinBounds() {
		// The roadmap has Year, then Term, holding subrequirements of 3, 12 and 0 hours, linked by
		// subreq ids 1, 2 and 3 to the audit's.
		Term term = add(add(roadmap.getRoot(), new Year(), "Year 1", null, 0, null), new Term(), "Fall", null, 0, null);
		add(term, new Subrequirement(), "Math", 1L, 3, null);
		add(term, new Subrequirement(), "Science", 2L, 12, null);
		add(term, new Subrequirement(), "Elective", 3L, 0, null);
		Requirement requirement = requirement(null);
		requirement.setMaxHours(20);
		requirement.setHours(20);
		Subrequirement math = subreq(requirement, 1L, 9, null);
		Subrequirement science = subreq(requirement, 2L, 9, null);
		Subrequirement elective = subreq(requirement, 3L, 6, null);
		// Elective starts above its maximum of 6, so it is brought down to 6 even though 0 hours
		// are taken off.
		elective.setHours(8);

		roadmapRequirementMatcher.match(roadmap, audit);

		// Math 9 - 3 = 6; Science 9 - 12 = -3, which is raised to 0.
		assertEquals(6f, math.getHours(), 0);
		assertEquals(0f, science.getHours(), 0);
		assertEquals(6f, elective.getHours(), 0);
		// The requirement loses the sum of the roadmap hours: 20 - (3 + 12 + 0) = 5.
		assertEquals(5f, requirement.getHours(), 0);
		// A second run subtracts again, 5 - 15 = -10, which is raised to 0.
		roadmapRequirementMatcher.match(roadmap, audit);
		assertEquals(0f, requirement.getHours(), 0);
	}

	/** Completed requirements and subrequirements, course hours and courses reach the roadmap. */
	@Test
	public void matchesRoadmapFoldersAndCoursesWithAudit() {
		Term term = add(roadmap.getRoot(), new Term(), "Fall", null, 0, null);
		Subrequirement doneByRequirement = add(term, new Subrequirement(), "Writing", 1L, 3, null);
		Subrequirement doneBySubreq = add(term, new Subrequirement(), "Math", 2L, 3, null);
		Subrequirement partly = add(term, new Subrequirement(), "Science", 3L, 6, null);
		// The * in PHYS 1*1 lets it match the audit's PHYS 101, which sits under the same
		// subrequirement id 3.
		Course linked = add(term, new Course(), "PHYS 1*1", 3L, 3, null);
		Course unlinked = add(term, new Course(), " phys 101", null, 3, null);
		subreq(requirement("C"), 1L, 3, "C");
		Requirement open = requirement(null);
		subreq(open, 2L, 3, "C");
		// The only audit course is 3 hours, in progress with grade B, under subrequirement 3 of
		// the incomplete requirement.
		add(subreq(open, 3L, 6, null), new Course(), "PHYS 101", 3L, 3, "IP").setGradeEarned("B");

		roadmapMatcher.match(roadmap, audit);

		assertTrue(doneByRequirement.isComplete());
		assertTrue(doneBySubreq.isComplete());
		assertFalse(partly.isComplete());
		assertEquals(3f, partly.getHours(), 0);
		assertEquals("IP", linked.getCompletionStatus());
		assertEquals("B", linked.getGradeEarned());
		assertNull("the audit course's hours are used up", unlinked.getCompletionStatus());
	}

	/** Names match ignoring case and blanks, with wildcards and the wild name; linked courses need the same subrequirement. */
	@Test
	public void appliesAuditCoursesByNameToLinkedAndUnlinkedCourses() {
		// Same name as the audit's CS 101, but linked to subrequirement 9 while the audit course
		// sits under 5, so it gets no status.
		Course otherSubreq = add(roadmap.getRoot(), new Course(), "CS 101", 9L, 3, null);
		// Lower case, a trailing blank and the wildcard still match CS 101 under the same
		// subrequirement 5.
		Course wildcard = add(roadmap.getRoot(), new Course(), "cs 1*1 ", 5L, 3, null);
		Course byWildName = add(roadmap.getRoot(), new Course(), "HIST ELEC", 5L, 3, null);
		// Subreq id -1 is treated as unlinked: the course takes the MATH 201 result from
		// subrequirement 6 by name alone.
		Course unlinked = add(roadmap.getRoot(), new Course(), "MATH 201", -1L, 3, null);
		// MATH 20 is only a prefix of MATH 201 and does not match.
		Course tooShort = add(roadmap.getRoot(), new Course(), "MATH 20", null, 3, null);
		Subrequirement open = subreq(requirement(null), 5L, 12, null);
		add(open, new Course(), "CS 101", 5L, 3, "IP");
		add(open, new Course(), "HIST 210", 5L, 3, "IP").setWildName("HIST ELEC");
		add(subreq(requirement("C"), 6L, 3, "C"), new Course(), "MATH 201", 6L, 6, "IP");

		roadmapMatcher.match(roadmap, audit);

		assertNull(otherSubreq.getCompletionStatus());
		assertEquals("IP", wildcard.getCompletionStatus());
		assertEquals("IP", byWildName.getCompletionStatus());
		assertEquals("IP", unlinked.getCompletionStatus());
		assertNull(tooShort.getCompletionStatus());
	}
}
