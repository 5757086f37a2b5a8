/*
 * The launcher frame's painted background: one image for the serial view and one for the launch
 * view, read from the data folder.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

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
		serialImage = ImageIO.read(LoadingUtils.openResource("graphics/ui/launcher_bg0.png"));
		launchImage = ImageIO.read(LoadingUtils.openResource("graphics/ui/launcher_bg1.png"));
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
