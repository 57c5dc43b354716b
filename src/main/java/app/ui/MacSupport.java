package app.ui;

import java.awt.Desktop;

/**
 * Mac OS only: the About and Quit items of the application menu go to the main window.
 */
public class MacSupport {

	public static class Handler {

		public static void register(final MainFrame frame) {
			Desktop desktop = Desktop.getDesktop();
			desktop.setAboutHandler(e -> frame.showOptionsDialog());
			// confirmAndClose exits the program itself once the user agrees.
			desktop.setQuitHandler((e, response) -> {
				frame.confirmAndClose();
				response.cancelQuit();
			});
		}
	}
}
