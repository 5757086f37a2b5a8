/*
 * Common view of codex entries and categories: names, labels and owning category.
 */
package com.fs.starfarer.codex;

public interface CodexItem {
   String getTypeName();

   String getName();

   String getDisplayName();

   String getLabel();

   CodexCategory getParent();
}
