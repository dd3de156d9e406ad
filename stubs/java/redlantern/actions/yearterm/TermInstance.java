// Stand-in for outside code: replaces the outside actions library's academic term (a year and a term of that year).
package redlantern.actions.yearterm;

import java.io.Serializable;

/**
 * A term of an academic year: term 1 (spring), 2 (summer) or 3 (fall). Ordered by year, then term.
 */
public class TermInstance implements Comparable<TermInstance>, Serializable {

	private static final long serialVersionUID = 1L;

	private final int year;

	private final int term;

	public TermInstance(int year, int term) {
		this.year = year;
		this.term = term;
	}

	public int compareTo(TermInstance other) {
		if (this.year != other.year) {
			return this.year < other.year ? -1 : 1;
		}
		return this.term < other.term ? -1 : (this.term == other.term ? 0 : 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TermInstance && compareTo((TermInstance) o) == 0;
	}

	@Override
	public int hashCode() {
		return this.year * 10 + this.term;
	}

	/** The term code: the year and the term digit, e.g. "20251". */
	@Override
	public String toString() {
		return "" + this.year + this.term;
	}
}
