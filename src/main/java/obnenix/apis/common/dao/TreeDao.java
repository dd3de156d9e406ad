/*
 * Declares the storage and lookup of plans, roadmaps and audits, on top of the generic record
 * operations inherited from Dao. Most lookups take the three institution fields instidq, instid
 * and instcd, together with a student or a program value. Some lookups return full trees, while
 * others return maps keyed by strings.
 */
package obnenix.apis.common.dao;

import java.util.List;
import java.util.Map;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Tree;

/**
 * Persistence of trees (plans, roadmaps, audits) and their nodes, and the lookups of trees by
 * student, program and institution.
 */
public interface TreeDao extends Dao {

	Plan doesPlanExistForStudent(String stuno, String planName, String instidq, String instid, String instcd);

	List<Plan> findPlansForStudent(String stuno, String instidq, String instid, String instcd);

	Map<String, Long> findDeclaredPlan(String stuno, String instidq, String instid, String instcd);

	Map<String, String> findOrderedPlansForStudent(String stuno, String instidq, String instid, String instcd);

	/**
	 * Returns a map from strings to Long ids rather than loaded Roadmap trees.
	 */
	Map<String, Long> findRoadmapsForStudent(String studentId, String instidq, String instid, String instcd);

	Map<String, String> findOrderedRoadmapsForStudent(String studentId, String instidq, String instid, String instcd);

	List<Roadmap> findPublishedRoadmapsForProgram(String dprog, String instidq, String instid, String instcd);

	List<Roadmap> findRoadmapsForProgram(String dprog, String instidq, String instid, String instcd);

	/**
	 * Same as the overload above, with a yearTerm string added as a further filter argument.
	 */
	List<Roadmap> findRoadmapsForProgram(String dprog, String yearTerm, String instidq, String instid, String instcd);

	List<Roadmap> findAllRoadmaps(String instidq, String instid, String instcd);

	/**
	 * Takes plain ids, so the caller needs no loaded course or term node.
	 */
	void updateCourseParent(Long courseId, Long termId);

	/**
	 * Saves the tree and all its nodes as new rows.
	 */
	void saveNew(Tree tree);

	/**
	 * Returns Plan, Roadmap or Audit for the stored tree, or null.
	 */
	Class<?> typeOf(Long id);

	List<Object[]> findUniquePrograms();

	/**
	 * Both filters take and return id lists; the second also takes a student number.
	 */
	List<Long> filterNonExistingRows(List<Long> rowIdList);

	List<Long> filterNonExistingRowsAndStudent(List<Long> rowIdList, String stuno);

	Audit findAuditByDprogCatlyt(String instidq, String instid, String instcd, String dprog, String catlyt);

	/**
	 * Same arguments as findAuditByDprogCatlyt, plus a list of marker strings.
	 */
	Audit findAuditByDprogCatlytMarkers(String instidq, String instid, String instcd, String dprog, String catlyt,
			List<String> markers);

	List<Object> getStudentDeclaredPlanCourses(String instidq, String instid, String instcd, String student);

	/**
	 * Returns a single program id string for one roadmap id.
	 */
	String getProgramIdFromRoadmap(Long roadmapId);
}
