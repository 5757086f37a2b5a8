/*
 * Finds game resources by relative path in an ordered list of folders: the game's data folder
 * first, then the folders of enabled mods, then folders added with addSearchPath. Absolute paths
 * (such as files in the save directory) are read as they are.
 */
package com.fs.util;

import com.fs.starfarer.launcher.ModManager;
import com.fs.util.container.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ResourceLoader {
	/** The game's own data folder, relative to the working directory unless set with -Dfs.res. */
	public static final String DEFAULT_PATH = System.getProperty("fs.res", "res");

	/** Where a resource was found: the folder, its display name, and the mod it belongs to. */
	public static class ResourceSource {
		public boolean fromMod;
		public Object modSpec;
		public String sourceName;
		public String location;

		public ResourceSource(boolean fromMod, Object modSpec, String sourceName, String location) {
			this.fromMod = fromMod;
			this.modSpec = modSpec;
			this.sourceName = sourceName;
			this.location = location;
		}
	}

	private static ResourceLoader instance = new ResourceLoader();

	public static ResourceLoader getInstance() {
		return instance;
	}

	private final List<String> basePaths = new ArrayList<String>();
	private final List<String> addedPaths = new ArrayList<String>();
	private List<ResourceSource> sources = new ArrayList<ResourceSource>();

	public List<String> getSearchPaths() {
		List<String> result = new ArrayList<String>();
		for (ResourceSource source : sources) result.add(source.location);
		return result;
	}

	public void addDefaultSearchPath() {
		basePaths.add(DEFAULT_PATH);
		refresh();
	}

	public void addSearchPath(String path) {
		addedPaths.add(path);
		refresh();
	}

	/** Rebuilds the source list, reading the enabled mods again. */
	public void refresh() {
		List<ResourceSource> result = new ArrayList<ResourceSource>();
		for (String path : basePaths) result.add(new ResourceSource(false, null, "core", path));
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			result.add(new ResourceSource(true, mod, mod.getName(), mod.getPath()));
		}
		for (String path : addedPaths) result.add(new ResourceSource(false, null, path, path));
		sources = result;
	}

	private List<File> findAll(String path) {
		List<File> result = new ArrayList<File>();
		if (new File(path).isAbsolute()) {
			if (new File(path).exists()) result.add(new File(path));
			return result;
		}
		for (ResourceSource source : sources) {
			File file = new File(source.location, path);
			if (file.exists()) result.add(file);
		}
		return result;
	}

	private File find(String path) throws IOException {
		List<File> files = findAll(path);
		if (files.isEmpty()) throw new FileNotFoundException("Resource [" + path + "] not found in " + getSearchPaths());
		return files.get(0);
	}

	public InputStream openStream(String path) throws IOException {
		return new FileInputStream(find(path));
	}

	/** With required false, a missing resource gives null instead of an exception. */
	public InputStream getStream(String path, boolean required) throws IOException {
		if (!required && findAll(path).isEmpty()) return null;
		return openStream(path);
	}

	/** One open stream for every source that holds the path, in search order. */
	public List<Pair<ResourceSource, InputStream>> getAllStreams(String path) throws IOException {
		List<Pair<ResourceSource, InputStream>> result = new ArrayList<Pair<ResourceSource, InputStream>>();
		for (ResourceSource source : sources) {
			File file = new File(source.location, path);
			if (file.isFile()) result.add(new Pair<ResourceSource, InputStream>(source, new FileInputStream(file)));
		}
		return result;
	}

	/** The entries directly inside the folder, over all sources, as "dir/name". */
	public List<String> listResources(String dir) throws IOException {
		return listFilesInDir(dir, null);
	}

	/** The files directly inside the folder whose names end with ext, over all sources. */
	public List<String> listFilesInDir(String dir, String ext) throws IOException {
		Set<String> result = new LinkedHashSet<String>();
		for (File folder : findAll(dir)) {
			String[] names = folder.list();
			if (names == null) continue;
			java.util.Arrays.sort(names);
			for (String name : names) {
				if (ext == null || (new File(folder, name).isFile() && name.endsWith(ext))) result.add(dir + "/" + name);
			}
		}
		return new ArrayList<String>(result);
	}

	/** Streams are closed by their readers; nothing is held per path. */
	public void releaseResource(String path) {
	}

	public long getLastModified(String path, boolean required) throws IOException {
		if (!required && findAll(path).isEmpty()) return 0;
		return find(path).lastModified();
	}

	/** The name of the source whose folder holds the path, or null when none does. */
	public String getSourceRootName(String path) throws IOException {
		for (ResourceSource source : sources) {
			if (new File(source.location, path).exists()) return source.fromMod ? new File(source.location).getName() : source.sourceName;
		}
		return null;
	}
}
