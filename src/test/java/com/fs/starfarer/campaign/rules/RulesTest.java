/*
 * The rules table: a row's conditions over the memories decide whether it wins its trigger, and a
 * command line finds its class in the packages the settings list.
 */
package com.fs.starfarer.campaign.rules;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.util.RuleException;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.util.ResourceLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Each test first makes sure the resource loader has a search path and that the script loader
 * exists. The flag test writes a rules.csv into a temporary folder laid out like a mod, adds that
 * folder as a search path and reloads the rules. This adds two TestTrigger rows: one with no
 * conditions and one requiring $flag == true. Rules.getBestMatching picks the flagged row only
 * while the memory under the key local holds $flag as true. A false value, or a true one in a
 * memory under another key, falls back to the plain row. The command test checks that a line's
 * first word, with or without a leading !, resolves to its class, and that an unknown name throws
 * RuleException.
 */
public class RulesTest {

	@Before
	public void setUp() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		ScriptStore.createScriptLoader();
	}

	@Test
	public void flagRowWinsOnlyWhenFlagIsSetInLocalMemory() throws Exception {
		File mod = Files.createTempDirectory("rules").toFile();
		File csv = new File(mod, "data/campaign/rules.csv");
		csv.getParentFile().mkdirs();
		Files.write(csv.toPath(), ("id,trigger,conditions,script,text,options,notes\n"
				+ "testPlain,TestTrigger,,,plain,,\n"
				+ "testFlag,TestTrigger,$flag == true,,flagged,,\n").getBytes("UTF-8"));
		ResourceLoader.getInstance().addSearchPath(mod.getPath());
		Rules.load();

		Map<String, MemoryAPI> memories = new HashMap<String, MemoryAPI>();
		Memory local = new Memory();
		memories.put("local", local);
		assertEquals("testPlain", Rules.getBestMatching(null, "TestTrigger", null, memories).getId());
		local.set("$flag", true);
		assertEquals("testFlag", Rules.getBestMatching(null, "TestTrigger", null, memories).getId());
		local.set("$flag", false);
		assertEquals("testPlain", Rules.getBestMatching(null, "TestTrigger", null, memories).getId());
		// the flag in another memory is not the local one
		Memory global = new Memory();
		global.set("$flag", true);
		memories.put("global", global);
		assertEquals("testPlain", Rules.getBestMatching(null, "TestTrigger", null, memories).getId());
	}

	@Test
	public void commandLineResolvesItsClass() {
		assertEquals(FireBest.class.getName(), new RuleExpression("FireBest OpenInteractionDialog").getCommandClass());
		assertEquals(FireBest.class.getName(), new RuleExpression("!FireBest DialogOptionSelected").getCommandClass());
		try {
			new RuleExpression("NoSuchCommand");
			fail();
		} catch (RuleException expected) {
		}
	}
}
