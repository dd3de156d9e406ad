/*
 * Contract for fetching a degree audit as a schema-level DegreeAuditReply from a RequestDocument
 * plus free-form properties, and for reading a report of a loaded audit. DefaultAuditRequester
 * delegates both of its matching calls here.
 */
package obnenix.apis.sis.request;

import java.io.Reader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.RequestDocument;

public interface XmlAuditRequester {

    public DegreeAuditReply loadXmlAudit(RequestDocument requestDoc, Map<String, Object> properties,
                                         HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException;
    
    public Reader getReportReader(Object sisAudit, String stuno, boolean isDraggable);
    
}
