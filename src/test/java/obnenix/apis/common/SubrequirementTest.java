/*
 * Checks a Subrequirement against Department folders and courses. apply() completes an associated,
 * incomplete folder and records that it applied. Association needs equal, non-null subreq ids, and
 * a status counts as complete only for six exact codes.
 */
package obnenix.apis.common;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Subrequirement rules.
 */
public class SubrequirementTest {

	static Subrequirement sub(Long subreqId) {
		return new Subrequirement(1L, "Math", null, null, 6, subreqId);
	}

	static Folder folder(Long subreqId, String status) {
		Folder f = new Department();
		f.setSubreqId(subreqId);
		f.setCompletionStatus(status);
		return f;
	}

	@Test
	public void applyCompletesAssociatedFolder() {
		Subrequirement s = sub(5L);
		Folder f = folder(5L, null);
		s.apply(f);
		assertTrue(f.isComplete());
		assertTrue(s.isApplied());
	}

	@Test
	public void applyLeavesCompleteOrUnassociatedFolderAlone() {
		Subrequirement s = sub(5L);
		// A folder already complete with "C" is left as it is and does not mark the subrequirement
		// applied.
		s.apply(folder(5L, "C"));
		Folder other = folder(6L, null);
		s.apply(other);
		assertFalse(other.isComplete());
		assertFalse(s.isApplied());
	}

	@Test
	public void completeForSixCodesOnly() {
		Subrequirement s = sub(5L);
		for (String code : new String[] { "C", "F", "I", "W", "-", "X" }) {
			s.setCompletionStatus(code);
			assertTrue(code, s.isComplete());
		}
		// Codes are case-sensitive: "c" is not complete, and neither are "IP" and null.
		for (String code : new String[] { "c", "IP", null }) {
			s.setCompletionStatus(code);
			assertFalse(code, s.isComplete());
		}
	}

	@Test
	public void associatedOnlyWithSameNonNullSubreqId() {
		assertTrue(sub(5L).associatedWith(folder(5L, null)));
		assertFalse(sub(5L).associatedWith(folder(6L, null)));
		assertFalse(sub(5L).associatedWith(folder(null, null)));
		assertFalse(sub(null).associatedWith(folder(null, null)));
	}

	@Test
	public void completedCoursesAreCourseDescendantsWithoutRejects() {
		Subrequirement s = sub(5L);
		s.addChild(RoadmapTest.course(2, null, "MATH 101", 3, 5L, "C"));
		s.addChild(TreeTest.n(new RejectCourse(), 3, null, 0, "MATH 99"));
		Department d = new Department();
		s.addChild(d);
		d.addChild(RoadmapTest.course(4, null, "MATH 102", 3, 5L, "IP"));
		// RejectCourse 3 is left out, while course 4 inside the nested Department is included even
		// though its status is IP.
		assertEquals("2 4", TreeTest.ids(s.getCompletedCourses()));
	}
}
