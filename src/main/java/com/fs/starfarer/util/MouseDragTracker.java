/*
 * Tracks mouse movement between successive update calls and reports the change since the previous
 * call.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.util.input.InputEvent;

public class MouseDragTracker {
   private float lastX = -1.0F;
   private float lastY = -1.0F;
   private float deltaX = 0.0F;
   private float deltaY = 0.0F;

   public void update() {
      float mx = InputEvent.getMouseX();
      float my = InputEvent.getMouseY();
      // -1 marks that there is no previous sample. The first update after construction or reset
      // only records the position, and the deltas stay 0.
      if (this.lastX != -1.0F) {
         this.deltaX = mx - this.lastX;
         this.deltaY = my - this.lastY;
      }

      this.lastX = mx;
      this.lastY = my;
   }

   public void reset() {
      this.lastY = -1.0F;
      this.lastX = -1.0F;
      this.deltaY = 0.0F;
      this.deltaX = 0.0F;
   }

   public float getDeltaX() {
      return this.deltaX;
   }

   public float getDeltaY() {
      return this.deltaY;
   }
}
