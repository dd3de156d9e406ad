/*
 * Feeds SIS degree audit replies into the transformer of the shipped Spring context and checks the
 * Audit tree that comes out; the last test drives ObnenixAuditBuilder directly. Replies come
 * either from the sample XML read with JAXB or from reply(), a minimal reply with one category,
 * requirement and subrequirement to which each test adds only what it checks. The names and groups
 * helpers turn nodes into strings, so one assertion compares a whole list in order.
 */
package obnenix.apis.sis.interfacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXB;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import redlantern.actions.TermService;
import redlantern.actions.yearterm.TermInstance;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.CourseGroup;
import obnenix.apis.common.Folder;
import obnenix.apis.common.Node;
import obnenix.apis.common.Subrequirement;
import obnenix.apis.sis.interfaces.reply.AcceptableCourseGroupType;
import obnenix.apis.sis.interfaces.reply.AcceptableCourseGroupType.AcceptableCourseGroupMembers;
import obnenix.apis.sis.interfaces.reply.AcceptableCourseType;
import obnenix.apis.sis.interfaces.reply.CategoryType;
import obnenix.apis.sis.interfaces.reply.CategoryType.Requirement.Subrequirement.MatchedCourseList;
import obnenix.apis.sis.interfaces.reply.CategoryType.Requirement.Subrequirement.RejectableCourseList;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.reply.EnvelopeType;
import obnenix.apis.sis.interfaces.reply.GPAType;
import obnenix.apis.sis.support.DocumentUtils;
import obnenix.apis.sis.support.ObnenixAuditBuilder;

/**
 * SIS replies turned into audit trees by the shipped context's transformer, and the rules
 * of the transformer and ObnenixAuditBuilder.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DefaultSchemaToObnenixAuditTransformerTest {

	@Autowired
	private SchemaToObnenixAuditTransformer auditTransformer;

	@Autowired
	private TermService termService;

	/**
	 * Relies on List.toString, so the result reads like [A, B] in list order.
	 */
	private static String names(List<? extends Node> nodes) {
		List<String> names = new ArrayList<String>();
		for (Node node : nodes) {
			names.add(node.getName());
		}
		return names.toString();
	}

	/** Id, relationship and hours of each group below the folder. */
	private static String groups(Folder folder) {
		List<String> groups = new ArrayList<String>();
		for (Folder group : folder.getFolderDescendants()) {
			groups.add(((CourseGroup) group).getGroupId() + " " + ((CourseGroup) group).getRelationship() + " "
					+ group.getHours());
		}
		return groups.toString();
	}

	/** One category, requirement and subrequirement (id 7), no courses. */
	private static DegreeAuditReply reply() {
		// The matched, rejectable and acceptable lists are created up front, so tests can add to
		// them at once; the alternate name 7 is the prefix of the group ids seen in the
		// assertions.
		DegreeAuditReply reply = DocumentUtils.newDegreeAuditReply();
		CategoryType category = new CategoryType();
		CategoryType.Requirement requirement = DocumentUtils.newRequirement();
		CategoryType.Requirement.Subrequirement subrequirement = new CategoryType.Requirement.Subrequirement();
		subrequirement.setSubrequirementAlternateName("7");
		subrequirement.setMatchedCourseList(new MatchedCourseList());
		subrequirement.setRejectableCourseList(new RejectableCourseList());
		subrequirement.setAcceptableCourseList(new AcceptableCourseGroupType());
		requirement.getSubrequirement().add(subrequirement);
		category.getRequirement().add(requirement);
		DocumentUtils.getDegreeAudit(reply).getCategory().add(category);
		return reply;
	}

	/**
	 * Reaches the subrequirement made by reply() through the first category and first requirement.
	 */
	private static CategoryType.Requirement.Subrequirement subrequirement(DegreeAuditReply reply) {
		return DocumentUtils.getDegreeAudit(reply).getCategory().get(0).getRequirement().get(0).getSubrequirement().get(0);
	}

	/**
	 * Every acceptable course has 1 estimated hour, which gives the 1.0 group hours in
	 * subrequirementHasItsOwnHoursAndGroupIds.
	 */
	private static AcceptableCourseType acceptable(String title) {
		AcceptableCourseType course = new AcceptableCourseType();
		course.setAcceptableCourseEstimatedHours(BigDecimal.ONE);
		course.setAcceptableCourseTitle(title);
		return course;
	}

	/**
	 * First subrequirement of the first requirement, the only one in replies made by reply().
	 */
	private Subrequirement onlySubrequirement(Audit audit) {
		return audit.getRequirements().get(0).getSubrequirements().get(0);
	}

	@Test
	public void turnsTheSampleReplyIntoAnAuditTree() {
		Audit audit = auditTransformer.toObnenixAudit(
				JAXB.unmarshal(new File("stubs/data/sis/1001-BSCS.xml"), DegreeAuditReply.class), false);
		// Job id, name, the three institution fields and the GPA are joined into one string, so
		// one assertion checks them all.
		assertEquals("5001 Computer Science, BS ZZ STATEU MAIN 3.25", audit.getJobid() + " " + audit.getName() + " "
				+ audit.getInstidq() + " " + audit.getInstid() + " " + audit.getInstcd() + " " + audit.getCalculatedGpa());
		assertEquals("[General Education, Major]", names(audit.getCategories()));
		assertEquals("[Writing, Computer Science Core]", names(audit.getRequirements()));
		assertEquals(13f, audit.getRequirements().get(1).getHours(), 0f);
		Subrequirement writing = onlySubrequirement(audit);
		assertEquals(Long.valueOf(101), writing.getSubreqId());
		assertEquals("[ENGL 101, ENGL 102]", names(writing.getCourseChildren()));
		assertEquals("[ENGL 099]", names(writing.getRejectCourseChildren()));
		assertEquals("[ENGL 101, CS 101, CS 102]", names(audit.getHistoricalCourses()));
		// Term taken is compared as a TermInstance value, year 2024 and term 1, so this relies on
		// its equals.
		assertEquals(new TermInstance(2024, 1), audit.getHistoricalCourses().get(0).getTermTaken());
		// group ids: subreq id "-" number for flat groups, subreq id and number for nested ones,
		// numbered in turn within the subrequirement; AND adds the hours, OR and RANGE take the least
		assertEquals("[101-1 OR 3.0]", groups(writing));
		List<Subrequirement> core = audit.getRequirements().get(1).getSubrequirements();
		assertEquals("[201-1 AND 7.0]", groups(core.get(0)));
		// Traced for subrequirement 202: the flat group is 202-1, the nested ones are 2022, 2023
		// and 2024 (the id followed by numbers 2 to 4), the AND group sums to 6.0 and the OR and
		// RANGE groups give 3.0.
		assertEquals("[202-1 RANGE 3.0, 2022 OR 3.0, 2023 AND 6.0, 2024 OR 3.0]", groups(core.get(1)));
		assertEquals("[CS 101, CS 102, CS ELECTIVE]", names(core.get(0).getCourseChildren()));
		// The third course, CS ELECTIVE, is a course list rather than a single course.
		assertTrue(core.get(0).getCourseChildren().get(2).isCourseList());
	}

	@Test
	public void titlesOfRejectedAndSingleAcceptableCoursesAreCutTo65Characters() {
		// 70 characters, five over the 65 the transformer allows for some titles.
		String title = StringUtils.repeat("x", 70);
		DegreeAuditReply reply = reply();
		RejectableCourseList.RejectableCourses rejected = new RejectableCourseList.RejectableCourses();
		rejected.setRejectableCourseTitle(title);
		subrequirement(reply).getRejectableCourseList().getRejectableCourses().add(rejected);
		AcceptableCourseGroupMembers single = new AcceptableCourseGroupMembers();
		single.getAcceptableCourseMemberCourse().add(acceptable(title));
		AcceptableCourseGroupMembers group = new AcceptableCourseGroupMembers();
		group.setAcceptableCourseGroupMemberOperator("AND");
		group.getAcceptableCourseMemberCourse().add(acceptable(title));
		subrequirement(reply).getAcceptableCourseList().getAcceptableCourseGroupMembers().addAll(Arrays.asList(single, group));

		Subrequirement subrequirement = onlySubrequirement(auditTransformer.toObnenixAudit(reply, false));
		// The rejected course and the lone course of the group without an operator are cut to 65
		// characters.
		assertEquals(65, subrequirement.getRejectCourseChildren().get(0).getTitle().length());
		assertEquals(65, subrequirement.getCourseChildren().get(0).getTitle().length());
		// Index 1 is the course inside the AND group, after the lone course at index 0; it keeps
		// all 70 characters.
		assertEquals(70, subrequirement.getCourseDescendants().get(1).getTitle().length());
	}

	/** Hours and group numbers of one subrequirement do not carry over from what came before it. */
	@Test
	public void subrequirementHasItsOwnHoursAndGroupIds() {
		DegreeAuditReply reply = reply();
		// The requirement reports 5 incomplete hours; the requirement gets those 5 hours while its
		// subrequirement stays at 0.
		DocumentUtils.getDegreeAudit(reply).getCategory().get(0).getRequirement().get(0).getRequirementResultsSummary()
				.getHourTotals().setIncompleteHours(BigDecimal.valueOf(5));
		// AND and then OR, one 1-hour course each, give groups 7-1 and 7-2, numbered from 1 within
		// this subrequirement.
		for (String operator : Arrays.asList("AND", "OR")) {
			AcceptableCourseGroupMembers group = new AcceptableCourseGroupMembers();
			group.setAcceptableCourseGroupMemberOperator(operator);
			group.getAcceptableCourseMemberCourse().add(acceptable("course"));
			subrequirement(reply).getAcceptableCourseList().getAcceptableCourseGroupMembers().add(group);
		}

		Audit audit = auditTransformer.toObnenixAudit(reply, false);
		assertEquals(5f, audit.getRequirements().get(0).getHours(), 0f);
		assertEquals(0f, onlySubrequirement(audit).getHours(), 0f);
		assertEquals("[7-1 AND 1.0, 7-2 OR 1.0]", groups(onlySubrequirement(audit)));
	}

	@Test
	public void jobIdComesFromTheControlElseFromTheEnvelope() {
		DegreeAuditReply reply = reply();
		// reply() has no envelope and no batch id, so the job id stays null.
		assertNull(auditTransformer.toObnenixAudit(reply, false).getJobid());
		reply.setEnvelope(new EnvelopeType());
		reply.getEnvelope().setDocumentNumber(BigInteger.valueOf(77));
		// The envelope's document number 77 fills the job id, and the batch id 12 set next takes
		// precedence over it.
		assertEquals("77", auditTransformer.toObnenixAudit(reply, false).getJobid());
		DocumentUtils.setBatchId(reply, "12");
		assertEquals("12", auditTransformer.toObnenixAudit(reply, false).getJobid());
	}

	@Test
	public void missingGpaEntryGivesZerosAndMissingGpaValuesStayNull() {
		DegreeAuditReply reply = reply();
		Audit audit = auditTransformer.toObnenixAudit(reply, false);
		// Without any GPA element all five figures come out as 0.
		assertEquals("0 0 0 0 0", audit.getAttemptedCreditPoints() + " " + audit.getEarnedCreditPoints() + " "
				+ audit.getCalculatedGpa() + " " + audit.getGpaCreditPoint() + " " + audit.getGpaQualityPoints());
		reply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport()
				.getGPA().add(new GPAType());
		audit = auditTransformer.toObnenixAudit(reply, false);
		assertNull(audit.getCalculatedGpa());
		assertNull(audit.getGpaQualityPoints());
	}

	@Test
	public void addCourseRoutesCoursesByStatusAndWhatIf() {
		// The builder is made by hand with the context's TermService, outside the transformer.
		ObnenixAuditBuilder builder = new ObnenixAuditBuilder(termService);
		builder.buildAudit("1", "audit", "ZZ", "STATEU", "MAIN", null, null, null, null, null);
		builder.addCategory("Major");
		builder.addRequirementToCategory("Core", "I", null, "false", null);
		builder.addSubrequirement("Programming", "7", "I", null, "false", null);
		// A course with a term and status C becomes a historical course.
		builder.addCourse("20241", "TAKEN", 3, "A", null, "7", "C", false);
		// With no status the course goes to the planned courses instead.
		builder.addCourse(null, "NO STATUS", 3, null, null, "7", null, false);
		// The what-if flag sends the course to the planned courses even though its status is W.
		builder.addCourse("2024x", "WHAT IF", 3, null, null, "7", "W", true);
		// The six-argument addCourse, used here for an acceptable course, adds it to neither
		// historical nor planned courses.
		builder.addCourse(null, "ACCEPTABLE", 3, null, null, "7");
		Audit audit = builder.getAudit();
		assertEquals("[TAKEN]", names(audit.getHistoricalCourses()));
		assertEquals("[NO STATUS, WHAT IF]", names(audit.getHistoricalPlannedCourses()));
		Course whatIf = audit.getHistoricalPlannedCourses().get(1);
		// The what-if course gets completion status IP and the status plannedinprogress.
		assertEquals("IP [plannedinprogress]", whatIf.getCompletionStatus() + " " + whatIf.getStatuses());
		// Although the term 2024x was given, the what-if course has no term taken.
		assertNull(whatIf.getTermTaken());
	}
}
