/*
 * Builds and drives the Swing launcher window. createWindow loads the display font and records the
 * locked flag, fixed resolution and aspect-ratio override in static fields. It then builds a frame
 * whose background panel shows the serial-entry view first and builds the options view off screen.
 * A valid serial, or switchToLaunch on the returned LauncherWindow, swaps the options view in
 * through showLaunchPanel. Every panel reads the static font, frame and flags, so createWindow
 * must run before any panel is built. Launch choices are written to LauncherSettings when the
 * launch button fires, unless settings are locked.
 */
package com.fs.starfarer.launcher;

import com.fs.graphics.DisplayManager;
import com.fs.starfarer.StarfarerLauncher;
import com.fs.starfarer.launcher.opengl.LauncherWindow;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.DisplayMode;

public class StarfarerLauncherUI {
	private static Logger log = Logger.getLogger(StarfarerLauncher.class);
	private static final int DEFAULT_WIDTH = 500, DEFAULT_HEIGHT = 373;
	public static final Color ACCENT_COLOR=new Color( 147,203,251,255), HOVER_COLOR=new Color(216, 240, 255,255);
	private static volatile OptionsPanel optionsPanel; // options panel view contains main launch view elements
	private static volatile JPanel centerPanel, topPanel;
	private static volatile SerialKeyPanel serialPanel; // serial panel contains serial input elements
	private static volatile JFrame frame; // frame containing both of these panels
	private static volatile BackgroundPanel backgroundPanel;
	/**
	 * When true, OptionsPanel neither restores the last resolution, fullscreen and sound choices
	 * nor saves them on launch; only createWindow sets it.
	 */
	private static volatile boolean settingsLocked = false;
	private static volatile Font displayFont;
	/**
	 * When non-null, createResolutionBox lists only this string instead of the filtered display
	 * modes.
	 */
	private static volatile String fixedResolution;
	/**
	 * Zero means the screen's own width/height ratio is used; any other value is passed to the
	 * settings unchanged.
	 */
	private static volatile float aspectRatioOverride;

	/**
	 * Every style helper derives from displayFont, so it must only be called after createWindow
	 * has loaded that font, or a NullPointerException results.
	 */
	public static void styleLabels(JLabel... comps){ for (JLabel comp: comps) { comp.setFont(displayFont.deriveFont(16f)); comp.setBackground(new Color(0,0,0,0)); comp.setForeground(ACCENT_COLOR); } }
	public static void styleComponents(JComponent... comps){ for (final JComponent comp: comps) {
	    // The compact layout setting shrinks these controls from 20 to 18 points.
	    if (StarfarerSettings.isCompactLayout()) {
	        comp.setFont(displayFont.deriveFont(18f));
	    } else {
	        comp.setFont(displayFont.deriveFont(20f));
	    }
		comp.setBackground(new Color(0,0,0,0));
		comp.setOpaque(false);
		comp.setForeground(ACCENT_COLOR);
		// Only checkboxes get hover recolouring here; the other components keep the accent colour.
		if (comp instanceof JCheckBox){
			comp.addMouseListener(new MouseAdapter(){
				public void mouseEntered(MouseEvent e) { comp.setForeground(HOVER_COLOR); }
				public void mouseExited(MouseEvent e) { comp.setForeground(ACCENT_COLOR); }
			});
		}
	}
	}

	/**
	 * Draws each field as a transparent box with an accent border, a white caret and a white
	 * selection, and makes disabled text fully transparent.
	 */
	private static void styleTextFields(JTextField... comps){ for (JTextField comp: comps) { makeTransparent(comp); comp.setFont(displayFont.deriveFont(16f)); comp.setBackground(new Color(0,0,0,0)); comp.setForeground(ACCENT_COLOR); comp.setBorder(BorderFactory.createLineBorder(ACCENT_COLOR)); comp.setPreferredSize(new Dimension(80,25)); comp.setSelectionColor(Color.white); comp.setDisabledTextColor(new Color(0,0,0,0)); comp.setCaretColor(Color.white); } }
	/**
	 * Clears any icon, so a caller that wants an icon, such as the launch button, must set it
	 * after this call; it also adds hover recolouring through a mouse listener.
	 */
	public static void styleButtons(JButton... comps){ for (final JButton comp: comps) { comp.setIcon(null); comp.setFont(displayFont); comp.setBackground(new Color(0,0,0,0)); comp.setForeground(ACCENT_COLOR); comp.setBorder(null); comp.setContentAreaFilled(false);  comp.addMouseListener(new MouseAdapter(){ public void mouseEntered(MouseEvent e) { comp.setForeground(HOVER_COLOR); } public void mouseExited(MouseEvent e) { comp.setForeground(ACCENT_COLOR); } }); } }

	/**
	 * A GridBagLayout with one child and default constraints keeps the child at its preferred size
	 * and centres it; every sub-panel here is centred this way.
	 */
	public static JPanel wrapCentered(JComponent comp){ JPanel wrapper = new JPanel(new GridBagLayout()); makeTransparent(wrapper); wrapper.add(comp); return wrapper; }

	public static JPanel wrapNorthWest(JComponent comp) {
		JPanel wrapper = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		wrapper.add(comp, c);
		return wrapper;
	}

	/**
	 * Selecting everything on focus makes typing replace a whole segment; losing focus drops the
	 * selection.
	 */
	public static void selectAllOnFocus(JTextField... comps){ for (final JTextField field: comps) { field.addFocusListener(new FocusListener(){ public void focusGained(FocusEvent e) { field.selectAll(); } public void focusLost(FocusEvent e) { field.select(0,0); } }); } }
	/**
	 * Key events reach only the focused component, so Escape quits only while one of these holds
	 * focus; this is why nearly every control gets the listener.
	 */
	public static void exitOnEscape(JComponent... comps){ for (final JComponent comp: comps) comp.addKeyListener(new KeyListener(){ public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ESCAPE) System.exit(0); } public void keyReleased(KeyEvent e) { } public void keyTyped(KeyEvent e) { } }); }

	/**
	 * Returns the clipboard text, or the empty string when the clipboard holds no text or reading
	 * it throws.
	 */
	public static String readClipboard(){
		String data = "";
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
		if (hasTransferableText){
			try { data = (String) contents.getTransferData(DataFlavor.stringFlavor); }
			catch (UnsupportedFlavorException ex){ System.out.println(ex); ex.printStackTrace(); }
			catch (IOException ex){ System.out.println(ex); ex.printStackTrace(); }
		}
		return data;
	}

	/**
	 * Swaps the serial view for the options view on the event thread, because it is called both
	 * from the activate handler and through LauncherWindow.switchToLaunch.
	 */
	public static void showLaunchPanel(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// centerPanel is the wrapper holding the serial view, kept by createWindow for
				// this removal.
				backgroundPanel.remove(centerPanel);
				backgroundPanel.add(wrapCentered(optionsPanel), BorderLayout.CENTER);
				backgroundPanel.setLaunchMode(true);

				// Shrink the top padding.
				topPanel.setPreferredSize(new Dimension(500, 25));

				// The glass pane holds the mods and exit buttons; createWindow hid it so they
				// appear only in launch mode.
				frame.getGlassPane().setVisible(true);
				// Packing recomputes the frame size after the top padding drops from 75 to 25
				// pixels.
				frame.pack();
				optionsPanel.getResolutionBox().requestFocus();
			}
		});
	}

	/**
	 * Fills the box with the filtered modes, or with the fixed resolution alone, and stores the
	 * aspect ratio in the settings as a side effect.
	 */
	private static JComboBox createResolutionBox(){
		JComboBox resBox = new JComboBox();
		resBox.setMaximumRowCount(6);
		List<DisplayMode> modes = DisplayManager.getInstance().getDisplayModes();
		for (DisplayMode mode : modes)
		{
			log.info("发现显示模式: " + mode.getWidth() + "x" + mode.getHeight() + ", " + mode.getFrequency() + "Hz, " + mode.getBitsPerPixel() + "bpp");
		}
		// selectedIndex stays -1 unless a 1280-wide mode is found; index counts the items added so
		// far.
		int index = 0, bestHeight = 0, selectedIndex = -1;
		if (fixedResolution == null) {
			List<DisplayMode> filteredModes = filterDisplayModes(modes);
			if (filteredModes.isEmpty()) {
				throw new RuntimeException("没有有效分辨率. 要求至少 1024x768 分辨率运行.");
			}
			for (DisplayMode mode : filteredModes)
			{
				resBox.addItem(mode.getWidth()+"x"+mode.getHeight());
				index++;
				// With 1280x720, 1280x800 and 1280x1024 listed, 720 is chosen first, then 800
				// replaces it, and 1024 is skipped for being over 800, so 1280x800 is selected.
				if (mode.getWidth()  == 1280 && // prefer the tallest 1280-wide mode up to 800 high
						(mode.getHeight() > bestHeight && mode.getHeight() <= 800)){
					bestHeight = mode.getHeight();
					selectedIndex = index - 1;
				}
			}
		} else {
			resBox.addItem(fixedResolution);
			index++;
		}
		// With no 1280-wide match, or with a fixed resolution, no explicit selection is made and
		// the combo box keeps its first item selected.
		if (selectedIndex >= 0) resBox.setSelectedIndex(selectedIndex);

		Dimension scrnRes = Toolkit.getDefaultToolkit().getScreenSize();
		float aspectRatio;
		if (aspectRatioOverride != 0) {
			aspectRatio = aspectRatioOverride;
		} else {
			// For example, a 1920x1080 screen gives 1920/1080, about 1.78.
			aspectRatio = (float)scrnRes.width/scrnRes.height;
		}
		StarfarerSettings.getInstance().setAspectRatio(aspectRatio);

		return resBox;
	}

	/* Keeps one mode per resolution of at least 1024x768, dropping a mode
	 * whose refresh rate is lower than the one already kept. */
	public static List<DisplayMode> filterDisplayModes(List<DisplayMode> modes)
	{
		// Keyed by a "WxH" string so each screen size is kept once, whatever its refresh rates.
		Map<String,DisplayMode> filteredModes = new HashMap<String, DisplayMode>();

		for (DisplayMode mode : modes)
		{
			// Skip low-res modes
			if (mode.getWidth() < 1024 || mode.getHeight() < 768)
			{
				continue;
			}

			String resKey = mode.getWidth() + "x" + mode.getHeight();
			DisplayMode current = filteredModes.get(resKey);

			boolean skipTest0 = current != null && mode.getBitsPerPixel() < current.getBitsPerPixel();
			boolean skipTest1 = current != null && mode.getFrequency() < current.getFrequency();
			boolean skipTest2 = current != null && mode.getFrequency() < current.getFrequency();

			// A later mode for an already kept size replaces it unless its refresh rate is lower.
			// For 1920x1080, 60 Hz followed by 144 Hz keeps 144 Hz, and 144 Hz followed by 60 Hz
			// also keeps 144 Hz.
			if (skipTest1 && (skipTest1 || skipTest0))
			{
				continue;
			}
			filteredModes.put(resKey, mode);
		}

		// Return the resolutions in a sorted list
		List<DisplayMode> result = new ArrayList<DisplayMode>(filteredModes.values());
		// The sort is by width, then height, ascending, so the largest resolution comes last;
		// OptionsPanel falls back to that last entry.
		Collections.sort(result, new Comparator<DisplayMode>()
		{
			@Override
			public int compare(DisplayMode o1, DisplayMode o2)
			{
				int result = o1.getWidth() - o2.getWidth();
				if (result != 0)
				{
					return result;
				}
				return o1.getHeight() - o2.getHeight();
			}
		});
		return result;
	}

	/**
	 * A zero-alpha background and no opaque fill let the painted BackgroundPanel show through.
	 */
	public static void makeTransparent(JComponent... comps){ for (JComponent comp: comps) { comp.setBackground(new Color(0,0,0,0)); comp.setForeground(new Color(0,0,0,0)); comp.setOpaque(false); } }

	public static OptionsPanel getOptionsPanel() { return optionsPanel; }

	private static BufferedImage readImage(String path) throws IOException {
		try (InputStream in = LoadingUtils.openResource(path)) { return ImageIO.read(in); }
	}
	/**
	 * Must be called before anything else here: it fills the static fields that the panels, the
	 * styling helpers and createResolutionBox read. Font and icon loading failures reach the
	 * caller as exceptions.
	 */
	public static LauncherWindow createWindow(ActionListener actionListener, boolean locked, String fixedRes, float aspectRatio)
			throws FontFormatException, IOException
	{
		settingsLocked = locked;
		fixedResolution = fixedRes;
		aspectRatioOverride = aspectRatio;

		try (InputStream fontStream = LoadingUtils.openResource("graphics/fonts/orbitron-light.ttf")) {
			displayFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
		}
		displayFont = displayFont.deriveFont(Font.PLAIN, 20f);
		// The scale is identity and the translation moves the glyphs 2 pixels down.
		AffineTransform trans = AffineTransform.getScaleInstance(1f, 1f);
		trans.translate(0, 2);
		displayFont = displayFont.deriveFont(Font.BOLD, trans); // shifts the glyphs down by 2 pixels

		frame = new JFrame("Starsector 0.8.1a-RC8");
		frame.setUndecorated(true);

		frame.getContentPane().setLayout(new BorderLayout());
		// pack uses this 500x373 preferred size to size the undecorated frame.
		frame.getContentPane().setPreferredSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));

		BufferedImage icon = readImage("graphics/ui/s_icon32.png");
		frame.setIconImage(icon);
		backgroundPanel = new BackgroundPanel(frame);
		backgroundPanel.setLayout(new BorderLayout());
		frame.getContentPane().add(backgroundPanel, BorderLayout.CENTER);
		backgroundPanel.setBounds(0, 0, DEFAULT_WIDTH,DEFAULT_HEIGHT);

		topPanel = new JPanel();
		makeTransparent(topPanel);
		topPanel.setPreferredSize(new Dimension(DEFAULT_WIDTH,75));
		backgroundPanel.add(topPanel, BorderLayout.NORTH);

		serialPanel = new SerialKeyPanel();
		// The serial view fills the centre first; the wrapper is kept in centerPanel so
		// showLaunchPanel can remove it later.
		backgroundPanel.add(centerPanel = wrapCentered(serialPanel), BorderLayout.CENTER);

		// Built now but not shown. Its constructor runs createResolutionBox, which throws when no
		// mode of at least 1024x768 exists, and it replaces the frame's glass pane.
		optionsPanel = new OptionsPanel(actionListener);
		frame.addKeyListener(new KeyListener(){ public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ESCAPE) System.exit(0); } public void keyReleased(KeyEvent e) { } public void keyTyped(KeyEvent e) { } });
		frame.addWindowListener(new WindowAdapter(){ public void windowClosing(WindowEvent e) { System.exit(0); } });

		// Hides the glass pane that OptionsPanel has just installed, so the mods and exit buttons
		// stay hidden during serial entry.
		frame.getGlassPane().setVisible(false);

		frame.addWindowListener(new WindowAdapter(){ public void windowClosing(WindowEvent e) { System.exit(0); } });

		// The returned adapter reads the live state of the options controls each time, so its
		// getters reflect what the user has currently chosen.
		return new LauncherWindow(){

			@Override
			public void switchToLaunch() { showLaunchPanel(); }

			@Override
			public void setLocation(int x, int y) { frame.setLocation(x, y); }

			@Override
			public boolean isSoundOn() { return getOptionsPanel().getSoundBox().getModel().isSelected(); }

			@Override
			public boolean isFullscreen() { return getOptionsPanel().getFullscreenBox().getModel().isSelected(); }

			@Override
			public int getWidth() { return frame.getSize().width; }

			@Override
			public int getHeight() { return frame.getSize().height; }

			// Returns the selected "WxH" string, for example "1280x800", or the fixed resolution
			// string.
			@Override
			public String getResolution() { return (String) getOptionsPanel().getResolutionBox().getSelectedItem(); }

			@Override
			public void focusOnResComboBox() { focusResolutionBox(); }

			@Override
			public void focusOnFirstInputField() { focusSerialField(); }

			@Override
			public void dispose() { frame.setVisible(false); frame.dispose(); }

			@Override
			public void preCenter()
			{
				// Packing lays the frame out, so getWidth and getHeight report its real size
				// before a caller positions it.
				frame.pack();
			}

			@Override
			public void show() { frame.setVisible(true); }
		};
	}

	public static void focusSerialField() {
		// The outer class reaches the nested panels' private fields directly; focus requests are
		// queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { serialPanel.serialFields.segment1Field.requestFocus(); } });
	}

	public static void focusResolutionBox() {
		SwingUtilities.invokeLater(new Runnable() { public void run() { optionsPanel.getResolutionBox().requestFocus(); } });
	}

	/**
	 * These subclasses turn antialiasing on before normal painting so the custom font renders
	 * smoothly.
	 */
	private static class AntialiasedButton extends JButton { public AntialiasedButton(String text){ super(text); } @Override public void paint(Graphics g) { ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ); super.paint(g); } }
	private static class AntialiasedLabel extends JLabel { public AntialiasedLabel(String text){ super(text); } @Override public void paint(Graphics g) { ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ); super.paint(g); } }
	private static class AntialiasedTextField extends JTextField { @Override public void paint(Graphics g) { ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ); super.paint(g); } }

	public static class SerialKeyPanel extends JPanel { // contains the serial number entry view
		private static final long serialVersionUID = 1L;

		private SerialFieldsPanel serialFields;

		private JButton pasteButton;
		private JButton activateButton;

		private JLabel line1Label;
		private JLabel line2Label;
		private JLabel line3Label;

		public SerialKeyPanel(){
			this.setLayout(new BorderLayout());
			makeTransparent(this);
			this.setPreferredSize(new Dimension(DEFAULT_WIDTH,155));

			serialFields = new SerialFieldsPanel();
			// Both buttons get their real fonts and sizes below, after styleButtons has applied
			// the default font.
			pasteButton = new AntialiasedButton("click here to paste code");
			activateButton = new AntialiasedButton("激活!");

			line1Label = new JLabel();
			line2Label = new JLabel();
			line3Label = new JLabel();

			styleLabels(line1Label, line2Label, line3Label);
			styleButtons(pasteButton, activateButton);

			// Three stacked labels, empty until an activation attempt fails.
			JPanel errorPanel = new JPanel(new GridLayout(3, 1));
			makeTransparent(errorPanel);
			errorPanel.setPreferredSize(new Dimension(450,65));
			errorPanel.add(wrapCentered(line1Label));
			errorPanel.add(wrapCentered(line2Label));
			errorPanel.add(wrapCentered(line3Label));

			exitOnEscape(pasteButton, activateButton, errorPanel, line1Label, line2Label, line3Label);

			pasteButton.setFont(displayFont.deriveFont(16f));
			activateButton.setFont(displayFont.deriveFont(20f));
			pasteButton.setPreferredSize(new Dimension(260, 20));
			activateButton.setPreferredSize(new Dimension(150, 25));

			add(wrapCentered(serialFields), BorderLayout.CENTER);
			add(wrapCentered(pasteButton), BorderLayout.NORTH);

			BorderLayout southPanelLayout = new BorderLayout();
			southPanelLayout.setVgap(5);
			JPanel southPanel = new JPanel(southPanelLayout);
			makeTransparent(southPanel);
			southPanel.add(wrapCentered(activateButton), BorderLayout.NORTH);
			southPanel.add(wrapCentered(errorPanel), BorderLayout.SOUTH);
			add(wrapCentered(southPanel), BorderLayout.SOUTH);

			pasteButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					String data = readClipboard();
					// Case-insensitive and dot-all. The greedy leading .* makes group 1 the last
					// run of four 5-character word groups joined by dashes. For example, "Key:
					// ABCDE-FGHIJ-KLMNO-PQRST thanks" yields "ABCDE-FGHIJ-KLMNO-PQRST". Clipboard
					// text without such a run leaves the fields unchanged.
					Pattern pattern = Pattern.compile("(?is).*((\\w{5})-(\\w{5})-(\\w{5})-(\\w{5})).*");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()){
						String key = matcher.group(1);
						serialFields.setSerial(key);
					}
				}
			});

			activateButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The serial is stored first, and isValid then judges the stored value, so an
					// invalid serial also stays in the settings.
					LauncherSettings.getInstance().setSerial(serialFields.getSerial());
					if (!LauncherSettings.getInstance().isValid()){
						line1Label.setText("The serial number you entered appears to");
						line2Label.setText("be invalid. Please ensure that it matches the");
						line3Label.setText("code in your confirmation email and try again.");
					}
					else{
						line1Label.setText("");
						line2Label.setText("");
						line3Label.setText("");
						// A valid serial clears any earlier error text and switches to the options
						// view.
						showLaunchPanel();
					}
				}
			});
		}
	}

	public static class SerialFieldsPanel extends JPanel { // contains the serial number entry fields
		private static final long serialVersionUID = 1L;
		private JTextField segment1Field;
		private JTextField segment2Field;
		private JTextField segment3Field;
		private JTextField segment4Field;
		private JLabel dash1Label;
		private JLabel dash2Label;
		private JLabel dash3Label;

		public SerialFieldsPanel(){
			this.setLayout(new FlowLayout());
			segment1Field = new AntialiasedTextField();
			segment2Field = new AntialiasedTextField();
			segment3Field = new AntialiasedTextField();
			segment4Field = new AntialiasedTextField();
			dash1Label = new AntialiasedLabel("-");
			dash2Label = new AntialiasedLabel("-");
			dash3Label = new AntialiasedLabel("-");

			makeTransparent(this);
			styleLabels(dash1Label, dash2Label, dash3Label);
			styleTextFields(segment1Field, segment2Field, segment3Field, segment4Field);
			exitOnEscape(segment1Field, segment2Field, segment3Field, segment4Field, dash1Label, dash2Label, dash3Label);
			selectAllOnFocus(segment1Field, segment2Field, segment3Field, segment4Field);

			// Each segment accepts 5 characters and, once full, moves focus to the next segment;
			// the last segment has no successor.
			segment1Field.setDocument(new LimitedDocument(5, segment2Field));
			segment2Field.setDocument(new LimitedDocument(5, segment3Field));
			segment3Field.setDocument(new LimitedDocument(5, segment4Field));
			segment4Field.setDocument(new LimitedDocument(5, null));

			add(segment1Field);
			add(dash1Label);
			add(segment2Field);
			add(dash2Label);
			add(segment3Field);
			add(dash3Label);
			add(segment4Field);
		}

		/**
		 * Anything that does not split into exactly four dash-separated parts is ignored. Each
		 * setText passes through LimitedDocument, so parts are uppercased and a part longer than 5
		 * characters is dropped.
		 */
		public void setSerial(String serial){
			String[] serialParts = serial.split("-");
			if (serialParts.length != 4)
				return;

			segment1Field.setText(serialParts[0]);
			segment2Field.setText(serialParts[1]);
			segment3Field.setText(serialParts[2]);
			segment4Field.setText(serialParts[3]);
		}

		public String getSerial(){
			// Empty fields still produce the dashes, so four blank segments give "---".
			return String.format("%s-%s-%s-%s", segment1Field.getText(), segment2Field.getText(), segment3Field.getText(), segment4Field.getText());
		}
	}

	public static class LimitedDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int maxLength;
		private boolean uppercase = true;
		private JComponent nextField = null;

		LimitedDocument(int maxLength, JComponent nextField) {
			this.maxLength = maxLength;
			this.nextField = nextField;
		}

		/**
		 * Typing, pasting and setText all pass through here.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null)
				return;

			// An insertion that would exceed maxLength is rejected whole, not truncated: with
			// "ABC" present, inserting "DEF" adds nothing.
			if ((getLength() + str.length()) <= maxLength){
				if (uppercase) str = str.toUpperCase();
				super.insertString(offset, str, attr);
				// Reaching exactly maxLength hands focus onward, which lets a 20-character serial
				// be typed without tabbing.
				if (nextField != null && getLength() == maxLength){
					nextField.requestFocus();
				}
			}
		}
	}

	public static class OptionsPanel extends JPanel implements ActionListener { // optionsPanel shows main game launch options
		private static final long serialVersionUID = 1L;
		private JComboBox resolutionBox;
		private JCheckBox fullscreenBox;
		private JCheckBox soundBox;
		private JButton launchButton;
		private JButton exitButton;
		private JButton modsButton;

		/**
		 * Reads the static frame, font and flags, so it must only be constructed inside
		 * createWindow after the frame exists.
		 */
		public OptionsPanel(ActionListener secondLaunchOptionsListener) throws IOException{
			makeTransparent(this);

			resolutionBox = createResolutionBox();
			// Unlocked settings override the 1280-wide default chosen by createResolutionBox, so
			// that default only lasts when settings are locked.
			if (!settingsLocked) {
				// Attempt to preserve resolutionBox selection from the last launch.
				String lastResolution = LauncherSettings.getInstance().getString("resolution");
				boolean foundResolution = false;
				for (int i = 0; i < resolutionBox.getItemCount(); ++i) {
					String entry = (String)resolutionBox.getItemAt(i);
					if (entry != null && entry.equals(lastResolution)) {
						resolutionBox.setSelectedIndex(i);
						foundResolution = true;
						break;
					}
				}
				if (!foundResolution) {
					// The modes are sorted ascending, so an unknown or missing last resolution
					// selects the largest one.
					resolutionBox.setSelectedIndex(resolutionBox.getItemCount()-1);
				}
			}

			// The same string serves as checkbox label and settings key; locked settings always
			// start both boxes unchecked.
			boolean fullscreenSelected = !settingsLocked && LauncherSettings.getInstance().getBoolean("全屏");
			boolean soundSelected = !settingsLocked && LauncherSettings.getInstance().getBoolean("声音");

			fullscreenBox = new JCheckBox("全屏", fullscreenSelected) { @Override public void paint(Graphics g) { ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ); super.paint(g); } };
			soundBox = new JCheckBox("声音", soundSelected) { @Override public void paint(Graphics g) { ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ); super.paint(g); } };
			// The launch button has no text; it is drawn entirely by the icons set below.
			launchButton = new JButton("");
			launchButton.addActionListener(this);
			// Both this panel, which saves the choices, and the caller's listener are notified
			// when launch is pressed.
			launchButton.addActionListener(secondLaunchOptionsListener);
			exitButton = new JButton("X");
			exitButton.addActionListener(this);
			modsButton = new JButton("Mods...");
			modsButton.addActionListener(this);


			resolutionBox.setPreferredSize(new Dimension(200, 32));
			fullscreenBox.setPreferredSize(new Dimension(150, 32));
			soundBox.setPreferredSize(new Dimension(150, 32));
			launchButton.setPreferredSize(new Dimension(160, 36));
			modsButton.setPreferredSize(new Dimension(120, 70));
			exitButton.setPreferredSize(new Dimension(40, 40));

			makeTransparent(resolutionBox);
			styleComponents(resolutionBox, fullscreenBox, soundBox);
			styleButtons(launchButton, modsButton, exitButton);

			exitButton.setForeground( new Color(ACCENT_COLOR.getRed(),ACCENT_COLOR.getGreen(),ACCENT_COLOR.getBlue(),155));

			resolutionBox.setFont(displayFont.deriveFont(16f));
			modsButton.setFont(displayFont.deriveFont(16f));
			exitButton.setFont(displayFont.deriveFont(16f).deriveFont(Font.BOLD));

			// The icons are set after styleButtons because that call clears any icon.
			ImageIcon idle = new ImageIcon(readImage("graphics/ui/play_button0.png"));
			final ImageIcon hover = new ImageIcon(readImage("graphics/ui/play_button1.png"));

			launchButton.setIcon(idle);
			// The hover image doubles as the pressed image; the mouse listener below swaps idle
			// and hover on enter and exit.
			launchButton.setPressedIcon(hover);

			launchButton.addMouseListener(new MouseAdapter(){
				public void mouseEntered(MouseEvent e) { launchButton.setIcon(hover); }
				public void mouseExited(MouseEvent e) { launchButton.setIcon(idle); }
			});
			launchButton.setFont(displayFont.deriveFont(20f));

			resolutionBox.setBackground(Color.black);

			exitOnEscape(resolutionBox, fullscreenBox, soundBox, launchButton, modsButton, exitButton);

			setLayout(new BorderLayout());

			JPanel centralPanel = new JPanel();
			JPanel elementsPanel = new JPanel();
			JPanel bottomPanel = new JPanel();

			makeTransparent(centralPanel, elementsPanel, bottomPanel);

			centralPanel.setLayout(new BorderLayout());
			elementsPanel.setLayout(new GridLayout(3,1));

			elementsPanel.add(resolutionBox);
			elementsPanel.add(wrapCentered(fullscreenBox));
			elementsPanel.add(wrapCentered(soundBox));


			centralPanel.add(elementsPanel, BorderLayout.CENTER);
			centralPanel.add(wrapCentered(launchButton), BorderLayout.SOUTH);

			((BorderLayout)centralPanel.getLayout()).setVgap(21);

			JPanel aaSamplesPanel = new JPanel();
			aaSamplesPanel.setPreferredSize(new Dimension(250,200));

			add(centralPanel, BorderLayout.CENTER);

			// the mods and exit buttons live on the frame's glass pane
			JPanel modsPanel = new JPanel();
			makeTransparent(modsPanel);
			// Replacing the frame's glass pane puts the mods button at the bottom edge and the
			// exit button at the top right, above the normal content.
			frame.setGlassPane(modsPanel);
			modsPanel.setVisible(true);
			modsPanel.setLayout(new BorderLayout(0,0));
			modsPanel.add(wrapCentered(modsButton), BorderLayout.SOUTH);

			JPanel exitPanel = new JPanel(new BorderLayout());

			makeTransparent(exitPanel);
			exitPanel.add(exitButton, BorderLayout.EAST);

			modsPanel.add(exitPanel, BorderLayout.NORTH);
		}

		public JComboBox getResolutionBox()
		{
			return resolutionBox;
		}

		public JCheckBox getFullscreenBox(){
			return fullscreenBox;
		}

		public JCheckBox getSoundBox(){
			return soundBox;
		}

		public void actionPerformed(ActionEvent e) {
			// Locked settings skip saving entirely; the caller's own listener still receives the
			// launch event.
			if (e.getSource() == launchButton && !settingsLocked){
				String selectedRes = (String) resolutionBox.getSelectedItem();
				boolean direct3DSelected = fullscreenBox.getModel().isSelected();
				boolean soundSelected = soundBox.getModel().isSelected();

				if (selectedRes != null) {
					String lastRes = LauncherSettings.getInstance().getString("resolution");
					if (selectedRes != null && !selectedRes.equals("")) {
						if (lastRes == null || !lastRes.equals(selectedRes)) {
							LauncherSettings.getInstance().setString("resolution", selectedRes);
						}
					}
				}
				// Each value is written only when it differs from the stored one.
				if (direct3DSelected != LauncherSettings.getInstance().getBoolean("全屏")) {
					LauncherSettings.getInstance().setBoolean("全屏", direct3DSelected);
				}
				if (soundSelected != LauncherSettings.getInstance().getBoolean("声音"))
				{
					LauncherSettings.getInstance().setBoolean("声音", soundSelected);
				}
			} else if (e.getSource() == modsButton) {
				// ModsDialog receives the frame, and the dialog is shown and repainted at once.
				ModsDialog modsDialog = new ModsDialog(frame);
				modsDialog.show();
				modsDialog.repaint();
			} else if (e.getSource() == exitButton) {
				System.exit(0);
			}
		}
	}
}
