package obnenix.apis.common;

import java.util.Comparator;

/**
 * Orders nodes by their display order.
 */
public class DisplayOrderComparator implements Comparator<Node> {

	@Override
	public int compare(Node n1, Node n2) {
		return n1.compareTo(n2);
	}
}
