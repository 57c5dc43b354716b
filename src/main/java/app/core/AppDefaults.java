package app.core;

/**
 * The edition and registration store. No registration is held here: no slot holds a registered
 * edition and the company and user names are empty, so the program runs as the unregistered edition.
 */
public class AppDefaults {

	/** The value of a registration slot; every slot is empty. */
	public static String get(int slot) {
		return "";
	}

	public static String getSetting(int slot) {
		return get(slot);
	}

	public static String getDefaultValue(int slot) {
		return get(slot);
	}

	public static String companyName() {
		return "";
	}

	public static String getCompValue() {
		return companyName();
	}

	public static String userName() {
		return "";
	}

	public static String getUserValue() {
		return userName();
	}
}
