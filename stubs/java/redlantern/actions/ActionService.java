// Stand-in for outside code: replaces the outside actions library's action log, which records who changed which tree
// when. This one keeps the records in memory.
package redlantern.actions;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import redlantern.actions.apis.common.Action;
import redlantern.actions.apis.common.dao.ActionRefTableSource;

/**
 * Records the last change of each stored object (by object id and kind of record) and removes the
 * record when the object is deleted.
 */
public class ActionService {

	private static final Logger logger = Logger.getLogger(ActionService.class);

	public static final ActionRefTableSource SOURCE_TREE = ActionRefTableSource.TREE;

	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();

	/**
	 * Records that the user changed the object now, replacing its earlier record.
	 */
	public void saveAction(long objectId, long treeId, String treeType, ActionRefTableSource refTable, String user) {
		Assert.notNull(refTable, "refTable must not be null");
		logger.debug(user + " changed " + treeType + " tree " + treeId + " (" + refTable + " " + objectId + ")");
		this.actions.put(key(objectId, refTable), new Action(new Date(), user));
	}

	/**
	 * Removes the record of the object.
	 */
	public void deleteAction(long objectId, long treeId, String treeType, ActionRefTableSource refTable, String user) {
		Assert.notNull(refTable, "refTable must not be null");
		logger.debug(user + " deleted " + treeType + " tree " + treeId + " (" + refTable + " " + objectId + ")");
		this.actions.remove(key(objectId, refTable));
	}

	/**
	 * Returns the last change of the object, or null when none is recorded.
	 */
	public Action getAction(long objectId, ActionRefTableSource refTable) {
		return this.actions.get(key(objectId, refTable));
	}

	private static String key(long objectId, ActionRefTableSource refTable) {
		return refTable + ":" + objectId;
	}
}
