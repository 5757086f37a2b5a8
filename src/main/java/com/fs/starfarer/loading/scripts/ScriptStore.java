/*
 * Compiles game scripts from Java source with Janino and keeps one instance of each plugin class.
 * scanScripts queues class names from the plugins and world script folders. Then either compileAll
 * compiles them all on the calling thread, or startBackgroundLoader drains the pending queue on a
 * worker thread until stopBackgroundLoader is called. Both paths build the same loader chain:
 * ScriptClassLoader, then an optional URLClassLoader over jarPaths, then the Janino source loader,
 * which can cache compiled classes under the base directory. createInstance and the instance
 * getters rely on that chain, so one of the load paths must run first.
 */
package com.fs.starfarer.loading.scripts;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.ScriptResourceFinder;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ResourceLoader;
import com.fs.util.container.repo.ObjectRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.janino.CachingJavaSourceClassLoader;
import org.codehaus.janino.JavaSourceClassLoader;
import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceCreator;

public class ScriptStore {

	private static Logger log = Logger.getLogger(ScriptStore.class);
	
	/**
	 * Replaced on every setupLoader call. It is volatile so that the loader built on the worker
	 * thread is seen by other threads.
	 */
	private static volatile JavaSourceClassLoader sourceLoader;
	private static volatile ScriptClassLoader scriptLoader;
	private static volatile ObjectRepository objects = new ObjectRepository();
	/**
	 * pendingLoads is the queue the worker drains. allScripts keeps every name ever added, and
	 * compileAll walks it.
	 */
	private static List<String> pendingLoads = Collections.synchronizedList(new ArrayList<String>());
	private static List<String> allScripts = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Returned mutable by getJarPaths, so paths must be added before a load starts; each load path
	 * reads the list once, when it builds its chain.
	 */
	private static volatile List<String> jarPaths = new ArrayList<String>();
	/**
	 * Written by the worker on failure. It is read only after join in stopBackgroundLoader, and
	 * join makes that write visible.
	 */
	private static Exception loadError = null;
	private static Thread loaderThread;
	private static final Set<String> pluginClassNames = new HashSet<String>();
	private static final List<String> worldScriptNames = Collections.synchronizedList(new ArrayList<String>());
	private static volatile boolean idle = false;
	private static volatile boolean stopRequested = false;
	
	public static List<String> getJarPaths() {
		return jarPaths;
	}
	
	/** The world scripts scanScripts found, which a new game runs. */
	public static List<String> getWorldScriptNames() {
		return new ArrayList<String>(worldScriptNames);
	}

	public static Set<String> getPluginClassNames() {
		return pluginClassNames;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> getInstances(Class<T> c) {
		return (List<T>) objects.getList(c);
	}
	
	public static <T> T getFirst(Class<T> c) {
		// Returns the stored shared instance itself. getFirstInstance instead builds a new object
		// of the same class.
		return (T) objects.getList(c).get(0);
	}
	
	public static <T> T getFirstInstance(Class<T> c) {
		// Only the class of the stored instance is used, and a new object is built on every call.
		return (T) ScriptStore.createInstance(objects.getList(c).get(0).getClass().getName());
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> getAllInstances(Class<T> c) {
		List<T> list = (List<T>) objects.getList(c);
		List<T> results = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			results.add((T) ScriptStore.createInstance(list.get(i).getClass().getName()));
		}
		return results;
	}
	
	public static Object createInstance(String className) {
		try {
			// Passing initialize=true runs static initializers. Any failure, such as a missing
			// class, a compile error or no public no-arg constructor, is rethrown unchecked with
			// the class name.
			Object result = Class.forName(className, true, sourceLoader).newInstance();
			return result;
		} catch (Exception ex) {
			throw new RuntimeException("Problem loading class [" + className + "]", ex);
		}
	}
	
	public static void addScript(String fileName) {
		if (fileName == null) {
			return;
		}
		// Duplicates are not filtered, so a name added twice is queued twice.
		pendingLoads.add(fileName);
		allScripts.add(fileName);
	}
	
	public static boolean isIdle() {
		return idle;
	}
	
	private static void setupLoader(ClassLoader parent) {
		// Without caching, classes are compiled in memory on every run. With caching, compiled
		// .class files are read and written through the finder and creator below.
		if (!StarfarerSettings.getBoolean("enableScriptCaching")) {
			sourceLoader = new JavaSourceClassLoader(parent, new ScriptResourceFinder(), "UTF-8"); // source finder
			sourceLoader.setDebuggingInfo(true, true, true);
		} else {
			sourceLoader = new CachingJavaSourceClassLoader(parent, new ScriptResourceFinder(), "UTF-8", 
																  new ScriptResourceFinder() {
															   			public Resource findResource(String fileName) {
															   				// Only .class paths containing "cache" are looked
															   				// up, so compiled classes stored anywhere else are
															   				// ignored and the source is compiled instead.
															   				if (fileName.endsWith(".class") && 
															   					!fileName.contains("cache")) {
														   					return null;
																		}
															   				Resource res = super.findResource(fileName);
															   				return res;
															   			}
															   		}, 
															   		new ResourceCreator() {
															   			public boolean deleteResource(String fileName) {
															   				// Deletion is limited to .class files whose path
															   				// contains both "cache" and the base directory.
															   				File file = new File(getCacheDir(fileName), fileName);
															   				// only compiled classes inside the cache directory are deleted
															   				if (fileName.endsWith(".class") && 
															   					fileName.contains("cache") &&
															   					fileName.contains(StarfarerSettings.getBaseDirPath())) {
															   					return file.delete();
															   				}
															   				return false;
															   			}
															   			public OutputStream createResource(String fileName) throws IOException {
															   				File file = new File(getCacheDir(fileName), fileName);
															   				// Creates the parent folders so that nested package
															   				// paths can be written.
															   				file.getParentFile().mkdirs();
															   				return new FileOutputStream(file);
															   			}
															   		});
			sourceLoader.setDebuggingInfo(true, true, true);
		}
	}
	
	/**
	 * Returns base/cache, or base/cache/<root name> when ResourceLoader reports which source root
	 * the .java file came from. Folders are created as needed, mkdir results are ignored, and I/O
	 * errors become RuntimeException.
	 */
	private static File getCacheDir(String fileName) {
		try {
			File baseDir = new File(StarfarerSettings.getBaseDirPath());
			File dir = new File(baseDir, "cache");
			dir.mkdir();
			String name = ResourceLoader.getInstance().getSourceRootName(toSourceName(fileName));
			if (name == null) return dir;
			
			File result = new File(dir, name);
			result.mkdir();
			return result;
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private static String toSourceName(String name) {
		if (name == null) return name;
		// For example, "data/scripts/world/Gen.class" becomes "data/scripts/world/Gen.java", so
		// the source-root lookup uses the source file name.
		if (name.endsWith(".class")) {
			return name.substring(0, name.length() - ".class".length()) + ".java";
		}
		return name;
	}
	
	public static void compileAll() {
		try {
			// Builds a new loader chain, so no class loaded by an earlier chain is reused.
			scriptLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
			ClassLoader parent = scriptLoader;

			if (!jarPaths.isEmpty()) {
				URL[] jars = new URL[jarPaths.size()];
				int i = 0;
				for (String path : jarPaths) {
					File file = new File(path);
					try {
						jars[i] = file.toURL();
						log.info("Getting ready to load jar file [" + path + "]");
					} catch (MalformedURLException ex) {
						// A bad path is only logged and its slot stays null. i still advances, so
						// the array stays aligned with jarPaths.
						log.error(ex.getMessage(), ex);
					}
					i++;
				}
				log.info("Loading jar files");
				// Placing the jars between ScriptClassLoader and the source loader means a class
				// present in a jar is loaded from there through parent delegation rather than
				// compiled.
				parent = new URLClassLoader(jars, scriptLoader);
			}
			
			
			setupLoader(parent);
			
			// Drops the instances left from any previous load before the new ones are added.
			objects.clear();
			
			for (String name : allScripts) {
				log.info("Compiling script [" + name + "]");
				sourceLoader.loadClass(name);
				// Only plugin classes get a stored instance; world scripts are compiled and
				// nothing more.
				if (pluginClassNames.contains(name)) {
					Object instance = ScriptStore.createInstance(name);
					objects.add(instance);
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	
	public static void createScriptLoader() throws Exception {
		scriptLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
	}

	public static void scanScripts() throws Exception {
		// Only pluginClassNames is reset, while pendingLoads and allScripts are not, so scanning
		// twice queues every name again.
		pluginClassNames.clear();
		worldScriptNames.clear();

		List<String> paths = LoadingUtils.listResourcesIn("data/scripts/plugins", "java");
		for (String fileName : paths) {
			String className = fileName.replaceAll(".java$", "");
			className = className.replaceAll("\\\\", ".");
			className = className.replaceAll("/", ".");
			// Keeps only the file's base name: "sub/Foo.java" becomes "sub/Foo", then "sub.Foo",
			// then "Foo", and finally "data.scripts.plugins.Foo". Files in subfolders are
			// therefore named as if they sat in the top package.
			className = className.substring(className.lastIndexOf(".") + 1);
			className = "data.scripts.plugins." + className;
			ScriptStore.addScript(className);
			pluginClassNames.add(className);
		}

		// World scripts are queued but not added to pluginClassNames, so no instances of them are
		// kept; a new game creates them by the names kept here.
		paths = LoadingUtils.listResourcesIn("data/scripts/world", "java");
		for (String fileName : paths) {
			String className = fileName.replaceAll(".java$", "");
			className = className.replaceAll("\\\\", ".");
			className = className.replaceAll("/", ".");
			className = className.substring(className.lastIndexOf(".") + 1);
			className = "data.scripts.world." + className;
			ScriptStore.addScript(className);
			worldScriptNames.add(className);
		}
	}
	
	/**
	 * Unlike compileAll, this does not create scriptLoader, so createScriptLoader must run first.
	 */
	public static void startBackgroundLoader() throws Exception {
		stopRequested = false;
		loadError = null;
		loaderThread = new Thread(new Runnable() {
			public void run() {
				ClassLoader parent = scriptLoader;
				if (!jarPaths.isEmpty()) {
					URL[] jars = new URL[jarPaths.size()];
					int i = 0;
					for (String path : jarPaths) {
						File file = new File(path);
						try {
							jars[i] = file.toURL();
							log.info("Getting ready to load jar file [" + path + "]");
						} catch (MalformedURLException ex) {
							log.error(ex.getMessage(), ex);
						}
						i++;
					}
					log.info("Loading jar files");
					parent = new URLClassLoader(jars, scriptLoader);
				}

				setupLoader(parent);
				String name = null;
				try {
					List<String> remaining = null;
					boolean stopSeen = false;
					// keep polling until a stop is requested and the queue has been drained
					while ((remaining == null || !remaining.isEmpty()) || !stopSeen) {
						stopSeen = stopRequested;
						synchronized (pendingLoads) {
							// Copies and clears under the list's own lock, the same lock
							// synchronizedList uses for add, so a name added between the two calls
							// cannot be lost.
							remaining = new ArrayList<String>(pendingLoads);
							pendingLoads.clear();
						}
						// remaining is never null at this point. idle is true only when this poll
						// found nothing to do.
						idle = remaining == null || remaining.isEmpty();
						
						for (String name2 : remaining) {
							name = name2;
							boolean loaded = false;
							try {
								// A class the parent chain (for example a jar) supplies counts as
								// already loaded. Any Throwable, such as a class the parent chain
								// cannot find, falls through to the explicit loadClass below,
								// where a real failure surfaces as an exception.
								Class.forName(name, false, parent);
								if (pluginClassNames.contains(name)) {
									Object instance = ScriptStore.createInstance(name);
									objects.add(instance);
								}
								loaded = true;
							} catch (Throwable ex) { // trapping ALL of them, since it could be a compilation error that we need in order to prevent progress
							}
							
							if (loaded) {
								log.info("Class [" + name + "] already loaded (perhaps from jar file, " +
										 "or due to a reference from another class), " +
										 "skipping compilation.");
							} else {
								log.info("Compiling script [" + name + "]");
								sourceLoader.loadClass(name);
								if (pluginClassNames.contains(name)) {
									Object instance = ScriptStore.createInstance(name);
									objects.add(instance);
								}
							}
						}
						// Sleeps 100 ms between polls, so a new name or a stop request is noticed
						// within about that long plus the time to compile the current batch.
						Thread.sleep(100);
					}
				} catch (Exception ex) {
					// The first exception ends the worker. name holds the class being processed at
					// that moment, and stopBackgroundLoader rethrows this wrapper.
					loadError = new RuntimeException("Error compiling [" + name + "]", ex);
				}
			}
		});
		loaderThread.start();
	}
	
	public static JavaSourceClassLoader getSourceLoader() {
		return sourceLoader;
	}
	public static ScriptClassLoader getScriptLoader() {
		return scriptLoader;
	}
	
	public static void stopBackgroundLoader() throws Exception {
		stopRequested = true;
		// Blocks until the worker has drained its queue and exited. loaderThread is set only by
		// startBackgroundLoader, so that method must run first.
		loaderThread.join();
		if (loadError != null) throw loadError;
	}
	
	
}
