/*
 * Shortens text to fit a pixel width measured in a given font. Each factory sets up an ordered
 * list of regex replacement rules. abbreviate applies the rules one after another until the
 * measured width fits. If the text is still too wide after every rule, it trims characters from
 * the end and appends an ellipsis.
 */
package com.fs.starfarer.util;

import com.fs.util.container.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NameAbbreviator {
   private List<Pair<String, String>> rules = new ArrayList();
   private com.fs.graphics.font.SpriteSource measurer;
   private float maxWidth;

   public static NameAbbreviator createShort(String font, float maxWidth) {
      NameAbbreviator abbreviator = new NameAbbreviator();
      abbreviator.measurer = new com.fs.graphics.font.SpriteSource(com.fs.graphics.font.FontLibrary.getFont(font));
      abbreviator.maxWidth = maxWidth;
      // The (?i) flag makes these patterns case-insensitive, and every replacement is lower case,
      // so "Heavy Laser" becomes "hv lsr".
      abbreviator.addRule("(?i)launcher", "lchr");
      abbreviator.addRule("(?i)rocket", "rkt");
      abbreviator.addRule("(?i)torpedo", "trp");
      abbreviator.addRule("(?i)autocannon", "ac");
      abbreviator.addRule("(?i)machine gun", "mg");
      abbreviator.addRule("(?i)missile", "mssl");
      abbreviator.addRule("(?i)laser", "lsr");
      abbreviator.addRule("(?i)assault", "asslt");
      // Order matters here: this rule only matches text the assault rule has already rewritten, so
      // "Assault Gun" becomes "asslt Gun" and then "ag".
      abbreviator.addRule("(?i)asslt gun", "ag");
      abbreviator.addRule("(?i)heavy", "hv");
      abbreviator.addRule("(?i)light", "lt");
      abbreviator.addRule("(?i)blaster", "blstr");
      abbreviator.addRule("(?i)driver", "drvr");
      abbreviator.addRule("(?i)-class", "-cls");
      return abbreviator;
   }

   public static NameAbbreviator createFull(String font, float maxWidth) {
      NameAbbreviator abbreviator = new NameAbbreviator();
      abbreviator.measurer = new com.fs.graphics.font.SpriteSource(com.fs.graphics.font.FontLibrary.getFont(font));
      abbreviator.maxWidth = maxWidth;
      // These rules are case-sensitive pairs that keep the capitalisation of the source word. Some
      // pairs match non-Latin text in place of a capitalised form.
      abbreviator.addRule("launcher", "lchr");
      abbreviator.addRule("Launcher", "Lchr");
      abbreviator.addRule("rocket", "rkt");
      abbreviator.addRule("Rocket", "Rkt");
      abbreviator.addRule("torpedo", "trp");
      abbreviator.addRule("Torpedo", "Trp");
      abbreviator.addRule("autocannon", "ac");
      abbreviator.addRule("Autocannon", "AC");
      abbreviator.addRule("machine gun", "mg");
      abbreviator.addRule("Machine Gun", "MG");
      abbreviator.addRule("missile", "mssl");
      abbreviator.addRule("导弹", "Mssl");
      abbreviator.addRule("laser", "lsr");
      abbreviator.addRule("Laser", "Lsr");
      abbreviator.addRule("assault", "asslt");
      abbreviator.addRule("突击", "Asslt");
      abbreviator.addRule("asslt gun", "ag");
      abbreviator.addRule("Asslt Gun", "AG");
      abbreviator.addRule("heavy", "hv");
      abbreviator.addRule("重型", "Hv");
      abbreviator.addRule("light", "lt");
      abbreviator.addRule("轻型", "Lt");
      abbreviator.addRule("blaster", "blstr");
      abbreviator.addRule("Blaster", "Blstr");
      abbreviator.addRule("driver", "drvr");
      abbreviator.addRule("Driver", "Drvr");
      abbreviator.addRule("station", "stn");
      abbreviator.addRule("空间站", "Stn");
      abbreviator.addRule("commander", "cmdr");
      abbreviator.addRule("Commander", "Cmdr");
      abbreviator.addRule("captain", "capt");
      abbreviator.addRule("Captain", "Capt");
      abbreviator.addRule("enterprise", "ent");
      abbreviator.addRule("Enterprise", "Ent");
      return abbreviator;
   }

   private void addRule(String source, String target) {
      // Rules run in insertion order, so the output of earlier rules can be matched by later ones.
      this.rules.add(new Pair(source, target));
   }

   public String abbreviate(String str) {
      // Text that is already narrow enough is returned unchanged, and no rule is tried.
      float width = this.measurer.measure(str);
      if (width <= this.maxWidth) {
         return str;
      } else {
         Iterator iterator = this.rules.iterator();

         while(iterator.hasNext()) {
            Pair<String, String> rule = (Pair)iterator.next();
            // replaceAll treats the source as a regular expression and replaces every match. Each
            // rule works on the previous result, and the loop stops at the first rule that makes
            // the text fit.
            str = str.replaceAll((String)rule.one, (String)rule.two);
            width = this.measurer.measure(str);
            if (width <= this.maxWidth) {
               break;
            }
         }

         // This branch is reached only when every rule has been applied and the text is still too
         // wide; width holds the last rule's measurement.
         if (width > this.maxWidth) {
            // drop characters until the text plus an ellipsis fits
            while((width = this.measurer.measure(str + "...")) > this.maxWidth) {
               // Each pass drops one trailing character and remeasures with the ellipsis, so the
               // returned string fits with the ellipsis included.
               str = str.substring(0, str.length() - 1);
            }

            str += "...";
            return str;
         } else {
            return str;
         }
      }
   }
}
