/*
 * Starts the application through AppHarness and checks its first state: the sample is enabled, the
 * edit mode is 4, page one of the document is shown with "1" in the page field, and that page
 * already holds items.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class AppLauncherTest {

	/**
	 * Closes every window the harness opened after each test, so the next test starts with a fresh
	 * frame.
	 */
	@After
	public void close() throws Exception {
		AppHarness.closeAll();
	}

	@Test
	public void startShowsTheSampleOnPageOneInFormFieldMode() throws Exception {
		MainFrame frame = AppHarness.start();
		assertTrue(frame.sampleEnabled);
		assertEquals(4, frame.editMode);
		assertEquals(frame.document.getPage(0), frame.currentPage);
		assertEquals("1", frame.pageField.getText());
		assertFalse(frame.currentPage.items.isEmpty());
	}
}
