// Stand-in for outside code: replaces the outside actions library's kinds of records an action refers to.
package redlantern.actions.apis.common.dao;

/**
 * The kind of record an {@link redlantern.actions.apis.common.Action} refers to.
 */
public enum ActionRefTableSource {
	TREE
}
