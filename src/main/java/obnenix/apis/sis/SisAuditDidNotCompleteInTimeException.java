package obnenix.apis.sis;

/**
 * Exceptions which indicates that a audit was started via the SIS Audit Request interface,
 * but it hadn't completed in time.
 */
public class SisAuditDidNotCompleteInTimeException extends SisAuditRequestException {
	/**
	 * Extends SisAuditRequestException, so catch this before the parent type to handle timeouts
	 * separately.
	 */
	private static final long serialVersionUID = 4758174393216490795L;

	public SisAuditDidNotCompleteInTimeException() {
		super();
	}

	public SisAuditDidNotCompleteInTimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SisAuditDidNotCompleteInTimeException(String message) {
		super(message);
	}

	public SisAuditDidNotCompleteInTimeException(Throwable cause) {
		super(cause);
	}
}
