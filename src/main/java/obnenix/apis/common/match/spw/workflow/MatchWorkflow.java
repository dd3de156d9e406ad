package obnenix.apis.common.match.spw.workflow;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import javax.servlet.http.HttpServletRequest;

import obnenix.apis.common.Audit;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditRequestException;

/**
 * Encapsulates the workflow details required to match a
 * roadmap next steps.
 */
public interface MatchWorkflow {

	/**
	 * Runs the workflow required to match a roadmap and a plan using an audit.
	 * @param student the student requesting the match
	 * @param degreeProgram the degree program to audit against
	 * @param roadmap the specific roadmap user is requesting
	 * @param plan the main plan the user is viewing
	 * @param request HTTP servlet request
	 * @return the plan and roadmap set to match their next steps
	 */
	public abstract MatchWorkflow.RoadmapAndPlan match(CollegeSourcePrincipal student,
			DegreeProgram degreeProgram, Roadmap roadmap, Plan plan,
			HttpServletRequest request) throws SisAuditRequestException;

	/**
	 * Holds the results of one match. All fields are set once in the constructor and there are no
	 * setters. As an interface member, this class is implicitly public and static.
	 */
	class RoadmapAndPlan {
		private Roadmap roadmap;
		private Plan plan;
		private Audit audit;

		public RoadmapAndPlan(Roadmap roadmap, Plan plan, Audit audit) {
			this.roadmap = roadmap;
			this.plan = plan;
			this.audit = audit;
		}
		
		public Plan getPlan() {
			return plan;
		}
		public Roadmap getRoadmap() {
			return roadmap;
		}
		/**
		 * This is the audit used for the match, after wild names were copied onto it.
		 */
		public Audit getAudit() {
			return audit;
		}
	}
}
