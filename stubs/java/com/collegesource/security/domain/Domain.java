// Stand-in for outside code: replaces the outside security library's security domain, which a roadmap belongs to.
package com.collegesource.security.domain;

import java.io.Serializable;

/**
 * The security domain an object belongs to. The apis layer only carries it along.
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;
}
