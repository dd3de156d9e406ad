/*
 * Template for loading an XML degree audit. loadXmlAudit runs the subclass hooks in a fixed order:
 * build a SIS request, request and load the SIS audit, transform it into a DegreeAuditReply, then
 * optionally clean up the loaded audit. The request and the audit pass between hooks as plain
 * Objects, so each subclass picks their concrete types. Any exception from these steps is turned
 * into a SisAuditRequestException by transformSISAuditException and rethrown. Whether cleanUp runs
 * depends on deleteAuditDataWhenFinished, which a per-call DELETE property can override.
 */
package obnenix.apis.sis.request;

import java.io.Reader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.RequestDocument;

public abstract class AbstractXmlAuditRequester implements XmlAuditRequester {

    private static final Logger logger = Logger.getLogger(AbstractXmlAuditRequester.class);

    /**
     * Default cleanup choice for every load. It is false until setDeleteAuditDataWhenFinished sets
     * it.
     */
    protected boolean deleteAuditDataWhenFinished;

    protected abstract Object buildSISAuditRequest(RequestDocument requestDoc, Map<String, Object> properties,
                                                   HttpServletRequest request, Roadmap roadmap);

    protected abstract Object requestAndLoadAudit(Object sisAuditRequest, RequestDocument requestDoc, Map<String, Object> properties) throws Exception;

    /**
     * Called only when debug logging is on, so its cost is paid only then.
     */
    protected abstract String prettyPrintSisAudit(Object sisAudit);

    protected abstract SisAuditRequestException transformSISAuditException(Exception e);

    protected abstract DegreeAuditReply transformToXmlAudit(Object sisAudit);

    protected abstract void cleanUp(Object sisAudit);

    public DegreeAuditReply loadXmlAudit(RequestDocument requestDoc, Map<String, Object> properties,
                                         HttpServletRequest request, Roadmap roadmap) throws SisAuditRequestException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("building SIS audit request using RequestDocument [" + requestDoc + "]");
            }
            Object sisAuditRequest = buildSISAuditRequest(requestDoc, properties, request, roadmap);
            if (logger.isDebugEnabled()) {
                logger.debug("requesting and loading SIS audit using SIS audit request [" + sisAuditRequest + "]");
            }
            Object sisAudit = requestAndLoadAudit(sisAuditRequest, requestDoc, properties);

            if (logger.isDebugEnabled()) {
                logger.debug("transforming SIS audit into XML audit, SIS audit: [" + prettyPrintSisAudit(sisAudit) + "]");
            }
            DegreeAuditReply audit = transformToXmlAudit(sisAudit);
            if (logger.isDebugEnabled()) {
                logger.debug("audit request complete, returning xml audit [" + audit + "]");
            }

            // A non-null DELETE entry wins over the field; for example, a field of true with
            // DELETE set to Boolean.FALSE skips cleanUp. The entry must be a Boolean, or the cast
            // throws ClassCastException, which the catch below converts.
            boolean deleteAudit = deleteAuditDataWhenFinished;
            if (properties.get("DELETE") != null) {
                deleteAudit = ((Boolean) properties.get("DELETE")).booleanValue();
            }
            // Reached only after the transform succeeded. If any earlier hook throws, cleanUp does
            // not run.
            if (deleteAudit) {
                cleanUp(sisAudit);
            }

        	return audit;
        }
        catch (Exception e) {
            // The subclass decides which SisAuditRequestException is thrown. Both the original and
            // the converted exception are logged at warn level before the rethrow.
            SisAuditRequestException auditRequestException = transformSISAuditException(e);
            logger.warn("exception encountered when requesting audit using class " + getClass());
            logger.warn("original SIS-specific exception follows", e);
            logger.warn("transformed DCP-specific exception follows", auditRequestException);
            throw auditRequestException;
        }
    }

    /**
     * Subclasses that keep a report of the audit give its reader; the base class has none.
     */
    public Reader getReportReader(Object sisAudit, String stuno, boolean isDraggable) {
    	return null;
    }

    public void setDeleteAuditDataWhenFinished(boolean delete) {
        this.deleteAuditDataWhenFinished = delete;
    }

}
