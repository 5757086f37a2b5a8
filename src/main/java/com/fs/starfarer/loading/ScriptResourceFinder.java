/*
 * Supplies Janino with script source text read through LoadingUtils.readScriptText, wrapped in an
 * in-memory Resource that also reports its timestamp through ResourceLoader.
 */
package com.fs.starfarer.loading;

import com.fs.util.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceFinder;

public class ScriptResourceFinder extends ResourceFinder {
	public Resource findResource(final String fileName) {
		String source = null;
		try {
			// The text is read once, here; every open() re-encodes that same string as UTF-8
			// bytes.
			source = LoadingUtils.readScriptText(fileName);
			final String s = source;
			return new Resource() {
				public InputStream open() throws IOException {
					return new ByteArrayInputStream(s.getBytes("UTF-8"));
				}
				public long lastModified() {
					try {
						return ResourceLoader.getInstance().getLastModified(fileName, true);
					} catch (IOException ex) {
						// If the timestamp cannot be read, 0 is reported.
						return 0;
					}
				}
				public String getFileName() {
					return fileName;
				}
			};
		} catch (Exception ex) {
			// Any failure while reading returns null, which a ResourceFinder uses to mean the
			// resource was not found.
			return null;
		}
	}
}
