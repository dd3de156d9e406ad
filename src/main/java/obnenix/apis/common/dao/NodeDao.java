package obnenix.apis.common.dao;

/**
 * Persistence of the nodes of a tree.
 */
public interface NodeDao extends Dao {
}
