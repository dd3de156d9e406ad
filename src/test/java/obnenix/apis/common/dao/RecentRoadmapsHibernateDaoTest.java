/*
 * Runs the recent-roadmap DAO against the database that the application context configures, and
 * rolls back after each test so the tests stay independent. Before each test a saved plan for
 * student s1 gets three view records, for roadmaps 7, 9 and 7 again. The tests check look-ups by
 * student, plan and roadmap, the de-duplicated newest-first list, updates and deletes.
 */
package obnenix.apis.common.dao;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import obnenix.apis.common.Plan;
import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * RecentRoadmapsHibernateDao through the shipped context, each test in a transaction that is
 * rolled back. The student looks at roadmap 7, then 9, then 7 again with one plan.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public class RecentRoadmapsHibernateDaoTest {

	@Autowired
	private RecentRoadmapsDao dao;
	@Autowired
	private TreeDao treeDao;
	@Autowired
	private SessionFactory sessionFactory;

	private Long planId;
	/**
	 * Kept so the tests can compare the records the DAO returns and read the ids the save
	 * assigned.
	 */
	private RecentRoadmap first, second, third;

	@Before
	public void viewRoadmaps() {
		Plan plan = new Plan();
		plan.setStuno("s1");
		treeDao.save(plan);
		planId = plan.getId();
		first = view(plan, 7L);
		second = view(plan, 9L);
		third = view(plan, 7L);
	}

	@Test
	public void findsRecentRoadmapsOfStudentAndPlan() {
		assertEquals(new HashSet<RecentRoadmap>(Arrays.asList(first, second, third)),
				new HashSet<RecentRoadmap>(dao.getRecentRoadmapsForStudent("s1")));
		assertTrue(dao.getRecentRoadmapsForStudent(null).isEmpty());
		// The plan look-up gives each roadmap once, but getPlanIdsForRoadmap gives one entry per
		// view, so roadmap 7 yields the plan twice. An unknown student or roadmap gives null, not
		// an empty list.
		assertEquals(new HashSet<Long>(Arrays.asList(7L, 9L)), new HashSet<Long>(dao.getRoadmapIdsForPlan("s1", planId)));
		assertNull(dao.getRoadmapIdsForPlan("s2", planId));
		assertEquals(Arrays.asList(7L, 7L), dao.getPlanIdsForRoadmap("s1", 7L));
		assertNull(dao.getPlanIdsForRoadmap("s1", 8L));
		assertEquals(Long.valueOf(7), dao.getRecentRoadmapIdofPlan("s1", planId));
		assertNull(dao.getRecentRoadmapIdofPlan("s1", -1L));

		// With -1, each roadmap appears once through its latest view, newest first: third (roadmap
		// 7), then second (roadmap 9), with first dropped. A limit of 1 keeps only third.
		List<RecentRoadmap> unique = dao.findUniqueRecentAccessedRoadmapTreeIds4Plan("s1", -1);
		assertEquals(Arrays.asList(third.getId(), second.getId()), ids(unique));
		assertEquals(Arrays.asList(third.getId()), ids(dao.findUniqueRecentAccessedRoadmapTreeIds4Plan("s1", 1)));
		assertEquals(planId, unique.get(0).getPlan().getId());
	}

	@Test
	public void updatesAndDeletesRecentRoadmaps() {
		third.setRoadmapId(11L);
		dao.updateRecentRoadmap(third);
		// Flushing writes the update, and clearing the session makes the next query read from the
		// database rather than from the cached object.
		flushAndClear();
		assertEquals(Long.valueOf(11), dao.getRecentRoadmapIdofPlan("s1", planId));

		// Third now points at roadmap 11, so deleting roadmap 7 removes only first, and third and
		// second remain.
		dao.deleteRecentRoadmapsByPlanIdAndRoadmapId(planId, 7L);
		assertEquals(Arrays.asList(third.getId(), second.getId()), ids(dao.findUniqueRecentAccessedRoadmapTreeIds4Plan("s1", -1)));
		dao.deleteRecentRoadmapsByPlanId(planId);
		assertTrue(dao.getRecentRoadmapsForStudent("s1").isEmpty());
		// A delete on a plan that is already empty must not throw, but a null roadmap id must
		// throw IllegalArgumentException.
		dao.deleteRecentRoadmapsByPlanId(planId);
		try {
			dao.deleteRecentRoadmapsByPlanIdAndRoadmapId(planId, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	private RecentRoadmap view(Plan plan, Long roadmapId) {
		RecentRoadmap recent = new RecentRoadmap();
		recent.setOwnerId("s1");
		recent.setRoadmapId(roadmapId);
		recent.setPlan(plan);
		dao.setRecentRoadmapForStudent(recent);
		return recent;
	}

	private static List<Long> ids(List<RecentRoadmap> recents) {
		Long[] ids = new Long[recents.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = recents.get(i).getId();
		}
		return Arrays.asList(ids);
	}

	private void flushAndClear() {
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
	}
}
