package obnenix.util;

/**
 * Tells which user the running code acts for.
 */
public final class UserUtils {

	private UserUtils() {
	}

	/**
	 * Returns the name of the user the program runs as (the JVM's user.name).
	 */
	public static String getUsername() {
		return System.getProperty("user.name");
	}
}
