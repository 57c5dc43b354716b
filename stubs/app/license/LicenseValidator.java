package app.license;

/**
 * Stand-in for the licence key checker, which can't be had. It refuses every key: check never
 * returns 1 (valid), so the program stays the unregistered edition.
 */
public class LicenseValidator {

	/** Takes the user name that the next check is for; no key is valid for any name. */
	public static void init(String userName) {
	}

	/** Checks a key of the given kind for the user; 0 means refused. */
	public static int check(int kind, String key) {
		return 0;
	}
}
