package app.util;

import java.io.File;

/**
 * Start-up configuration: where the program keeps its settings. load() runs before AppSettings.init().
 */
public class Config {

	/** The settings file, in the user's home folder. */
	public static File settingsFile;

	public static void load() {
		File dir = new File(System.getProperty("user.home"), ".formeditor");
		dir.mkdirs();
		settingsFile = new File(dir, "settings.properties");
	}
}
