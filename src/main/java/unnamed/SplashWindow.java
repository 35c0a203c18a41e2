/*
 * Start-up window that also serves as a Logger and shows the product name and version centred over
 * a progress bar. flush counts one step and posts the bar update to the Swing event thread, and
 * close disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Start-up window: each flush() advances its progress bar by one start-up step, close() disposes
 * it.
 */
public final class SplashWindow extends JWindow implements Logger {
	/**
	 * Sized for twelve steps. A thirteenth flush sees current 13 above the maximum, so the maximum
	 * is raised to 13 and the bar stays full instead of stopping short.
	 */
	private final JProgressBar progress = new JProgressBar(0, 12);
	private int step = 0;

	public SplashWindow() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		JLabel title = new JLabel(AppFeatures.productName + " " + AppFeatures.versionName, SwingConstants.CENTER);
		title.setBorder(BorderFactory.createEmptyBorder(24, 48, 24, 48));
		panel.add(title, BorderLayout.CENTER);
		panel.add(progress, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public final void flush() {
		final int current = ++step;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (current > progress.getMaximum()) {
					progress.setMaximum(current);
				}
				progress.setValue(current);
			}
		});
	}

	@Override
	public final void close() {
		dispose();
	}
}
