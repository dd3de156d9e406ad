/*
 * Checks the AuditRequester taken from applicationContext.xml. One test loads student 1001's BSCS
 * audit through two loadAudit overloads, with and without a properties map and with and without an
 * extra true flag, and compares job id, category count and course count; it then reads the first
 * line of a report. A second test builds an AbstractXmlAuditRequester whose hooks do nothing and
 * expects the inherited getReportReader to return null, and a third expects loading to fail for an
 * unknown student.
 */
package obnenix.apis.sis.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditNotBeingRunException;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.RequestDocument;

/**
 * Loading a student's audit and its report from the SIS stand-in through the shipped context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DefaultAuditRequesterTest {

	@Autowired
	private AuditRequester auditRequester;

	/**
	 * Empty course list passed as the student's courses in every load, so no extra courses go with
	 * the request.
	 */
	private final List<Course> none = Collections.emptyList();

	/**
	 * Builds a program with only its code set; every request here names BSCS.
	 */
	private DegreeProgram program(String code) {
		DegreeProgram program = new DegreeProgram();
		program.setDprog(code);
		return program;
	}

	@Test
	public void loadsTheAuditInEveryFormAndReadsItsReport() throws Exception {
		CollegeSourcePrincipal student = new CollegeSourcePrincipal("1001");
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// Both overloads, without and with a properties map, must give the same audit: job id
		// 5001, two categories and 15 courses under the root.
		for (Audit audit : Arrays.asList(auditRequester.loadAudit(student, program("BSCS"), none, null, null),
				auditRequester.loadAudit(student, program("BSCS"), none, properties, null, null))) {
			assertEquals("5001", audit.getJobid());
			assertEquals(2, audit.getCategories().size());
			assertEquals(15, audit.getRoot().getCourseDescendants().size());
		}
		// without acceptable and rejectable courses only the three matched courses stay
		for (Audit audit : Arrays.asList(auditRequester.loadAudit(student, program("BSCS"), none, true, null, null),
				auditRequester.loadAudit(student, program("BSCS"), none, properties, true, null, null))) {
			// The extra true argument is the only difference from the loads above, so the drop
			// from 15 courses to 3 is its effect.
			assertEquals(3, audit.getRoot().getCourseDescendants().size());
		}
		// The report reader is given the XML file of the same student and program by path; its
		// first line must be the XML declaration.
		BufferedReader report = new BufferedReader(
				auditRequester.getReportReader(new File("stubs/data/sis/1001-BSCS.xml"), "1001", false));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", report.readLine());
		report.close();
	}

	/** A requester that keeps no report gives none. */
	@Test
	public void requesterWithoutReportGivesNoReportReader() {
		// Every abstract hook returns null or does nothing, so only the inherited getReportReader
		// is under test.
		AbstractXmlAuditRequester withoutReport = new AbstractXmlAuditRequester() {
			protected Object buildSISAuditRequest(RequestDocument doc, Map<String, Object> p, HttpServletRequest r, Roadmap m) {
				return null;
			}
			protected Object requestAndLoadAudit(Object request, RequestDocument doc, Map<String, Object> p) {
				return null;
			}
			protected String prettyPrintSisAudit(Object sisAudit) {
				return null;
			}
			protected SisAuditRequestException transformSISAuditException(Exception e) {
				return null;
			}
			protected DegreeAuditReply transformToXmlAudit(Object sisAudit) {
				return null;
			}
			protected void cleanUp(Object sisAudit) {
			}
		};
		// A plain Object is passed as the SIS audit; the inherited reader must return null for it.
		assertNull(withoutReport.getReportReader(new Object(), "1001", false));
	}

	/**
	 * Student 9999 has no BSCS audit, so loading must end in SisAuditNotBeingRunException.
	 */
	@Test(expected = SisAuditNotBeingRunException.class)
	public void failsForAStudentTheSisHasNoAuditFor() throws Exception {
		auditRequester.loadAudit(new CollegeSourcePrincipal("9999"), program("BSCS"), none, null, null);
	}
}
