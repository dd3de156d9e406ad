// Stand-in for outside code: replaces the outside security library's interface of objects held in a security domain.
package com.collegesource.security.domain;

/**
 * An object that belongs to a security {@link Domain}.
 */
public interface DomainObject {

	Domain getDomain();
}
