/*
 * Checks DocumentUtils in both directions against beans of applicationContext.xml. The first test
 * turns a principal, a program and one course into a RequestDocument, reads catalog year,
 * institution and the course's number, grade and credit back out of its first request data, then
 * sends it through XmlAuditRequester.loadXmlAudit and expects batch id 5001. The second test fills
 * a new DegreeAuditReply through the DocumentUtils setters, turns it into an Audit with the
 * transformer and checks where each value lands.
 */
package obnenix.apis.sis.support;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Requirement;
import obnenix.apis.sis.interfaces.reply.CategoryType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.CourseType;
import obnenix.apis.sis.interfaces.request.RequestDetail;
import obnenix.apis.sis.interfaces.request.RequestDocument;
import obnenix.apis.sis.interfacing.SchemaToObnenixAuditTransformer;
import obnenix.apis.sis.request.XmlAuditRequester;

/**
 * SIS documents built by DocumentUtils and used by the SIS beans of the shipped context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DocumentUtilsTest {

	/**
	 * Gives the raw DegreeAuditReply for a request document, before it is turned into an Audit.
	 */
	@Autowired
	private XmlAuditRequester xmlAuditRequester;

	/**
	 * Turns a DegreeAuditReply into an obnenix Audit; the second test feeds it a reply built by
	 * hand.
	 */
	@Autowired
	private SchemaToObnenixAuditTransformer auditTransformer;

	@Test
	public void requestDocumentAsksTheSisForTheStudentsProgramAndCourses() throws Exception {
		DegreeProgram program = new DegreeProgram();
		program.setDprog("BSCS");
		program.setInstid("STATEU");
		program.setDrcatlyt("2024");
		Course course = new Course();
		course.setName("CS 201");
		course.setGrade("B");
		// 3.5 is not a whole number, so the expected credit text "3.5" shows the hours carried
		// over unrounded.
		course.setHours(3.5f);
		RequestDocument request = DocumentUtils.toRequestDocument(new CollegeSourcePrincipal("1001"), program,
				Collections.singletonList(course));
		// Each value below is read from the first request data entry of the document.
		RequestDetail.RequestData data = request.getRequestDetail().getRequestData().get(0);
		assertEquals("2024", data.getDegreeProgram().getAcademicProgram().get(0).getProgramCatalogYear());
		assertEquals("STATEU", data.getDegreeProgram().getInstitution().getEntity().getEntityIDCode());
		CourseType courseType = data.getCourseInstitution().get(0).getCourse().get(0);
		assertEquals("CS 201 B 3.5", courseType.getCourseNumber() + " " + courseType.getCourseAcademicGrade() + " "
				+ courseType.getCourseCreditEarned());
		// The same request document goes to the SIS requester; batch id 5001 is the value
		// DefaultAuditRequesterTest sees as the audit's job id.
		DegreeAuditReply reply = xmlAuditRequester.loadXmlAudit(request, new HashMap<String, Object>(), null, null);
		assertEquals(BigInteger.valueOf(5001), reply.getDegreeAuditControl().getBatchId());
	}

	@Test
	public void newReplyFilledThroughTheSettersBecomesAnAudit() {
		// The reply is built without the SIS, so every value the audit shows comes from the
		// setters below.
		DegreeAuditReply reply = DocumentUtils.newDegreeAuditReply();
		DocumentUtils.setBatchId(reply, "42");
		DocumentUtils.setAuditName(reply, "History, BA");
		DocumentUtils.setInstitution(reply, "ZZ", "STATEU", "MAIN");
		// Ten and one become the attempted and earned credit points and 3.5 the calculated GPA, as
		// the joined assertion below expects.
		DocumentUtils.setGpaInformation(reply, BigDecimal.TEN, BigDecimal.ONE, new BigDecimal("3.5"), null, null);
		CategoryType category = new CategoryType();
		category.setCategoryName("Major");
		// The next lines chain into the results summary and hour totals of this new requirement,
		// so newRequirement must give them already created.
		CategoryType.Requirement requirement = DocumentUtils.newRequirement();
		requirement.setRequirementName("Core");
		requirement.getRequirementResultsSummary().getHourTotals().setIncompleteHours(new BigDecimal(6));
		category.getRequirement().add(requirement);
		// The category is added to the degree audit held by the reply, which is where the
		// transformer reads categories from.
		DocumentUtils.getDegreeAudit(reply).getCategory().add(category);

		Audit audit = auditTransformer.toObnenixAudit(reply, false);
		// Batch id 42 arrives as the job id, the audit name as the name, and the three institution
		// parts as instidq, instid and instcd in that order.
		assertEquals("42 History, BA ZZ STATEU MAIN 10 1 3.5", audit.getJobid() + " " + audit.getName() + " "
				+ audit.getInstidq() + " " + audit.getInstid() + " " + audit.getInstcd() + " "
				+ audit.getAttemptedCreditPoints() + " " + audit.getEarnedCreditPoints() + " " + audit.getCalculatedGpa());
		Requirement core = audit.getRequirements().get(0);
		// The category becomes the requirement's parent, and the 6 incomplete hours come out as
		// its hours, printed 6.0 as a decimal.
		assertEquals("Major Core 6.0", core.getParent().getName() + " " + core.getName() + " " + core.getHours());
	}
}
