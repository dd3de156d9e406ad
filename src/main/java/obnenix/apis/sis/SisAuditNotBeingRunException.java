package obnenix.apis.sis;

/**
 * Exception indicating that an audit wasn't being run
 * by the SIS Audit/Request interface.
 */
public class SisAuditNotBeingRunException extends SisAuditRequestException {
	/**
	 * Extends SisAuditRequestException, so a catch block for this must come before one for the
	 * parent type.
	 */
	private static final long serialVersionUID = 4187368489564392967L;

	public SisAuditNotBeingRunException() {
		super();
	}

	public SisAuditNotBeingRunException(String message, Throwable cause) {
		super(message, cause);
	}

	public SisAuditNotBeingRunException(String message) {
		super(message);
	}

	public SisAuditNotBeingRunException(Throwable cause) {
		super(cause);
	}
}
