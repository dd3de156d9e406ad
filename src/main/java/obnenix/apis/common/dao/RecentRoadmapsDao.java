package obnenix.apis.common.dao;

import java.util.List;

import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * Persistence of the roadmaps a student looked at recently, each with the plan it was viewed with.
 */
public interface RecentRoadmapsDao {

	List<RecentRoadmap> getRecentRoadmapsForStudent(String studentId);

	void setRecentRoadmapForStudent(RecentRoadmap recentRoadmap);

	List<Long> getRoadmapIdsForPlan(String studentId, Long planId);

	List<Long> getPlanIdsForRoadmap(String studentId, Long roadmapId);

	Long getRecentRoadmapIdofPlan(String studentId, Long planId);

	void updateRecentRoadmap(RecentRoadmap recentRoadmap);

	List<RecentRoadmap> findUniqueRecentAccessedRoadmapTreeIds4Plan(String username, Integer count);

	void deleteRecentRoadmapsByPlanId(Long planId);

	void deleteRecentRoadmapsByPlanIdAndRoadmapId(Long planId, Long roadmapId);
}
