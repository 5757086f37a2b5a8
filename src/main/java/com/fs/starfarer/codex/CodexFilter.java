/*
 * Base for codex filters: subclasses decide matching, while the text, visibility and priority
 * level stored here steer how CodexCategory combines them.
 */
package com.fs.starfarer.codex;

public abstract class CodexFilter {
   /**
    * CodexCategory only evaluates priorities 0 and 1; a filter with any other value is ignored
    * there.
    */
   private int priority = 0;
   private boolean visible = true;
   private String text;

   public CodexFilter(String text, boolean visible) {
      this.text = text;
      this.visible = visible;
   }

   public CodexFilter(String text, boolean visible, int priority) {
      this.priority = priority;
      this.visible = visible;
      this.text = text;
   }

   public abstract boolean matches(CodexItem item);

   public int getPriority() {
      return this.priority;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }
}
