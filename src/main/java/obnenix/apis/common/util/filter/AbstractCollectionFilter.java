package obnenix.apis.common.util.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the criteria of a collection filter; subclasses decide which passing elements to keep.
 */
public abstract class AbstractCollectionFilter implements CollectionFilter {

	private List<FilterCriteria> filterCriteria = new ArrayList<FilterCriteria>();

	public AbstractCollectionFilter() {
	}

	public AbstractCollectionFilter(FilterCriteria filterCriteria) {
		addFilterCriteria(filterCriteria);
	}

	@Override
	public void addFilterCriteria(FilterCriteria criteria) {
		filterCriteria.add(criteria);
	}

	@Override
	public int getFilterCriteriaCount() {
		return filterCriteria.size();
	}

	/**
	 * Returns true when the object passes every criterion.
	 */
	protected boolean passesAllCriteria(Object o) {
		for (FilterCriteria criteria : filterCriteria) {
			if (!criteria.passes(o)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a new, empty object of the argument's class, such as a collection to filter into.
	 */
	protected Object createObjectSameClass(Object o) {
		try {
			return o.getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create a new [" + o.getClass().getName() + "]", e);
		}
	}
}
