/*
 * Runs DarwinUachieveOpenSessionInViewFilter against one web application context built from
 * applicationContext.xml and registered as the root context of the mock servlet context each
 * filter is initialized with. With daversion set to uachieve, the chain finds a Hibernate session
 * bound to the thread, saves a recent roadmap and changes it afterwards; once the chain returns,
 * the session must be unbound and closed and the change stored. With the property unset, nothing
 * may be bound during the chain.
 */
package obnenix.apis.support;

import static org.junit.Assert.*;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import obnenix.apis.common.dao.RecentRoadmapsDao;
import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * One Hibernate session per request of the shipped context, only with the daversion
 * property that initFilterBean tests for.
 */
public class DarwinUachieveOpenSessionInViewFilterTest {

	/**
	 * Built once for the class in start and closed in stop; both tests use its beans.
	 */
	private static XmlWebApplicationContext context = new XmlWebApplicationContext();
	private static MockServletContext servletContext = new MockServletContext();

	@BeforeClass
	public static void start() {
		context.setConfigLocation("classpath:applicationContext.xml");
		context.setServletContext(servletContext);
		context.refresh();
		// Registered only after refresh under the root attribute, so a filter initialized with
		// this servlet context can find the beans.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/** Inits a filter with the daversion property set to the value (null: unset), restoring it. */
	private DarwinUachieveOpenSessionInViewFilter filter(String daversion) throws Exception {
		// The old value is kept so the finally block restores it even when init throws, and later
		// tests see the JVM property unchanged.
		String old = System.getProperty("daversion");
		DarwinUachieveOpenSessionInViewFilter filter = new DarwinUachieveOpenSessionInViewFilter();
		try {
			// System.setProperty rejects a null value, so null means clearing the property
			// instead.
			if (daversion == null) System.clearProperty("daversion");
			else System.setProperty("daversion", daversion);
			filter.init(new MockFilterConfig(servletContext));
		} finally {
			if (old == null) System.clearProperty("daversion");
			else System.setProperty("daversion", old);
		}
		return filter;
	}

	@Test
	public void bindsOneWritableSessionDuringTheChainAndFlushesAndClosesIt() throws Exception {
		final SessionFactory sessionFactory = context.getBean(SessionFactory.class);
		// One-element arrays let the lambda hand values out, since captured locals must be
		// effectively final.
		final Session[] session = new Session[1];
		final RecentRoadmap recent = new RecentRoadmap();
		recent.setOwnerId("web-session");
		filter("uachieve").doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (req, res) -> {
			// The session bound for the session factory during the chain is kept to check
			// afterwards that it was closed.
			session[0] = ((SessionHolder) TransactionSynchronizationManager.getResource(sessionFactory)).getSession();
			context.getBean(RecentRoadmapsDao.class).setRecentRoadmapForStudent(recent);
			// The id is changed after the DAO call, on the same object the session already holds.
			recent.setRoadmapId(7L);
		});
		// After doFilter returns, nothing may stay bound for the factory, or a later request on
		// this thread would find the old session.
		assertFalse(TransactionSynchronizationManager.hasResource(sessionFactory));
		assertFalse(session[0].isOpen());
		// the change made after the save is written by the flush on closing
		assertEquals(Long.valueOf(7), new JdbcTemplate(context.getBean(javax.sql.DataSource.class)).queryForObject(
				"select ROADMAP_ID from dcp_recent_roadmap where RECENT_ROADMAP_ID = ?", Long.class, recent.getId()));
	}

	@Test
	public void doesNothingWithoutTheProperty() throws Exception {
		final SessionFactory sessionFactory = context.getBean(SessionFactory.class);
		// Starts true so the test fails if the chain never runs and never writes false.
		final boolean[] bound = new boolean[] { true };
		filter(null).doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
				(req, res) -> bound[0] = TransactionSynchronizationManager.hasResource(sessionFactory));
		assertFalse(bound[0]);
	}
}
