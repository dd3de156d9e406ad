package obnenix.apis.sis;

/**
 * Exception indicating that an audit failed for any reason by the SIS
 * Audit/Request interface
 */
public class SisAuditResultedInErrorException extends SisAuditRequestException {
	/**
	 * Extends SisAuditRequestException, so catch this before the parent type to handle failed
	 * audits.
	 */
	public SisAuditResultedInErrorException() {
		super();
	}

	public SisAuditResultedInErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public SisAuditResultedInErrorException(String message) {
		super(message);
	}

	public SisAuditResultedInErrorException(Throwable cause) {
		super(cause);
	}
}
