/*
 * Draws a scrolling textured beam between two points in two additive layers, a wide fringe texture
 * and then a core texture over it, each with tapered caps at both ends. renderBeam and
 * renderBeamTapered are the entry points. Both read the fringe texture, the core texture and the
 * scroll offset from a BeamState, so scrollOffset or randomizeOffset must be called on that state
 * between frames to animate the beam. BeamStyle maps a named look to the pair of texture paths
 * that a BeamState loads. Every call leaves GL_TEXTURE_2D disabled but leaves the blend function
 * as it last set it.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class BeamRenderer {
	/**
	 * Passes scale through as the texture segment length and never forces the gradient, so the
	 * fringe and core have full strength along the whole middle section.
	 */
	public static void renderBeam(BeamState beam, Color fringe, Color core, boolean postGlow, Vector2f start, Vector2f end, float width, float scale, float alphaMult) {
		renderBeamFull(beam, fringe, core, postGlow, start, end, width, scale, alphaMult, false);
	}
	
	/**
	 * Vertex colour is GL state, so each applyColor call tints every vertex after it until the
	 * next call. The quads are emitted in a fixed order: fringe end cap, fringe middle, fringe
	 * start cap, then the core in the same order. With forceGradient the middle and start sections
	 * fade in from transparent at the start instead of having flat colour.
	 */
	public static void renderBeamFull(BeamState beam, Color fringe, Color core, boolean postGlow, Vector2f start, Vector2f end, float width, float segLength, float alphaMult, boolean forceGradient) {
		SpriteTexture fring = beam.getFringe();
		SpriteTexture cor = beam.getCore();
		float offset = beam.getOffset();
		
		Color coreEnd = ColorUtil.withAlpha(core, 0);
		Color outerEnd = ColorUtil.withAlpha(fringe, 0);

		// Fade is quadratic in alphaMult and then scaled by each colour's own alpha. For example,
		// alphaMult 0.5 gives alpha 127 and baseGlow (int)(255 * 0.248) = 63, and a core alpha of
		// 200 gives strength (int)(63 * 200 / 255) = 49.
		int alpha = (int)(255 * alphaMult);
		float originalAlpha = core.getAlpha();
		float originalAlpha2 = fringe.getAlpha();
		int baseGlow = (int)(255 * Math.pow(alpha / 255f, 2));
		int strength = (int)(baseGlow * (originalAlpha / 255f));
		Color coreStart = ColorUtil.withAlpha(core, strength);
		int strength2 = (int)(baseGlow * (originalAlpha2 / 255f));
		Color fringeStart = ColorUtil.withAlpha(fringe, strength2);
		
		glEnable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		// Additive blending: the layers brighten what is already drawn, and overlapping parts of
		// the beam add together.
		glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		
		Vector2f line = new Vector2f(end.x - start.x, end.y - start.y);
		// A zero-length beam has no direction to normalise, so nothing is drawn.
		if (line.x == 0 && line.y == 0) {
			glDisable(GL_TEXTURE_2D);
			return;
		}

		line.normalise();
		
		// Half-width offsets to either side of the beam axis, pointing in opposite directions.
		Vector2f perp1 = new Vector2f(-line.y * width / 2f, line.x * width / 2f);
		Vector2f perp2 = new Vector2f(line.y * width / 2f, -line.x * width / 2f);
		
		float endWidth = width;
		// Caps are a third of the width long. For a beam of width 30 and length 300, taperLength
		// is 10 and midLength is 280.
		float taperLength = width / 3f;
		
		Vector2f diff = Vector2f.sub(end, start, new Vector2f());
		float midLength = diff.length() - taperLength * 2f;
		
		// U coordinates are counted in texture repeats of segLength * 128 units. With segLength 1,
		// the 280-unit middle above spans 280 / 128 ≈ 2.19 repeats, so the texture tiles instead
		// of stretching.
		float taperUVMid = midLength / (segLength * 128f);
		float taperUVEnd = endWidth / (segLength * 128f);
		float taperUVTaper = taperLength * 2f / (segLength * 128f);
		float taperUVMidTaper = taperLength / (segLength * 128f);
		
		// Corners of the middle section, inset by the taper length at the start and half of it at the end
		Vector2f midStart = new Vector2f(start.x + perp2.x + line.x * taperLength, start.y + perp2.y + line.y * taperLength);
		Vector2f midStart2 = new Vector2f(start.x + perp1.x + line.x * taperLength, start.y + perp1.y + line.y * taperLength);
		
		Vector2f midEnd1 = new Vector2f(end.x + perp2.x - line.x * taperLength / 2f, end.y + perp2.y - line.y * taperLength / 2f);
		Vector2f midEnd2 = new Vector2f(end.x + perp1.x - line.x * taperLength / 2f, end.y + perp1.y - line.y * taperLength / 2f);
		
		// Fringe end cap: a quad runs from the middle's end edge outward by endWidth - taperLength
		// / 2 and fades to fully transparent. With width 30 it reaches 20 units past end.
		fring.bind();
		
		glBegin(GL_QUADS);
		ColorUtil.applyColor(fringeStart);
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		ColorUtil.applyColor(outerEnd);
		glTexCoord2f(offset + taperUVMid + taperUVEnd, 1);
		glVertex2f(midEnd2.x + line.x * (endWidth - taperLength / 2f), midEnd2.y + line.y * (endWidth - taperLength / 2f));
		glTexCoord2f(offset + taperUVMid + taperUVEnd, 0);
		glVertex2f(midEnd1.x + line.x * (endWidth - taperLength / 2f), midEnd1.y + line.y * (endWidth - taperLength / 2f));
		glEnd();

		// The middle strip shares its end edge and UVs with the end cap, so the two join without a
		// seam in colour or texture.
		if (forceGradient) {
			ColorUtil.applyColor(outerEnd);
		} else {
			ColorUtil.applyColor(fringeStart);
		}

		glBegin(GL_QUAD_STRIP);
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		if (forceGradient) {
			ColorUtil.applyColor(fringeStart);
		}
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		glEnd();
		
		Color edgeColor = fringeStart;
		if (forceGradient) {
			edgeColor = outerEnd;
		}
		
		// Start cap: two triangles, one per side. Each runs from a middle corner to a centreline
		// point taperLength ahead of start and a tip taperLength behind it, with V 0.5 on the
		// centreline.
		glBegin(GL_TRIANGLES);
		ColorUtil.applyColor(edgeColor);
		
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		glTexCoord2f(offset, .5f);
		glVertex2f(start.x + line.x * taperLength, start.y + line.y * taperLength);
		
		ColorUtil.applyColor(edgeColor);
		glTexCoord2f(offset - taperUVTaper, 0);
		glVertex2f(start.x - line.x * taperLength, start.y - line.y * taperLength);
		
		ColorUtil.applyColor(edgeColor);
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		glTexCoord2f(offset, .5f);
		glVertex2f(start.x + line.x * taperLength, start.y + line.y * taperLength);
		
		ColorUtil.applyColor(edgeColor); 
		glTexCoord2f(offset - taperUVTaper, 1);
		glVertex2f(start.x - line.x * taperLength, start.y - line.y * taperLength);
		
		glEnd();
		
		// With postGlow the core is alpha-blended over the additive fringe rather than added to
		// it.
		if (postGlow) {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		
		cor.bind();
		
		// Core end cap is only taperLength long, so it ends well inside the fringe cap, which
		// extends endWidth - taperLength / 2 past the middle.
		glBegin(GL_QUADS);
		ColorUtil.applyColor(coreStart);
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		ColorUtil.applyColor(coreEnd);
		glTexCoord2f(offset + taperUVMid + taperUVMidTaper, 1);
		glVertex2f(midEnd2.x + line.x * taperLength, midEnd2.y + line.y * taperLength);
		glTexCoord2f(offset + taperUVMid + taperUVMidTaper, 0);
		glVertex2f(midEnd1.x + line.x * taperLength, midEnd1.y + line.y * taperLength);
		glEnd();	
		
		if (forceGradient) {
			ColorUtil.applyColor(coreEnd);
		} else {
			ColorUtil.applyColor(coreStart);
		}
		
		glBegin(GL_QUAD_STRIP);
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		if (forceGradient) {
			ColorUtil.applyColor(coreStart);
		}
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		glEnd();
		
		Color innerEdgeColor = coreStart;
		
		if (forceGradient) {
			innerEdgeColor = coreEnd;
		}
		
		// Core start cap: a quad stepping back taperLength from the middle's start edge and fading
		// to transparent, in place of the fringe's triangles.
		glBegin(GL_QUADS);
		ColorUtil.applyColor(innerEdgeColor);
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		ColorUtil.applyColor(coreEnd);
		
		glTexCoord2f(offset - taperUVMidTaper, 1);
		glVertex2f(midStart2.x - line.x * taperLength, midStart2.y - line.y * taperLength);
		
		glTexCoord2f(offset - taperUVMidTaper, 0);
		glVertex2f(midStart.x - line.x * taperLength, midStart.y - line.y * taperLength);
		glEnd();
		
		glDisable(GL_TEXTURE_2D);
	}
	
	/**
	 * Same two-layer beam, but the far end narrows to half the width. It uses baseGlow directly as
	 * the alpha, ignoring the colours' own alpha, and its U spans are measured in units of 3 *
	 * length rather than segLength * 128. It has no gradient option.
	 */
	public static void renderBeamTapered(BeamState beam, Color fringe, Color core, boolean postGlow, Vector2f start, Vector2f end, float width, float length, float alphaMult) {
		SpriteTexture fring = beam.getFringe();
		SpriteTexture cor = beam.getCore();
		float offset = beam.getOffset();
		
		Color coreEnd = ColorUtil.withAlpha(core, 0);
		Color outerEnd = ColorUtil.withAlpha(fringe, 0);

		int alpha = (int)(255 * alphaMult);
		int baseGlow = (int)(255 * Math.pow(alpha / 255f, 2));
		Color coreStart = ColorUtil.withAlpha(core, baseGlow);
		Color fringeStart = ColorUtil.withAlpha(fringe, baseGlow);
		
		glEnable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		
		Vector2f line = new Vector2f(end.x - start.x, end.y - start.y);
		if (line.x == 0 && line.y == 0) {
			glDisable(GL_TEXTURE_2D);
			return;
		}

		line.normalise();

		Vector2f perp1 = new Vector2f(-line.y * width / 2f, line.x * width / 2f);
		Vector2f perp2 = new Vector2f(line.y * width / 2f, -line.x * width / 2f);
		
		float endWidth = width;
		float taperLength = width / 3f;
		
		Vector2f diff = Vector2f.sub(end, start, new Vector2f());
		float midLength = diff.length() - taperLength * 2f;
		
		float taperUVMid = midLength / (3 * length);
		float taperUVEnd = endWidth / (3 * length);
		float taperUVTaper = taperLength * 2f / (3 * length);
		
		// The end of the middle section is only half as wide, which gives the taper
		Vector2f midStart = new Vector2f(start.x + perp2.x + line.x * taperLength, start.y + perp2.y + line.y * taperLength);
		Vector2f midStart2 = new Vector2f(start.x + perp1.x + line.x * taperLength, start.y + perp1.y + line.y * taperLength);
		
		// Corners at the far end use perp / 2, which gives the half width there.
		Vector2f midEnd1 = new Vector2f(end.x + perp2.x / 2f - line.x * taperLength / 2f, end.y + perp2.y / 2f - line.y * taperLength / 2f);
		Vector2f midEnd2 = new Vector2f(end.x + perp1.x / 2f - line.x * taperLength / 2f, end.y + perp1.y / 2f - line.y * taperLength / 2f);
		
		fring.bind();
		
		ColorUtil.applyColor(fringeStart);
		// Fan around the centroid of the four middle corners. That centre gets the middle U and V
		// 0.5, and the last vertex repeats midStart to close the trapezoid.
		glBegin(GL_TRIANGLE_FAN);
		glTexCoord2f(offset + taperUVMid / 2f, .5f);
		glVertex2f((midStart.x + midStart2.x + midEnd1.x + midEnd2.x) / 4f, (midStart.y + midStart2.y + midEnd1.y + midEnd2.y) / 4f);
		
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		
		glEnd();
		
		// End cap: two triangles meeting at a centre point taperLength / 2 short of end and a tip
		// endWidth - taperLength / 2 past it. Only the tip vertices switch to the transparent
		// colour, and fringeStart is re-applied between them so the second triangle starts opaque
		// again.
		glBegin(GL_TRIANGLES);
		
		glTexCoord2f(taperUVMid + offset, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		
		glTexCoord2f(taperUVMid + offset, .5f);
		glVertex2f(end.x - line.x * taperLength / 2f, end.y - line.y * taperLength / 2f);
		
		ColorUtil.applyColor(outerEnd);
		glTexCoord2f(taperUVMid + offset + taperUVEnd, 0);
		glVertex2f(end.x + line.x * (endWidth - taperLength / 2f), end.y + line.y * (endWidth - taperLength / 2f));
		
		ColorUtil.applyColor(fringeStart);
		glTexCoord2f(taperUVMid + offset, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		glTexCoord2f(taperUVMid + offset, .5f);
		glVertex2f(end.x - line.x * taperLength / 2f, end.y - line.y * taperLength / 2f);
		
		ColorUtil.applyColor(outerEnd);
		glTexCoord2f(taperUVMid + offset + taperUVEnd, 1);
		glVertex2f(end.x + line.x * (endWidth - taperLength / 2f), end.y + line.y * (endWidth - taperLength / 2f));
		glEnd();
		
		glBegin(GL_TRIANGLES);
		ColorUtil.applyColor(fringeStart);
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		
		glTexCoord2f(offset, .5f);
		glVertex2f(start.x + line.x * taperLength, start.y + line.y * taperLength);
		
		ColorUtil.applyColor(fringeStart);
		glTexCoord2f(offset - taperUVTaper, 0);
		glVertex2f(start.x - line.x * taperLength, start.y - line.y * taperLength);
		
		ColorUtil.applyColor(fringeStart);
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		glTexCoord2f(offset, .5f);
		glVertex2f(start.x + line.x * taperLength, start.y + line.y * taperLength);
		
		ColorUtil.applyColor(fringeStart); 
		glTexCoord2f(offset - taperUVTaper, 1);
		glVertex2f(start.x - line.x * taperLength, start.y - line.y * taperLength);
		
		glEnd();
		
		if (postGlow) {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		cor.bind();


		ColorUtil.applyColor(coreStart);
		glBegin(GL_TRIANGLE_FAN);
		
		glTexCoord2f(offset + taperUVMid / 2f, .5f);
		glVertex2f((midStart.x + midStart2.x + midEnd1.x + midEnd2.x) / 4f, (midStart.y + midStart2.y + midEnd1.y + midEnd2.y) / 4f);
		
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		
		glTexCoord2f(offset, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		glTexCoord2f(offset + taperUVMid, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		glTexCoord2f(offset + taperUVMid, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		
		glTexCoord2f(offset, 0);
		glVertex2f(midStart.x, midStart.y);
		
		glEnd();
		
		// Core caps use fixed U from 0.01 to 0.99 instead of offset, so they show one whole
		// texture span that does not scroll with the beam.
		glBegin(GL_QUADS);
		ColorUtil.applyColor(coreStart);
		glTexCoord2f(.01f, 0);
		glVertex2f(midEnd1.x, midEnd1.y);
		glTexCoord2f(.01f, 1);
		glVertex2f(midEnd2.x, midEnd2.y);
		
		ColorUtil.applyColor(coreEnd);
		glTexCoord2f(.99f, 1);
		glVertex2f(midEnd2.x + line.x * taperLength, midEnd2.y + line.y * taperLength);
		glTexCoord2f(.99f, 0);
		glVertex2f(midEnd1.x + line.x * taperLength, midEnd1.y + line.y * taperLength);
		glEnd();	
		
		glBegin(GL_QUADS);
		ColorUtil.applyColor(coreStart);
		glTexCoord2f(.01f, 0);
		glVertex2f(midStart.x, midStart.y);
		glTexCoord2f(.01f, 1);
		glVertex2f(midStart2.x, midStart2.y);
		
		ColorUtil.applyColor(coreEnd);
		glTexCoord2f(.99f, 1);
		glVertex2f(midStart2.x - line.x * taperLength, midStart2.y - line.y * taperLength);
		glTexCoord2f(.99f, 0);
		glVertex2f(midStart.x - line.x * taperLength, midStart.y - line.y * taperLength);
		glEnd();
		glDisable(GL_TEXTURE_2D);
	}
	
	/**
	 * Holds the per-beam textures and the scroll position shared by both render methods. offset
	 * starts at 1 unless randomized.
	 */
	public static class BeamState {
		private SpriteTexture fringe;
		private SpriteTexture core;
		
		private float offset = 1f;
		
		public BeamState(BeamStyle style) {
			fringe = TextureLoader.load(style.getFringePath());
			core = TextureLoader.load(style.getCorePath());
		}
		
		/**
		 * Math.random gives an offset in [0, 1), so beams drawn from separate states do not show
		 * the same texture phase.
		 */
		public void randomizeOffset() {
			this.offset = (float)Math.random();
		}
		
		public BeamState(String fringePath, String corePath) {
			fringe = TextureLoader.load(fringePath);
			core = TextureLoader.load(corePath);
		}
		
		public SpriteTexture getFringe() {
			return fringe;
		}
		
		public SpriteTexture getCore() {
			return core;
		}
		
		public float getOffset() {
			return offset;
		}
		
		public void setFringe(SpriteTexture fringe) {
			this.fringe = fringe;
		}
		
		public void setCore(SpriteTexture core) {
			this.core = core;
		}
		
		/**
		 * Moves the texture phase backward by animStep * scale / 128 per call; for example,
		 * animStep 0.5 and scale 64 subtract 0.25. Whole units are added back while it is
		 * negative, so an offset that started in [0, 1] stays in that range.
		 */
		public void scrollOffset(float animStep, float scale) {
			offset -= animStep * (scale / 128f);
			while(offset < 0) {
				offset += 1.0f;
			}
		}
	}

	/**
	 * Each constant names a fringe and core texture pair, which BeamState loads by path.
	 */
	public static enum BeamStyle {
		SMOOTH("graphics/fx/beamfringeb.png", "graphics/fx/beamcoreb.png"),
		MEDIUM("graphics/fx/beamfringec.png", "graphics/fx/beamcorec.png"),
		ROUGH("graphics/fx/beamfringe.png", "graphics/fx/beamcore.png"),
		CHUNKY("graphics/fx/beam_chunky_fringe.png", "graphics/fx/beam_chunky_core.png"),
		ROUGH2("graphics/fx/beam_rough2_fringe.png", "graphics/fx/beam_rough2_core.png"),
		WEAVE("graphics/fx/beam_weave_fringe.png", "graphics/fx/beam_weave_core.png"),
		LASER("graphics/fx/beam_laser_fringe.png", "graphics/fx/beam_laser_core.png");
		
		private String fringePath;
		private String corePath;
		
		BeamStyle(String fringe, String core) {
			this.fringePath = fringe;
			this.corePath = core;
		}
		
		public String getFringePath() {
			return fringePath;
		}
		
		public String getCorePath() {
			return corePath;
		}
	}
}
