/*
 * Checks that the options dialog's values reach the main window at once and, after
 * AppSettings.store and a fresh start, come back from the settings file. The settings file's bytes
 * are kept before each test and written back afterwards, or the file is deleted if there was none,
 * so stored options do not carry into other tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.util.AppSettings;
import app.util.Config;

/** Job 23: Tools > Options, kept by AppSettings across starts. */
public class OptionsTest {

	/**
	 * Bytes of the settings file as found before the test; null when no file existed.
	 */
	private byte[] stored;

	@Before
	public void keepSettings() throws Exception {
		Config.load();
		stored = Config.settingsFile.exists() ? Files.readAllBytes(Config.settingsFile.toPath()) : null;
	}

	@After
	public void restoreSettings() throws Exception {
		AppHarness.closeAll();
		if (stored != null) {
			Files.write(Config.settingsFile.toPath(), stored);
		} else {
			Config.settingsFile.delete();
		}
		// AppSettings.init runs only after the file is restored, so whatever it sets up starts
		// from the original options for the next test.
		AppSettings.init();
	}

	@Test
	public void optionsAreKeptAcrossAStoreAndANewStart() throws Exception {
		MainFrame f = AppHarness.start();
		String pdfDir = new File("target").getAbsolutePath();
		String projectDir = new File("target/home").getAbsolutePath();
		String[] grid = new String[1];
		AppHarness.answerWindow(ProgPropertiesDialog.class, d -> {
			d.centimeterRadio.setSelected(true);
			d.gridX1Field.setText("2,54");
			// Switching from centimetres to inches converts the field: 2,54 cm reads back as "1".
			d.inchesRadio.setSelected(true); // the fields are shown again in the new unit
			grid[0] = d.gridX1Field.getText();
			d.startXField.setText("1");
			d.startYField.setText("2");
			d.colorPanel.setBackground(Color.RED);
			d.antiAliasBox.setSelected(true);
			d.charsetCombo.setSelectedIndex(3);
			d.pdfPathField.setText(pdfDir);
			d.projectPathField.setText(projectDir);
			d.okButton.doClick();
		});
		AppHarness.onEdt(() -> f.optionsItem.doClick());
		assertEquals("1", grid[0]);
		assertEquals(2, f.unitMode);
		assertEquals("inch", f.unitLabel.getText());
		// An inch counts as 71.967 points (2.54 × 28.333), so the 1-inch values give 71.967 and
		// the 2-inch value gives 143.934.
		assertEquals(71.967, f.gridX1, 0.001);
		assertEquals(143.934, f.gapY, 0.001);

		// store writes the options to the settings file; closing every window and starting again
		// makes the second window start from what was stored.
		AppSettings.store();
		AppHarness.closeAll();
		MainFrame g = AppHarness.start();
		assertEquals(2, g.unitMode);
		assertEquals(Color.RED, g.gridColor);
		assertEquals(71.967, g.gapX, 0.001);
		assertTrue(g.antiAliasing);
		assertEquals(pdfDir, g.exportPath);
		assertEquals(projectDir, g.fileName);
		Object[] shown = new Object[2];
		AppHarness.answerWindow(ProgPropertiesDialog.class, d -> {
			shown[0] = d.inchesRadio.isSelected();
			shown[1] = d.charsetCombo.getSelectedIndex();
			d.centimeterRadio.setSelected(true); // a unit changed and given up leaves the grid as it was
			d.cancelButton.doClick();
		});
		AppHarness.onEdt(() -> g.optionsItem.doClick());
		assertEquals(true, shown[0]);
		assertEquals(3, shown[1]);
		assertEquals(71.967, g.gapX, 0.001);
	}
}
