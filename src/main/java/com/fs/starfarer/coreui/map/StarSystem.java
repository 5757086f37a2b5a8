/*
 * The map tab's view of one location, drawn about its own centre: a marker per named entity (a
 * JumpPointMarker for each jump point, an EntityMarker for the rest), scaled so the farthest
 * entity fits, with each marker's name, shortened by a NameAbbreviator to fit, on the side a
 * MapLabelAligner picks. The marker under the mouse lights up and shows its tooltip. In
 * hyperspace each star system is a ConnectionNode at its place, linked by a Connection to the
 * system nearest it; hovering a node shows the system's tooltip (StarSystemTooltipFactory) below
 * it and makes its links glow.
 */
package com.fs.starfarer.coreui.map;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.ui.connection.Connection;
import com.fs.starfarer.campaign.ui.connection.ConnectionNode;
import com.fs.starfarer.coreui.TooltipPanel;
import com.fs.starfarer.ui.impl.StarSystemTooltipFactory;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.util.NameAbbreviator;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

import org.lwjgl.opengl.GL11;

public class StarSystem extends TooltipPanel {
	public static final String LABEL_FONT = "graphics/fonts/victor14.fnt";
	public static final float LABEL_WIDTH = 150f;
	public static final float LABEL_HEIGHT = 20f;

	/** Radar mode draws jump points as radar circles when this is set; the map is never in it. */
	public static boolean showRadarIcons = false;

	private final LocationAPI location;
	private final List<MapEntityMarker> markers = new ArrayList<MapEntityMarker>();
	/**
	 * Keyed by identity, so each marker finds the exact EntityLocation object that was handed to
	 * the aligner for it.
	 */
	private final Map<MapEntityMarker, MapLabelAligner.EntityLocation> places = new IdentityHashMap<MapEntityMarker, MapLabelAligner.EntityLocation>();
	private final Map<MapEntityMarker, String> labels = new IdentityHashMap<MapEntityMarker, String>();
	private MapLabelAligner aligner;
	private float zoom = 1f;
	private SpriteSource font;
	private MapEntityMarker hovered;
	private StandardTooltipV2 tooltip;
	private final List<ConnectionNode> nodes = new ArrayList<ConnectionNode>();
	private final List<Connection> connections = new ArrayList<Connection>();
	/** The two nodes of each connection, in the same order. */
	private final List<ConnectionNode[]> links = new ArrayList<ConnectionNode[]>();

	public StarSystem(LocationAPI location, float width, float height) {
		this.location = location;
		setSize(width, height);
		// Starts at 1 so the zoom division below has a positive divisor even for a location with
		// no entities. For each entity, the larger of its |x| and |y| plus its radius counts.
		float extent = 1f;
		for (SectorEntityToken entity : location.getAllEntities()) {
			extent = Math.max(extent, Math.abs(entity.getLocation().x) + entity.getRadius());
			extent = Math.max(extent, Math.abs(entity.getLocation().y) + entity.getRadius());
		}
		List<StarSystemAPI> systems = new ArrayList<StarSystemAPI>();
		// Only hyperspace gets star systems, so everywhere else the node and connection loops
		// below do nothing.
		if (location.isHyperspace()) systems = CampaignEngine.getInstance().getStarSystems();
		for (StarSystemAPI system : systems) {
			extent = Math.max(extent, Math.max(Math.abs(system.getLocation().x), Math.abs(system.getLocation().y)));
		}
		// Maps the farthest extent to half the shorter side, less a 40-pixel margin. For example,
		// an 800 by 600 panel with an extent of 13000 gives (300 - 40) / 13000 = 0.02 pixels per
		// unit.
		zoom = (Math.min(width, height) / 2f - 40f) / extent;
		for (StarSystemAPI system : systems) {
			ConnectionNode node = new ConnectionNode(system);
			add(node).inMid(system.getLocation().x * zoom, system.getLocation().y * zoom);
			addTooltipEntry(node, StarSystemTooltipFactory.createTooltip(system));
			nodes.add(node);
		}
		// Each node is linked to its single nearest other node. With distances tied, the first one
		// found stays, because the comparison is strict. With only one system, nearest stays null
		// and no link is made.
		for (ConnectionNode node : nodes) {
			ConnectionNode nearest = null;
			for (ConnectionNode other : nodes) {
				if (other == node) continue;
				if (nearest == null || distance(node, other) < distance(node, nearest)) nearest = other;
			}
			// When two systems are each other's nearest, the second pass would add the same pair
			// reversed, and isLinked stops that.
			if (nearest != null && !isLinked(node, nearest)) {
				connections.add(new Connection(node, nearest, ColorPalette.GRID_LINE));
				links.add(new ConnectionNode[] {node, nearest});
			}
		}
		// The aligner works in location units, so the label's pixel size is divided by the zoom.
		// At zoom 0.02, a 150 by 20 label covers 7500 by 1000 units.
		aligner = new MapLabelAligner(LABEL_WIDTH / zoom, LABEL_HEIGHT / zoom);
		NameAbbreviator abbreviator = NameAbbreviator.createFull(LABEL_FONT, LABEL_WIDTH);
		for (SectorEntityToken entity : location.getAllEntities()) {
			// nameless entities (a ring band) are scenery, not places
			if (entity.getName() == null) continue;
			MapEntityMarker marker;
			if (entity instanceof JumpPointAPI) {
				marker = new JumpPointMarker(this, (JumpPoint) entity);
			} else {
				marker = new EntityMarker(this, entity);
			}
			// Every marker starts its primary fade-in as soon as it is built.
			marker.fadeInPrimary();
			markers.add(marker);
			MapLabelAligner.EntityLocation place = new MapLabelAligner.EntityLocation(marker);
			places.put(marker, place);
			aligner.getNeighbors().add(place);
			labels.put(marker, abbreviator.abbreviate(entity.getName()));
		}
	}

	/**
	 * Measured between the systems' own locations, not between screen positions, so the result
	 * does not depend on zoom.
	 */
	private static float distance(ConnectionNode a, ConnectionNode b) {
		return Vector2f.sub(a.getSystem().getLocation(), b.getSystem().getLocation(), null).length();
	}

	private boolean isLinked(ConnectionNode a, ConnectionNode b) {
		for (ConnectionNode[] link : links) {
			if ((link[0] == a && link[1] == b) || (link[0] == b && link[1] == a)) return true;
		}
		return false;
	}

	public List<ConnectionNode> getNodes() {
		return nodes;
	}

	public List<Connection> getConnections() {
		return connections;
	}

	public LocationAPI getLocation() {
		return location;
	}

	public List<MapEntityMarker> getMarkers() {
		return markers;
	}

	public String getLabel(MapEntityMarker marker) {
		return labels.get(marker);
	}

	/** The map shows the location about its own centre, not about the player fleet. */
	public boolean isCenteredOnPlayerFleet() {
		return false;
	}

	public Alignment getLabelAlignment(MapEntityMarker marker) {
		return aligner.getAlignment(places.get(marker));
	}

	/** The part of the map on screen: all of this panel. */
	public UIComponent getViewport() {
		return this;
	}

	public boolean isRadarMode() {
		return false;
	}

	public float getZoom() {
		return zoom;
	}

	@Override
	protected void advanceImpl(float amount) {
		for (MapEntityMarker marker : markers) {
			marker.advanceFaders(amount);
		}
		// Connection i and link i come from the same step of the constructor, so the index pairs a
		// connection with its two nodes. show and hide are only called when the hover state
		// changes.
		for (int i = 0; i < connections.size(); i++) {
			Connection connection = connections.get(i);
			boolean hovered = links.get(i)[0].isMouseOver() || links.get(i)[1].isMouseOver();
			if (hovered && !connection.isActive()) connection.show();
			if (!hovered && connection.isActive()) connection.hide();
			connection.advance(amount);
		}
		// Runs after the connections, so the tooltip position tasks see this frame's state.
		super.advanceImpl(amount);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			// Only mouse moves that nothing else has consumed change the hover.
			if (event.isConsumed() || !event.isMouseMoveEvent()) continue;
			// Makes the mouse position relative to the panel's centre, the same origin renderImpl
			// translates to before drawing the markers.
			float x = event.getX() - getPosition().getCenterX();
			float y = event.getY() - getPosition().getCenterY();
			MapEntityMarker over = null;
			for (MapEntityMarker marker : markers) {
				float dx = x - marker.getScreenX(zoom);
				float dy = y - marker.getScreenY(zoom);
				// The hit radius is the marker's size, but never less than 8 pixels. Where markers
				// overlap, the last one in list order wins, which is also the one drawn last.
				if (dx * dx + dy * dy <= Math.max(8f, marker.getSize()) * Math.max(8f, marker.getSize())) over = marker;
			}
			// Called only on a change, so staying over the same marker neither restarts its fades
			// nor rebuilds its tooltip.
			if (over != hovered) setHovered(over);
			// Keeps the tooltip 15 pixels up and right of the cursor, in panel-relative
			// coordinates.
			if (tooltip != null) tooltip.getPosition().inBL(event.getX() - getPosition().getX() + 15, event.getY() - getPosition().getY() + 15);
		}
		super.processInputImpl(events);
	}

	private void setHovered(MapEntityMarker marker) {
		// The old marker fades out and its tooltip is taken off the panel before the new one is
		// set up. Passing null just clears the hover.
		if (hovered != null) hovered.fadeOutHover();
		if (tooltip != null) remove(tooltip);
		tooltip = null;
		hovered = marker;
		if (marker == null) return;
		marker.fadeInHover();
		if (marker.hasTooltip()) {
			tooltip = new StandardTooltipV2(marker.getPreferredWidth());
			marker.appendTooltip(tooltip, false);
			add(tooltip);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), new Color(0, 5, 10), alphaMult);
		// Built lazily on the first render and reused after that; only the text and alpha change
		// per label.
		if (font == null) {
			font = new SpriteSource("", LABEL_FONT);
			font.setColor(ColorPalette.TEXT);
		}
		GL11.glPushMatrix();
		// Integer centre keeps markers on whole pixels.
		GL11.glTranslatef((int) p.getCenterX(), (int) p.getCenterY(), 0);
		for (MapEntityMarker marker : markers) {
			marker.renderMissionIndicator(zoom, alphaMult);
			marker.renderIfEnabled(zoom, alphaMult);
		}
		// A second pass, so every label is drawn over every marker icon.
		for (MapEntityMarker marker : markers) {
			font.setText(labels.get(marker));
			font.setAlpha(alphaMult);
			marker.renderLabel(font, marker.getScreenX(zoom), marker.getScreenY(zoom), marker.getSize() * 2f, 1f);
		}
		// Popped before the connections, so they are drawn without the centre translation.
		GL11.glPopMatrix();
		for (Connection connection : connections) {
			connection.render(alphaMult);
		}
		super.renderImpl(alphaMult);
	}
}
