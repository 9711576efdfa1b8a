/*
 * Static helpers that turn resource bundle keys into upper-cased, namespaced labels and open files
 * as character streams in a named charset.
 */
package gui.dialogs.menu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utility class for file manipulations.
 */
public final class FileUtils {

    public static String[] translate(final ResourceBundle rb, final String[] headers) {
        String[] out = new String[headers.length];
        for (int i = 0; i < headers.length; i++) {
            out[i] = translate(rb, headers[i]);
        }
        return out;
    }

    /**
     * The namespace is everything before the last dot, so "point.x" yields the upper-cased value
     * of "point.object", a space, then the value of "point.x". A key with no dot makes lastIndexOf
     * return -1 and substring throw.
     */
    public static String translate(final ResourceBundle rb, final String key) {
        String ns = key.substring(0, key.lastIndexOf('.'));
        return rb.getString(ns + ".object").toUpperCase(Locale.getDefault())
                .concat(" ".concat(rb.getString(key)));
    }

    /**
     * A fresh CharsetDecoder reports malformed input by default, so bad bytes raise an exception
     * on read instead of being replaced; newWriter's encoder does the same for unmappable
     * characters.
     */
    public static InputStreamReader newReader(final File file, final String charset)
            throws FileNotFoundException {
        return new InputStreamReader(new FileInputStream(file), Charset.forName(charset).newDecoder());
    }

    public static OutputStreamWriter newWriter(final File file, final String charset)
            throws FileNotFoundException {
        return new OutputStreamWriter(new FileOutputStream(file), Charset.forName(charset).newEncoder());
    }
}
