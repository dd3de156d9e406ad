/*
 * Contract for turning a DegreeAuditReply into an Audit, with a flag to leave out
 * acceptable-course data.
 */
package obnenix.apis.sis.interfacing;

import obnenix.apis.common.Audit;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;

public interface SchemaToObnenixAuditTransformer {

    public Audit toObnenixAudit(DegreeAuditReply schemaAudit, boolean excludeAcceptableCourses);

}
