package obnenix.apis.common.match.spw.workflow;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

import redlantern.actions.TermService;
import redlantern.actions.yearterm.TermInstance;

import obnenix.DCPService;
import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Node;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Roadmap;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.common.YearTerm;
import obnenix.apis.common.match.RoadmapMatcher;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.request.AuditRequester;
import obnenix.plan.PlanService;

/**
 * Encapsulates workflow details for matching a roadmap and plan.
 * Workflow entails
 * <ol>
 * <li>retrieving a student audit</li>
 * <li>merging current courses in plan</li>
 * <li>matching the roadmap using the audit</li>
 * <li>assigning plan status on each course</li>
 * </ol>
 */
public class DefaultMatchWorkflow implements MatchWorkflow { 
	private AuditRequester auditRequester;
	private RoadmapMatcher roadmapMatcher;
	private PlanService planService;
	private TermService termService;
	private  DCPService  dcpService;
	private CourseStatusDelegator courseStatusDelegator;
	/* interface methods */
	/* (non-Javadoc)
	 * @see obnenix.apis.common.match.spw.workflow.MatchWorkflow#match(com.collegesource.security.authentication.CollegeSourcePrincipal, obnenix.apis.common.DegreeProgram, obnenix.apis.common.Roadmap, obnenix.apis.common.Plan, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public MatchWorkflow.RoadmapAndPlan match(CollegeSourcePrincipal student,
			DegreeProgram degreeProgram, 
			Roadmap roadmap, 
			Plan plan, 
			HttpServletRequest request) 
	throws SisAuditRequestException {
		// Each assertion throws IllegalArgumentException before any audit is requested, so a
		// missing identifier never reaches the audit requester.
		Assert.notNull(student, "student must not be null");
		Assert.notNull(student.getSisID(), "student.stuno must not be null");
		
		Assert.notNull(degreeProgram, "degreeProgram must not be null");
		Assert.notNull(degreeProgram.getDprog(), "degreeProgram.dprog must not be null");
		Assert.notNull(degreeProgram.getInstidq(), "degreeProgram.instcd must not be null");
		Assert.notNull(degreeProgram.getInstid(), "degreeProgram.instcd must not be null");
		Assert.notNull(degreeProgram.getInstcd(), "degreeProgram.instcd must not be null");
		Assert.notNull(degreeProgram.getDrcatlyt(), "degreeProgram.drcatlyt must not be null");

		Assert.notNull(roadmap.getId(), "roadmapId must not be null");
		// Only current courses without a note flag are sent to the audit. Each one takes its
		// parent node's name as its catlyt, so every such course must have a parent.
		List<Course> currentCourses = new ArrayList<Course>();
		for (Course course : plan.getRoot().getCourseDescendants()){
			if (planService.isCourseCurrent(course) && !course.getNoteFlagged()) {
				course.setCatlyt(course.getParent().getName());
				currentCourses.add(course);
			}
		}

		Map<String, Object> auditProperties = new HashMap<String, Object>();
		auditProperties.put("STATUS1", "true");

		// If this throws SisAuditRequestException, the catlyt values set above stay on the plan
		// courses.
		Audit audit = auditRequester.loadAudit(student, degreeProgram, currentCourses, auditProperties, false, request, roadmap);

		/* audit level attributes */
		audit.setDprog(degreeProgram.getDprog());
		audit.setCatlyt(degreeProgram.getDrcatlyt());

		/* historical courses are kept at the plan root */
		plan.getHistoricalCourses();
		// Term and grade are looked up in the plan by course name. A historical course with no
		// match gets a null term and a single-space grade.
		for (Course historicalCourse : audit.getHistoricalCourses()) {
			Course planCourse = plan.addHistoricalCourse(historicalCourse);
			TermInstance term = findPlannedTerm(historicalCourse, plan); 
			planCourse.setTermPlanned(term);
			String grade = findPlannedGrade(historicalCourse, plan);
			planCourse.setGrade(grade);
		}

		for (Course plannedCourse : audit.getHistoricalPlannedCourses()){
			plan.addPlannedHistoricalCourse(plannedCourse);
		}

		/* set completion status on course */
		for(Course course : plan.getCourseDescendants()){
			this.dcpService.setCourseCompletionStatus(course, audit);
		}

		// Wild names are copied onto the audit before matching, so the roadmap matcher sees them.
		audit = this.updateAuditCourseWithMatchedPlanCourseWildname(audit, plan);

		// The roadmap is matched only after completion status and wild names are set on the plan
		// and audit.
		roadmapMatcher.match(roadmap, audit);
		
		/* assigned completion status to course */
		this.courseStatusDelegator.assignPlannedCourseStatus(plan);
		
		return new RoadmapAndPlan(roadmap, plan, audit);
	}

	/* implementation methods */

	/**
	 * Finds the term in which the planned course was taken for semester classes
	 * @param course the course to match
	 * @param plan the plan which should only have courses for the course (ignoring historical courses)
	 * @return the matched term instance that the course was taken in
	 */
	protected TermInstance findPlannedTerm(Course course, Plan plan) { 
		/* leverage the plan list view to find term */
		for (Node termNode : plan.getRoot().getChildren()) {
			// Only YearTerm children of the plan root are searched. The first course whose name
			// matches exactly (case-sensitive) decides the term.
			if (termNode instanceof YearTerm) {
				YearTerm yearTerm = (YearTerm) termNode;
				for (Node courseNode : yearTerm.getChildren()) {
					if (courseNode.getName().equals(course.getName())) {
						// The year term node's name is used as the term code.
						return termService.getTermInstanceFromTermCode(yearTerm.getName());
					}
				}
			}
		}

		return null;
	}

	/**
	 * Finds and returns the grade for a modified historical course
	 * @param course the modified historical courses whose grade needs to be retreived
	 * @param plan the plan containing the original modified historical course
	 * @return the course's grade
	 */
	protected String findPlannedGrade(Course course, Plan plan) {
		// Names are compared ignoring case, unlike findPlannedTerm, and the first match wins.
		for (Course planCourse : plan.getCourseDescendants()) {
			if (planCourse.getName().equalsIgnoreCase(course.getName())) {
				return planCourse.getGrade();
			}
		}
		// A single space, not null, means no plan course matched.
		return " ";
	}

	/* copies the wild name of matching plan courses onto the audit's incomplete, not yet completed courses */
	protected Audit updateAuditCourseWithMatchedPlanCourseWildname(Audit audit, Plan plan){

		for(Requirement requirement : audit.getIncompleteRequirements()){
			for(Subrequirement subrequirement : requirement.getIncompleteSubrequirements()){
				for(Course dcpJobQueueCourse : subrequirement.getCourseDescendants()){

					// A null status is replaced with "" on the audit course itself, so the
					// equalsIgnoreCase call below always has a value.
					if(dcpJobQueueCourse.getCompletionStatus() == null){
						dcpJobQueueCourse.setCompletionStatus("");
					}
					// Only courses with available hours and a status other than "AC" (in any case)
					// take a wild name.
					if(dcpJobQueueCourse.hasAvailableHours() && !dcpJobQueueCourse.getCompletionStatus().equalsIgnoreCase("AC")){
						for(Course course : plan.getRoot().getCourseDescendants()){
							// The loop does not stop at the first match, so if several plan
							// courses match, the last one with a wild name wins.
							if(course.getName().equals(dcpJobQueueCourse.getName()) && course.getWildName() != null){
								dcpJobQueueCourse.setWildName(course.getWildName());
							}
						}
					}

				}
			}
		}//END requirement

		// The same audit instance is returned, changed in place.
		return audit;
	}



	public void setRoadmapMatcher(RoadmapMatcher roadmapMatcher) {
		this.roadmapMatcher = roadmapMatcher;
	}

	public void setAuditRequester(AuditRequester auditRequester) {
		this.auditRequester = auditRequester;
	}

	public void setPlanService(PlanService planService) {
		this.planService = planService;
	}

	@Autowired
	public void setTermService(TermService termService) {
		this.termService = termService;
	}
	
	@Autowired
	public void setCourseStatusDelegator(CourseStatusDelegator courseStatusDelegator) {
		this.courseStatusDelegator = courseStatusDelegator;
	}
	
	@Autowired
	public void setDCPService(DCPService dcpService) {
		this.dcpService = dcpService;
	}

	
}
