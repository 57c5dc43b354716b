package app.update;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.util.AppSettings;

/**
 * Tells whether a newer release is offered. The installed version is the Implementation-Version
 * of the program's jar; the update address answers with the offered version as plain text. The
 * setting "updateUrl", where present, replaces the address the caller gives.
 */
public class UpdateDialog extends JDialog {

	private String productName = "";
	private final JLabel messageLabel = new JLabel("", SwingConstants.CENTER);

	public UpdateDialog(Frame parent, boolean modal) {
		super(parent, modal);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> dispose());
		getContentPane().add(messageLabel, BorderLayout.CENTER);
		getContentPane().add(okButton, BorderLayout.SOUTH);
		setSize(360, 140);
		setLocationRelativeTo(parent);
	}

	public void setProductName(String name) {
		productName = name;
		setTitle(name);
	}

	/** Compares the version of jarDir + jarFile with the one the address offers. */
	public boolean isUpdateAvailable(String jarDir, String jarFile, String url) {
		String address = AppSettings.get("updateUrl");
		if (address == null || address.equals("")) {
			address = url;
		}
		try (JarFile jar = new JarFile(new File(jarDir, jarFile))) {
			String installed = jar.getManifest().getMainAttributes().getValue("Implementation-Version");
			String offered;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"))) {
				offered = in.readLine().trim();
			}
			if (compareVersions(offered, installed) > 0) {
				messageLabel.setText(productName + " " + offered + " is available (installed: " + installed + ").");
				return true;
			}
		} catch (Exception e) {
			// no installed jar, no version or no answer: nothing to offer
		}
		return false;
	}

	/** Compares dotted version numbers part by part. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (na != nb) {
				return Integer.compare(na, nb);
			}
		}
		return 0;
	}
}
