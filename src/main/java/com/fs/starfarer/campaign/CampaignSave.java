/*
 * The campaign's saves: the whole CampaignEngine written by XStream as XML to
 * <save directory>/<the engine's saveDirName>/campaign.xml, and the newest such file read back.
 * XStream leaves out transient fields and calls the classes' writeReplace and readResolve, which
 * pack and rebuild what is not written; it finds classes through the script loader, so objects
 * of the scripts compiled from data/scripts load back too. Besides XStream's own basic types, it
 * builds only the game's, the scripts' and LWJGL's classes that a file names.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class CampaignSave {
	private static Logger log = Logger.getLogger(CampaignSave.class);
	public static final String FILE_NAME = "campaign.xml";

	private static XStream createXStream() {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] {"com.fs.**", "data.scripts.**", "org.lwjgl.**"});
		xstream.setMode(XStream.ID_REFERENCES);
		if (ScriptStore.getSourceLoader() != null) xstream.setClassLoader(ScriptStore.getSourceLoader());
		return xstream;
	}

	/** Writes the engine under its saveDirName; returns the file written. */
	public static File save(CampaignEngine engine) throws IOException {
		File dir = new File(StarfarerSettings.getSaveDirectory(), engine.getSaveDirName());
		dir.mkdirs();
		File file = new File(dir, FILE_NAME);
		try (OutputStream out = new FileOutputStream(file)) {
			createXStream().toXML(engine, out);
		}
		log.info("Campaign saved to [" + file + "]: " + describe(engine));
		return file;
	}

	/** The most recently written save in the save directory, or null when there is none. */
	public static File getNewest() {
		File newest = null;
		File[] dirs = new File(StarfarerSettings.getSaveDirectory()).listFiles();
		for (File dir : dirs != null ? dirs : new File[0]) {
			File file = new File(dir, FILE_NAME);
			if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) newest = file;
		}
		return newest;
	}

	public static CampaignEngine load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			CampaignEngine engine = (CampaignEngine) createXStream().fromXML(in);
			log.info("Campaign loaded from [" + file + "]: " + describe(engine));
			return engine;
		}
	}

	/** The day and where the player fleet is, for the log. */
	private static String describe(CampaignEngine engine) {
		CampaignFleet player = engine.getPlayerFleet();
		return "day " + engine.getClock().getTimestamp() / 86400000L + ", the player fleet in " + player.getContainingLocation().getName()
				+ " at " + player.getLocation() + " with " + player.getCargo().getSupplies() + " supplies";
	}
}
