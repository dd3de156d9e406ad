/*
 * Runs OneTransactionPerRequestFilter with a mock servlet context whose root web application
 * context comes from applicationContext.xml. The request helper builds and initializes a new
 * filter and passes a chain that records whether a transaction is active, saves a recent roadmap
 * for an owner and may then throw ServletException; rows counts that owner's rows with plain JDBC.
 * A chain that returns must leave one committed row and no active transaction; a failing chain
 * must surface as a RuntimeException caused by the ServletException and leave no row.
 */
package obnenix.apis.support;

import static org.junit.Assert.*;

import javax.servlet.ServletException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import obnenix.apis.common.dao.RecentRoadmapsDao;
import obnenix.apis.common.preferences.recent.RecentRoadmap;

/**
 * A request runs in one transaction of the shipped context's transaction manager.
 */
public class OneTransactionPerRequestFilterTest {

	private static XmlWebApplicationContext context = new XmlWebApplicationContext();
	private static MockServletContext servletContext = new MockServletContext();

	@BeforeClass
	public static void start() {
		context.setConfigLocation("classpath:applicationContext.xml");
		context.setServletContext(servletContext);
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/** Runs a request that saves a recent roadmap of the owner, then fails if asked to. */
	private boolean[] request(final String owner, final boolean fail) throws Exception {
		// One-element array so the lambda can pass back whether a transaction was active while the
		// chain ran.
		final boolean[] inTransaction = new boolean[1];
		OneTransactionPerRequestFilter filter = new OneTransactionPerRequestFilter();
		filter.init(new MockFilterConfig(servletContext));
		filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (req, res) -> {
			inTransaction[0] = TransactionSynchronizationManager.isActualTransactionActive();
			RecentRoadmap recent = new RecentRoadmap();
			recent.setOwnerId(owner);
			context.getBean(RecentRoadmapsDao.class).setRecentRoadmapForStudent(recent);
			// Thrown after the save, so the row is written inside the transaction and only a
			// rollback removes it.
			if (fail) throw new ServletException("failed");
		});
		return inTransaction;
	}

	private int rows(String owner) {
		// Reads the table through a JdbcTemplate on the DataSource after the request has ended,
		// apart from the DAO.
		return new JdbcTemplate(context.getBean(javax.sql.DataSource.class)).queryForObject(
				"select count(*) from dcp_recent_roadmap where OWNER_ID = ?", Integer.class, owner);
	}

	@Test
	public void chainRunsInOneTransactionThatCommits() throws Exception {
		// Each test uses its own owner id, so the counts of the two tests sharing one context
		// never mix.
		assertTrue(request("web-commit", false)[0]);
		// Once the filter returns, no transaction may stay active on this thread.
		assertFalse(TransactionSynchronizationManager.isActualTransactionActive());
		assertEquals(1, rows("web-commit"));
	}

	@Test
	public void exceptionInChainRollsBackAsRuntimeException() throws Exception {
		try {
			request("web-rollback", true);
			// Fails the test if doFilter returns normally instead of passing the chain's failure
			// on.
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof ServletException);
		}
		assertEquals(0, rows("web-rollback"));
	}
}
