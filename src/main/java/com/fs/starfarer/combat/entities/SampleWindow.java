/*
 * Keeps a bounded rolling list of values, each weighted by the time step it covered, and
 * summarises the newest stretch. add appends a sample and drops the oldest ones past capacity.
 * computeStatsWindow walks back from the newest sample until the summed weight passes the width,
 * then computes min, max, sum, a weighted mean and a straight-line fit of value over time.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

public class SampleWindow {
   /**
    * Both constructors overwrite this initial 10, so a window built with no arguments holds 20
    * samples.
    */
   private int capacity = 10;
   private List<SampleWindow.Sample> samples;

   public SampleWindow() {
      this.samples = new ArrayList();
      this.capacity = 20;
   }

   public SampleWindow(int capacity) {
      this.samples = new ArrayList();
      this.capacity = capacity;
   }

   public int size() {
      return this.samples.size();
   }

   public boolean isFull() {
      return this.samples.size() == this.capacity;
   }

   public void clear() {
      this.samples.clear();
   }

   public void add(float value, float deltaT) {
      SampleWindow.Sample sample = new SampleWindow.Sample();
      sample.value = value;
      sample.weight = deltaT;
      this.samples.add(sample);

      // Drops from the front, the oldest end, so the list never exceeds capacity after an add.
      while(this.samples.size() > this.capacity) {
         this.samples.remove(0);
      }

   }

   public SampleWindow.Stats computeStats(float width) {
      return this.computeStatsWindow(0.0F, width);
   }

   public SampleWindow.Stats computeStatsWindow(float center, float width) {
      SampleWindow.Stats stats = new SampleWindow.Stats();
      List<SampleWindow.Sample> pick = new ArrayList();
      float totalTime = 0.0F;

      // take the newest samples until their summed weight exceeds the width
      int i;
      // The sample that crosses the width is still included: with weights of 0.1 and a width of
      // 0.25, three samples totalling 0.3 are picked.
      for(i = this.samples.size() - 1; i >= 0; --i) {
         SampleWindow.Sample sample = (SampleWindow.Sample)this.samples.get(i);
         pick.add(sample);
         totalTime += sample.weight;
         if (totalTime > width) {
            break;
         }
      }

      // Min and max start at opposite extremes so the first picked sample sets both.
      stats.max = -8.5070587E37F;
      stats.min = 8.5070587E37F;
      stats.mean = 0.0F;
      stats.sum = 0.0F;
      List<Float> times = new ArrayList();
      List<Float> values = new ArrayList();
      float timestamp = center;

      // Walks the picked samples oldest first, giving each a time that starts at center and grows
      // by each sample's weight, e.g. 0, 0.1, 0.2.
      for(i = pick.size() - 1; i >= 0; --i) {
         SampleWindow.Sample sample = (SampleWindow.Sample)pick.get(i);
         if (sample.value > stats.max) {
            stats.max = sample.value;
         }

         if (sample.value < stats.min) {
            stats.min = sample.value;
         }

         stats.mean += sample.value * sample.weight;
         stats.sum += sample.value;
         times.add(timestamp);
         values.add(sample.value);
         timestamp += sample.weight;
      }

      // The mean is the weighted value sum divided by the total picked weight; with zero total
      // weight it stays the weighted sum.
      if (totalTime > 0.0F) {
         stats.mean /= totalTime;
      }

      // Index 0 is taken as the slope and index 1 as the intercept of the fit over those times.
      float[] coeffs = Utils.linearRegression(times, values);
      stats.slope = coeffs[0];
      stats.intercept = coeffs[1];
      return stats;
   }

   public static void main(String[] args) {
   }

   public static final class Sample {
      public float value;
      public float weight;
   }

   public static class Stats {
      public float max;
      public float min;
      public float slope;
      public float intercept;
      public float mean;
      public float sum;
   }
}
