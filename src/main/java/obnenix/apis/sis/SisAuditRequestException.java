package obnenix.apis.sis;

/**
 * Indicates an exception condition when requesting a SIS audit
 */
public class SisAuditRequestException extends Exception {

	/**
	 * Extends Exception, so callers of match must catch or declare it.
	 */
	public SisAuditRequestException() {
		super();
	}

	public SisAuditRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public SisAuditRequestException(String message) {
		super(message);
	}

	public SisAuditRequestException(Throwable cause) {
		super(cause);
	}
}
