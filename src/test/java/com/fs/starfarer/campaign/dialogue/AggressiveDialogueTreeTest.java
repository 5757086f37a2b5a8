/*
 * The hostile fleet's dialogue: threatening lands on the success or the failure node, with the
 * shipped texts, and cutting comms from there returns to the greeting.
 */
package com.fs.starfarer.campaign.dialogue;

import static org.junit.Assert.*;

import com.fs.util.ResourceLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Loads the dialogue context from the resource search paths, adding the default path only when
 * none is set, then drives one AggressiveDialogueTree through 100 rounds. Each round restarts at
 * the greeting with choose(null), picks the threaten option, and checks the node reached and its
 * text against the context's text provider. It then cuts comms to return to the greeting. Both
 * outcomes must appear across the rounds.
 */
public class AggressiveDialogueTreeTest {

	@Test
	public void threatenTakesSuccessOrFailureBranch() {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		DialogueContext context = DialogueContext.load();
		AggressiveDialogueTree tree = new AggressiveDialogueTree();
		tree.setContext(context);
		Set<String> reached = new HashSet<String>();
		for (int i = 0; i < 100; i++) {
			tree.choose(null);
			assertEquals("greeting_aggressive", tree.getCurrentNode().getId());
			assertEquals(Arrays.asList("威胁", "说服", "投降", "切断通讯"), tree.getCurrentNode().getOptions());
			tree.choose("威胁");
			DialogueNode node = tree.getCurrentNode();
			assertTrue(node.getId(), node.getId().equals("threaten_success") || node.getId().equals("threaten_failure"));
			assertEquals(context.getTextProvider().getText(node.getId()), node.getText());
			assertFalse(node.getText().equals(node.getId()));
			assertEquals(Arrays.asList("切断通讯"), node.getOptions());
			reached.add(node.getId());
			tree.choose("切断通讯");
			assertEquals("greeting_aggressive", tree.getCurrentNode().getId());
		}
		assertEquals(2, reached.size());
	}
}
