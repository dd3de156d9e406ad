/*
 * Exercises the tree DAO against the database of the shipped Spring context. The tests cover
 * saving a new tree built from nodes with temporary ids, deleting a tree with its dependent rows,
 * the finders by student, program and institution, audit lookups by program, catalog year and
 * markers, and the helpers for type lookup, id filtering, detaching and moving a course. Each test
 * builds its data through the DAO and relies on the runner rolling the transaction back.
 * flushAndClear pushes the writes out and empties the session, and a JdbcTemplate on the same data
 * source reads and writes rows by plain SQL.
 */
package obnenix.apis.common.dao;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import redlantern.actions.ActionService;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Folder;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Marker;
import obnenix.apis.common.Node;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Term;
import obnenix.apis.common.Tree;
import obnenix.apis.common.Year;
import obnenix.apis.common.YearTerm;
import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * TreeHibernateDao through the shipped context, each test in a transaction that is rolled back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public class TreeHibernateDaoTest {

	@Autowired
	private TreeDao treeDao;
	@Autowired
	private RecentRoadmapsDao recentRoadmapsDao;
	/**
	 * Used to check that saveNew records an action of source SOURCE_TREE for the new tree and that
	 * delete removes it again.
	 */
	@Autowired
	private ActionService actionService;
	@Autowired
	private SessionFactory sessionFactory;
	/**
	 * Only used to build a JdbcTemplate for row counts and for the dcp_user_roadmaps insert, which
	 * go to the tables by SQL rather than through the session.
	 */
	@Autowired
	private DataSource dataSource;

	@Test
	public void savesNewRoadmapAndLoadsItBackAsTheSameTree() {
		Roadmap roadmap = tree(new Roadmap(), "Road", "BSCS", "20251", " ");
		// The nodes carry temporary ids 101 to 105 whose parent ids point at one another, and the
		// two courses are listed against their display order: MATH 102 (order 2) comes before MATH
		// 101 (order 1).
		roadmap.setNodes(nodes(node(new GenericFolder(), 101, null, "root", 0),
				node(new Year(), 102, 101L, "Year 1", 0), node(new Term(), 103, 102L, "Fall", 0),
				node(new Course(), 104, 103L, "MATH 102", 2), node(new Course(), 105, 103L, "MATH 101", 1)));
		roadmap.getRoot();
		treeDao.saveNew(roadmap);
		assertNotNull(actionService.getAction(roadmap.getId(), ActionService.SOURCE_TREE));
		flushAndClear();

		Roadmap back = (Roadmap) treeDao.load(Roadmap.class, roadmap.getId());
		assertEquals(5, back.getNodes().size());
		Folder root = back.getRoot();
		// saveNew must not keep the temporary id: the reloaded root has an id other than 101.
		assertFalse(Long.valueOf(101).equals(root.getId()));
		Folder year = (Folder) root.getChildren().get(0);
		Folder term = (Folder) year.getChildren().get(0);
		// The reload keeps the concrete Year and Term classes instead of turning them into plain
		// folders.
		assertEquals(Arrays.asList(Year.class, Term.class), Arrays.asList(year.getClass(), term.getClass()));
		// The course's parent id must be the term's new id, not the temporary 103.
		assertEquals(term.getId(), term.getChildren().get(0).getParentId());
		// Children come back by display order, so MATH 101 (order 1) is first although it was
		// listed last.
		assertEquals("MATH 101", term.getChildren().get(0).getName());
		assertEquals("MATH 102", term.getChildren().get(1).getName());
	}

	@Test
	public void deletesTreeWithNodesActionAndUserRoadmaps() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Counted before the plan exists, so after the delete the node count must be back to this
		// number, with the plan's four nodes gone as well.
		int nodes = count(jdbc, "SELECT COUNT(*) FROM dcp_node");
		Plan plan = plan("s1", "Mine", true);
		// The user roadmap row is written by SQL so the test can check that deleting the tree also
		// removes it.
		jdbc.update("INSERT INTO dcp_user_roadmaps (USER_ID, ROADMAP_ID) VALUES (?, ?)", "u", plan.getId());
		flushAndClear();

		// Delete gets a fresh Plan holding only the id, not the instance saved earlier, since the
		// session has been cleared.
		treeDao.delete(new Plan(plan.getId()));
		flushAndClear();
		assertNull(treeDao.get(Tree.class, plan.getId()));
		assertEquals(nodes, count(jdbc, "SELECT COUNT(*) FROM dcp_node"));
		assertEquals(0, count(jdbc, "SELECT COUNT(*) FROM dcp_user_roadmaps WHERE ROADMAP_ID = ?", plan.getId()));
		assertNull(actionService.getAction(plan.getId(), ActionService.SOURCE_TREE));
	}

	@Test
	public void findsPlansAndRoadmapsByStudentAndInstitution() {
		Plan declared = plan("s1", "Plan A", true);
		// Names, programs and catalog years are stored with blanks around them ("Plan B  ", " BSCS
		// ", "20251 "), and the queries below pass padded or trimmed values; the expected matches
		// show how each finder treats them.
		Plan other = plan("s1", "Plan B  ", false);
		Roadmap published = tree(new Roadmap(), "BSCS 2025", " BSCS ", "20251 ", " ");
		published.setWorkflowStatus(Roadmap.PUBLISHED_STATUS_PUBLISHED);
		treeDao.save(published);
		Roadmap inProgress = tree(new Roadmap(), "Draft", "BSCS", "20261", " ");
		treeDao.save(inProgress);
		RecentRoadmap recent = new RecentRoadmap();
		recent.setOwnerId("s1");
		recent.setRoadmapId(published.getId());
		recent.setPlan(declared);
		recentRoadmapsDao.setRecentRoadmapForStudent(recent);
		flushAndClear();

		// With institution qualifier " " the unpadded name Plan B finds the plan stored as "Plan B
		// ".
		assertEquals(other.getId(), treeDao.doesPlanExistForStudent("s1", "Plan B", " ", "ID", "CD").getId());
		// The same query with "" instead of " " as the first institution value finds nothing.
		assertNull(treeDao.doesPlanExistForStudent("s1", "Plan B", "", "ID", "CD"));
		// The expected list puts Plan B, saved second, before Plan A.
		assertEquals(Arrays.asList(other.getId(), declared.getId()),
				ids(treeDao.findPlansForStudent("s1", " ", "ID", "CD")));
		// Only the declared plan is returned, as a map from its name to its id.
		assertEquals(Collections.singletonMap("Plan A", declared.getId()), treeDao.findDeclaredPlan("s1", " ", "ID", "CD"));
		assertEquals(2, treeDao.findOrderedPlansForStudent("s1", " ", "ID", "CD").size());

		// Here the institution values are "", "ID " and "CD" and the student number is upper case
		// "S1", yet a row is found; only the declared plan's MATH 101 course comes back, not its
		// note course and not Plan B's courses.
		List<Object> courses = treeDao.getStudentDeclaredPlanCourses("", "ID ", "CD", "S1");
		assertEquals(1, courses.size());
		Object[] row = (Object[]) courses.get(0);
		// Each row holds the term folder's name, the course name, title, hours as a float and the
		// grade, in that order.
		assertEquals(Arrays.asList("20251", "MATH 101", "Calculus", 4f, "A"), Arrays.asList(row));

		// Both student finders see only the published roadmap, which is also the roadmap id in the
		// recent roadmap record: one maps name to id, the other id as a string to name.
		assertEquals(Collections.singletonMap("BSCS 2025", published.getId()), treeDao.findRoadmapsForStudent("s1", " ", " ", " "));
		assertEquals(Collections.singletonMap(published.getId().toString(), "BSCS 2025"),
				treeDao.findOrderedRoadmapsForStudent("s1", " ", " ", " "));
		// The draft roadmap is left out of the published list; the four-argument
		// findRoadmapsForProgram returns both BSCS roadmaps, and the five-argument form with
		// catalog year " 20251" narrows to the published one.
		assertEquals(Arrays.asList(published.getId()), ids(treeDao.findPublishedRoadmapsForProgram("BSCS ", "", "  ", " ")));
		assertEquals(2, treeDao.findRoadmapsForProgram(" BSCS", "", "", "").size());
		assertEquals(Arrays.asList(published.getId()), ids(treeDao.findRoadmapsForProgram("BSCS", " 20251", "", "", "")));
		// Both roadmaps were saved with " " in all three institution fields, so " " finds them and
		// "" finds none.
		assertEquals(2, treeDao.findAllRoadmaps(" ", " ", " ").size());
		assertTrue(treeDao.findAllRoadmaps("", "", "").isEmpty());
		assertEquals(2, treeDao.findUniquePrograms().size());
	}

	@Test
	public void findsAuditsByProgramAndMarkers() {
		Audit audit = tree(new Audit(), "Audit", "BSCS", "20251", " ");
		audit.setCalculatedGpa(new BigDecimal("3.5"));
		audit.addMarker(marker("a", "b", "c", "d"));
		treeDao.save(audit);
		flushAndClear();

		// Institution values "", " " and "  " all find the audit stored with " ", while another
		// catalog year gives null.
		assertEquals(audit.getId(), treeDao.findAuditByDprogCatlyt("", " ", "  ", "BSCS", "20251").getId());
		assertNull(treeDao.findAuditByDprogCatlyt("", "", "", "BSCS", "20261"));
		// The audit carries one marker a, b, c, d; the list a to e finds it, while a list with x
		// in place of d or an empty list finds nothing.
		Audit found = treeDao.findAuditByDprogCatlytMarkers("", "", "", "BSCS", "20251", Arrays.asList("a", "b", "c", "d", "e"));
		// compareTo is used because BigDecimal.equals also compares scale, and the loaded GPA may
		// have a scale other than that of 3.5.
		assertEquals(0, new BigDecimal("3.5").compareTo(found.getCalculatedGpa()));
		assertNull(treeDao.findAuditByDprogCatlytMarkers("", "", "", "BSCS", "20251", Arrays.asList("a", "b", "c", "x")));
		assertNull(treeDao.findAuditByDprogCatlytMarkers("", "", "", "BSCS", "20251", Collections.<String>emptyList()));
	}

	@Test
	public void typesFiltersProgramsDetachesAndMovesCourses() {
		// plan() saves a plan of student s1 with four nodes; the YearTerm named 20252 is then
		// added under its root and saved on its own, making five.
		Plan plan = plan("s1", "Mine", false);
		Roadmap roadmap = tree(new Roadmap(), "Road", "BSCS ", "20251", " ");
		treeDao.save(roadmap);
		YearTerm spring = new YearTerm();
		spring.setName("20252");
		// The root already has its real id here, because plan() has run saveNew.
		spring.setParentId(plan.getRoot().getId());
		plan.getNodes().add(spring);
		treeDao.save(spring);
		flushAndClear();

		// typeOf returns the concrete tree class, and null for an unknown id and for a null id.
		assertEquals(Plan.class, treeDao.typeOf(plan.getId()));
		assertEquals(Roadmap.class, treeDao.typeOf(roadmap.getId()));
		assertNull(treeDao.typeOf(-1L));
		assertNull(treeDao.typeOf(null));
		// Only the ids that have rows survive, -1 is dropped; the results are compared as sets, so
		// the order is not checked.
		assertEquals(new HashSet<Long>(Arrays.asList(plan.getId(), roadmap.getId())),
				new HashSet<Long>(treeDao.filterNonExistingRows(Arrays.asList(plan.getId(), roadmap.getId(), -1L))));
		assertTrue(treeDao.filterNonExistingRows(null).isEmpty());
		// With student s1 only the plan's id is kept; the roadmap was saved without a student
		// number.
		assertEquals(Arrays.asList(plan.getId()),
				treeDao.filterNonExistingRowsAndStudent(Arrays.asList(plan.getId(), roadmap.getId()), "s1"));
		assertTrue(treeDao.filterNonExistingRowsAndStudent(Collections.<Long>emptyList(), "s1").isEmpty());
		// The roadmap was saved with dprog "BSCS " and its program id comes back trimmed.
		assertEquals("BSCS", treeDao.getProgramIdFromRoadmap(roadmap.getId()));
		assertNull(treeDao.getProgramIdFromRoadmap(-1L));
		assertNull(treeDao.getProgramIdFromRoadmap(null));

		// The detached plan is not held by the current session, and its five nodes can still be
		// read afterwards.
		Plan detached = (Plan) treeDao.loadAndDetach(Plan.class, plan.getId());
		assertFalse(sessionFactory.getCurrentSession().contains(detached));
		assertEquals(5, detached.getNodes().size());
		Course course = detached.getCourseDescendants().get(0);

		// The course is moved by ids alone; after flush and clear the reload shows the 20252 term
		// as its parent.
		treeDao.updateCourseParent(course.getId(), spring.getId());
		flushAndClear();
		assertEquals(spring.getId(), ((Node) treeDao.get(Course.class, course.getId())).getParentId());
	}

	/**
	 * Saves a plan of the student (institution " ", "ID", "CD") with a term holding a course and
	 * a note course.
	 */
	private Plan plan(String stuno, String name, boolean declared) {
		// Plans get no dprog or catlyt; their three institution fields are then set to different
		// values, unlike the single value tree() writes.
		Plan plan = tree(new Plan(), name, null, null, null);
		plan.setInstidq(" ");
		plan.setInstid("ID");
		plan.setInstcd("CD");
		plan.setStuno(stuno);
		plan.setDeclared(declared);
		// Both the course and the note hang under the YearTerm with temporary id 2, which in turn
		// hangs under the root with id 1.
		Course course = node(new Course(), 3, 2L, "MATH 101", 0);
		course.setTitle("Calculus");
		course.setHours(4);
		course.setGrade("A");
		Course note = node(new Course(), 4, 2L, "NOTE", 1);
		note.setNoteFlagged(true);
		plan.setNodes(nodes(node(new GenericFolder(), 1, null, "root", 0),
				node(new YearTerm(), 2, 1L, "20251", 0), course, note));
		// getRoot is called on the filled node list before saveNew, as in
		// savesNewRoadmapAndLoadsItBackAsTheSameTree.
		plan.getRoot();
		treeDao.saveNew(plan);
		return plan;
	}

	/**
	 * Writes the single inst value into all three institution fields instidq, instid and instcd.
	 */
	private static <T extends Tree> T tree(T tree, String name, String dprog, String catlyt, String inst) {
		tree.setName(name);
		tree.setDprog(dprog);
		tree.setCatlyt(catlyt);
		tree.setInstidq(inst);
		tree.setInstid(inst);
		tree.setInstcd(inst);
		return tree;
	}

	private static <T extends Node> T node(T node, long id, Long parentId, String name, int order) {
		node.setId(id);
		node.setParentId(parentId);
		node.setName(name);
		node.setDisplayOrder(order);
		return node;
	}

	/**
	 * Wraps the array in an ArrayList because Arrays.asList alone is fixed-size, and
	 * typesFiltersProgramsDetachesAndMovesCourses later adds to plan.getNodes().
	 */
	private static List<Node> nodes(Node... nodes) {
		return new ArrayList<Node>(Arrays.asList(nodes));
	}

	private static Marker marker(String value, String replacement, String type, String catalogYear) {
		Marker marker = new Marker();
		marker.setMarkerValue(value);
		marker.setReplacementValue(replacement);
		marker.setType(type);
		marker.setCatalogYear(catalogYear);
		return marker;
	}

	/**
	 * Keeps the list's order, so assertions built on it also check the order of the finder
	 * results.
	 */
	private static List<Long> ids(List<? extends Tree> trees) {
		Long[] ids = new Long[trees.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = trees.get(i).getId();
		}
		return Arrays.asList(ids);
	}

	/**
	 * The count comes back boxed as an Integer and is unboxed on return.
	 */
	private static int count(JdbcTemplate jdbc, String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	/**
	 * Flushing first matters: clearing alone would drop the changes not yet written, and the next
	 * get or load would not see them.
	 */
	private void flushAndClear() {
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
	}
}
