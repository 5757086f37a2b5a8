/*
 * The launcher frame's painted background: one image for the serial view and one for the launch
 * view, read from the data folder.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JFrame frame;
	private final Image serialImage, launchImage;
	private boolean launchMode = false;

	public BackgroundPanel(JFrame frame) throws IOException {
		this.frame = frame;
		try (InputStream in = LoadingUtils.openResource("graphics/ui/launcher_bg0.png")) {
			serialImage = ImageIO.read(in);
		}
		try (InputStream in = LoadingUtils.openResource("graphics/ui/launcher_bg1.png")) {
			launchImage = ImageIO.read(in);
		}
	}

	public void setLaunchMode(boolean launchMode) {
		this.launchMode = launchMode;
		frame.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(launchMode ? launchImage : serialImage, 0, 0, getWidth(), getHeight(), null);
	}
}
