/*
 * Generates a random binary tree of branch lengths and offsets and keeps every node in a flat
 * list. build creates the root, and split adds two children per node recursively until the given
 * depth. The list is filled depth-first, with each parent before its children.
 */
package com.fs.starfarer.util;

import java.util.LinkedList;
import java.util.List;

public class ForkTree {
   private TreeNode root;
   private List<ForkTree.TreeNode> nodes = new LinkedList();

   public List<ForkTree.TreeNode> getNodes() {
      return nodes;
   }

   public static ForkTree build(int forks) {
      ForkTree tree = new ForkTree();
      tree.root = new ForkTree.TreeNode();
      tree.root.offset = 0.0F;
      // randomScale returns a value in [0.5, 1.5), so the root length falls in [0.25, 0.75).
      tree.root.length = 0.5F * randomScale();
      split(tree, tree.root, 1, forks);
      return tree;
   }

   private static void split(ForkTree tree, ForkTree.TreeNode node, int level, int maxLevel) {
      tree.nodes.add(node);
      // Nodes at maxLevel are leaves and keep null children. A forks value of 3 gives 1 + 2 + 4 =
      // 7 nodes.
      if (level != maxLevel) {
         node.children = new LinkedList();
         // Child length shrinks with depth. Children at level 1 get 0.25 of the parent's length
         // and children at level 2 get 0.125, each times its own random scale.
         float scale = (float)Math.pow(0.5D, (double)(level + 1));
         ForkTree.TreeNode child1 = new ForkTree.TreeNode();
         child1.parent = node;
         child1.length = node.length * scale * randomScale();
         // One child's offset moves up from the parent's and the other's moves down, each by a
         // random amount up to 60.
         child1.offset = node.offset + (float)Math.random() * 60.0F;
         ForkTree.TreeNode child2 = new ForkTree.TreeNode();
         child2.parent = node;
         child2.length = node.length * scale * randomScale();
         child2.offset = node.offset - (float)Math.random() * 60.0F;
         node.children.add(child1);
         node.children.add(child2);
         split(tree, child1, level + 1, maxLevel);
         split(tree, child2, level + 1, maxLevel);
      }
   }

   private static float randomScale() {
      return (float)Math.random() + 0.5F;
   }

   public static class TreeNode {
      public float length;
      public float offset;
      public List<ForkTree.TreeNode> children;
      public ForkTree.TreeNode parent;
   }
}
