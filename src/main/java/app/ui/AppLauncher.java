package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

import app.core.AppDefaults;
import app.util.AppSettings;
import app.util.Config;

/**
This class acts as the operating system's default application entry point
along with the interactive application bootstrapper.
*/
public class AppLauncher
{
	/**
	 * Read once at class load and used below to decide whether the Mac handler is registered.
	 */
	public static String osName = System.getProperty("os.name");

	public static void main(String[] args)
	{
		// load saved configuration and application settings
		Config.load();
		AppSettings.init();

		// get the saved look & feel intstance...default = native
		int lookWant = Integer.parseInt(AppSettings.get("laf"));

		// Set before any window is created so all components use it. If it fails, the default look
		// and feel stays.
		try
		{ 
			if (lookWant==0)
			{ UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			else
			{ UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}
		}
		catch (Exception e)
		{}

		// display the opening splash screen and align
		SplashWindow splash = new SplashWindow();
		if (splash!=null)
		{
			splash.setOkVisible(false);
			splash.setCompValue(AppDefaults.companyName());
			splash.setUserValue(AppDefaults.userName());
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the 425 x 350 splash. On a 1920 x 1080 screen it is placed at (747, 365).
			splash.setBounds((screen.width-425)/2,(screen.height-350)/2,425,350);
			splash.setVisible(true);
		}
		else
		{ System.exit(-1);
		}

		// declare controller and create initialized app frame
		ShapeSelection shapeSelection = new ShapeSelection();
		MainFrame frame = new MainFrame(splash,args);
		if (frame==null)
		{ 
			splash.dispose();
			System.exit(-1);
		}
		else
		{
			// add native mac handler, if supported
			try 
			{ 
				// Mac registration failures are ignored so startup continues without the native
				// handler.
				if (osName.startsWith("Mac")) 
				{ MacSupport.Handler.register(frame); }
			} 
			catch (Exception e) {}

			// register, select and display the frame
			shapeSelection.addItem(frame);
			// The frame is registered and set as current before openSample and before it is shown.
			shapeSelection.setCurrent(frame);
			frame.setController(shapeSelection);
			frame.openSample();
			frame.setVisible(true);
		}
	}
}
