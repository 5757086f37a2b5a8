/*
 * The launcher's stored choices (resolution, fullscreen, sound, serial), kept in a small
 * properties file so that they survive a restart.
 *
 * isValid() stands in for the serial check, which this build can't have: it has no key and makes
 * none, so it refuses every serial.
 */
package com.fs.starfarer.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LauncherSettings {
	private static Logger log = Logger.getLogger(LauncherSettings.class);
	private static LauncherSettings instance;

	public static synchronized LauncherSettings getInstance() {
		if (instance == null) instance = new LauncherSettings(new File(System.getProperty("fs.launcherSettings", "launcher.properties")));
		return instance;
	}

	private final File file;
	private final Properties props = new Properties();

	private LauncherSettings(File file) {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				log.warn("Could not read [" + file + "]: " + e.getMessage());
			}
		}
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	public void setString(String key, String value) {
		props.setProperty(key, value);
		save();
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(props.getProperty(key));
	}

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public void setSerial(String serial) {
		setString("serial", serial);
	}

	/** The serial check: no serial is valid in this build. */
	public boolean isValid() {
		return false;
	}

	private void save() {
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			log.warn("Could not write [" + file + "]: " + e.getMessage());
		}
	}
}
