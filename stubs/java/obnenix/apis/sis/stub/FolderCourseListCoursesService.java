// Stand-in for outside code: replaces the SIS (student information system) lookup of the courses
// of a course list. It answers from courselists.properties in a folder, one line per list:
// list name = course name:hours, course name:hours, ... (blanks in the list name escaped as "\ ").
package obnenix.apis.sis.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import obnenix.apis.common.Course;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.courseLists.CourseListCoursesService;

/**
 * Gives new courses for the list named by a course, read from the folder's courselists.properties
 * on each call; a list that is not in the file has no courses.
 */
public class FolderCourseListCoursesService implements CourseListCoursesService {

	private static final Logger logger = Logger.getLogger(FolderCourseListCoursesService.class);

	private File file;

	public void setFolder(String folder) {
		Assert.hasText(folder, "folder must not be empty");
		this.file = new File(folder, "courselists.properties");
	}

	public List<Course> getCourseListCourses(Course inCourse, Roadmap roadmap) {
		Assert.notNull(inCourse, "inCourse must not be null");
		Properties lists = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			lists.load(in);
		}
		catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		List<Course> courses = new ArrayList<Course>();
		String value = lists.getProperty(inCourse.getName().trim());
		if (value == null) {
			logger.info("no course list " + inCourse.getName() + " in " + file);
			return courses;
		}
		for (String entry : value.split(",")) {
			String[] nameAndHours = entry.split(":");
			Course course = new Course();
			course.setName(nameAndHours[0].trim());
			if (nameAndHours.length > 1) {
				course.setHours(Float.parseFloat(nameAndHours[1].trim()));
			}
			courses.add(course);
		}
		return courses;
	}
}
