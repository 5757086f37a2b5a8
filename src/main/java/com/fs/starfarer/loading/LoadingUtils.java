/*
 * Static helpers that read game data through the ResourceLoader singleton: plain text, JSON with
 * '#' comments stripped, and CSV tables whose copies from several sources (base game and mods) are
 * merged into one result. The merge loaders fetch every stream for a path with getAllStreams. If a
 * mod lists the path as a full override, that mod's copy is used alone; otherwise the copies are
 * folded together, with CSV rows deduplicated by key columns and JSON objects merged recursively.
 * readFully closes the stream it reads, so each stream handed to these loaders is consumed once.
 * The class also writes UTF-8 text files and lists jar entries by directory.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;
import com.fs.util.ResourceLoader;
import com.fs.util.container.Pair;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingUtils {

    private static Logger log = Logger.getLogger(LoadingUtils.class);

    /**
     * Field name that mergeCsvSources and loadCsvPreferringMod set on each row, holding the source
     * location followed by "/" and the CSV file name.
     */
    public static String rowSourceKey = "fs_rowSource";

    /**
     * Delegates to the ResourceLoader singleton; listResourcesInDir and listResourcesIn instead
     * list one directory filtered by extension.
     */
    public static List<String> listResources(String directoryName) throws IOException{
        return ResourceLoader.getInstance().listResources(directoryName);

    }


    /**
     * Same result as listResourcesIn; both forward to ResourceLoader.listFilesInDir.
     */
    public static List<String> listResourcesInDir(String directoryName, String ext) throws IOException {
        return listResourcesIn(directoryName, ext);
    }

    public static InputStream openResource(String path) throws IOException {
        return ResourceLoader.getInstance().openStream(path);
    }

    /**
     * Passes the path to ResourceLoader.releaseResource; openResource never calls it, so callers
     * pair the two themselves.
     */
    public static void releaseResource(String path)
    {
        ResourceLoader.getInstance().releaseResource(path);
    }

    public static JSONObject loadJson(String path) throws IOException, JSONException {
        log.info("Loading JSON from [" + path + "]");
        // readText has already closed the stream before parsing; path is used both to open the
        // resource and to prefix any parse error.
        return parseJsonWithComments(path, readText(path));
    }

    /**
     * readStream reads the stream to its end and closes it; path only labels the log line and any
     * parse error.
     */
    public static JSONObject loadJson(String path, InputStream stream) throws IOException, JSONException {
        log.info("Loading JSON from [" + path + "]");
        return parseJsonWithComments(path, readStream(stream));
    }

    /**
     * The scan does not look at quotes, so a '#' inside a string value also starts a comment.
     * Carriage returns are dropped and only '\n' is kept, so "a#x\r\nb" becomes "a\nb". Parse
     * failures are rethrown as a JSONException whose message starts with path on its own line, so
     * the file name reaches the log.
     */
    public static JSONObject parseJsonWithComments(String path, String json) throws IOException, JSONException {
        try {
            // everything from '#' to the end of the line is dropped
            StringBuffer withoutComments = new StringBuffer();
            // Set by '#' and cleared by either line-ending character, so a comment never spans
            // lines.
            boolean discard = false;
            for (int i = 0; i < json.length(); i++) {
                char c = json.charAt(i);
                if (c == '\n' || c == '\r') {
                    discard = false;
                    if (c == '\n') {
                        withoutComments.append('\n');
                    }
                } else if (c == '#') {
                    discard = true;
                } else if (!discard) {
                    withoutComments.append(c);
                }
            }
            return new JSONObject(withoutComments.toString());
        } catch (JSONException e) {
            String string = path + "\n" + e.getMessage();
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new JSONException(string);
        }
    }

    public static String readText(String path) throws IOException {
        return readFully(openResource(path));
    }

    public static String readStream(InputStream stream) throws IOException {
        return readFully(stream);
    }

    /**
     * Refuses an existing file unless force is true, and refuses a directory path even when force
     * is true. Missing parent directories are created first. FileOutputStream truncates any
     * existing file. The stream is flushed and closed in finally, even if the write throws.
     */
    public static void writeText(String text, String path, boolean force) throws IOException {
        File outputFile = new File(path);

        if (outputFile.exists() && !force)
            throw new RuntimeException(String.format("无法保存到 %s, 文件存在", path));
        if (outputFile.isDirectory())
            throw new RuntimeException(String.format("无法保存到 %s, 文件是目录", path));

        // getParentFile is null for a bare file name, which then resolves against the working
        // directory.
        if (outputFile.getParentFile() != null)
            outputFile.getParentFile().mkdirs();

        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(outputFile));

        try {
            // Encoded as UTF-8 to match readFully, which decodes as UTF-8.
            stream.write(text.getBytes("UTF-8"));
        } finally {
            stream.flush();
            stream.close();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks into memory, decodes the whole buffer as UTF-8 and
     * removes every '\r', so "a\r\nb" comes back as "a\nb". The stream is closed in finally,
     * including when a read fails.
     */
    public static String readFully(InputStream stream) throws IOException {
        byte buff[] = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String text = "";

        try {
            int count;
            while ((count = stream.read(buff)) != -1)
                bytes.write(buff, 0, count);
            // decode once so multi-byte characters split across reads stay intact
            text = new String(bytes.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        } finally {
            stream.close();
        }
        return text.replaceAll("\\r", "");
    }

    public static String readScriptText(String path) throws IOException {
        String text = readText(path);
        String[] lines = text.replaceAll("\\r", "").split("\n");
        StringBuffer script = new StringBuffer();
        // annotation lines are blanked out, keeping the line count
        for (String line : lines) {
            if (line.contains("@SuppressWarnings")) {
                script.append("\n");
            } else if (line.contains("@Override")) {
                script.append("\n");
            } else {
                script.append(line + "\n");
            }
        }
        return script.toString();
    }

    /**
     * Dedupes on a single column; later sources only add rows whose keys are new.
     */
    public static JSONArray loadCsv(String key, String filename) throws IOException, JSONException {
        return loadCsvWithOverrides(key, filename, false);
    }

    /**
     * A null key gives an empty key list, so mergeCsvSources keeps every row of every source with
     * no dedup and no duplicate check.
     */
    public static JSONArray loadCsvWithOverrides(String key, String filename, boolean overrideRevert) throws IOException, JSONException {
        List<String> keyList = new ArrayList<>();
        if (key != null) {
            keyList.add(key);
        }
        return mergeCsvSources(keyList, filename, overrideRevert);
    }

    /**
     * Merges one CSV file from every source ResourceLoader returns, in that order. A row's key is
     * the values of the keys columns, each followed by " | ", so keys [id] with id "wasp" give
     * "wasp | ". Within one source, a repeated non-blank key throws; across sources, the first row
     * kept for a key wins, so earlier sources take precedence. With overrideRevert, the last
     * source's rows are inserted at the front in their own order, but they still lose key clashes
     * to rows already kept. A row missing a key column makes getString throw JSONException.
     */
    public static JSONArray mergeCsvSources(List<String> keys, String filename, boolean overrideRevert) throws IOException, JSONException {
        List<Pair<ResourceLoader.ResourceSource, InputStream>> resources = ResourceLoader.getInstance().getAllStreams(filename);
        // Snapshot of every opened stream, so the streams dropped by a full override can still be
        // closed after resources is cut down to one entry.
        List<Pair<ResourceLoader.ResourceSource, InputStream>> allResources = new ArrayList<>(resources);
        // a mod that fully overrides this file replaces every other source
        for (Pair<ResourceLoader.ResourceSource, InputStream> resource : resources) {
            // The first mod source in list order whose ModSpec full-override list names this file
            // is kept on its own.
            if (resource.one.fromMod && resource.one.modSpec != null
                    && ((ModManager.ModSpec) resource.one.modSpec).getFullOverrides().contains(filename)) {
                for (Pair<ResourceLoader.ResourceSource, InputStream> prevResource : allResources) {
                    // Identity check skips the stream being kept; every other stream is closed
                    // here because it will never be read.
                    if (prevResource.two == resource.two) continue;
                    prevResource.two.close();
                }
                // The list from getAllStreams is changed in place; the break right after means the
                // for-each never advances over the changed list.
                resources.clear();
                resources.add(resource);
                break;
            }
        }



        List<JSONObject> rows = new ArrayList<JSONObject>();
        Set<String> mashedKeys = new HashSet<String>();
        try {
        for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
            ResourceLoader.ResourceSource source = res.one;
            InputStream stream = res.two;
            // Keys seen in this source only, used for the duplicate check; mashedKeys spans all
            // sources.
            Set<String> curKeys = new HashSet<String>();

            log.info("Loading CSV data from [" + res.one.sourceName + ": " + res.one.location + "]");
            JSONArray array = CsvParser.parse(readFully(stream));
            // Rows are appended at the end unless addFirst sets insert to 0; insert is advanced
            // per row, so the rows keep their file order.
            int insert = rows.size();

            // Only the last source in the list can be placed first; after a full override, the
            // single remaining source counts as last.
            boolean addFirst = overrideRevert && resources.indexOf(res) == resources.size() - 1;
            if (addFirst) {
                insert = 0;
            }
            ROWS: for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                if (!keys.isEmpty()) {
                    String key = "";
                    boolean blank = true;
                    for (String k : keys) {
                        String val = row.getString(k);
                        key += val + " | ";
                        // The key is blank only if every key column is empty, so keys [id, hull]
                        // with values "" and "x" give " | x | ", which is not blank. Blank rows
                        // skip the duplicate check and are never kept.
                        blank &= val.isEmpty();
                    }
                    if (!blank) {
                        if (curKeys.contains(key)) {
                            String err = "Duplicate key [" + key + "] while loading [" + filename + " from [" + res.one.location + "]";
                            throw new RuntimeException(err);
                        }
                        curKeys.add(key);
                    }


                    // only the first row seen for a key is kept; blank keys are skipped
                    if (mashedKeys.contains(key) || blank) {
                        continue;
                    } else {
                        mashedKeys.add(key);
                    }
                }
                // CsvParser's row objects are tagged in place before being stored.
                row.put(rowSourceKey, source.location + "/" + filename);
                rows.add(insert++, row);
            }
        }
        } finally {
            for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
                res.two.close();
            }
        }

        JSONArray merged = new JSONArray();
        for (JSONObject row : rows) {
            merged.put(row);
        }

        return merged;
    }

    public static JSONObject loadMergedJson(String path) throws IOException, JSONException {
        // Passing null means mod values are never filtered by key.
        return mergeJsonSources(path, null);
    }

    /**
     * Returns the JSON of the first mod that lists path as a full override, unmerged with any
     * other source. Otherwise the first non-mod source is parsed as the base, and every remaining
     * source is merged over it in list order; mod sources skip ignoreKeys. With no non-mod source,
     * merging starts from an empty object. Each label passed to loadJson has the form "name:
     * location (path)".
     */
    public static JSONObject mergeJsonSources(String path, Set<String> ignoreKeys) throws IOException, JSONException {
        List<Pair<ResourceLoader.ResourceSource, InputStream>> resources = ResourceLoader.getInstance().getAllStreams(path);

        for (Pair<ResourceLoader.ResourceSource, InputStream> resource : resources) {
            if (resource.one.fromMod && resource.one.modSpec != null
                    && ((ModManager.ModSpec) resource.one.modSpec).getFullOverrides().contains(path)) {
                for (Pair<ResourceLoader.ResourceSource, InputStream> prevResource : resources) {
                    if (prevResource.two == resource.two) continue;
                    prevResource.two.close();
                }
                return loadJson(resource.one.sourceName + ": " + resource.one.location + " (" + path + ")", resource.two);
            }
        }

        JSONObject merged = new JSONObject();

        // the first non-mod source is the base the others are merged into
        for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
            if (!res.one.fromMod) {
                // Taken out of the list so it is not merged into itself below; break follows at
                // once, so the for-each never advances over the changed list.
                resources.remove(res);

                InputStream stream = res.two;
                merged = loadJson(res.one.sourceName + ": " + res.one.location + " (" + path + ")", stream);
                break;
            }
        }

        for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
            ResourceLoader.ResourceSource source = res.one;
            InputStream stream = res.two;

            JSONObject object = loadJson(res.one.sourceName + ": " + res.one.location + " (" + path + ")", stream);
            // ignoreKeys applies at every nesting level, but only to mod sources; non-mod sources
            // after the base pass null.
            mergeJsonObjects(merged, object, source.fromMod ? ignoreKeys : null);
        }

        return merged;
    }

    /**
     * Writes object's values into merged, in sortedKeys order. Arrays are appended to the existing
     * array, nested objects merge recursively, and any other value replaces what was there, stored
     * as its optString text, so 5 becomes "5". If object holds an array or object where merged
     * already has a value of another kind, it throws RuntimeException.
     */
    private static void mergeJsonObjects(JSONObject merged, JSONObject object, Set<String> ignoreKeys) throws JSONException {
        for (Iterator<String> i = new java.util.TreeSet<String>(object.keySet()).iterator(); i.hasNext(); ) {
            String key = i.next();
            if (ignoreKeys != null && ignoreKeys.contains(key)) continue;

            if (object.optJSONArray(key) != null) {
                if (merged.has(key) && merged.optJSONArray(key) == null) {
                    throw new RuntimeException(String.format("Value for key %s must be a JSON array", key));
                }
                if (!merged.has(key)) {
                    merged.put(key, new JSONArray());
                }
                JSONArray array = object.getJSONArray(key);
                JSONArray target = merged.getJSONArray(key);
                // colors, buttons and music lists are replaced rather than appended to
                if ((target.length() == 4 && (key.toLowerCase().contains("color") || key.toLowerCase().contains("button"))) ||
                        key.toLowerCase().startsWith("music_")) {
                    // Clearing applies when the existing array has exactly four entries and the
                    // key contains color or button in any case, or when the key starts with
                    // music_. An existing "textColor" of [255,0,0,255] merged with [0,255,0,255]
                    // ends as the second array, but a three-entry color array is appended to,
                    // giving six entries.
                    while (target.length() > 0) {
                        target.remove(0);
                    }
                }
                for (int j = 0; j < array.length(); j++) {
                    target.put(array.get(j));
                }
            } else if (object.optJSONObject(key) != null) {
                if (merged.has(key) && merged.optJSONObject(key) == null) {
                    throw new RuntimeException(String.format("Value for key %s must be a JSON object", key));
                }
                if (!merged.has(key)) {
                    merged.put(key, new JSONObject());
                }
                mergeJsonObjects(merged.getJSONObject(key), object.getJSONObject(key), ignoreKeys);
            } else {
                merged.put(key, object.optString(key));
            }
        }
    }

    /**
     * Each run of "\n" or "\r\n" is replaced by a single "\n", so "a\n\n\nb"
     * becomes "a\nb".
     */
    public static String collapseNewlines(String s) {
        return s.replaceAll("((\n)|(\r\n))+", "\n");
    }

    public static List<String> listResourcesIn(String directoryName, String ext) throws IOException {
        return ResourceLoader.getInstance().listFilesInDir(directoryName, ext);
    }

    /**
     * Lists entries whose directory part equals strippedPath exactly and whose name ends with ext,
     * so subdirectories are excluded. With strippedPath "data/hulls" and ext ".ship",
     * "data/hulls/a.ship" matches but "data/hulls/x/b.ship" does not; entries at the jar root have
     * the directory "". A missing jar gives an empty list when ../starfarer.res/res exists;
     * otherwise it throws.
     */
    public static List<String> listJarEntries(String jarName, String strippedPath, String ext) throws IOException {
        List<String> result = new ArrayList<>();

        if (!new File(jarName).exists()) {
            if (new File("../starfarer.res/res").exists()) return result;
            throw new RuntimeException("[" + jarName + "] not found!!!");
        }

        JarFile jar = new JarFile(jarName);

        Enumeration<JarEntry> entries = jar.entries();

        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String entryName = entry.getName();

            int lastIndex = entryName.lastIndexOf("/");
            String entryDirectory;

            if (lastIndex == -1) {
                entryDirectory = "";
            } else {
                entryDirectory = entryName.substring(0, entryName.lastIndexOf("/"));
            }

            if (entryDirectory.equals(strippedPath) && entryName.endsWith(ext)) result.add(entryName);
        }

        jar.close();

        return result;
    }

    /**
     * Prints a sample string with each "\n\n" replaced by one "\n"; it touches no other member.
     */
    public static void main(String[] args) {
        String temp = "dskfhsdfds\n" +
                "\n" +
                "sfsdfds\n" +
                "sdfsdfd\r\n" +
                "sdfsdfd";

        System.out.println(temp.replaceAll("(\n\n)", "\n"));
    }

    /**
     * The first source whose location contains modPath supplies the starting rows, with no dedup.
     * Every other source then follows in list order. Each of its rows removes the first existing
     * row with the same key value and is then appended, so later sources win and replaced rows
     * move to the end: starting rows a, b followed by a later row a give b, a.
     */
    public static JSONArray loadCsvPreferringMod(String key, String filename, String modPath) throws IOException, JSONException {
        List<Pair<ResourceLoader.ResourceSource, InputStream>> resources = ResourceLoader.getInstance().getAllStreams(filename);

        List<JSONObject> rows = new ArrayList<JSONObject>();

        try {
        for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
            if (res.one.location != null && res.one.location.contains(modPath)) {
                // Taken out of the list so the loop below skips it; the break right after keeps
                // the for-each from advancing over the changed list.
                resources.remove(res);

                ResourceLoader.ResourceSource source = res.one;
                InputStream stream = res.two;
                log.info("Loading CSV data from [" + res.one.sourceName + ": " + res.one.location + "]");
                JSONArray array = CsvParser.parse(readFully(stream));

                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    row.put(rowSourceKey, source.location + "/" + filename);
                    rows.add(row);
                }
                break;
            }
        }

        // rows from later sources replace earlier rows with the same key
        for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
            ResourceLoader.ResourceSource source = res.one;
            InputStream stream = res.two;

            log.info("Loading CSV data from [" + res.one.sourceName + ": " + res.one.location + "]");
            JSONArray array = CsvParser.parse(readFully(stream));

            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                row.put(rowSourceKey, source.location + "/" + filename);
                String id = row.getString(key);
                // Only the first match is removed, so duplicate keys from the preferred source can
                // still leave one older row behind.
                for (JSONObject row2 : rows) {
                    if (id.equals(row2.getString(key))) {
                        rows.remove(row2);
                        break;
                    }
                }
                rows.add(row);
            }
        }
        } finally {
            for (Pair<ResourceLoader.ResourceSource, InputStream> res : resources) {
                res.two.close();
            }
        }

        JSONArray merged = new JSONArray();
        for (JSONObject row : rows) {
            merged.put(row);
        }

        return merged;
    }

}
