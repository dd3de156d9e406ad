/*
 * Builds a small roadmap by hand: a year, a term, a subrequirement over one course, and a
 * course-list course. It checks copying, the text for each workflow status, and how years and
 * course lists hang off the root. describe() turns each node into its class, ids, parent link,
 * name, hours, subreq id and status, so two trees compare field by field.
 */
package obnenix.apis.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Roadmap copy, publish status texts, years and course-list courses.
 */
public class RoadmapTest {

	/**
	 * Shared with SubrequirementTest; the display order is always 0.
	 */
	static Course course(long id, Long parentId, String name, float hours, Long subreqId, String status) {
		Course c = TreeTest.n(new Course(), id, parentId, 0, name);
		c.setHours(hours);
		c.setSubreqId(subreqId);
		c.setCompletionStatus(status);
		return c;
	}

	/** Root 1 - year 2 - term 3 - subrequirement 4 (MATH 101) and course list 6. */
	static Roadmap roadmap() {
		Roadmap r = new Roadmap(10, "BSCS");
		r.getRoot().setId(1L);
		Year year = new Year(2L, "Year 1", r, 1L, 30);
		r.addYear(year);
		Term term = new Term(3L, "Fall", r, 2L, 15);
		year.addChild(term);
		Subrequirement sub = new Subrequirement(4L, "Math", r, 3L, 6, 77L);
		sub.setCompletionStatus("C");
		term.addChild(sub);
		sub.addChild(course(5, 4L, "MATH 101", 3, 77L, "IP"));
		Course list = course(6, 3L, "ELECTIVES", 3, null, null);
		list.setCourseList(true);
		term.addChild(list);
		return r;
	}

	static List<String> describe(List<Node> nodes) {
		List<String> d = new ArrayList<String>();
		for (Node n : nodes) {
			d.add(Arrays.asList(n.getClass(), n.getId(), n.getParentId(), n.getParent() == null ? null
					: n.getParent().getId(), n.getName(), n.getHours(), n.getSubreqId(), n.getCompletionStatus()).toString());
		}
		return d;
	}

	@Test
	public void shallowCopyIsEqualTreeOfNewNodes() {
		Roadmap r = roadmap();
		Roadmap copy = r.shallowCopy();
		assertEquals(r.getId(), copy.getId());
		assertEquals("BSCS", copy.getName());
		// Both trees list their nodes in the same order, so pairs are matched by index. Each pair
		// must describe alike yet be two distinct objects, with the new one owned by the copy.
		List<Node> nodes = r.getNodesInTree(), copied = copy.getNodesInTree();
		assertEquals(6, copied.size());
		assertEquals(describe(nodes), describe(copied));
		for (int i = 0; i < nodes.size(); i++) {
			assertNotSame(nodes.get(i), copied.get(i));
			assertSame(copy, copied.get(i).getTree());
		}
	}

	@Test
	public void publishStatusTexts() {
		// Each row gives the workflow status, the publish text and the pending text. Null and
		// blank both read as In Progress, an unknown code reads as Unknown Status, and of these
		// rows only RP and RX have pending text.
		String[][] cases = { { null, "In Progress", null }, { " ", "In Progress", null }, { "C", "Complete", null },
				{ "P", "Published", null }, { "RP", "Pending Publication", "Pending Publication" },
				{ "RX", "Pending Unpublication", "Pending Unpublication" }, { "Z", "Unknown Status", null } };
		Roadmap r = new Roadmap();
		for (String[] c : cases) {
			r.setWorkflowStatus(c[0]);
			assertEquals(c[0], c[1], r.getRoadmapPublishStatusString());
			assertEquals(c[0], c[2], r.getPendingPublishStatusText());
		}
	}

	@Test
	public void addYearCreatesRootAndCourseListDescendantsAreOnlyCourseLists() {
		Roadmap r = new Roadmap();
		Year year = new Year();
		r.addYear(year);
		assertSame(r.getRoot(), year.getParent());
		assertEquals(Arrays.asList(year), r.getRoot().getChildren());
		// Only node 6, marked as a course list, is returned; course 5 is not.
		assertEquals("6", TreeTest.ids(roadmap().getCourseListDescendants()));
	}
}
