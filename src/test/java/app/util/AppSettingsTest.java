package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class AppSettingsTest {

	@Test
	public void settingsAreKeptAcrossStoreAndInit() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			Config.load();
			AppSettings.init();
			assertEquals("0", AppSettings.get("laf"));
			assertNull(AppSettings.get("file1"));
			assertEquals("", AppSettings.getSetting("gridColor"));

			AppSettings.set("file1", "/tmp/a.ofd");
			AppSettings.putSetting("unit", "2");
			AppSettings.store();

			AppSettings.set("file1", "changed");
			AppSettings.init();
			assertEquals("/tmp/a.ofd", AppSettings.getProperty("file1"));
			assertEquals("2", AppSettings.get("unit"));
		} finally {
			System.setProperty("user.home", oldHome);
			Config.load();
		}
	}
}
