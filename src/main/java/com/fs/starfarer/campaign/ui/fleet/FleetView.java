/*
 * The fleet screen's view: the fleet in formation rows (a FleetInFormationDisplay, facing up) in
 * the upper part, and below it a card (FleetMemberView) per member; clicking a card selects its
 * member through the FleetController, and the selected card is drawn in the highlight colour.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.FleetInFormationDisplay;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.newui.UIPanel;
import com.fs.starfarer.ui.objective.FleetMemberView;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Builds its layout once in the constructor: the formation strip takes the top displayHeight of
 * the panel and one CARD-sized card per fleet member is placed below it, row by row. The
 * FleetController is the only shared state. Input writes the clicked card's member into it, and
 * advanceImpl reads it back every frame to recolour the cards, so the highlight follows any select
 * or clearSelection call made elsewhere too. Rendering fills and draws the strip itself and then
 * lets the panel draw the cards.
 */
public class FleetView extends UIPanel {
	public static final float CARD = 120f;
	public static final float FACING = 90f;

	private final FleetController controller;
	private final FleetInFormationDisplay display;
	private final float displayHeight;
	private final List<FleetMemberView> cards = new ArrayList<FleetMemberView>();

	public FleetView(CampaignFleet fleet, FleetController controller, float width, float height) {
		this.controller = controller;
		setSize(width, height);
		// The strip gets half the height, capped at 300; a height of 500 gives 250, and a height
		// of 800 gives 300.
		displayHeight = Math.min(300f, height / 2f);
		display = new FleetInFormationDisplay(fleet, FACING, width, displayHeight);
		// Each card takes CARD plus a 10 gap, so a width of 400 gives 3 columns; the minimum of 1
		// keeps i % cols and i / cols defined for a very narrow view.
		int cols = Math.max(1, (int) (width / (CARD + 10)));
		int i = 0;
		for (FleetMember member : fleet.getMembers()) {
			FleetMemberView card = new FleetMemberView(member);
			card.setSize(CARD, CARD);
			// Card i goes to column i % cols and row i / cols, below the strip and a 10 gap; with
			// 3 columns, card 4 lands at x 130, one row down.
			add(card).inTL((i % cols) * (CARD + 10), displayHeight + 10 + (i / cols) * (CARD + 10));
			cards.add(card);
			i++;
		}
	}

	public List<FleetMemberView> getCards() {
		return cards;
	}

	@Override
	protected void advanceImpl(float amount) {
		display.advance(amount);
		for (FleetMemberView card : cards) {
			// Members are compared by identity, and every other card is reset to the grid colour,
			// so only the selected member's card is highlighted.
			card.setStyleColor(card.getMember() == controller.getSelected() ? ColorPalette.HIGHLIGHT : ColorPalette.GRID_LINE);
		}
		super.advanceImpl(amount);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			// Presses that something else already consumed are skipped, as is everything but a
			// left-button press.
			if (event.isConsumed() || !event.isLMBDownEvent()) continue;
			for (FleetMemberView card : cards) {
				if (card.getPosition().containsEvent(event)) {
					controller.select(card.getMember());
					// A press selects at most one card, and consuming it keeps the panel's
					// children from acting on it again in super.processInputImpl.
					event.consume();
					break;
				}
			}
		}
		super.processInputImpl(events);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		// The strip's background is filled at the panel's top edge, the same band the cards are
		// laid out below.
		BoxRenderer.fill(p.getX(), p.getY() + p.getHeight() - displayHeight, p.getWidth(), displayHeight, new Color(0, 5, 10), alphaMult);
		GL11.glPushMatrix();
		// Push and pop keep this translation to the strip's centre, rounded to whole pixels, from
		// shifting the cards drawn afterwards.
		GL11.glTranslatef((int) p.getCenterX(), (int) (p.getY() + p.getHeight() - displayHeight / 2f), 0);
		display.render(FACING);
		GL11.glPopMatrix();
		super.renderImpl(alphaMult);
	}
}
