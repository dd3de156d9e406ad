package obnenix.apis.common;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A student's plan: term folders holding planned courses. The courses the student has taken
 * (historical courses) are kept on the plan, not in its node tree.
 */
public class Plan extends Tree {

	private static final long serialVersionUID = 1L;

	private String stuno;
	private boolean declared;
	private Set<Course> historicalCourses = new HashSet<Course>();
	private Set<Course> plannedHistoricalCourses = new HashSet<Course>();

	public Plan() {
	}

	public Plan(long id) {
		super(id);
	}

	public List<Course> getCourseDescendants() {
		return getRoot().getCourseDescendants();
	}

	public Set<Course> getHistoricalCourses() {
		return historicalCourses;
	}

	/**
	 * Adds a copy of the course to the historical courses and returns that copy.
	 */
	public Course addHistoricalCourse(Course course) {
		Course planCourse = (Course) course.shallowCopy();
		historicalCourses.add(planCourse);
		return planCourse;
	}

	public Set<Course> getPlannedHistoricalCourses() {
		return plannedHistoricalCourses;
	}

	public void addPlannedHistoricalCourse(Course course) {
		plannedHistoricalCourses.add(course);
	}

	public String getStuno() {
		return stuno;
	}

	public void setStuno(String stuno) {
		this.stuno = stuno;
	}

	public boolean isDeclared() {
		return declared;
	}

	public void setDeclared(boolean declared) {
		this.declared = declared;
	}
}
