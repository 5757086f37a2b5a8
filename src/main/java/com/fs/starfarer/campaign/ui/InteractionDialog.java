/*
 * The interaction dialog: a framed panel with the entity's name on top, the text panel's
 * paragraphs (the newest that fit) below it and the option list as buttons at the bottom. A chosen
 * option goes to the dialog's plugin; dismiss takes the dialog off the panel that shows it.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.newui.UIPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the dialog, its text panel and its option panel at once, so callers reach all three
 * through one object. Adding a paragraph, adding an option or clearing the options stores a label
 * or button and then calls layout, which rebuilds every child. Each option button's callback goes
 * through optionSelected to the plugin, and this stops once the dialog is dismissed. Rendering
 * draws a bordered box, and the laid-out children are drawn over it.
 */
public class InteractionDialog extends UIPanel implements InteractionDialogAPI, TextPanelAPI, OptionPanelAPI {
	public static final String FONT = "graphics/fonts/orbitron20aa.fnt";
	public static final float WIDTH = 800f, HEIGHT = 560f;
	private static final float PAD = 20f, OPTION_HEIGHT = 28f, OPTION_PAD = 6f;
	private static final Color BACKGROUND = new Color(10, 30, 36, 235);
	private static final Color BORDER = new Color(40, 120, 140, 255);

	private SectorEntityToken target;
	private UIPanel owner;
	private InteractionDialogPlugin plugin;
	private TextLabel title;
	private List<TextLabel> paragraphs = new ArrayList<TextLabel>();
	private List<ButtonWidget> options = new ArrayList<ButtonWidget>();
	private boolean dismissed = false;

	public InteractionDialog(SectorEntityToken target, UIPanel owner) {
		this.target = target;
		this.owner = owner;
		setSize(WIDTH, HEIGHT);
		// A target with a null name gets an empty title rather than a label with no text.
		title = new TextLabel(target.getName() == null ? "" : target.getName(), FONT, ColorPalette.HIGHLIGHT, true);
		title.setAlignment(Alignment.TL);
		title.autoSizeToWidth(WIDTH - PAD * 2);
	}

	public TextPanelAPI getTextPanel() {
		return this;
	}

	public OptionPanelAPI getOptionPanel() {
		return this;
	}

	public SectorEntityToken getInteractionTarget() {
		return target;
	}

	public InteractionDialogPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(InteractionDialogPlugin plugin) {
		this.plugin = plugin;
		// The plugin is stored before init runs, so init can already call back into this dialog; a
		// null plugin just clears it.
		if (plugin != null) plugin.init(this);
	}

	public void addParagraph(String text) {
		TextLabel label = new TextLabel(text, FONT, ColorPalette.TEXT, true);
		label.setAlignment(Alignment.TL);
		label.autoSizeToWidth(WIDTH - PAD * 2);
		paragraphs.add(label);
		layout();
	}

	public List<String> getParagraphs() {
		List<String> result = new ArrayList<String>();
		for (TextLabel label : paragraphs) result.add(label.getText());
		return result;
	}

	public void addOption(final String text, final Object data) {
		options.add(new ButtonWidget(text, WIDTH - PAD * 2, OPTION_HEIGHT, new Runnable() {
			public void run() {
				// The button sends the option's own text and data back through optionSelected, so
				// a dismissed dialog ignores late clicks.
				optionSelected(text, data);
			}
		}));
		layout();
	}

	public void clearOptions() {
		options.clear();
		layout();
	}

	public List<ButtonWidget> getOptions() {
		// A copy is returned, so changing it adds or removes no buttons from the dialog.
		return new ArrayList<ButtonWidget>(options);
	}

	/** What clicking an option does: the plugin hears it, unless the dialog is gone. */
	public void optionSelected(String text, Object data) {
		if (!dismissed && plugin != null) plugin.optionSelected(text, data);
	}

	public void dismiss() {
		// Setting the flag before telling the owner makes a repeated dismiss do nothing, even when
		// the owner calls back in.
		if (dismissed) return;
		dismissed = true;
		if (owner instanceof DialogParent) {
			((DialogParent) owner).dismissDialog(this);
		} else {
			owner.remove(this);
		}
	}

	public boolean isDismissed() {
		return dismissed;
	}

	/** The title on top, the options from the bottom up, and as many of the newest paragraphs as fit between. */
	private void layout() {
		// Rebuilding from scratch drops options that clearOptions has removed.
		clearChildren();
		add(title).inTL(PAD, PAD);
		float optionsTop = PAD;
		// The last option added sits lowest. With two options, optionsTop ends at 20 + 2 × 34 =
		// 88.
		for (int i = options.size() - 1; i >= 0; i--) {
			add(options.get(i)).inBL(PAD, optionsTop);
			optionsTop += OPTION_HEIGHT + OPTION_PAD;
		}
		// With a title 24 high and two options, this is 560 − 20 − 24 − 20 − 88 − 20 = 388 for
		// paragraphs.
		float space = HEIGHT - PAD - title.getHeight() - PAD - optionsTop - PAD;
		int first = paragraphs.size();
		// Paragraphs are taken from the newest back, and the loop stops at the first one whose
		// height no longer fits, so older text drops off the top.
		while (first > 0 && space >= paragraphs.get(first - 1).getHeight()) {
			first--;
			space -= paragraphs.get(first).getHeight() + OPTION_PAD;
		}
		TextLabel above = title;
		for (int i = first; i < paragraphs.size(); i++) {
			add(paragraphs.get(i)).belowLeft(above, above == title ? PAD : OPTION_PAD);
			above = paragraphs.get(i);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		// The border box is 2 larger on every side, and the background drawn over it leaves a
		// 2-wide frame.
		BoxRenderer.fill(p.getX() - 2, p.getY() - 2, p.getWidth() + 4, p.getHeight() + 4, BORDER, alphaMult);
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), BACKGROUND, alphaMult);
		super.renderImpl(alphaMult);
	}
}
