package obnenix.roadmap.support;

import java.util.List;

import org.springframework.util.Assert;

import redlantern.actions.apis.common.CatalogCourseRequirement;

/**
 * Splits course names ("MATH 101": department, blanks, number) and writes the pre- and
 * co-requisite flag text.
 */
public class CourseHelper {

	/**
	 * The part before the first blank; the whole name when it has no blank.
	 */
	public String getDepartment(String courseName) {
		Assert.notNull(courseName, "courseName must not be null");
		return courseName.trim().split("\\s+", 2)[0];
	}

	/**
	 * The part after the blanks; "" when the name has no blank.
	 */
	public String getNumber(String courseName) {
		Assert.notNull(courseName, "courseName must not be null");
		String[] parts = courseName.trim().split("\\s+", 2);
		return parts.length > 1 ? parts[1] : "";
	}

	/**
	 * Names each requirement not yet taken, e.g. "Prerequisite needed: MATH 101; Corequisite
	 * needed: MATH 201"; "" when all are taken.
	 */
	public String buildPreCoReqDisplayStrings(List<CatalogCourseRequirement> pre, List<CatalogCourseRequirement> co) {
		Assert.notNull(pre, "pre must not be null");
		Assert.notNull(co, "co must not be null");
		String preText = namesNotTaken(pre);
		String coText = namesNotTaken(co);
		StringBuilder text = new StringBuilder();
		if (preText.length() > 0) {
			text.append("Prerequisite needed: ").append(preText);
		}
		if (coText.length() > 0) {
			text.append(text.length() > 0 ? "; " : "").append("Corequisite needed: ").append(coText);
		}
		return text.toString();
	}

	private static String namesNotTaken(List<CatalogCourseRequirement> requirements) {
		StringBuilder names = new StringBuilder();
		for (CatalogCourseRequirement req : requirements) {
			if (!req.isCourseTaken()) {
				names.append(names.length() > 0 ? ", " : "").append(req.getRequiredCatalogCourseDesc());
			}
		}
		return names.toString();
	}
}
