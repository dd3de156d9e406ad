/*
 * Base persistence helper that other DAOs extend: writes go through Spring's HibernateTemplate
 * (save, update, saveOrUpdate, merge, delete), and reads go through get, load and findAll. load
 * turns any DataAccessException into a DataRetrievalFailureException that names the class and key,
 * and loadAndDetach builds on load, so a missing record fails there the same way. detach and
 * loadAndDetach both load lazy state before evicting the object from the current session. delete
 * also updates the parent of a tree-type object before removing it.
 */
package obnenix.apis.common.dao.hibernate;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import obnenix.apis.common.Category;
import obnenix.apis.common.Course;
import obnenix.apis.common.Department;
import obnenix.apis.common.GenericFolder;
import obnenix.apis.common.Node;
import obnenix.apis.common.RejectCourse;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.Term;
import obnenix.apis.common.Tree;
import obnenix.apis.common.Year;
import obnenix.apis.common.YearTerm;
import obnenix.apis.common.dao.NodeDao;

public class SimpleHibernateDao extends HibernateDaoSupport implements
		NodeDao {

	@Override
	public void initialize(Object o) {
		// Hibernate.initialize forces a lazy proxy or collection to load now so it can be read
		// later, which needs the object to still be attached to an open session.
		Hibernate.initialize(o);
	}

	@Override
	public Object saveOrUpdate(Object o) {
		if ((o instanceof Node) || (o instanceof Course)
				|| (o instanceof RejectCourse)
				|| (o instanceof GenericFolder) || (o instanceof Category)
				|| (o instanceof Department) || (o instanceof Subrequirement)
				|| (o instanceof Requirement)
				|| (o instanceof Term) || (o instanceof Year) || (o instanceof YearTerm)) {
		} else if (o instanceof Tree) {
		} else {
		}

		getHibernateTemplate().saveOrUpdate(o);
		// The same instance passed in is returned; for a transient object saveOrUpdate gives it
		// its identifier in place.
		return o;
	}

	@Override
	public Object saveOrUpdateAll(List<Object> objects) {
		if (objects != null && objects.size() > 0)
			for (Object o : objects) {

				if ((o instanceof Node) || (o instanceof Course)
						|| (o instanceof RejectCourse)
						|| (o instanceof GenericFolder)
						|| (o instanceof Category)
						|| (o instanceof Department)
						|| (o instanceof Subrequirement)
						|| (o instanceof Requirement) || (o instanceof Term)
						|| (o instanceof Year) || (o instanceof YearTerm)) {
				} else if (o instanceof Tree) {
				} else {
				}
			}

		// The whole list, including a null or empty one, goes to the template in one call; the
		// loop above changes nothing.
		getHibernateTemplate().saveOrUpdateAll(objects);
		return objects;
	}

	@Override
	public Object merge(Object o) {
		if ((o instanceof Node) || (o instanceof Course)
				|| (o instanceof RejectCourse)
				|| (o instanceof GenericFolder) || (o instanceof Category)
				|| (o instanceof Department) || (o instanceof Subrequirement)
				|| (o instanceof Requirement)
				|| (o instanceof Term) || (o instanceof Year) || (o instanceof YearTerm)) {
		} else if (o instanceof Tree) {
		} else {
		}

		// merge copies o's state onto a persistent instance and returns that instance, so callers
		// must keep using the returned object, because o itself stays detached.
		return getHibernateTemplate().merge(o);
	}

	@Override
	public Object save(Object o) {
		if ((o instanceof Node) || (o instanceof Course)
				|| (o instanceof RejectCourse)
				|| (o instanceof GenericFolder) || (o instanceof Category)
				|| (o instanceof Department) || (o instanceof Subrequirement)
				|| (o instanceof Requirement)
				|| (o instanceof Term) || (o instanceof Year) || (o instanceof YearTerm)) {
		} else if (o instanceof Tree) {
		} else {
		}

		// Unlike saveOrUpdate, this returns the generated identifier from Hibernate's save, not
		// the object.
		return getHibernateTemplate().save(o);
	}

	@Override
	public void update(Object o) {
		if ((o instanceof Node) || (o instanceof Course)
				|| (o instanceof RejectCourse)
				|| (o instanceof GenericFolder) || (o instanceof Category)
				|| (o instanceof Department) || (o instanceof Subrequirement)
				|| (o instanceof Requirement)
				|| (o instanceof Term) || (o instanceof Year) || (o instanceof YearTerm)) {
		} else if (o instanceof Tree) {
		} else {
		}

		// update reattaches a detached instance; Hibernate rejects it if another instance with the
		// same identifier is already in the session.
		getHibernateTemplate().update(o);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List findAll(Class clazz) {
		// The HQL names the entity by its fully qualified class name with the alias "record", so
		// findAll(Term.class) runs "from obnenix.apis.common.Term record" and returns every row of
		// that entity.
		return getHibernateTemplate().find("from " + clazz.getName() + " record");		
	}

	@Override
	public Object load(Class clazz, Serializable id) {
		if (logger.isDebugEnabled()) {
			logger.debug("attempting to load record of type ["
					+ clazz.getName() + "] with primary key of type ["
					+ id.getClass().getName() + "] with contents ["
					+ id.toString() + "]");
		}

		try {
			// load may hand back an uninitialized proxy, so a missing row can surface only when
			// the proxy is first read rather than inside this try.
			Object loaded = getHibernateTemplate().load(clazz, id);
			if (logger.isDebugEnabled()) {
				logger.debug("loaded record of type [" + clazz.getName() + "]");
			}
			return loaded;

		} catch (DataAccessException e) {
			String errorMsg = "could not load record of type ["
					+ clazz.getName() + "] with primary key of type ["
					+ id.getClass().getName() + "] with contents ["
					+ id.toString() + "] - (it doesn't exist)";
			// Wrapping keeps the original exception as the cause while callers get one exception
			// type whose message carries the class and key.
			DataRetrievalFailureException drfe = new DataRetrievalFailureException(
					errorMsg, e);
			logger.warn(errorMsg, e);
			throw drfe;
		}

	}

	/**
	 * <p>
	 * Initialize and detach from session the given <code>Object</code>.
	 * </p>
	 */
	@Override
	public void detach(Object o) {
		// Initializing must happen before evict, because once evicted, lazy parts can no longer be
		// loaded and later changes to o are not flushed.
		Hibernate.initialize(o);
		getSession().evict(o);
	}

	/**
	 * <p>
	 * Get an <code>Object</code> and detach it from the Hibernate session.
	 * </p>
	 * 
	 * <p>
	 * This will prevent Hibernate automatically updating the persistent Java
	 * object when later retrieved.
	 * </p>
	 */
	@Override
	public Object loadAndDetach(Class clazz, Serializable id) {
		// Same order as detach: load, fill in lazy state while attached, then evict.
		Object o = load(clazz, id);
		initialize(o);
		getSession().evict(o);
		return o;
	}

	@Override
	public void delete(Object o) {
		if (logger.isDebugEnabled())
			logger.debug("about to delete object [" + o + "]");

		if ((o instanceof Node) || (o instanceof Course)
				|| (o instanceof RejectCourse)
				|| (o instanceof GenericFolder) || (o instanceof Category)
				|| (o instanceof Department) || (o instanceof Subrequirement)
				|| (o instanceof Requirement)
				|| (o instanceof Term) || (o instanceof Year) || (o instanceof YearTerm)) {
			// The listed types are all handled as Node here, and the parent, when present, is
			// passed to update before the child itself is deleted.
			Node node = (Node) o;
			Node op = node.getParent();
			if (op != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("deleted object parent [" + op + "]");
				}
				getHibernateTemplate().update(op);
			}
		}

		getHibernateTemplate().delete(o);
		if (logger.isDebugEnabled())
			logger.debug("deleted object [" + o + "]");
	}

	@Override
	public Object get(Class clazz, Serializable id) {
		// get returns null when no row exists, whereas load throws.
		return getHibernateTemplate().get(clazz, id);
	}

}
