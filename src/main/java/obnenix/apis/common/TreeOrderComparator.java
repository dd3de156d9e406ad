package obnenix.apis.common;

import java.util.Comparator;

/**
 * Simple Comparator class for use in sorting Tree id's in Collections 
 *
 */
public class TreeOrderComparator implements Comparator<Object> {
	
	/**
	 * Compares two id's given as numeric Strings, ordering them by descending
	 * value. Returns 0 if either argument is not a String.
	 * 
	 * @param id1 Tree id as a numeric String
	 * @param id2 Tree id as a numeric String
	 * @return indication of how the two id's compare in descending order
	 */
	@Override
	public int compare(Object id1, Object id2) {
		int retval = 0;
		
		// Pairs that are not both Strings compare as equal. A non-numeric String throws
		// NumberFormatException.
		if (id1 instanceof String && id2 instanceof String) {
			
			Long ida = Long.valueOf((String) id1);
			Long idb = Long.valueOf((String) id2);
			// Descending order: "10" sorts before "9", because 9 compared to 10 is negative.
			retval = idb.compareTo(ida);
		}
		
		return retval;
	}
}
