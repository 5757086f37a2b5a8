/*
 * Draws a rectangular panel from one texture as colour-gradient quads. An optional second inner
 * frame can sit one unit higher, and an optional animated shimmer can sweep across it. The render
 * methods place the panel at a screen position, and every quad goes through drawQuad. drawQuad
 * expresses sizes as multiples of the texture's own width and height and sets the blend mode from
 * additiveBlend. The owner must call setSize, or use the sized constructor, before rendering, or
 * width and height stay 0. advanceShimmer moves the sweep forward in time and render draws it at
 * its current offset.
 */
package com.fs.starfarer.widgets;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ScissorUtil;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class GradientPanel {
	private SpriteTexture	texture;
	private float			width, height;
	/**
	 * When above 0, end pieces this wide are drawn at both sides and the middle section is
	 * narrowed by twice this amount.
	 */
	private float			cornerInset = 0;
	private Color 			fillColor 	= new Color(0x1e, 0x72, 0x84);
	private Color 			edgeColor 	= new Color(0x0a, 0x26, 0x2c);
	
	/**
	 * These are used only once setInnerColors has turned innerFrame on.
	 */
	private Color 			innerFillColor 	= new Color(0x1e, 0x72, 0x84, 155);
	private Color 			innerEdgeColor 	= new Color(0x0a, 0x26, 0x2c, 155);
	
	private Shimmer			shimmer;
	private boolean 		innerFrame = false;
	
	/**
	 * When true, quads blend with GL_SRC_ALPHA, GL_ONE, so colour adds to what is already drawn;
	 * when false, it uses normal alpha blending.
	 */
	boolean additiveBlend = true;
	private boolean visible = true; 								
	
	public GradientPanel(SpriteTexture texture, float width, float height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}
	
	public GradientPanel(SpriteTexture texture) {
		this.texture = texture;
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * The ScissorUtil begin/end bracket over the panel's rectangle, truncated to ints, happens
	 * only when a shimmer exists.
	 */
	public void render(float x, float y, float alpha) {
		if (shimmer != null) {
			ScissorUtil.begin((int)x, (int)y, (int)width, (int)height);
		}
		renderBorder(fillColor, edgeColor, x, y, alpha, 0f);
		if (innerFrame) {
			// The inner frame is offset up by one unit and made one unit shorter through hadjust.
			renderBorder(innerFillColor, innerEdgeColor, x, y + 1, alpha, -1f);
		}
		if (shimmer != null) {
			ScissorUtil.end();
		}
	}
	
	/**
	 * The visible flag hides only the border quads. The shimmer is still drawn when a panel is
	 * hidden.
	 */
	private void renderBorder(Color fill, Color edge, float x, float y, float alpha, float hadjust) {
		if (visible) {
			// Left and right end pieces
			if (cornerInset > 0) {
				// The left piece fades fill to edge and the right piece mirrors it. For example,
				// cornerInset 10 on a 64-wide texture gives uWidth 10/64, which drawQuad turns
				// back into 10 units.
				drawQuad(fill, edge, fill, edge, alpha, x, y, 0, 0, cornerInset / texture.getWidth(), (height + hadjust) / texture.getHeight());
				drawQuad(edge, fill, edge, fill, alpha, x + width - cornerInset, y, 0, 0, cornerInset / texture.getWidth(), (height + hadjust) / texture.getHeight());
			}
			// Middle section
			drawQuad(edge, edge, edge, edge, alpha, x + cornerInset, y, 0, 0, (width - cornerInset * 2) / texture.getWidth(), (height + hadjust) / texture.getHeight());
		}
		if (shimmer != null) {
			shimmer.render(x, y, alpha);
		}
	}
	
	public void advanceShimmer(float amount) {
		if (shimmer != null) {
			shimmer.advance(amount);
		}
	}
	
	/**
	 * Draws the edge colour as a vertical fade, opaque at the y+height side and fully transparent
	 * at y. It always scissors, whether or not a shimmer exists.
	 */
	public void renderInterior(float x, float y, float alpha) {
		Color fillColor = edgeColor;
		Color quickFadeColor = ColorUtil.withAlpha(fillColor, 0);
		
		ScissorUtil.begin((int)x, (int)y, (int)width, (int)height);
		drawQuad(fillColor, fillColor, quickFadeColor, quickFadeColor, alpha, x + cornerInset, y, 0, 0, (width - cornerInset * 2) / texture.getWidth(), height / texture.getHeight());
		
		if (innerFrame) {
			fillColor = innerEdgeColor;
			quickFadeColor = ColorUtil.withAlpha(fillColor, 0);
			drawQuad(fillColor, fillColor, quickFadeColor, quickFadeColor, alpha, x + cornerInset, y, 0, 0, (width - cornerInset * 2) / texture.getWidth(), height / texture.getHeight());			
		}
		ScissorUtil.end();
	}
	
	/*
	 * Draws a gradient quad of the given size
	 */
	public void drawGradient(Color v1Col, Color v2Col, Color v3Col, Color v4Col, float alpha, float x, float y, float w, float h) {
		drawQuad(v1Col, v2Col, v3Col, v4Col, alpha, x, y, 0, 0, w / texture.getWidth(), h / texture.getHeight());
	}
	
	/**
	 * uWidth and vHeight are fractions of the texture size. The quad spans uWidth*getWidth() by
	 * vHeight*getHeight() units from (x,y), so a width of 280 on a 64-wide texture passes 4.375
	 * and draws 280 units. Texture coordinates scale the same fractions by getTexWidth and
	 * getTexHeight.
	 */
	private void drawQuad(	Color v1Col, Color v2Col, Color v3Col, Color v4Col,
					float alpha, float x, float y, 
					float u, float v, float uWidth, float vHeight) {
		
		texture.bind();
		
		float uSpan = texture.getTexWidth();
		float vSpan = texture.getTexHeight();
		
		float xSpan = texture.getWidth();
		float ySpan = texture.getHeight();
		// The push, translate and pop keep the (x,y) offset from leaking into later drawing.
		// GL_TEXTURE_2D is left enabled afterwards and GL_BLEND is disabled.
		glPushMatrix();
		
		glTranslatef(x, y, 0);
		glEnable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		if (additiveBlend) {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		} else {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Each texture coordinate is moved 0.001 inward from the quad's edges.
		float BIGNUM = 0.001f;
		glBegin(GL_QUADS);
			glTexCoord2f(u * uSpan + BIGNUM, v * vSpan + BIGNUM);
			// The corners are v3 at the origin, v1 at the full-height side, v2 at the far corner
			// and v4 at the full-width side.
			glColor4ub((byte) v3Col.getRed(), (byte) v3Col.getGreen(), (byte) v3Col.getBlue(), (byte) ((int) (v3Col.getAlpha() * alpha)));
			glVertex2f(u * xSpan, v * ySpan);

			glTexCoord2f(u * uSpan + BIGNUM, (v + vHeight) * vSpan - BIGNUM);
			glColor4ub((byte) v1Col.getRed(), (byte) v1Col.getGreen(), (byte) v1Col.getBlue(), (byte) ((int) (v1Col.getAlpha() * alpha)));
			glVertex2f(u * xSpan, (v + vHeight) * ySpan);
		
			glTexCoord2f((u + uWidth) * uSpan - BIGNUM, (v + vHeight) * vSpan - BIGNUM);
			glColor4ub((byte) v2Col.getRed(), (byte) v2Col.getGreen(), (byte) v2Col.getBlue(), (byte) ((int) (v2Col.getAlpha() * alpha)));
			glVertex2f((u + uWidth) * xSpan, (v + vHeight)* ySpan);

			glTexCoord2f((u + uWidth) * uSpan - BIGNUM, v * vSpan + BIGNUM);
			glColor4ub((byte) v4Col.getRed(), (byte) v4Col.getGreen(), (byte) v4Col.getBlue(), (byte) ((int) (v4Col.getAlpha() * alpha)));
			glVertex2f((u + uWidth) * xSpan, v * ySpan);
		glEnd();
		
		glDisable(GL_BLEND);
		glPopMatrix();
	}
	
	public void setAdditiveBlend(boolean additiveBlend) {
		this.additiveBlend = additiveBlend;
	}

	public void setCornerInset(float cornerInset) {
		this.cornerInset = cornerInset;
	}

	public void setFillColors(Color fillColor, Color edgeColor) {
		this.fillColor = fillColor;
		this.edgeColor = edgeColor;

	}
	
	public void setInnerColors(Color fillColor, Color edgeColor) {
		this.innerFillColor = fillColor;
		this.innerEdgeColor = edgeColor;
		innerFrame = true;
	}
	
	/**
	 * Each call replaces any earlier shimmer with a new one whose offset starts at -width.
	 */
	public void enableShimmer(float width, float spacing, Color highlight, Color shadow, float speed) {
		shimmer = new Shimmer(width, spacing, highlight, shadow, speed);
	}
	
	/**
	 * @category Inner-workings
	 * 
	 */
	private class Shimmer {
		private float	sheenWidth = 5;
		private float	sheenSpan = 20;
		private Color	highlightColor = new Color(60, 228, 255, 55);
		private Color	shadowColor    = new Color(0, 0, 0, 55);
		private float 	offset = 0;
		private float	speed  = 100;
		/**
		 * Advanced together with offset on each advance call.
		 */
		private Fader 	fader = new Fader(0, .2f, 3f);
		
		public Shimmer(float width, float span, Color highlightColor, Color shadowColor, float speed) {
			// Runs the no-argument constructor first so the fader's bounce and fade-in setup also
			// applies here.
			this();
			this.sheenWidth = width;
			this.sheenSpan = span;
			this.highlightColor = highlightColor;
			this.shadowColor= shadowColor;
			this.speed = speed;
			this.offset = -width;
		}
		
		public Shimmer() {
			fader.setBounceDown(true);
			fader.setBounceUp(true);
			fader.fadeIn();
		}
		
		/**
		 * `width` here is the panel's width. Once offset passes width plus sheenSpan it wraps to
		 * -sheenWidth; for example, with width 300 and sheenSpan 20, an offset of 321 becomes -5.
		 */
		public void advance(float amount) {
			this.offset += amount * speed;
			if (offset > width + sheenSpan) {
				offset = 0 - sheenWidth;
			}
			this.fader.advance(amount);
		}
		
		/**
		 * Renders shimmer at relative position (x,y)
		 */
		public void render(float x, float y, float alpha) {		
			// Two bands meet at offset: one brightens toward offset and the one after it darkens
			// away from it. With positive speed the band before offset is sheenSpan wide and the
			// band after it is sheenWidth wide; negative speed swaps them.
			float w = (speed < 0)?sheenWidth:sheenSpan;
			drawQuad(shadowColor, highlightColor, shadowColor, highlightColor, alpha, x + offset - w, y, 0, 0, w / texture.getWidth(), height / texture.getHeight());
			w = speed > 0?sheenWidth:sheenSpan;
			drawQuad(highlightColor, shadowColor, highlightColor, shadowColor, alpha, x + offset, y, 0, 0, w / texture.getWidth(), height / texture.getHeight());
		}
		
		public void setOffset(float offset) {
			this.offset = offset;
		}
	}
}
