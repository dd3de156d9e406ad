package obnenix.apis.common.util.filter;

import java.util.Collection;

/**
 * A collection oriented filter which applies all added FilterCriteria to the collection.
 */
public interface CollectionFilter {

    /**
     * This filter adds a FilterCriteria to the filter.
     * @param filterCriteria FilterCriteria
     */
    public void addFilterCriteria(FilterCriteria filterCriteria);

    /**
     * This filter returns the number of FilterCriteria added to this CollectionFilter.
     * @return the number of FilterCriteria added into this CollectionFilter.
     */
    public int getFilterCriteriaCount();

    /**
     * This filter applies all FilterCriteria to every element in the targetCollection.
     * @return Collection the matched Collection based on the FilterCriteria.
     * @param targetCollection Collection
     */
    public Collection filter(Collection targetCollection);

}
