/*
 * Static helpers that build and fill the request and reply document trees. toRequestDocument maps
 * a student, a degree program and a course list into a RequestDocument with one request data
 * entry. newDegreeAuditReply builds a reply skeleton with exactly one result, academic program,
 * report, detailed report and degree audit. The setters and getDegreeAudit then read index 0 of
 * each list, so they depend on that skeleton, or an equal shape, and fail on a reply missing any
 * level. newRequirement makes a requirement whose summary totals already exist.
 */
package obnenix.apis.sis.support;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.apache.log4j.Logger;

import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.sis.interfaces.reply.AcademicProgramType;
import obnenix.apis.sis.interfaces.reply.CategoryType;
import obnenix.apis.sis.interfaces.reply.CourseTotalsType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditControlType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditDetailsType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReportType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditResultType;
import obnenix.apis.sis.interfaces.reply.DegreeProgramType;
import obnenix.apis.sis.interfaces.reply.EntityIDType;
import obnenix.apis.sis.interfaces.reply.GPAType;
import obnenix.apis.sis.interfaces.reply.HourTotalsType;
import obnenix.apis.sis.interfaces.reply.ResultsSummaryType2;
import obnenix.apis.sis.interfaces.request.CourseInstitutionType;
import obnenix.apis.sis.interfaces.request.CourseType;
import obnenix.apis.sis.interfaces.request.InstitutionType;
import obnenix.apis.sis.interfaces.request.PersonType;
import obnenix.apis.sis.interfaces.request.RequestDetail;
import obnenix.apis.sis.interfaces.request.RequestDocument;

public class DocumentUtils {

    private static Logger logger = Logger.getLogger(DocumentUtils.class);

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DocumentUtils() {
    }

    public static void setGpaInformation(DegreeAuditReply degreeAuditReply, BigDecimal attemptedCreditPoints,
                                         BigDecimal earnedCreditPoints, BigDecimal calculatedGpa,
                                         BigDecimal gpaCreditPoints, BigDecimal gpaQualityPoints) {
        GPAType gpaType = new GPAType();
        // Appends a new GPA entry, but the lines below write to the first entry. That is the new
        // entry only when the GPA list was empty before this call.
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().add(gpaType);

        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).setAttemptedCreditPoints(attemptedCreditPoints);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).setEarnedCreditPoints(earnedCreditPoints);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).setCalculatedGPA(calculatedGpa);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).setGPACreditPoint(gpaCreditPoints);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).setGPAQualityPoints(gpaQualityPoints);
    }

    public static void setInstitution(DegreeAuditReply degreeAuditReply, String instidq, String instid, String instcd) {
        // The mapping is instidq to qualifier, instid to code and instcd to group, the same
        // mapping toRequestDocument uses for the request institution.
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getInstitution().setEntityIDCodeQualifier(instidq);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getInstitution().setEntityIDCode(instid);
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getInstitution().setEntityIDCodeGroup(instcd);
    }

    public static void setAuditName(DegreeAuditReply degreeAuditReply, String programName) {
        // Names only the first academic program of the first result.
        degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).setProgramName(programName);
    }

    public static DegreeAuditDetailsType.DegreeAudit getDegreeAudit(DegreeAuditReply degreeAuditReply) {
        // Returns the single degree audit that newDegreeAuditReply created, so callers can fill it
        // in place.
        return degreeAuditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getDetailedReport().getDegreeAudit().get(0);
    }

    /**
     * Each level is created and attached to its parent before the next one. Every list level gets
     * exactly one entry, which is the entry the index-0 accessors in this class read.
     */
    public static DegreeAuditReply newDegreeAuditReply() {
        DegreeAuditReply degreeAuditReply = new DegreeAuditReply();

        DegreeAuditControlType degreeAuditControlType = new DegreeAuditControlType();
        degreeAuditReply.setDegreeAuditControl(degreeAuditControlType);

        DegreeAuditResultType degreeAuditResultType = new DegreeAuditResultType();
        degreeAuditReply.getDegreeAuditResult().add(degreeAuditResultType);

        DegreeProgramType degreeProgramType = new DegreeProgramType();
        degreeAuditResultType.setDegreeProgram(degreeProgramType);

        AcademicProgramType academicProgramType = new AcademicProgramType();
        degreeProgramType.getAcademicProgram().add(academicProgramType);

        EntityIDType entityIDType = new EntityIDType();
        degreeProgramType.setInstitution(entityIDType);

        DegreeAuditReportType degreeAuditReportType = new DegreeAuditReportType();
        academicProgramType.setDegreeAuditReport(degreeAuditReportType);

        DegreeAuditDetailsType degreeAuditDetailsType = new DegreeAuditDetailsType();
        degreeAuditReportType.setDetailedReport(degreeAuditDetailsType);

        DegreeAuditDetailsType.DegreeAudit degreeAudit = new DegreeAuditDetailsType.DegreeAudit();
        degreeAuditDetailsType.getDegreeAudit().add(degreeAudit);

        return degreeAuditReply;
    }

    /**
     * After this, getRequirementResultsSummary(), its getHourTotals() and its getCourseTotals()
     * all return non-null objects on the returned requirement.
     */
    public static CategoryType.Requirement newRequirement() {
        CategoryType.Requirement requirement = new CategoryType.Requirement();
        requirement.setRequirementResultsSummary(new ResultsSummaryType2());
        requirement.getRequirementResultsSummary().setHourTotals(new HourTotalsType());
        requirement.getRequirementResultsSummary().setCourseTotals(new CourseTotalsType());
        return requirement;
    }

    /**
     * student, degreeProgram and courses must all be non-null, since each is dereferenced. An
     * empty course list still yields one course institution entry, holding no courses.
     */
    public static RequestDocument toRequestDocument(CollegeSourcePrincipal student, DegreeProgram degreeProgram, List<Course> courses) {
        RequestDocument requestDocument = new RequestDocument();
        RequestDetail requestDetail = new RequestDetail();
        requestDocument.setRequestDetail(requestDetail);

        RequestDetail.RequestData requestData = new RequestDetail.RequestData();
        requestDetail.getRequestData().add(requestData);

        PersonType personType = new PersonType();
        requestData.setPerson(personType);

        PersonType.PersonID personID = new PersonType.PersonID();
        personType.setPersonID(personID);
        // The student's SIS ID becomes the person ID code of the request.
        personID.setPersonIdCode(student.getSisID());

        RequestDetail.RequestData.DegreeProgram requestDegreeProgram = new RequestDetail.RequestData.DegreeProgram();
        requestData.setDegreeProgram(requestDegreeProgram);

        obnenix.apis.sis.interfaces.request.AcademicProgramType academicProgramType = new obnenix.apis.sis.interfaces.request.AcademicProgramType();
        requestDegreeProgram.getAcademicProgram().add(academicProgramType);
        // dprog becomes the program code. The catalog year and program type are set further down
        // from getDrcatlyt and getDegreeProgramType.
        academicProgramType.setProgramCode(degreeProgram.getDprog());

        InstitutionType institutionType = new InstitutionType();
        requestDegreeProgram.setInstitution(institutionType);
        obnenix.apis.sis.interfaces.request.EntityIDType entityIDType = new obnenix.apis.sis.interfaces.request.EntityIDType();
        entityIDType.setEntityIDCode(degreeProgram.getInstid());
        entityIDType.setEntityIDCodeQualifier(degreeProgram.getInstidq());
        entityIDType.setEntityIDCodeGroup(degreeProgram.getInstcd());

        institutionType.setEntity(entityIDType);
        academicProgramType.setProgramCatalogYear(degreeProgram.getDrcatlyt());
        academicProgramType.setProgramType(degreeProgram.getDegreeProgramType());

        CourseInstitutionType courseInstitutionType = new CourseInstitutionType();
        // Every course goes under this single course institution entry, in list order.
        requestData.getCourseInstitution().add(courseInstitutionType);

        for (Course whatifCourse : courses) {
            CourseType courseType = new CourseType();
            // Mapping: name becomes course number, catlyt becomes course session, grade becomes
            // academic grade, title becomes course title.
            courseType.setCourseNumber(whatifCourse.getName());
            courseType.setCourseSession(whatifCourse.getCatlyt());
            courseType.setCourseAcademicGrade(whatifCourse.getGrade());
            // BigDecimal.valueOf goes through Double.toString, so 3 hours becomes 3.0 with scale 1
            // and 2.5 stays 2.5. A null getHours throws NullPointerException.
            courseType.setCourseCreditEarned(BigDecimal.valueOf(whatifCourse.getHours().doubleValue()));
            courseType.setCourseTitle(whatifCourse.getTitle());
            courseInstitutionType.getCourse().add(courseType);
        }
        return requestDocument;
    }

    public static void setBatchId(DegreeAuditReply degreeAuditReply, String batchId) {
        // batchId is parsed as a decimal integer, so "42" gives 42. Null throws
        // NullPointerException and non-digit text throws NumberFormatException. The reply must
        // already have a DegreeAuditControl, as newDegreeAuditReply provides.
        degreeAuditReply.getDegreeAuditControl().setBatchId(new BigInteger(batchId));
        if (logger.isDebugEnabled()) {
            logger.debug("set jobid of audit to [" + batchId + "]");
        }
    }

}
