// Stand-in for outside code: replaces the outside actions library's term calendar. Term codes are the 4-digit year and
// a term digit: 1 = January to May, 2 = June to August, 3 = September to December ("20251").
package redlantern.actions;

import java.util.Calendar;

import org.springframework.util.Assert;

import redlantern.actions.yearterm.TermInstance;

/**
 * Tells the term of a date, reads term codes and tells whether a term is current or still to come.
 */
public class TermService {

	/**
	 * Returns the term that the date falls in.
	 */
	public TermInstance getTermForDate(Calendar date) {
		Assert.notNull(date, "date must not be null");
		int month = date.get(Calendar.MONTH);
		int term = month <= Calendar.MAY ? 1 : (month <= Calendar.AUGUST ? 2 : 3);
		return new TermInstance(date.get(Calendar.YEAR), term);
	}

	/**
	 * Returns the term of a code such as "20251", or null for null or a code that is not a 4-digit
	 * year followed by a term digit 1 to 3.
	 */
	public TermInstance getTermInstanceFromTermCode(String code) {
		if (code == null || !code.matches("\\d{4}[1-3]")) {
			return null;
		}
		return new TermInstance(Integer.parseInt(code.substring(0, 4)), code.charAt(4) - '0');
	}

	/**
	 * True when the code's term is the current term or a later one; false for an unknown code.
	 */
	public boolean isYearTermCurrent(String code) {
		TermInstance term = getTermInstanceFromTermCode(code);
		return term != null && term.compareTo(getTermForDate(Calendar.getInstance())) >= 0;
	}
}
