/*
 * Builds a roadmap and a plan in their flat stored form, saves and reloads both inside one
 * transaction, then hands the reloaded trees to the match workflow and prints what it marked. The
 * roadmap holds one year with two terms, subrequirements over courses, and a course named with
 * asterisks. The plan holds three term folders, the last two named from today's term. The output
 * walks the matched roadmap's nodes, indented by depth, and then lists the plan's courses with
 * their statuses and flags.
 */
package obnenix.example;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Folder;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Node;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Term;
import obnenix.apis.common.Tree;
import obnenix.apis.common.Year;
import obnenix.apis.common.YearTerm;
import obnenix.apis.common.dao.TreeDao;
import obnenix.apis.common.match.spw.workflow.MatchWorkflow;

/**
 * The README's example: saves a small roadmap and a plan for the stand-in SIS's sample student
 * (1001, program BSCS), loads them back, matches them with the student's audit and prints the
 * completion of each roadmap folder and course and the statuses and flags of each plan course.
 */
public class MatchExample {

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		final TreeDao treeDao = context.getBean("treeDao", TreeDao.class);
		// TransactionTemplate runs the callback in one transaction from the context's transaction
		// manager. It commits when the callback returns and rolls back on a runtime exception.
		TransactionTemplate transaction = new TransactionTemplate(context.getBean("transactionManager", PlatformTransactionManager.class));

		// the stored form of a tree: nodes with ids and parent ids
		List<Node> roadmapNodes = new ArrayList<Node>();
		// Ids and parent ids define the tree, and id 1, with no parent, is the root. node() copies
		// the id into the display order, so siblings keep the order in which they are listed here.
		roadmapNodes.add(node(new GenericFolder(), 1, null, "Roadmap", 0, null));
		roadmapNodes.add(node(new Year(), 2, 1L, "Year 1", 0, null));
		roadmapNodes.add(node(new Term(), 3, 2L, "Fall", 0, null));
		// Subrequirement 4 and its course 5 both carry subreq id 101, and 6 and 7 both carry 201.
		// MATH 201 carries 202 with no subrequirement above it.
		roadmapNodes.add(node(new Subrequirement(), 4, 3L, "English Composition", 3, 101L));
		roadmapNodes.add(node(new Course(), 5, 4L, "ENGL 101", 3, 101L));
		roadmapNodes.add(node(new Subrequirement(), 6, 3L, "Programming", 7, 201L));
		roadmapNodes.add(node(new Course(), 7, 6L, "CS 101", 4, 201L));
		roadmapNodes.add(node(new Term(), 8, 2L, "Spring", 0, null));
		roadmapNodes.add(node(new Course(), 9, 8L, "CS 1**", 4, null));
		roadmapNodes.add(node(new Course(), 10, 8L, "MATH 201", 3, 202L));
		final Roadmap roadmap = tree(new Roadmap(), "BSCS four-year roadmap", roadmapNodes);

		// The next-term name reads the first four characters of the current term as a year, adds
		// one and appends "1"; a current term starting 2025 gives "20261". The current term must
		// therefore start with four digits.
		String current = String.valueOf(new redlantern.actions.TermService().getTermForDate(java.util.Calendar.getInstance()));
		String next = String.valueOf(Integer.parseInt(current.substring(0, 4)) + 1) + "1";
		List<Node> planNodes = new ArrayList<Node>();
		planNodes.add(node(new GenericFolder(), 1, null, "Plan", 0, null));
		// Only this first term name is fixed; the other two follow the clock, so the output
		// depends on the day the example runs.
		planNodes.add(node(new YearTerm(), 2, 1L, "20241", 0, null));
		planNodes.add(node(new Course(), 3, 2L, "ENGL 101", 3, null));
		planNodes.add(node(new YearTerm(), 4, 1L, current, 1, null));
		planNodes.add(node(new Course(), 5, 4L, "CS 201", 4, null));
		planNodes.add(node(new YearTerm(), 6, 1L, next, 2, null));
		planNodes.add(node(new Course(), 7, 6L, "CS 202", 3, null));
		final Plan plan = tree(new Plan(), "My plan", planNodes);
		// Ties the plan to the same student id that the workflow is given as principal below.
		plan.setStuno("1001");

		// These program and institution values repeat the ones that tree() stamps on both trees.
		final DegreeProgram program = new DegreeProgram();
		program.setDprog("BSCS");
		program.setInstidq("ZZ");
		program.setInstid("STATEU");
		program.setInstcd("MAIN");
		program.setDrcatlyt("20241");
		final MatchWorkflow workflow = context.getBean("matchWorkflow", MatchWorkflow.class);

		// Saving, reloading and matching share one transaction, so the workflow gets the detached
		// copies loaded by the ids the save left on the trees. A checked exception from match is
		// wrapped in IllegalStateException, which makes the template roll back and rethrow.
		MatchWorkflow.RoadmapAndPlan result = transaction.execute(new TransactionCallback<MatchWorkflow.RoadmapAndPlan>() {
			public MatchWorkflow.RoadmapAndPlan doInTransaction(TransactionStatus status) {
				treeDao.saveNew(roadmap);
				treeDao.saveNew(plan);
				Roadmap storedRoadmap = (Roadmap) treeDao.loadAndDetach(Roadmap.class, roadmap.getId());
				Plan storedPlan = (Plan) treeDao.loadAndDetach(Plan.class, plan.getId());
				try {
					return workflow.match(new CollegeSourcePrincipal("1001"), program, storedRoadmap, storedPlan, null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});

		System.out.println("Roadmap [" + result.getRoadmap().getName() + "] matched with audit job ["
				+ result.getAudit().getJobid() + "]:");
		// The cast assumes that every node of the matched roadmap is either a Folder or a Course.
		for (Node node : result.getRoadmap().getNodesInTree()) {
			boolean complete = node instanceof Folder ? ((Folder) node).isComplete() : ((Course) node).isComplete();
			// indent() gives two spaces per ancestor. ENGL 101 has four ancestors (4, 3, 2, 1), so
			// it prints after eight spaces plus the two-space prefix.
			System.out.println("  " + indent(node) + node.getName() + (complete ? "  complete (" + node.getCompletionStatus() + ")" : "  not complete"));
		}
		System.out.println("Plan [" + result.getPlan().getName() + "]:");
		// Each line starts with the parent folder's name, which for a plan course is its term,
		// e.g. the current term code before CS 201.
		for (Course course : result.getPlan().getCourseDescendants()) {
			System.out.println("  " + course.getParent().getName() + " " + course.getName() + "  statuses " + course.getStatuses()
					+ "  flags [" + course.getCourseFlagDisplayString() + "]");
		}
		context.close();
	}

	/**
	 * Fills the stored fields of a node and returns it with its own type, so callers need no cast.
	 */
	private static <T extends Node> T node(T node, long id, Long parentId, String name, float hours, Long subreqId) {
		node.setId(id);
		node.setParentId(parentId);
		node.setName(name);
		node.setHours(hours);
		node.setSubreqId(subreqId);
		node.setDisplayOrder((int) id);
		return node;
	}

	/**
	 * Stamps the program and institution fields that both trees share, then sets the flat node
	 * list. getRoot() is called only for its effect of linking the nodes into a tree, as TreeTest
	 * exercises; its result is dropped.
	 */
	private static <T extends Tree> T tree(T tree, String name, List<Node> nodes) {
		tree.setName(name);
		tree.setDprog("BSCS");
		tree.setCatlyt("20241");
		tree.setInstidq("ZZ");
		tree.setInstid("STATEU");
		tree.setInstcd("MAIN");
		tree.setNodes(nodes);
		tree.getRoot();
		return tree;
	}

	/**
	 * Recurses up the parent chain; the root gets an empty string.
	 */
	private static String indent(Node node) {
		return node.getParent() == null ? "" : "  " + indent(node.getParent());
	}
}
