package obnenix.apis.common.util.filter;

import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps only the first run of consecutive elements that pass every criterion. For example, pass
 * flags F,T,T,F,T keep the second and third elements.
 */
public class ShortCircuitingCollectionFilter extends AbstractCollectionFilter {

	public ShortCircuitingCollectionFilter() {
	}
	
	public ShortCircuitingCollectionFilter(FilterCriteria filterCriteria) {
		super(filterCriteria);
	}

	@Override
	public Collection filter(Collection targetCollection) {
		boolean found = false;
		Collection outputCollection = null;
		// A null target collection yields null.
		if(targetCollection != null) {
			outputCollection = (Collection) createObjectSameClass(targetCollection);
			Iterator iter = targetCollection.iterator();
			while(iter.hasNext()) {
				Object o = iter.next();
				if(passesAllCriteria(o)) {
					outputCollection.add(o);
					found = true;
				}
				else if(found) {
					/* if we haven't found any, then keep going, if we had found one, and didn't find another consecutive match then we're done */
					return outputCollection;
				}
			}
		}
		return outputCollection;
	}
}
