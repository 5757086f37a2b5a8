/*
 * Contract for drawing an icon into a screen rectangle with alpha and a bounce glow.
 */
package com.fs.starfarer.campaign.ui.trade;

public interface IconPainter {
   void paint(float x, float y, float width, float height, float alpha, float bounceIntensity);
}
