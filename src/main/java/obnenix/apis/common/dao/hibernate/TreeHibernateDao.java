/*
 * Hibernate data access for trees (plans, roadmaps and audits) and their nodes. Almost every
 * lookup is scoped by the three institution values instidq, instid and instcd, and many also
 * filter by student or by program (dprog) and catalog year-term (catlyt). The write paths save,
 * saveOrUpdate and delete also record or remove an entry through the ActionService under the
 * tree's id and raw class type. saveNew stores a tree and then walks its folder hierarchy from the
 * root, saving every folder as a new node and re-pointing each child's parentId at the id its
 * parent has after saving.
 */
package obnenix.apis.common.dao.hibernate;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.util.Assert;

import redlantern.actions.ActionService;
import redlantern.actions.apis.common.dao.ActionRefTableSource;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.Folder;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Marker;
import obnenix.apis.common.Node;
import obnenix.apis.common.Plan;
import obnenix.apis.common.RejectCourse;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Tree;
import obnenix.apis.common.TreeOrderComparator;
import obnenix.apis.common.YearTerm;
import obnenix.apis.common.dao.NodeDao;
import obnenix.apis.common.dao.TreeDao;
import obnenix.util.UserUtils;

public class TreeHibernateDao extends SimpleHibernateDao implements
		TreeDao {
	
	/**
	 * HQL fragment for a Tree aliased as t. It matches the three institution columns with
	 * positional parameters, in the order instidq, instid, instcd.
	 */
	public static final String INSTITUTION_CRITERIA = " t.instidq = ? and t.instid = ? and t.instcd = ?";

	/**
	 * Used by save, saveOrUpdate and delete to record or remove an action, keyed by the tree id
	 * with source ActionService.SOURCE_TREE and the current user's name.
	 */
	private ActionService actionService;
	/**
	 * Saves the folders and leaf nodes that saveNew re-inserts through saveAndSetParentId.
	 */
	private NodeDao nodeDao;

	/**
	 * Deletion runs in a fixed order. It removes the dcp_user_roadmaps rows over the session's
	 * JDBC connection, deletes the tree's action, and sets parentId to null on every node of the
	 * tree. Only then does it reload the tree from the database, empty its node collection and
	 * delete it through the superclass.
	 */
	public void delete(Object o) {
		Tree t = (Tree) o;
		String query = "DELETE FROM dcp_user_roadmaps WHERE roadmap_id = ?";
		PreparedStatement st = null;

		try {
			Connection conn = this.getHibernateTemplate().getSessionFactory()
					.getCurrentSession().connection();
			st = conn.prepareStatement(query);
			st.setLong(1, t.getId());
			st.executeUpdate();
		} catch (SQLException sqlEx) {
			throw new UncategorizedSQLException("Delete User Roadmaps", query,
					sqlEx);
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (Exception ex) {

			}
		}

		long objectId = t.getId();
		long treeId = t.getId();
		String treeType = t.getRawClassType();
		ActionRefTableSource refTable = ActionService.SOURCE_TREE;
		this.actionService.deleteAction(objectId, treeId, treeType, refTable,
				UserUtils.getUsername());

		// After this bulk update no node in the tree points at a parent, so removing the nodes
		// does not depend on any parent-before-child order.
		this.getHibernateTemplate().bulkUpdate(
				"UPDATE Node SET parentId = null WHERE tree_id = ?", t.getId());

		// The tree is reloaded by id rather than deleted as passed in, so the node collection
		// being cleared is the persistent one.
		Tree fromDb = (Tree) load(Tree.class, t.getId());
		fromDb.getNodes().clear();

		super.delete(fromDb);

	}

	/**
	 * Returns the plan with the highest id that matches the student, the exact name and the
	 * institution, or null when none matches. The name is compared against the stored name with
	 * trailing blanks removed.
	 */
	public Plan doesPlanExistForStudent(String stuno, String planName,
			String instidq, String instid, String instcd) {
		Assert.notNull(stuno, "stuno must not be null");
		Map<String, Long> plans = new TreeMap<String, Long>();
		@SuppressWarnings("unchecked")
		String sql = "from Plan t where t.stuno=? and rtrim(t.name)=? and  t.instidq = ? and t.instid = ? and t.instcd = ? order by t.id desc";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, stuno);
		query.setParameter(1, planName);
		query.setParameter(2, instidq);
		query.setParameter(3, instid);
		query.setParameter(4, instcd);
		query.setReadOnly(true);
		List results = query.list();
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + plans.size()
					+ "] plans for student [" + stuno + "]");
		}
		if ((results != null) && (!results.isEmpty())) {
			return (Plan) results.get(0);
		}
		return null;
	}

	/**
	 * Lists every plan for the student within the institution, newest id first. stuno must not be
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public List<Plan> findPlansForStudent(String stuno, String instidq,
			String instid, String instcd) {
		Assert.notNull(stuno, "stuno must not be null");

		@SuppressWarnings("unchecked")
		String sql = "from Plan t where t.stuno=? and  t.instidq = ? and t.instid = ? and t.instcd = ? order by t.id desc";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, stuno);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);

		List<Plan> plans = query.list();

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + plans.size()
					+ "] plans for student [" + stuno + "]");
		}
		return plans;
	}

	/**
	 * Maps the name of each plan marked declared to its id. With a HashMap the order is
	 * unspecified, and when two declared plans share a name the later row replaces the earlier
	 * one.
	 */
	public Map<String, Long> findDeclaredPlan(String stuno, String instidq,
			String instid, String instcd) {
		Assert.notNull(stuno, "stun0o must not be null.");
		Map<String, Long> declaredPlan = new HashMap<String, Long>();
		@SuppressWarnings("unchecked")

		String sql = "select t.id, t.name from Plan t where t.stuno = ? and  t.instidq = ? and t.instid = ? and t.instcd = ? and t.declared = true";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, stuno);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		
		query.setReadOnly(true);

		List<Object[]> tuples = query.list();

		for (Object[] tuple : tuples) {
			declaredPlan.put((String) tuple[1], (Long) tuple[0]);
		}
		return declaredPlan;
	}

	/**
	 * Maps each tree id, as a string, to its name, ordered by TreeOrderComparator instead of the
	 * query's id order. The query reads from Tree, so every tree type stored under this stuno is
	 * included.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> findOrderedPlansForStudent(String stuno,
			String instidq, String instid, String instcd) {
		Assert.notNull(stuno, "stuno must not be null");
		Map<String, String> plans = new TreeMap<String, String>(
				new TreeOrderComparator());
		@SuppressWarnings("unchecked")
		
		String sql = "select t.name, t.id from Tree t where t.stuno=? and  t.instidq = ? and t.instid = ? and t.instcd = ? order by t.id desc";
				
				Query query = this.getSession().createQuery(sql);
		query.setParameter(0, stuno);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		query.setReadOnly(true);

		List<Object[]> results = query.list();

		for (Object[] planArray : results) {
			String name = (String) planArray[0];
			// A null name is stored as an empty string, so callers always get a non-null value.
			if (name == null) {
				name = "";
			}
			plans.put(((Long) planArray[1]).toString(), name);
		}
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + plans.size()
					+ "] plans for student [" + stuno + "]");
		}
		return plans;
	}

	/**
	 * Joins Tree to RecentRoadmap on roadmapId and ownerId, then maps each roadmap's name to its
	 * id. The TreeMap sorts the names naturally, and when two roadmaps share a name only the last
	 * row read keeps its id.
	 */
	public Map<String, Long> findRoadmapsForStudent(String studentId,
			String instidq, String instid, String instcd) {
		Assert.notNull(studentId, "studentId must not be null.");
		Map<String, Long> roadmaps = new TreeMap<String, Long>();

		@SuppressWarnings("unchecked")
		String sql = "SELECT t.id, t.name FROM Tree t, RecentRoadmap r WHERE t.id = r.roadmapId AND r.ownerId = ? AND t.instidq = ? AND t.instid = ? AND t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, studentId);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		query.setReadOnly(true);

		@SuppressWarnings("rawtypes")
		List results = query.list();

		for (@SuppressWarnings("rawtypes")
		Iterator iterator = results.iterator(); iterator.hasNext();) {
			Object[] row = (Object[]) iterator.next();
			Long treeId = (Long) row[0];
			String name = (String) row[1];
			
			// Natural TreeMap ordering throws on a null key, so a null name becomes an empty
			// string before it is used as the key.
			if (name == null) {
				name = "";
			}

			roadmaps.put(name, treeId);
		}

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + roadmaps.size()
					+ "] roadmaps for student [" + studentId + "]");
		}

		return roadmaps;
	}

	/**
	 * Same lookup as findRoadmapsForStudent, but maps the id, as a string, to the name, ordered by
	 * TreeOrderComparator.
	 */
	public Map<String, String> findOrderedRoadmapsForStudent(String studentId,
			String instidq, String instid, String instcd) {
		Assert.notNull(studentId, "studentId must not be null.");
		Map<String, String> roadmaps = new TreeMap<String, String>(
				new TreeOrderComparator());

		@SuppressWarnings("unchecked")
		String sql = "SELECT t.id, t.name FROM Tree t, RecentRoadmap r WHERE t.id = r.roadmapId AND r.ownerId = ? AND t.instidq = ? AND t.instid = ? AND t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, studentId);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		query.setReadOnly(true);

		@SuppressWarnings("rawtypes")
		List results = query.list();
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = results.iterator(); iterator.hasNext();) {
			Object[] row = (Object[]) iterator.next();
			String treeId = ((Long) row[0]).toString();
			String name = (String) row[1];
			// Here the name is the value, not the key, so this only keeps callers from receiving
			// null names.
			if (name == null) {
				name = "";
			}

			roadmaps.put(treeId, name);
		}

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + roadmaps.size()
					+ "] plans for student [" + studentId + "]");
		}

		return roadmaps;
	}

	/**
	 * Returns the roadmaps for the program whose workflowStatus is 'P' or 'RX'. dprog is trimmed
	 * and compared against the stored value with trailing blanks removed.
	 */
	public List<Roadmap> findPublishedRoadmapsForProgram(String dprog,
			String instidq, String instid, String instcd) {
		Assert.notNull(dprog, "dprog must not be null");

		// Each institution value that is blank after trimming is replaced by a single space. For
		// example, "" or "   " becomes " ", while "A " is passed unchanged. A null value fails
		// here on trim().
		if (instidq.trim().equals("")) {
			instidq = " ";
		}
		if (instid.trim().equals("")) {
			instid = " ";
		}
		if (instcd.trim().equals("")) {
			instcd = " ";
		}

		List<Roadmap> roadmaps = new ArrayList<Roadmap>();
		String sql = "from Roadmap t where rtrim(t.dprog)=? and (workflowStatus = 'P' or workflowStatus = 'RX') and t.instidq = ? and t.instid = ? and t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, dprog.trim());
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		roadmaps = query.list();
		if (this.logger.isDebugEnabled()) {
			this.logger
					.debug("found ["
							+ roadmaps.size()
							+ "] PUBLISHED OR REQUEST TO UNPUBLISH roadmaps for dprog [" + dprog + "]");
		}

		return roadmaps;
	}
	
	/**
	 * Returns all roadmaps for the program in any workflow status, with the same blank-to-space
	 * handling of the institution values.
	 */
	public List<Roadmap> findRoadmapsForProgram(String dprog, String instidq,
			String instid, String instcd) {
		Assert.notNull(dprog, "dprog must not be null");
		if (instidq.trim().equals("")) {
			instidq = " ";
		}
		if (instid.trim().equals("")) {
			instid = " ";
		}
		if (instcd.trim().equals("")) {
			instcd = " ";
		}
		dprog = dprog.trim();
		List<Roadmap> roadmaps = new ArrayList<Roadmap>();
		
		@SuppressWarnings("unchecked")
		String sql = "from Roadmap t where rtrim(t.dprog)=? and t.instidq = ? and t.instid = ? and t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, dprog);
		query.setParameter(1, instidq);
		query.setParameter(2, instid);
		query.setParameter(3, instcd);
		
		roadmaps = query.list();
		
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + roadmaps.size()
					+ "] roadmaps for dprog [" + dprog + "]");
		}
		return roadmaps;
	}

	/**
	 * Narrows the program lookup to one catalog year-term. Both dprog and yearTerm are trimmed and
	 * compared against stored values with trailing blanks removed.
	 */
	@SuppressWarnings("unchecked")
	public List<Roadmap> findRoadmapsForProgram(String dprog, String yearTerm,
			String instidq, String instid, String instcd) {
		Assert.notNull(dprog, "dprog must not be null");
		Assert.notNull(yearTerm, "yearTerm must not be null");
		if (instidq.trim().equals("")) {
			instidq = " ";
		}
		if (instid.trim().equals("")) {
			instid = " ";
		}
		if (instcd.trim().equals("")) {
			instcd = " ";
		}
		dprog = dprog.trim();
		yearTerm = yearTerm.trim();
		List<Roadmap> roadmaps = new ArrayList<Roadmap>();
		
		@SuppressWarnings("unchecked")
		String sql = "from Roadmap t where rtrim(t.dprog)=? and rtrim(t.catlyt)=? and t.instidq = ? and t.instid = ? and t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, dprog.trim());
		query.setParameter(1, yearTerm.trim());
		query.setParameter(2, instidq);
		query.setParameter(3, instid);
		query.setParameter(4, instcd);
		
		roadmaps = query.list();
		
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + roadmaps.size()
					+ "] roadmaps for dprog [" + dprog + "] and yearTerm ["
					+ yearTerm + "]");
		}
		return roadmaps;
	}

	/**
	 * Unlike the program lookups, the institution values are bound exactly as given, with no
	 * blank-to-space replacement.
	 */
	@SuppressWarnings("unchecked")
	public List<Roadmap> findAllRoadmaps(String instidq, String instid,
			String instcd) {
		List<Roadmap> roadmaps = new ArrayList<Roadmap>();
		
		@SuppressWarnings("unchecked")
		String sql = "from Roadmap t where  t.instidq = ? and t.instid = ? and t.instcd = ?";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, instidq);
		query.setParameter(1, instid);
		query.setParameter(2, instcd);
		query.setReadOnly(true);

		roadmaps = query.list();
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + roadmaps.size()
					+ "] roadmaps for instidq [" + instidq + "] and instid ["
					+ instid + "] and instcd [" + instcd + "]");
		}
		return roadmaps;
	}

	/**
	 * Loads both entities by id, attaches the course to the year-term as its parent and updates
	 * the course.
	 */
	public void updateCourseParent(Long courseId, Long termId) {
		YearTerm parent = (YearTerm) super.load(YearTerm.class, termId);
		Course child = (Course) super.load(Course.class, courseId);
		child.setParent(parent);
		update(child);
	}

	/**
	 * The tree row is saved first. The nodes are then stored starting from the root folder, so
	 * each child can take its parent's id after saving.
	 */
	public void saveNew(Tree tree) {
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("saving new tree and nodes...");
		}
		save(tree);
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("tree saved");
		}
		Folder root = null;
		// The root is a GenericFolder with no parentId. If several nodes qualify, the last one in
		// the node list wins. If none does, root stays null and saveAndSetParentId only logs.
		for (Node node : tree.getNodes()) {
			if ((node.getParentId() == null)
					&& ((node instanceof GenericFolder))) {
				root = (Folder) node;
			}
		}
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found root [" + root + "] of tree [" + tree
					+ "], preparing to save the root");
		}
		saveAndSetParentId(root);
	}

	/**
	 * Resolves the class of a tree from its stored classType: "roadmap", "plan" and "audit" map to
	 * their classes. A null id, no matching row, more than one row, a null type or any other value
	 * all yield null.
	 */
	public Class<?> typeOf(Long id) {
		List<String> result = new ArrayList<String>();
		@SuppressWarnings("rawtypes")
		Query query = null;
		String sql = "select tree.classType from Tree tree where tree.id = ?";

		if (id != null) {
			query = this.getSession().createQuery(sql).setParameter(0, id);
			query.setReadOnly(true);
			result = query.list();
		}
		String type = null;
		if (result.size() == 1) {
			type = result.get(0);
		}
		if (type == null) {
			return null;
		}
		if (type.equals("roadmap")) {
			return Roadmap.class;
		}
		if (type.equals("plan")) {
			return Plan.class;
		}
		if (type.equals("audit")) {
			return Audit.class;
		}
		return null;
	}

	/**
	 * Recursive, depth-first copy of a folder subtree. Clearing the id makes nodeDao save the
	 * folder as a new node. Children are given parentId only after that save, so they take the id
	 * the folder then carries. Subfolders recurse in turn. Courses and reject courses have their
	 * ids cleared and are stored together in one saveOrUpdateAll call per folder.
	 */
	private void saveAndSetParentId(Folder parent) {
		if (parent != null) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("saving parent [" + parent + "]");
				this.logger.debug("set parentid of [" + parent.getId()
						+ "] to null");
			}

			parent.setId(null);

			this.nodeDao.save(parent);
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("saved parent, now has id [" + parent.getId()
						+ "]");
			}

			// The three child lists are read once and reused below, so the lists whose parentId is
			// set are the same ones saved afterwards.
			List<Folder> folderChildren = parent.getFolderChildren();

			setParentIdOnChildrenFolders(parent, folderChildren);

			List<RejectCourse> rejectCourseChildren = parent
					.getRejectCourseChildren();

			setParentIdOnChildrenRejectCourses(parent, rejectCourseChildren);

			List<Course> courseChildren = parent.getCourseChildren();

			setParentIdOnChildrenCourses(parent, courseChildren);

			for (Folder folder : folderChildren) {
				if (this.logger.isDebugEnabled()) {
					this.logger.debug("processing folder with id ["
							+ folder.getId() + "] and name ["
							+ folder.getName() + "]");
				}
				saveAndSetParentId(folder);
			}
			for (RejectCourse rejectCourse : rejectCourseChildren) {
				// This only clears the id before the batch save below. The id logged here is
				// therefore still null.
				rejectCourse.setId(null);
				if (this.logger.isDebugEnabled()) {
					this.logger.debug("saved rejectcourse, now has id of ["
							+ rejectCourse.getId() + "]");
				}
			}
			for (Course course : courseChildren) {
				course.setId(null);
				if (this.logger.isDebugEnabled()) {
					this.logger.debug("saved course, now has id of ["
							+ course.getId() + "]");
				}
			}
			// Reject courses are added first and courses second, which fixes the order handed to
			// saveOrUpdateAll.
			List<Object> leafNodes = new ArrayList<Object>();
			leafNodes.addAll(rejectCourseChildren);
			leafNodes.addAll(courseChildren);

			this.nodeDao.saveOrUpdateAll(leafNodes);
		} else if (this.logger.isDebugEnabled()) {
			this.logger.debug("parent was null, not performing a save");
		}
	}

	/**
	 * Each child of the three helpers gets the parent's current id. Calling them before the parent
	 * is saved would copy the old or a null id.
	 */
	private void setParentIdOnChildrenFolders(Node parent,
			List<Folder> children) {
		for (Node child : children) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("setting parent id of child [" + child.getId()
						+ "] with original parent id of ["
						+ child.getParentId() + "] to new parent id of ["
						+ parent.getId() + "]");
			}
			child.setParentId(parent.getId());
		}
	}

	private void setParentIdOnChildrenCourses(Node parent, List<Course> children) {
		for (Node child : children) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("setting parent id of child [" + child.getId()
						+ "] with original parent id of ["
						+ child.getParentId() + "] to new parent id of ["
						+ parent.getId() + "]");
			}
			child.setParentId(parent.getId());
		}
	}
	
	private void setParentIdOnChildrenRejectCourses(Node parent, List<RejectCourse> children){
		
		for (Node child : children) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("setting parent id of child [" + child.getId()
						+ "] with original parent id of ["
						+ child.getParentId() + "] to new parent id of ["
						+ parent.getId() + "]");
			}
			child.setParentId(parent.getId());
		}
	}

	public void setNodeDao(NodeDao nodeDao) {
		this.nodeDao = nodeDao;
	}

	/**
	 * Each row is an Object[] of five values in this order: trimmed dprog, catlyt, instidq,
	 * instid, instcd. Each distinct combination found across roadmaps appears once.
	 */
	public List<Object[]> findUniquePrograms() {
		return getHibernateTemplate().find(
				"select distinct rtrim(t.dprog), t.catlyt, "
						+ "t.instidq, t.instid, t.instcd from Roadmap t ");
	}
	
	/**
	 * Returns the ids from the input that exist as Tree rows, in the order the query returns them.
	 * A null or empty input returns an empty list without querying, which avoids an IN clause with
	 * no values.
	 */
	public List<Long> filterNonExistingRows(List<Long> rowIdList) {
		List<Long> result = new ArrayList<Long>();
		@SuppressWarnings("rawtypes")
		Query query = null;
		String sql = "select tree.id from Tree tree where tree.id in (:idList)";

		if (rowIdList != null && !rowIdList.isEmpty()) {
			query = this.getSession().createQuery(sql)
					.setParameterList("idList", rowIdList);
			query.setReadOnly(true);
			result = query.list();
		}
		return result;
	}

	/**
	 * Same as filterNonExistingRows, but keeps only trees whose stuno equals the given student.
	 * The comparison is exact, with no trimming or case change.
	 */
	public List<Long> filterNonExistingRowsAndStudent(List<Long> rowIdList,
			String stuno) {
		List<Long> result = new ArrayList<Long>();
		@SuppressWarnings("rawtypes")
		Query query = null;
		String sql = "select tree.id from Tree tree where tree.id in (:idList) and tree.stuno = :stuno";
		
		if (rowIdList != null && !rowIdList.isEmpty()) {
			query = this.getSession().createQuery(sql)
					.setParameterList("idList", rowIdList)
					.setParameter("stuno", stuno);
			query.setReadOnly(true);
			result = query.list();
		}
		return result;
	}

	/**
	 * Returns the first audit matching the institution, dprog and catlyt exactly, or null. The
	 * query has no order by clause, so when several audits match, the query does not fix which one
	 * is returned.
	 */
	public Audit findAuditByDprogCatlyt(String instidq, String instid, String instcd, String dprog, String catlyt) {
		Assert.notNull(dprog, "dprog must not be null");
		Assert.notNull(catlyt, "catlyt must not be null");
		
		if (instidq.trim().equals("")) {
			instidq = " ";
		}
		if (instid.trim().equals("")) {
			instid = " ";
		}
		if (instcd.trim().equals("")) {
			instcd = " ";
		}
		
		@SuppressWarnings("unchecked")
		String sql = "from Audit t where t.instidq = ? AND t.instid = ? AND t.instcd = ? AND t.dprog = ? AND t.catlyt = ? ";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, instidq);
		query.setParameter(1, instid);
		query.setParameter(2, instcd);
		query.setParameter(3, dprog);
		query.setParameter(4, catlyt);
		query.setReadOnly(true);

		@SuppressWarnings("rawtypes")
		List results = query.list();

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + results.size()
					+ "] audit for dprog [" + dprog + "] AND catlyt ["
					+ catlyt + "]");
		}

		if ((results != null) && (!results.isEmpty())) {
			return (Audit) results.get(0);
		}
		
		return null;
	}

	/**
	 * Starts from the same candidate audits as findAuditByDprogCatlyt, then keeps only those whose
	 * markers agree with the given marker list. It returns the first survivor or null.
	 */
	public Audit findAuditByDprogCatlytMarkers(String instidq, String instid, String instcd, String dprog, String catlyt, List<String> markers) {
		Assert.notNull(dprog, "dprog must not be null");
		Assert.notNull(catlyt, "catlyt must not be null");
		
		if (instidq.trim().equals("")) {
			instidq = " ";
		}
		if (instid.trim().equals("")) {
			instid = " ";
		}
		if (instcd.trim().equals("")) {
			instcd = " ";
		}
		
		@SuppressWarnings("unchecked")
		String sql = "from Audit t where t.instidq = ? AND t.instid = ? AND t.instcd = ? AND t.dprog = ? AND t.catlyt = ? ";

		Query query = this.getSession().createQuery(sql);
		query.setParameter(0, instidq);
		query.setParameter(1, instid);
		query.setParameter(2, instcd);
		query.setParameter(3, dprog);
		query.setParameter(4, catlyt);
		query.setReadOnly(true);

		@SuppressWarnings("rawtypes")
		List results = query.list();

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + results.size()
					+ "] audit for dprog [" + dprog + "] AND catlyt ["
					+ catlyt + "]");
		}

		
		
		
		// The flat marker list holds groups of four attributes per marker: value, replacement, type, catalog year.
		List<String> markerValues = new ArrayList<String>();
		List<String> replacementValues = new ArrayList<String>();
		List<String> types = new ArrayList<String>();
		List<String> catalogYears = new ArrayList<String>();
		
		
		// The loop reads only complete groups of four. With 9 entries it reads groups at indexes 0
		// and 4, and entry 8 is ignored.
		for (int i = 0; i+3 < markers.size(); i = i + 4) {
			
			markerValues.add(markers.get(i));
			replacementValues.add(markers.get(i+1));
			types.add(markers.get(i+2));
			catalogYears.add(markers.get(i+3));
			
		}
		
		// Compare each marker to the list of markers of every audit that satisfies previous conditions. 

		for (int i = 0; i < results.size(); i++) {

			boolean match = true;
			// An audit survives only if it has as many markers as there are groups, and each of
			// its markers equals some group on all four fields. With an empty marker list, exactly
			// the audits with no markers survive.
			if(((Audit)(results.get(i))).getMarkers().size() == markerValues.size()) {
			
				for (Marker marker : ((Audit)(results.get(i))).getMarkers()) {
					
					boolean subMatch = false;
	
					for (int j = 0; j < markerValues.size(); j++) {
						
						if ( marker.getMarkerValue().equals(markerValues.get(j)) && marker.getReplacementValue().equals(replacementValues.get(j)) && marker.getType().equals(types.get(j)) && marker.getCatalogYear().equals(catalogYears.get(j))) {
							subMatch = true;
							// Setting j to the size ends the inner search at the first matching
							// group.
							j = markerValues.size();
						}
						
					}
					
					if(!subMatch) {
						
						match = false;
					
					}
				
				}
			
			} else {
				
				match = false;
			
			}
			
			if (!match) {
				
				// Removing shifts the next audit into index i, so i is stepped back to test that
				// audit on the next pass. For example, removing index 1 of three leaves the former
				// index 2 at index 1, which is checked next.
				results.remove(i);

				
				i--;
			}
			

		}
		
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + results.size()
					+ "] audit for dprog [" + dprog + "] AND catlyt ["
					+ catlyt + "] AND " + markers.size() +  " markers.");
		}

		if ((results != null) && (!results.isEmpty())) {
			return (Audit) results.get(0);
		}
		
		return null;
	}
	
	
	/**
	 * Native SQL over dcp_node and dcp_tree for the courses of the student's declared plan. Each
	 * row is an Object[] holding the parent node's name (CRS_YT), the course node name, title,
	 * hours and grade. Only course nodes with NOTE = 0 are returned.
	 */
	public List<Object> getStudentDeclaredPlanCourses(String instidq, String instid, String instcd, String student) {
		
		String sql = "select (select node_name from DCP_NODE sn where sn.node_id = n.DCP_NODE_ID) as CRS_YT, node_name as CRS_NUM, title as CTITLE, hours as RCREDIT, GRADE from dcp_node n, dcp_tree t where t.TREE_ID=n.TREE_ID and t.TREE_TYPE='plan' and t.instidq=? and t.instid=? and t.instcd=? and upper(t.STUNO)=? and t.DECLARED=1 and n.NODE_TYPE='course' and n.NOTE=0 ";

		Query query = this.getSession().createSQLQuery(sql);
		// Each institution value is trimmed, then padded to at least one character. For example,
		// "" becomes " " and "AB " becomes "AB".
		query.setParameter(0, StringUtils.rightPad(instidq.trim(), 1));
		query.setParameter(1, StringUtils.rightPad(instid.trim(), 1));
		query.setParameter(2, StringUtils.rightPad(instcd.trim(), 1));
		// The student id is upper-cased and compared with upper(t.STUNO), so the match ignores
		// case.
		query.setParameter(3, StringUtils.upperCase(student));
		query.setReadOnly(true);

		List<Object> courses = query.list();

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("found [" + courses.size()
					+ "] planned courses for student [" + student
					+ "] for institution: instidq [" + instidq + "], insti ["
					+ instid + "], instcd [" + instcd + "]");
		}
		return courses;
	}

	/**
	 * Returns the trimmed dprog of the tree with this id, or null for a null id or no row. The
	 * query reads Tree, so any tree type's id is accepted.
	 */
	public String getProgramIdFromRoadmap(Long roadmapId) {
		List<String> dprogs = new ArrayList<String>();
		@SuppressWarnings("rawtypes")
		Query query = null;
		String sql = "select rtrim(roadmap.dprog) from Tree roadmap where roadmap.id = ?";

		if (roadmapId != null){	
			query = this.getSession().createQuery(sql).setParameter(0, roadmapId);
			query.setReadOnly(true);
			dprogs = query.list();
		}
						
		if( dprogs.size() > 0 ){
			return dprogs.get(0).toString();
		}
		return null;
	}

	/**
	 * After the superclass loads and detaches the tree, the node list is rebuilt through a
	 * LinkedHashSet. Nodes that are equal under Node's equals appear once, in first-seen order.
	 */
	@SuppressWarnings("rawtypes")
	public Object loadAndDetach(Class clazz, Serializable id) {
		Tree tree = (Tree) super.loadAndDetach(clazz, id);

		tree.setNodes(new ArrayList(new LinkedHashSet(tree.getNodes())));

		return tree;
	}

	/**
	 * For a Tree, the superclass saves it first so it has an id, and then an action is recorded
	 * under that id. In every case the object is afterwards passed to the Hibernate template's
	 * save.
	 */
	public Object save(Object o) {
		Tree tree = null;

		if ((o instanceof Tree)) {
			tree = (Tree) o;
			super.save(tree);
			
			
				// The id is unboxed to long for both the object id and the tree id of the action,
				// so the tree must have an id by this point.
				long objectId = tree.getId();
				long treeId = tree.getId();
				String treeType = tree.getRawClassType();
				ActionRefTableSource refTable = ActionService.SOURCE_TREE;
				this.actionService.saveAction(objectId, treeId, treeType,
						refTable, UserUtils.getUsername());
			
		}

		this.getHibernateTemplate().save(o);

		return o;
	}

	/**
	 * Mirrors save. A Tree goes through the superclass saveOrUpdate and gets an action recorded
	 * under its id, and then every object is passed to the template's saveOrUpdate.
	 */
	public Object saveOrUpdate(Object o) {
		Tree tree = null;

		if ((o instanceof Tree)) {
			tree = (Tree) o;
			super.saveOrUpdate(tree);
			
			
			
				long objectId = tree.getId();
				long treeId = tree.getId();
				String treeType = tree.getRawClassType();
				ActionRefTableSource refTable = ActionService.SOURCE_TREE;
				this.actionService.saveAction(objectId, treeId, treeType,
						refTable, UserUtils.getUsername());
			
				
		}

		this.getHibernateTemplate().saveOrUpdate(o);

		return o;
	}

	public ActionService getActionService() {
		return this.actionService;
	}

	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}
}
