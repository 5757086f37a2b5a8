/*
 * One cargo stack in a cargo grid's cell: a framed box with the stack's name and its size, read
 * from the stack each frame so a stack filling up during a transfer shows its new size. A fighter
 * wing chip shows its wing (FleetMemberIcon), a hull mod spec its mod's icon (HullModIconRenderer).
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.NameAbbreviator;

public class CargoStackView extends UIComponent implements CollectionItemView {
	public static final String FONT = "graphics/fonts/victor10.fnt";

	private final CargoItemStack stack;
	private SpriteSource text;
	private String name;
	private IconPainter icon;

	public CargoStackView(CargoItemStack stack) {
		this.stack = stack;
	}

	public Object getItem() {
		return stack;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		if (text == null) {
			text = new SpriteSource("", FONT);
			name = NameAbbreviator.createShort(FONT, p.getWidth() - 8).abbreviate(stack.getDisplayName());
			if (stack.isFighterWingStack()) icon = new FleetMemberIcon((String) stack.getData(), true);
			if (stack.isModSpecStack()) icon = new HullModIconRenderer((String) stack.getData());
		}
		BoxRenderer.fill(p.getX() + 3, p.getY() + 3, p.getWidth() - 6, p.getHeight() - 6, ColorPalette.GRID_LINE, alphaMult * 0.35f);
		if (icon != null) icon.paint(p.getX() + p.getWidth() / 2f - 20, p.getY() + p.getHeight() / 2f - 20, 40, 40, alphaMult, 0f);
		text.setAlpha(alphaMult);
		text.setColor(ColorPalette.TEXT);
		text.setText(name);
		text.draw(p.getX() + 5, p.getY() + p.getHeight() - 5 - text.getTextHeight());
		text.setColor(ColorPalette.HIGHLIGHT);
		text.setText("" + (int) Math.ceil(stack.getSize()));
		text.draw(p.getX() + p.getWidth() - 5 - text.getWidth(), p.getY() + 5);
	}
}
