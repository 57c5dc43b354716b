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
		for (int i = 0; i < 600; i++) {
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

	/** Waits until the condition holds, for thirty seconds at most (a busy machine is slow). */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> { });
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Approves the next file chooser that shows, with the given file; with null it is cancelled. */
	public static void answerChooser(File file) {
		answer(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = find(w, JFileChooser.class);
				if (w.isShowing() && chooser != null) {
					if (file == null) {
						chooser.cancelSelection();
						return true;
					}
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

	/** Counts the closeAll calls: an answer still waiting when its test ends gives up, so it never answers the next test. */
	private static volatile int round;

	private static void answer(java.util.function.BooleanSupplier answerer) {
		int mine = round;
		Thread t = new Thread(() -> {
			for (int i = 0; i < 600 && round == mine; i++) {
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
		round++;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Hands the next window of the given type that shows (e.g. a modal dialog) to the answer, on the event thread. */
	public static <W extends Window> void answerWindow(Class<W> type, java.util.function.Consumer<W> answer) {
		answer(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					answer.accept(type.cast(w));
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Presses the first mouse button at (x1, y1) on the component, drags it over the midway point to (x2, y2) and
	 * releases it there. As with a real mouse, each event is given relative to where the component is by then.
	 */
	public static void drag(java.awt.Component c, int x1, int y1, int x2, int y2) {
		int down = java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
		int[] xs = { c.getX() + (x1 + x2) / 2, c.getX() + x2 };
		int[] ys = { c.getY() + (y1 + y2) / 2, c.getY() + y2 };
		c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, down, x1, y1, 1, false, 1));
		for (int i = 0; i < 2; i++) {
			c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, down, xs[i] - c.getX(), ys[i] - c.getY(), 0, false, 1));
		}
		c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, xs[1] - c.getX(), ys[1] - c.getY(), 1, false, 1));
	}

	/** Types the text into the component key by key; '\n' is the Enter key. */
	public static void type(java.awt.Component c, String text) {
		for (char ch : text.toCharArray()) {
			int code = ch == '\n' ? java.awt.event.KeyEvent.VK_ENTER : java.awt.event.KeyEvent.getExtendedKeyCodeForChar(ch);
			c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, code, ch));
			c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, ch));
			c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, code, ch));
		}
	}

	/** Sets the text of the field and presses Enter in it, on the event thread. */
	public static void enter(javax.swing.JTextField field, String text) {
		field.setText(text);
		type(field, "\n");
	}

	/** Picks the colour in the next colour chooser dialog that shows and presses its OK button. */
	public static void answerColor(java.awt.Color color) {
		answerWindow(JDialog.class, d -> {
			find(d, javax.swing.JColorChooser.class).setColor(color);
			d.getRootPane().getDefaultButton().doClick();
		});
	}

	/** The button with the given text inside the container. */
	public static javax.swing.AbstractButton button(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText())) {
				return (javax.swing.AbstractButton) child;
			}
			javax.swing.AbstractButton found = child instanceof java.awt.Container ? button((java.awt.Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A new PNG file of the given size. */
	public static File png(int width, int height) throws Exception {
		File file = File.createTempFile("image", ".png");
		file.deleteOnExit();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Runs the menu item, answers its file chooser with the file chosen and waits until the file out is written. */
	public static File run(MainFrame f, javax.swing.JMenuItem item, File chosen, File out) throws Exception {
		answerChooser(chosen);
		onEdt(() -> item.doClick());
		waitUntil(() -> out.exists() && !f.progressBar.isVisible());
		return out;
	}

	/** File > Export PDF into a new file; returns the file once written. */
	public static File exportPdf(MainFrame f) throws Exception {
		File out = File.createTempFile("export", ".pdf");
		out.delete();
		return run(f, f.exportPdfItem, out, out);
	}
}
