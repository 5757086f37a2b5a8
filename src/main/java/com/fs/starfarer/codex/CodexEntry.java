/*
 * One leaf of the codex tree, carrying its names, labels and an arbitrary data payload fixed at
 * construction.
 */
package com.fs.starfarer.codex;

public class CodexEntry implements CodexItem {
   private String typeName;
   private String name;
   /**
    * Assigned by CodexCategory.addEntry; stays null until the entry is added to a category.
    */
   private CodexCategory parent;
   /**
    * Untyped payload returned by getData; callers cast it to whatever the entry describes.
    */
   private final Object data;
   private final String displayName;
   private final String label;

   public CodexEntry(String name, String typeName, String displayName, String label, Object data) {
      this.typeName = typeName;
      this.name = name;
      this.displayName = displayName;
      this.label = label;
      this.data = data;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public CodexCategory getParent() {
      return this.parent;
   }

   public void setParent(CodexCategory parent) {
      this.parent = parent;
   }

   public Object getData() {
      return this.data;
   }

   public String getTypeName() {
      return this.typeName;
   }

   public void setTypeName(String typeName) {
      this.typeName = typeName;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public String getLabel() {
      return this.label;
   }
}
