/*
 * Feeds a plan its nodes in shuffled order and checks how getRoot() links them. Children sort by
 * display order, a node whose parent id is absent is left out, and look-ups by id and by course
 * name search only the linked tree.
 */
package obnenix.apis.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A tree built from its stored nodes, and node look-ups.
 */
public class TreeTest {

	static <T extends Node> T n(T node, long id, Long parentId, int order, String name) {
		node.setId(id);
		node.setParentId(parentId);
		node.setDisplayOrder(order);
		node.setName(name);
		return node;
	}

	static String ids(List<? extends Node> nodes) {
		StringBuilder b = new StringBuilder();
		for (Node node : nodes) {
			b.append(node.getId()).append(' ');
		}
		return b.toString().trim();
	}

	/** Nodes as they come from the database: shuffled, one orphan, a folder named like a course. */
	@Test
	public void buildsTreeFromStoredNodesAndFindsNodes() {
		Course cs = n(new Course(), 7, 6L, 0, "CS 200");
		Plan plan = new Plan(1);
		// Node 8 points at parent 99, which is absent. Department 6 has the same name as the
		// course below it.
		plan.setNodes(new ArrayList<Node>(Arrays.asList(n(new Course(), 4, 3L, 2, "MATH 101"),
				n(new YearTerm(), 2, 1L, 2, "20252"), n(new Course(), 8, 99L, 0, "ORPHAN"),
				n(new GenericFolder(), 1, null, 0, "root"), cs, n(new YearTerm(), 3, 1L, 1, "20251"),
				n(new Department(), 6, 2L, 0, "cs 200"), n(new Course(), 5, 3L, 1, "ENG 100"))));

		Folder root = plan.getRoot();
		assertEquals(Long.valueOf(1), root.getId());
		assertEquals("3 2", ids(root.getChildren()));
		Folder term = (Folder) root.getChildren().get(0);
		assertEquals("5 4", ids(term.getChildren()));
		assertSame(term, term.getChildren().get(0).getParent());
		// Results run depth-first, each folder before its children: root 1, term 3 with courses 5
		// and 4, then term 2, department 6 and course 7.
		assertEquals("1 3 2 6", ids(plan.getAllFolders()));
		assertEquals("1 3 5 4 2 6 7", ids(plan.getNodesInTree()));

		assertSame(cs, plan.findNodeInTree(7L));
		assertNull(plan.findNodeInTree(8L));
		assertNull(plan.findNodeInTree(42L));
		// The name look-up ignores case and outer blanks, and it returns Course 7 rather than the
		// Department of the same name.
		assertSame(cs, plan.findNodeInTreeByCourseName("  cs 200 "));
		assertNull(plan.findNodeInTreeByCourseName("ART 1"));
	}

	@Test(expected = IllegalStateException.class)
	public void treeWithoutRootNodeFails() {
		Plan plan = new Plan(1);
		// The only node without a parent is a Course, and the folder points at parent 5, which is
		// absent, so getRoot() throws IllegalStateException.
		plan.setNodes(new ArrayList<Node>(Arrays.asList(n(new Course(), 2, null, 0, "MATH 101"),
				n(new GenericFolder(), 1, 5L, 0, "root"))));
		plan.getRoot();
	}
}
