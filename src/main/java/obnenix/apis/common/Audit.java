/*
 * Holds a degree audit as a tree whose root carries categories and requirements as direct
 * children. Requirements are gathered from the root and from each category, one level down only,
 * and are then split by whether they are complete. Historical courses and historical planned
 * courses sit in separate lists outside the node tree, and BigDecimal fields hold the credit point
 * and GPA values.
 */
package obnenix.apis.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's degree audit: categories of requirements at its root, the student's GPA values,
 * and the historical courses the audit found.
 */
public class Audit extends Tree {

	private static final long serialVersionUID = 1L;

	private String jobid;
	private BigDecimal attemptedCreditPoints;
	private BigDecimal earnedCreditPoints;
	private BigDecimal calculatedGpa;
	private BigDecimal gpaCreditPoint;
	private BigDecimal gpaQualityPoints;
	/**
	 * Both lists start empty, and their getters return the live lists, so a caller that changes a
	 * returned list changes the audit.
	 */
	private List<Course> historicalCourses = new ArrayList<Course>();
	private List<Course> historicalPlannedCourses = new ArrayList<Course>();

	public Audit() {
	}

	/**
	 * Folder.addChild skips a child the root already holds and makes the root its parent;
	 * addRequirement behaves the same way.
	 */
	public void addCategory(Category category) {
		getRoot().addChild(category);
	}

	public void addRequirement(Requirement requirement) {
		getRoot().addChild(requirement);
	}

	public List<Category> getCategories() {
		// Builds a fresh list on each call from the root's direct children only, in child order.
		List<Category> categories = new ArrayList<Category>();
		for (Node child : getRoot().getChildren()) {
			if (child instanceof Category) {
				categories.add((Category) child);
			}
		}
		return categories;
	}

	/**
	 * Returns the requirements at the root and in every category.
	 */
	public List<Requirement> getRequirements() {
		List<Requirement> requirements = new ArrayList<Requirement>();
		// The root's own requirements come first, then each category's requirements in category
		// order; a requirement nested any deeper is not collected.
		addRequirements(getRoot(), requirements);
		for (Category category : getCategories()) {
			addRequirements(category, requirements);
		}
		return requirements;
	}

	private void addRequirements(Folder folder, List<Requirement> requirements) {
		// Looks only at direct children of the folder, so a requirement inside a subfolder of a
		// category is skipped.
		for (Node child : folder.getChildren()) {
			if (child instanceof Requirement) {
				requirements.add((Requirement) child);
			}
		}
	}

	public List<Requirement> getIncompleteRequirements() {
		return getRequirements(false);
	}

	public List<Requirement> getCompletedRequirements() {
		return getRequirements(true);
	}

	private List<Requirement> getRequirements(boolean complete) {
		List<Requirement> requirements = new ArrayList<Requirement>();
		for (Requirement requirement : getRequirements()) {
			// Requirements inherit isComplete from Folder, which is true only for completion
			// status "C"; a requirement with a null or any other status lands in the incomplete
			// list.
			if (requirement.isComplete() == complete) {
				requirements.add(requirement);
			}
		}
		return requirements;
	}

	public void addHistoricalCourse(Course course) {
		historicalCourses.add(course);
	}

	public List<Course> getHistoricalCourses() {
		return historicalCourses;
	}

	public void addHistoricalPlannedCourse(Course course) {
		historicalPlannedCourses.add(course);
	}

	public List<Course> getHistoricalPlannedCourses() {
		return historicalPlannedCourses;
	}

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public BigDecimal getAttemptedCreditPoints() {
		return attemptedCreditPoints;
	}

	public void setAttemptedCreditPoints(BigDecimal attemptedCreditPoints) {
		this.attemptedCreditPoints = attemptedCreditPoints;
	}

	public BigDecimal getEarnedCreditPoints() {
		return earnedCreditPoints;
	}

	public void setEarnedCreditPoints(BigDecimal earnedCreditPoints) {
		this.earnedCreditPoints = earnedCreditPoints;
	}

	public BigDecimal getCalculatedGpa() {
		return calculatedGpa;
	}

	public void setCalculatedGpa(BigDecimal calculatedGpa) {
		this.calculatedGpa = calculatedGpa;
	}

	public BigDecimal getGpaCreditPoint() {
		return gpaCreditPoint;
	}

	public void setGpaCreditPoint(BigDecimal gpaCreditPoint) {
		this.gpaCreditPoint = gpaCreditPoint;
	}

	public BigDecimal getGpaQualityPoints() {
		return gpaQualityPoints;
	}

	public void setGpaQualityPoints(BigDecimal gpaQualityPoints) {
		this.gpaQualityPoints = gpaQualityPoints;
	}
}
