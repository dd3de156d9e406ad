package obnenix.apis.common.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Generic persistence of mapped records: save, load, update, delete and detach any of them.
 */
public interface Dao {

	void initialize(Object o);

	Object saveOrUpdate(Object o);

	Object saveOrUpdateAll(List<Object> objects);

	Object merge(Object o);

	/**
	 * Saves a new record and returns its identifier.
	 */
	Object save(Object o);

	void update(Object o);

	@SuppressWarnings("rawtypes")
	List findAll(Class clazz);

	/**
	 * Loads the record of the given type and id; fails when it does not exist.
	 */
	@SuppressWarnings("rawtypes")
	Object load(Class clazz, Serializable id);

	void detach(Object o);

	@SuppressWarnings("rawtypes")
	Object loadAndDetach(Class clazz, Serializable id);

	void delete(Object o);

	/**
	 * Returns the record of the given type and id, or null when it does not exist.
	 */
	@SuppressWarnings("rawtypes")
	Object get(Class clazz, Serializable id);
}
