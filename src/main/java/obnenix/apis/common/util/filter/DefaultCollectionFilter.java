/*
 * Copies each element that passes every criterion into a fresh collection of the input's own
 * class, in iteration order; with no criteria every element is kept, and a null input gives null.
 */
package obnenix.apis.common.util.filter;

import java.util.Collection;

/**
 * Keeps every element that passes all criteria.
 */
public class DefaultCollectionFilter extends AbstractCollectionFilter {

	public DefaultCollectionFilter() {
	}

	public DefaultCollectionFilter(FilterCriteria filterCriteria) {
		super(filterCriteria);
	}

	@Override
	public Collection filter(Collection targetCollection) {
		if (targetCollection == null) {
			return null;
		}
		// The input's class needs a public no-argument constructor, or this throws
		// IllegalArgumentException.
		Collection outputCollection = (Collection) createObjectSameClass(targetCollection);
		for (Object o : targetCollection) {
			if (passesAllCriteria(o)) {
				outputCollection.add(o);
			}
		}
		return outputCollection;
	}
}
