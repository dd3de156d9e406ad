package obnenix.apis.common;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import redlantern.actions.yearterm.TermInstance;

/**
 * A course of a plan, roadmap or audit. An audit course applies its hours to the roadmap's
 * courses and folders that it matches; the hours it has applied are no longer available.
 */
public class Course extends Node {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(Course.class);

	/**
	 * Stands before each flag text in the flag display string.
	 */
	private static final String FLAG_SEPARATOR = " - ";

	private String title;
	private String grade;
	private String gradeEarned;
	private String catlyt;
	private String wildName;
	private String groupId;
	private boolean courseList;
	private List<Course> courseListCourses;
	private TermInstance termTaken;
	private TermInstance termPlanned;
	private String courseFlagDisplayString = "";
	private int flagCount;
	private boolean courseFlagged;

	/**
	 * The hours this course has applied to the roadmap so far.
	 */
	private float appliedHours;

	public Course() {
	}

	@Override
	public boolean isCourse() {
		return true;
	}

	/**
	 * A course is complete once it has a completion status.
	 */
	public boolean isComplete() {
		return StringUtils.isNotBlank(getCompletionStatus());
	}

	public boolean hasAvailableHours() {
		return getHours() - appliedHours > 0;
	}

	/**
	 * Applies this audit course to a roadmap course linked to the same subrequirement.
	 */
	public void applyToCourse(Course roadmapCourse, String wildcard) {
		if (subreqId != null && subreqId.equals(roadmapCourse.getSubreqId())) {
			apply(roadmapCourse, wildcard);
		}
	}

	/**
	 * Applies this audit course to a roadmap course linked to no subrequirement.
	 */
	public void applyToCourseUnlinked(Course roadmapCourse, String wildcard) {
		Long roadmapSubreqId = roadmapCourse.getSubreqId();
		if (roadmapSubreqId == null || roadmapSubreqId.longValue() == -1) {
			apply(roadmapCourse, wildcard);
		}
	}

	private void apply(Course roadmapCourse, String wildcard) {
		if (hasAvailableHours() && !roadmapCourse.isComplete()
				&& (namesMatch(getName(), roadmapCourse.getName(), wildcard) || namesMatch(wildName, roadmapCourse.getName(), wildcard))) {
			roadmapCourse.setCompletionStatus(getCompletionStatus());
			roadmapCourse.setGradeEarned(gradeEarned);
			appliedHours += roadmapCourse.getHours();
			if (logger.isDebugEnabled()) {
				logger.debug("applied [" + this + "] to roadmap course [" + roadmapCourse + "]");
			}
		}
	}

	/**
	 * Equal ignoring case and outer blanks, where each wildcard character in the roadmap name
	 * matches any one character.
	 */
	private static boolean namesMatch(String name, String roadmapName, String wildcard) {
		if (name == null || roadmapName == null) {
			return false;
		}
		String n = name.trim().toUpperCase();
		String r = roadmapName.trim().toUpperCase();
		if (n.length() != r.length()) {
			return false;
		}
		for (int i = 0; i < r.length(); i++) {
			if (r.charAt(i) != n.charAt(i) && (wildcard == null || wildcard.indexOf(r.charAt(i)) < 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes this course's hours off a folder linked to the same subrequirement; the folder is
	 * complete when no hours are left.
	 */
	public void applyToFolder(Folder folder) {
		if (subreqId != null && subreqId.equals(folder.getSubreqId()) && !folder.isComplete() && hasAvailableHours()) {
			folder.setHours(Math.max(0, folder.getHours() - getHours()));
			if (folder.getHours() == 0) {
				folder.setComplete();
			}
		}
	}

	@Override
	public Node shallowCopy() {
		return copyCourseValuesTo(new Course());
	}

	protected <T extends Course> T copyCourseValuesTo(T copy) {
		copyValuesTo(copy);
		copy.setTitle(title);
		copy.setGrade(grade);
		copy.setGradeEarned(gradeEarned);
		copy.setCatlyt(catlyt);
		copy.setWildName(wildName);
		copy.setGroupId(groupId);
		copy.setCourseList(courseList);
		copy.setTermTaken(termTaken);
		return copy;
	}

	public void addStatus(Status status) {
		getStatuses().add(status);
	}

	/**
	 * Appends a flag text behind the separator.
	 */
	public void addCourseFlagDisplayString(String text) {
		courseFlagDisplayString += FLAG_SEPARATOR + text;
		flagCount++;
	}

	public String getCourseFlagDisplayString() {
		return courseFlagDisplayString;
	}

	public void clearCourseFlagDisplayString() {
		courseFlagDisplayString = "";
		flagCount = 0;
	}

	public int getFlagCount() {
		return flagCount;
	}

	public boolean isCourseFlagged() {
		return courseFlagged;
	}

	public void setCourseAsFlagged(boolean courseFlagged) {
		this.courseFlagged = courseFlagged;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGradeEarned() {
		return gradeEarned;
	}

	public void setGradeEarned(String gradeEarned) {
		this.gradeEarned = gradeEarned;
	}

	public String getCatlyt() {
		return catlyt;
	}

	public void setCatlyt(String catlyt) {
		this.catlyt = catlyt;
	}

	public String getWildName() {
		return wildName;
	}

	public void setWildName(String wildName) {
		this.wildName = wildName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isCourseList() {
		return courseList;
	}

	public void setCourseList(boolean courseList) {
		this.courseList = courseList;
	}

	public List<Course> getCourseListCourses() {
		return courseListCourses;
	}

	public void setCourseListCourses(List<Course> courseListCourses) {
		this.courseListCourses = courseListCourses;
	}

	public TermInstance getTermTaken() {
		return termTaken;
	}

	public void setTermTaken(TermInstance termTaken) {
		this.termTaken = termTaken;
	}

	public TermInstance getTermPlanned() {
		return termPlanned;
	}

	public void setTermPlanned(TermInstance termPlanned) {
		this.termPlanned = termPlanned;
	}
}
