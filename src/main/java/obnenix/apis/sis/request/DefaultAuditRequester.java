/*
 * Loads an audit in three steps. DocumentUtils turns the student, program and courses into a
 * RequestDocument, the injected XmlAuditRequester fetches a DegreeAuditReply, and the injected
 * SchemaToObnenixAuditTransformer converts that reply into an Audit. Each shorter loadAudit
 * overload supplies an empty property map, a false exclude flag, or both, and calls the full
 * overload. Both collaborators come from setters and must be set before any load or report call,
 * or a NullPointerException follows.
 */
package obnenix.apis.sis.request;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.RequestDocument;
import obnenix.apis.sis.interfacing.SchemaToObnenixAuditTransformer;
import obnenix.apis.sis.support.DocumentUtils;

/**
 * 
 * This implementation of the <code>AuditRequester</code> class is used to load the degree audit stored in SIS. 
 *
 */
public class DefaultAuditRequester implements AuditRequester {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = Logger.getLogger(getClass());

    private XmlAuditRequester xmlAuditRequester;
    private SchemaToObnenixAuditTransformer transformer;

    public void setAuditTransformer(SchemaToObnenixAuditTransformer transformer) {
        this.transformer = transformer;
    }

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException {
        // Passes an empty map rather than null because an XmlAuditRequester such as
        // AbstractXmlAuditRequester calls get on the properties.
        return loadAudit(student, dp, whatifCourses, new HashMap(), false, request, roadmap);
    }

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           Map<String, Object> auditProperties, HttpServletRequest request, Roadmap roadmap)
                           throws SisAuditRequestException {
        // False keeps acceptable courses unless the caller chooses otherwise.
        return loadAudit(student, dp, whatifCourses, auditProperties, false, request, roadmap);
    }

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           boolean excludeAcceptableCourses, HttpServletRequest request, Roadmap roadmap)
                           throws SisAuditRequestException {
        return loadAudit(student, dp, whatifCourses, new HashMap(), excludeAcceptableCourses, request, roadmap);
    }

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           Map<String, Object> auditProperties, boolean excludeAcceptableCourses,
                           HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException {
        // Builds the request document from student, program and courses, fetches the XML audit,
        // then converts it to the obnenix Audit model. whatifCourses must not be null, since
        // toRequestDocument iterates it.
        RequestDocument requestDocument = DocumentUtils.toRequestDocument(student, dp, whatifCourses);
        DegreeAuditReply degreeAuditReply = xmlAuditRequester.loadXmlAudit(requestDocument, auditProperties, request, roadmap);
        // excludeAcceptableCourses affects only this conversion step; the request sent for the
        // audit is the same either way.
        return transformer.toObnenixAudit(degreeAuditReply, excludeAcceptableCourses);
    }

    public void setXmlAuditRequester(XmlAuditRequester xmlAuditRequester) {
        this.xmlAuditRequester = xmlAuditRequester;
    }
    
    public Reader getReportReader(Object sisAudit, String stuno, boolean isDraggable) {
    	// With an AbstractXmlAuditRequester that does not override getReportReader, this returns
    	// null.
    	return xmlAuditRequester.getReportReader(sisAudit, stuno, isDraggable);
    }
}
