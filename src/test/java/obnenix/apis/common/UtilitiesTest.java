/*
 * Checks four helpers in isolation. String tree ids sort as numbers from high to low, and
 * name/value pairs parse on a settable token. A short-circuiting filter stops after its first run
 * of passing elements, and an approval counts only with status A.
 */
package obnenix.apis.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import obnenix.apis.common.plan.PlanRoadmapApproval;
import obnenix.apis.common.util.NameValueDefinitions;
import obnenix.apis.common.util.filter.FilterCriteria;
import obnenix.apis.common.util.filter.ShortCircuitingCollectionFilter;

import org.junit.Test;

/**
 * Tree id order, name/value lists, short-circuiting filter, approval state.
 */
public class UtilitiesTest {

	@Test
	public void treeIdsSortDescendingNumerically() {
		List<String> ids = new ArrayList<String>(Arrays.asList("9", "10", "2"));
		Collections.sort(ids, new TreeOrderComparator());
		assertEquals(Arrays.asList("10", "9", "2"), ids);
		// A Long against a String compares as 0 instead of failing.
		assertEquals(0, new TreeOrderComparator().compare(1L, "2"));
	}

	@Test
	public void nameValueDefinitions() {
		NameValueDefinitions d = new NameValueDefinitions();
		assertNull(d.getFirstDefinition());
		d.setToken("=");
		// Names and values are trimmed and a value stops at a second token, so B maps to Banana. A
		// reverse look-up returns the first matching name, so Apple gives A, not C.
		d.setNameValuePairs(Arrays.asList(" A = Apple", "B=Banana=Yellow", "C=Apple"));
		assertEquals("Apple", d.getFirstDefinition());
		assertEquals("Banana", d.lookupValue("B"));
		assertEquals("A", d.lookupName("Apple"));
		assertNull(d.lookupName("Cherry"));
	}

	@Test
	public void shortCircuitingFilterKeepsFirstPassingRun() {
		ShortCircuitingCollectionFilter f = new ShortCircuitingCollectionFilter(new FilterCriteria() {
			public boolean passes(Object o) {
				return Character.isUpperCase(((String) o).charAt(0));
			}
		});
		List<String> in = Arrays.asList("a", "B", "C", "d", "E");
		// "a" is skipped, B and C pass, and "d" ends the run, so E is not kept even though it
		// passes.
		assertEquals(Arrays.asList("B", "C"), f.filter(new ArrayList<String>(in)));
		f.addFilterCriteria(new FilterCriteria() {
			public boolean passes(Object o) {
				return !"C".equals(o);
			}
		});
		assertEquals(Arrays.asList("B"), f.filter(new ArrayList<String>(in)));
		assertNull(f.filter(null));
	}

	@Test
	public void approvedOnlyWithStatusA() {
		PlanRoadmapApproval p = new PlanRoadmapApproval();
		assertFalse(p.isApproved());
		Approval a = new Approval();
		p.setApproval(a);
		a.setApprovalStatus("A");
		assertTrue(p.isApproved());
		a.setApprovalStatus("P");
		assertFalse(p.isApproved());
	}
}
