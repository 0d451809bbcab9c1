package project.edge;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Undecorated frame that shows the splash image shipped beside this class.
 */
public class JSplashFrame extends JFrame {
	public URL splashURL = JSplashFrame.class.getResource("splash.png");

	public JSplashFrame() {
		setUndecorated(true);
	}

	public void setImage() {
		getContentPane().add(new JLabel(new ImageIcon(splashURL)));
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Hiding the splash also releases it, so that the launcher can end once its work is done.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			dispose();
		}
	}
}
