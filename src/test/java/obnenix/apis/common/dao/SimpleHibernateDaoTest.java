/*
 * Drives one Course through the node DAO from save to delete: it is saved under a saved folder,
 * loaded, updated, read back through the base Node type and by findAll, then deleted. Between
 * stages flushAndClear writes pending changes and empties the session, so each later read comes
 * from the database and not from the session's cached instance.
 */
package obnenix.apis.common.dao;

import static org.junit.Assert.*;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import obnenix.apis.common.Course;
import obnenix.apis.common.Folder;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Node;

/**
 * SimpleHibernateDao (the nodeDao of the shipped context) in a transaction that is rolled back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public class SimpleHibernateDaoTest {

	@Autowired
	private NodeDao nodeDao;
	@Autowired
	private SessionFactory sessionFactory;

	@Test
	public void savesLoadsUpdatesAndDeletesRecords() {
		GenericFolder folder = new GenericFolder();
		// The folder is saved first so it has an id when the course is added to it; after reload
		// the course's parent id must equal that id.
		nodeDao.save(folder);
		Course course = new Course();
		course.setName("MATH 101");
		folder.addChild(course);
		Long id = (Long) nodeDao.save(course);
		flushAndClear();

		Course loaded = (Course) nodeDao.load(Course.class, id);
		assertEquals(folder.getId(), loaded.getParentId());
		loaded.setGrade("B");
		nodeDao.update(loaded);
		flushAndClear();
		// Asking for Node.class with the course's id must still give back a Course carrying the
		// updated grade.
		Course child = (Course) nodeDao.get(Node.class, id);
		assertEquals("B", child.getGrade());
		assertTrue(nodeDao.findAll(Course.class).contains(child));

		((Folder) nodeDao.get(Folder.class, folder.getId())).addChild(child);
		nodeDao.delete(child);
		flushAndClear();
		assertNull(nodeDao.get(Course.class, id));
		try {
			// After the delete, get gives null while load must throw
			// DataRetrievalFailureException; reaching fail() means load returned an object
			// instead.
			nodeDao.load(Course.class, id);
			fail();
		} catch (DataRetrievalFailureException expected) {
		}
	}

	private void flushAndClear() {
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
	}
}
