package obnenix;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;

/**
 * Course facts a plan needs from the degree audit and the course catalog.
 */
public interface DCPService {

	/**
	 * Gives the course the completion status of the audit's course of the same name.
	 */
	void setCourseCompletionStatus(Course course, Audit audit);

	/**
	 * Tells whether the catalog offers the course in its planned term (the name of its parent
	 * folder). When it does not, the course gets a flag text.
	 */
	boolean checkCourseAvailability(Course course);
}
