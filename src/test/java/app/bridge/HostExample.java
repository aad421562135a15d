/*
 * Reads, line by line, the input file whose path is the calls system property: each line is
 * trimmed, $CACHE is substituted, and the line is split into at most three parts. Blank lines and
 * lines starting with # are skipped, put lines copy a file into the cache folder, and any other
 * line goes to Host.call with its JSON argument converted by toJava. After each call, every
 * activity start it caused is drained and printed, so the output pairs each call with its effects.
 */
package app.bridge;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the Flutter host's part. Attaches the three plug-ins, then sends the method calls of
 * the input file named by -Dcalls and prints every reply and every activity the system was asked
 * to start. A line is "channel method [JSON arguments]", where $CACHE stands for the app's cache
 * folder, or "put FILE", which copies a local file into that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        String cache = host.app.getCacheDir().getPath();
        // Without -Dcalls the property is null and Paths.get throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 3 keeps spaces inside the JSON argument, which is everything after the
            // method name.
            String[] parts = line.trim().replace("$CACHE", cache).split("\\s+", 3);
            // An empty line splits into one empty part, so it is skipped like a comment.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println("-> " + String.join(" ", parts));
            if (parts[0].equals("put")) {
                File file = new File(parts[1]);
                // The copy keeps only the file's name and overwrites an earlier copy of the same
                // name.
                Files.copy(file.toPath(), new File(cache, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            // The argument text must be a JSON object; a line without one sends null arguments.
            host.call(parts[0], parts[1], parts.length > 2 ? toJava(new JSONObject(parts[2])) : null);
            // Draining the queue after each call keeps one call's activity starts from being
            // printed under the next call.
            for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; ) {
                System.out.println("<- started: " + i.getAction() + " " + i.getData() + " " + i.getType()
                        + " flags=0x" + Integer.toHexString(i.getFlags()));
            }
        }
    }

    /** JSON objects become Maps, arrays Lists; numbers stay Integer or Long, as Dart's codec gives them. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // org.json's NULL becomes Java null; strings, booleans and numbers pass through as parsed.
        return json == JSONObject.NULL ? null : json;
    }
}
