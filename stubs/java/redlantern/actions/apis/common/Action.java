// Stand-in for outside code: replaces the outside actions library's record of a change to a stored object.
package redlantern.actions.apis.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Who changed a stored object, and when.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date date;

	private final String user;

	public Action(Date date, String user) {
		this.date = date;
		this.user = user;
	}

	public Date getDate() {
		return this.date;
	}

	public String getUser() {
		return this.user;
	}
}
