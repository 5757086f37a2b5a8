/*
 * Builds a tree of codex items: a category holds entries and child categories, and adding either
 * records this category as its parent, so getParent can walk back up. Filters attached to a
 * category narrow what getFilteredEntries and getFilteredSubcategories return. The plain getters
 * always expose the full live lists.
 */
package com.fs.starfarer.codex;

import java.util.ArrayList;
import java.util.List;

public class CodexCategory implements CodexItem {
   private String name;
   private List<CodexEntry> entries = new ArrayList<CodexEntry>();
   private List<CodexCategory> subcategories = new ArrayList<CodexCategory>();
   private List<CodexFilter> filters = new ArrayList<CodexFilter>();
   /**
    * Set only through addSubcategory on the parent; null for a root category.
    */
   private CodexCategory parent;

   public CodexCategory(String name) {
      this.name = name;
   }

   public CodexCategory() {
   }

   public CodexCategory getParent() {
      return this.parent;
   }

   /**
    * Does not detach the category from an earlier parent, so adding it under two parents leaves it
    * listed in both, with the last one recorded as its parent.
    */
   public void addSubcategory(CodexCategory category) {
      category.setParent(this);
      this.subcategories.add(category);
   }

   private void setParent(CodexCategory parent) {
      this.parent = parent;
   }

   public void addEntry(CodexEntry entry) {
      entry.setParent(this);
      this.entries.add(entry);
   }

   public void addFilter(CodexFilter filter) {
      this.filters.add(filter);
   }

   public List<CodexFilter> getFilters() {
      return this.filters;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public List<CodexEntry> getEntries() {
      return this.entries;
   }

   public List<CodexCategory> getSubcategories() {
      return this.subcategories;
   }

   /**
    * With no filters the live entries list itself is returned; otherwise a copy is narrowed. Only
    * priorities 0 and 1 are checked: within one priority an entry survives if any visible filter
    * of that priority matches it, and the two priorities are intersected. A priority 0 filter
    * matching e1 and e2 plus a priority 1 filter matching e2 and e3 leave only e2.
    */
   public List<CodexEntry> getFilteredEntries() {
      if (this.filters.isEmpty()) {
         return this.entries;
      } else {
         List<CodexEntry> result = new ArrayList<>(this.entries);

         for(int i = 0; i < 2; ++i) {
            List<CodexEntry> resultPh = new ArrayList<>();
            boolean hadMatch = false;

            for(CodexFilter filter : this.filters) {
               if (filter.getPriority() == i) {
                  hadMatch = true;
                  if (filter.isVisible()) {
                     for(CodexEntry entry : this.entries) {
                        if (filter.matches(entry)) {
                           resultPh.add(entry);
                        }
                     }
                  }
               }
            }

            // A priority that has filters but none visible yields no matches, which empties the
            // result; a priority with no filters at all leaves it unchanged.
            if (hadMatch) {
               result.retainAll(resultPh);
            }
         }

         return result;
      }
   }

   /**
    * Same two-priority narrowing as getFilteredEntries, applied to child categories.
    */
   public List<CodexCategory> getFilteredSubcategories() {
      if (this.filters.isEmpty()) {
         return this.subcategories;
      } else {
         List<CodexCategory> result = new ArrayList<>(this.subcategories);

         for(int i = 0; i < 2; ++i) {
            List<CodexCategory> resultPh = new ArrayList<>();
            boolean hadMatch = false;

            for(CodexFilter filter : this.filters) {
               if (filter.getPriority() == i) {
                  hadMatch = true;
                  if (filter.isVisible()) {
                     for(CodexCategory category : this.subcategories) {
                        if (filter.matches(category)) {
                           resultPh.add(category);
                        }
                     }
                  }
               }
            }

            if (hadMatch) {
               result.retainAll(resultPh);
            }
         }

         return result;
      }
   }

   public String getTypeName() {
      return "类别";
   }

   public String getDisplayName() {
      return this.name;
   }

   public String getLabel() {
      return this.name;
   }
}
