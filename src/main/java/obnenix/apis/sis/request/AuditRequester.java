/*
 * Contract for loading a student's degree audit for a degree program as an obnenix Audit. Callers
 * may also pass whatifCourses, extra request properties and a flag to exclude acceptable courses,
 * and the four loadAudit overloads differ only in which of these they take. getReportReader gives
 * a reader for a report of an already loaded SIS audit object.
 */
package obnenix.apis.sis.request;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.DegreeProgram;
import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditRequestException;

public interface AuditRequester {

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException;

    /**
     * Allows developer to set properties to be used in audit request and thus audit request loading
     */
    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           Map<String, Object> auditProperties, HttpServletRequest request, Roadmap roadmap)
                           throws SisAuditRequestException;

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           boolean excludeAcceptableCourses, HttpServletRequest request, Roadmap roadmap)
                           throws SisAuditRequestException;

    public Audit loadAudit(CollegeSourcePrincipal student, DegreeProgram dp, List<Course> whatifCourses,
                           Map<String, Object> auditProperties, boolean excludeAcceptableCourses, 
                           HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException;
    
    /**
     * The type of sisAudit is set by the implementation. A null result is possible;
     * AbstractXmlAuditRequester returns null unless a subclass overrides it.
     */
    public Reader getReportReader(Object sisAudit, String stuno, boolean isDraggable);
}
