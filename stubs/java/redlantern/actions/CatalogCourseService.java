// Stand-in for outside code: replaces the outside actions library's course catalog. It answers from a properties file
// (the setting catalogFile, e.g. stubs/data/catalog.properties, relative to the working directory).
// Keys are DEPT.NUMBER.field; fields (each a comma-separated list, all optional):
//   terms  - when the course is offered: term digits ("1" spring, "2" summer, "3" fall) or full term
//            codes ("20251"); a course without terms is never offered in a term
//   prereq - names of courses needed before it ("MATH 101")
//   coreq  - names of courses needed with it
// A course is in the catalog when it has any of these keys.
package redlantern.actions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import redlantern.actions.apis.common.CatalogCourse;
import redlantern.actions.apis.common.CatalogCourseRequirement;

/**
 * Looks courses up in the catalog by department and number. The institution arguments and the last
 * flag are ignored: the file holds one institution's catalog. Each call returns new objects.
 */
public class CatalogCourseService {

	private static final Logger logger = Logger.getLogger(CatalogCourseService.class);

	private final Properties catalog = new Properties();

	/**
	 * Reads the catalog file.
	 */
	public void setCatalogFile(String path) {
		Assert.hasText(path, "catalogFile must not be empty");
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			this.catalog.clear();
			this.catalog.load(in);
			logger.info("Catalog read from " + path);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read catalog file " + path, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Returns the catalog course (a list of one), or an empty list when the catalog does not hold it.
	 */
	public List<CatalogCourse> getCatalogCourses(String dept, String number, String instidq, String instid,
			String instcd, boolean b) {
		List<CatalogCourse> found = new ArrayList<CatalogCourse>();
		String key = key(dept, number);
		if (key != null && (this.catalog.containsKey(key + "terms") || this.catalog.containsKey(key + "prereq")
				|| this.catalog.containsKey(key + "coreq"))) {
			CatalogCourse course = new CatalogCourse();
			addRequirements(course, key, "prereq");
			addRequirements(course, key, "coreq");
			found.add(course);
		}
		return found;
	}

	/**
	 * Returns the catalog course (a list of one) when it is offered in the term of yearTerm: its
	 * terms list that code or the code's last digit. Otherwise an empty list.
	 */
	public List<CatalogCourse> getCatalogCourses(String dept, String number, String yearTerm, String instidq,
			String instid, String instcd, boolean b) {
		String key = key(dept, number);
		List<String> terms = key == null ? new ArrayList<String>() : list(key + "terms");
		if (yearTerm == null || !(terms.contains(yearTerm.trim())
				|| (yearTerm.trim().length() > 1 && terms.contains(yearTerm.trim().substring(yearTerm.trim().length() - 1))))) {
			return new ArrayList<CatalogCourse>();
		}
		return getCatalogCourses(dept, number, instidq, instid, instcd, b);
	}

	private void addRequirements(CatalogCourse course, String key, String type) {
		for (String name : list(key + type)) {
			course.getRequirements().add(new CatalogCourseRequirement(type, name));
		}
	}

	private List<String> list(String key) {
		List<String> values = new ArrayList<String>();
		for (String value : Arrays.asList(this.catalog.getProperty(key, "").split(","))) {
			if (value.trim().length() > 0) {
				values.add(value.trim());
			}
		}
		return values;
	}

	private static String key(String dept, String number) {
		if (dept == null || number == null) {
			return null;
		}
		return dept.trim().toUpperCase() + "." + number.trim().toUpperCase() + ".";
	}
}
