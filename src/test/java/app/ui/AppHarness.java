package app.ui;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as its users do (AppLauncher.main) and answers its dialogs for the tests.
 */
public class AppHarness {

	/** Runs AppLauncher.main and returns the main window once it shows its document. */
	public static MainFrame start(String... args) throws Exception {
		AppLauncher.main(args);
		MainFrame frame = waitForFrame(null);
		SwingUtilities.invokeAndWait(() -> { });
		return frame;
	}

	/** Waits for a visible main window other than the one given. */
	public static MainFrame waitForFrame(MainFrame other) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && f != other && f.isShowing()) {
					return (MainFrame) f;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no main window");
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Waits until the condition holds, for ten seconds at most. */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> { });
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Approves the next file chooser that shows, with the given file. */
	public static void answerChooser(File file) {
		answer(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = find(w, JFileChooser.class);
				if (w.isShowing() && chooser != null) {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return true;
				}
			}
			return false;
		});
	}

	/** Picks the option with the given index in the next option pane that shows. */
	public static void answerOption(int index) {
		answer(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = find(w, JOptionPane.class);
				if (w.isShowing() && w instanceof JDialog && pane != null) {
					Object[] options = pane.getOptions();
					pane.setValue(options != null ? options[index] : Integer.valueOf(index));
					w.dispose();
					return true;
				}
			}
			return false;
		});
	}

	private static void answer(java.util.function.BooleanSupplier answerer) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				boolean[] done = new boolean[1];
				try {
					SwingUtilities.invokeAndWait(() -> done[0] = answerer.getAsBoolean());
					if (done[0]) {
						return;
					}
					Thread.sleep(50);
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T found = find((java.awt.Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Closes every window, so the next test starts afresh. */
	public static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
