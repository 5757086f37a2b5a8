/*
 * Mutable holder for a reference to a double array, stored without copying.
 */
package com.fs.starfarer.util;

public class DoubleArrayHolder {
   public double[] values;

   DoubleArrayHolder(double[] values) {
      this.values = values;
   }
}
