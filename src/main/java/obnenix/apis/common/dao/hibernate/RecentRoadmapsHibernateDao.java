package obnenix.apis.common.dao.hibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.util.Assert;

import obnenix.apis.common.Plan;
import obnenix.apis.common.dao.RecentRoadmapsDao;
import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * DAO for RecentRoadmap rows, which are looked up by ownerId. The plan is held as a Plan
 * reference, so queries compare it against a Plan built from the id.
 */
public class RecentRoadmapsHibernateDao extends SimpleHibernateDao implements RecentRoadmapsDao {

	/**
	 * Gets all the recent roadmaps for a specified student
	 * 
	 * @param studentId
	 * @return List of <code>RecentRoadmap</code> objects
	 */
	@Override
	public List<RecentRoadmap> getRecentRoadmapsForStudent(String studentId) {
		// With a null studentId no query runs, and an empty list is returned rather than null.
		List<RecentRoadmap> roadmaps = new ArrayList<RecentRoadmap>();
		Query query = null;
		String sql = "from RecentRoadmap r where r.ownerId = ?";

		if (studentId != null) {
			query = getSession().createQuery(sql).setParameter(0, studentId);

			// marked readonly so Hibernate won't needlessly dirty check
			query.setReadOnly(true);
			roadmaps = query.list();
		}

		return roadmaps;
	}

	/**
	 * Sets the recent roadmap for the student
	 * 
	 * @param recentRoadmap
	 *            - <code>RecentRoadmap</code> to be persisted
	 * 
	 */
	@Override
	public void setRecentRoadmapForStudent(RecentRoadmap recentRoadmap) {
		logger.info("Recent roadmap being persisted: " + recentRoadmap);
		save(recentRoadmap);
	}

	/**
	 * Retrieve the Recent Roadmap ID(s) associated with this plan
	 * 
	 * @param studentId
	 * @param planId
	 * @return Roadmap ID(s), or null if none were found
	 */
	@Override
	public List<Long> getRoadmapIdsForPlan(String studentId, Long planId) {
		// distinct makes a roadmap recorded several times against the same plan appear only once.
		String sql = "select distinct r.roadmapId from RecentRoadmap r where r.ownerId = ? "
				+ " and r.plan = ? ";

		Query query = getSession().createQuery(sql);
		query.setParameter(0, studentId);
		// The plan property is compared as a Plan, so the bare id is wrapped in one.
		query.setParameter(1, new Plan(planId));

		// marked readonly so Hibernate won't needlessly dirty check
		query.setReadOnly(true);
		List<Long> roadmaps = query.list();

		// Callers get null, never an empty list, when nothing matches, so they must null-check.
		if (roadmaps.isEmpty()) {
			if (logger.isDebugEnabled())
				logger.debug("no roadmaps were found associated with plan ["
						+ planId + "] " + "and student [" + studentId
						+ "], returning null");
			return null;

		} else {
			return roadmaps;
		}

	}

	/**
	 * Retrieve the Recent plan ID(s) associated with this roadmap
	 * 
	 * @param studentId
	 * @param roadmapId
	 * @return Plan ID(s), or null if none were found
	 */
	@Override
	public List<Long> getPlanIdsForRoadmap(String studentId, Long roadmapId) {
		String sql = "select r.roadmapId from RecentRoadmap r where r.ownerId = ? "
				+ " and r.roadmapId = ?";

		Query query = getSession().createQuery(sql);
		query.setParameter(0, studentId);
		query.setParameter(1, roadmapId);

		// marked readonly so Hibernate won't needlessly dirty check
		query.setReadOnly(true);
		List<Long> plans = query.list();

		// No match gives null rather than an empty list, as in getRoadmapIdsForPlan.
		if (plans.isEmpty()) {
			if (logger.isDebugEnabled())
				logger.debug("no plans were found associated with roadmap ["
						+ roadmapId + "] " + "and student [" + studentId
						+ "], returning null");
			return null;

		} else {
			return plans;
		}

	}

	/**
	 * Retrieve the most recent Roadmap ID associated with this plan
	 * 
	 * @param studentId
	 * @param planId
	 * @return Roadmap ID
	 */
	@Override
	public Long getRecentRoadmapIdofPlan(String studentId, Long planId) {
		if (logger.isDebugEnabled()) {
			logger.debug("studentid is == " + studentId);
			logger.debug("planId is == " + planId);
		}

		// default to returning null if this record has not been inserted
		// into the table yet
		Long roadmapId = null;

		// The row with the highest id among this student's rows for the plan counts as the most
		// recent. This assumes ids grow with insertion.
		String maxSql = "select r.roadmapId from RecentRoadmap r where  "
				+ " r.id = " + "(select max (id) from RecentRoadmap b "
				+ "where b.ownerId = :username and b.plan = :plan " + ")";

		Query maxQuery = getSession().createQuery(maxSql);
		maxQuery.setParameter("username", studentId);
		maxQuery.setParameter("plan", new Plan(planId));

		// marked readonly so Hibernate won't needlessly dirty check
		maxQuery.setReadOnly(true);

		List<Long> roadmapIds = maxQuery.list();

		// The subquery yields a single max id, so at most one row matches. With no rows for the
		// student and plan, null is returned.
		if (roadmapIds.size() > 0) {
			roadmapId = roadmapIds.get(0);
		}

		if (logger.isDebugEnabled())
			logger.debug("returning roadmap id [" + roadmapId
					+ "] for plan [" + planId + "] and student [" + studentId
					+ "]");

		return roadmapId;
	}

	@Override
	public void updateRecentRoadmap(RecentRoadmap recentRoadmap) {
		update(recentRoadmap);
	}

	/**
	 * Keeps one row per roadmapId, the one with the highest id for that owner, newest first.
	 * Example: rows 3 (roadmap 7), 5 (roadmap 9) and 8 (roadmap 7) give 8, then 5.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<RecentRoadmap> findUniqueRecentAccessedRoadmapTreeIds4Plan(
			String username, Integer count) {
		// Spring Assert throws IllegalArgumentException on null.
		Assert.notNull(username, "username must not be null");
		Assert.notNull(count, "count must not be null");

		Query query = null;
		// A count of -1 means no limit. Any other value caps the rows, e.g. 5 returns at most
		// five.
		if (count == -1) {
			query = this.getSession()
					.createQuery(
							"from RecentRoadmap a where a.ownerId = :username and a.id = (select max (id) from RecentRoadmap b where b.ownerId = :username and a.roadmapId = b.roadmapId) order by a.id desc")
					.setParameter("username", username);
		} else {
			query = this.getSession()
					.createQuery(
							"from RecentRoadmap a where a.ownerId = :username and a.id = (select max (id) from RecentRoadmap b where b.ownerId = :username and a.roadmapId = b.roadmapId) order by a.id desc")
					.setParameter("username", username).setMaxResults(count);
		}

		// marked readonly so Hibernate won't needlessly dirty check
		query.setReadOnly(true);

		List<RecentRoadmap> result = query.list();

		if (logger.isDebugEnabled())
			logger.debug("found [" + result.size()
					+ "] recentRoadmaps for username [" + username
					+ "] and count [" + count + "]");
		return result;
	}

	@Override
	public void deleteRecentRoadmapsByPlanId(Long planId) {
		Assert.notNull(planId, "planId must not be null");

		// A bulk HQL delete bypasses the session, so RecentRoadmap instances already loaded are
		// not removed from it.
		Query query = this
				.getSession()
				.createQuery("delete from RecentRoadmap a where a.plan = :plan")
				.setParameter("plan", new Plan(planId));
		int row = query.executeUpdate();
		// Deleting nothing is only logged, not treated as an error.
		if (row == 0)
			logger.warn("No row deleted!");
		else if (logger.isDebugEnabled())
			logger.debug("Deleted row #: " + row);
	}

	@Override
	public void deleteRecentRoadmapsByPlanIdAndRoadmapId(Long planId,
			Long roadmapId) {
		Assert.notNull(planId, "planId must not be null");
		Assert.notNull(roadmapId, "roadmapId must not be null");

		Query query = this
				.getSession()
				.createQuery(
						"delete from RecentRoadmap a where a.plan = :plan and a.roadmapId = :roadmapId")
				.setParameter("plan", new Plan(planId))
				.setParameter("roadmapId", roadmapId);
		int row = query.executeUpdate();
		if (row == 0)
			logger.warn("No row deleted!");
		else if (logger.isDebugEnabled())
			logger.debug("Deleted row #: " + row);
	}

}
