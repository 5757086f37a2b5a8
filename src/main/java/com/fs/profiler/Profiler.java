/*
 * Times nested sections of a frame: each begin (or beginSection, start) opens a section under the
 * current one and the matching end closes it. endFrame logs the frame's totals at debug level and
 * starts a new frame.
 */
package com.fs.profiler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Profiler {
	private static Logger log = Logger.getLogger(Profiler.class);
	private static final Deque<String> names = new ArrayDeque<String>();
	private static final Deque<Long> starts = new ArrayDeque<Long>();
	private static final Map<String, Long> totals = new LinkedHashMap<String, Long>();

	public static void begin(String name) {
		String path = names.isEmpty() ? name : names.peek() + " / " + name;
		names.push(path);
		starts.push(System.nanoTime());
	}

	public static void end() {
		if (names.isEmpty()) return;
		long elapsed = System.nanoTime() - starts.pop();
		String path = names.pop();
		Long total = totals.get(path);
		totals.put(path, (total == null ? 0 : total) + elapsed);
	}

	public static void beginSection(String name) {
		begin(name);
	}

	public static void endSection() {
		end();
	}

	public static void start(String name) {
		begin(name);
	}

	public static void stop() {
		end();
	}

	public static void endFrame() {
		if (log.isDebugEnabled()) {
			for (Map.Entry<String, Long> entry : totals.entrySet()) {
				log.debug(String.format("%s: %.3f ms", entry.getKey(), entry.getValue() / 1e6));
			}
		}
		totals.clear();
		names.clear();
		starts.clear();
	}
}
