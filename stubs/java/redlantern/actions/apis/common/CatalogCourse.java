// Stand-in for outside code: replaces the outside actions library's course catalog entry.
package redlantern.actions.apis.common;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A course of the catalog with its pre- and co-requisites (in catalog order; never null).
 */
public class CatalogCourse {

	private final Set<CatalogCourseRequirement> requirements = new LinkedHashSet<CatalogCourseRequirement>();

	public Set<CatalogCourseRequirement> getRequirements() {
		return this.requirements;
	}
}
