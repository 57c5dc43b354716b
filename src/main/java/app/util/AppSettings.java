package app.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's persistent settings: String keys and values kept in Config.settingsFile.
 */
public class AppSettings {

	private static final Properties defaults = new Properties();
	private static Properties settings = new Properties(defaults);

	static {
		// look and feel: 0 = the system's; the others are read with equals and must not be null
		defaults.setProperty("laf", "0");
		defaults.setProperty("unit", "");
		defaults.setProperty("winX", "");
		defaults.setProperty("pdfPath", "");
		defaults.setProperty("projectPath", "");
	}

	/** Loads the stored settings, from the file Config.load() chose. */
	public static void init() {
		settings = new Properties(defaults);
		try (InputStream in = new FileInputStream(Config.settingsFile)) {
			settings.load(in);
		} catch (IOException e) {
			// first start: nothing stored yet
		}
	}

	/** Saves the settings. */
	public static void store() {
		try (OutputStream out = new FileOutputStream(Config.settingsFile)) {
			settings.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value, or null for a missing key. */
	public static String get(String key) {
		return settings.getProperty(key);
	}

	public static String getProperty(String key) {
		return get(key);
	}

	/** The value, or "" for a missing key. */
	public static String getSetting(String key) {
		return settings.getProperty(key, "");
	}

	public static void set(String key, String value) {
		settings.setProperty(key, value);
	}

	public static void setProperty(String key, String value) {
		set(key, value);
	}

	public static void putSetting(String key, String value) {
		set(key, value);
	}
}
