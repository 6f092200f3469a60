/*
 * Turns a raw resource stream into a list of trimmed, non-blank lines, and the drill tests compare
 * what the screens show against that list.
 */
package app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WordListReader {

    /**
     * Reads a raw word list as UTF-8: one entry a non-blank line, phrases keeping their inner
     * spaces. The returned list may be changed by the caller. Errors are logged, never thrown.
     */
    public static List<String> readLines(InputStream in) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line holding only spaces is dropped, and only the trimmed form is stored, so
                // leading and trailing spaces never reach a caller.
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            // The lines gathered before a read failure are still returned, so the result can be a
            // partial list.
            Log.e("WordListReader", e.getMessage(), e);
        }
        return lines;
    }
}
