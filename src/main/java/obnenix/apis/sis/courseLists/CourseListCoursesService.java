/*
 * Declares the lookup of the courses that a course-list course stands for within a roadmap.
 */
package obnenix.apis.sis.courseLists;

import java.util.List;

import obnenix.apis.common.Course;
import obnenix.apis.common.Roadmap;

public interface CourseListCoursesService {

    List<Course> getCourseListCourses(Course inCourse, Roadmap roadmap);
}
