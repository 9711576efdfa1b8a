/*
 * Reads the DXF file settings once from an Apache Commons Configuration, using a default for each
 * missing key, and exposes them through getters; no value changes after construction. toFile turns
 * the stored path into a File only when that path names an existing regular file.
 */
package gui.handlers.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public final class DXFConfig {

    private final String path;

    private final String encoding;

    private final String authVar;

    // Nom du calque avec les unités cliquables
    private final String interactiveLayer;

    // Nom du calque avec les noms des allées
    private final String numerotationLayer;

    // Nom du type interactif cliquable
    private final String interactiveType;

    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final String DEFAULT_AUTH_VAR = "$ACADAUTH";

    public static final String DEFAULT_INTERACTIVE = "CONCESSIONS";

    public static final String DEFAULT_NUMEROTATION = "NUMEROTATION";

    public static final String DEFAULT_TYPE = "LWPOLYLINE";

    /**
     * Built with Arrays.asList, so the list is fixed-size and add or remove throws
     * UnsupportedOperationException; a missing "layers.exclude" key gives an empty list, since
     * getStringArray returns an empty array then.
     */
    private final List<String> excludeLayers;

    public DXFConfig(Configuration config) {
        // Directory and file name are joined with the platform separator, so with both defaults
        // the path is "files", the separator, then "data.dxf", resolved against the working
        // directory.
        path = config.getString("dir.files", "files") + File.separator + config.getString("file.dxf.name", "data.dxf");
        encoding = config.getString("dxf_encoding", DEFAULT_ENCODING);
        authVar = config.getString("file.dxf.auth_var", DEFAULT_AUTH_VAR);
        interactiveLayer = config.getString("layers.interactive", DEFAULT_INTERACTIVE);
        numerotationLayer = config.getString("layers.numerotation", DEFAULT_NUMEROTATION);
        interactiveType = config.getString("layers.interactive.type", DEFAULT_TYPE);
        excludeLayers = Arrays.asList(config.getStringArray("layers.exclude"));
    }

    public String getAuthVar() {
        return authVar;
    }

    public String getPath() {
        return path;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getInteractiveLayer() {
        return interactiveLayer;
    }

    public String getInteractiveType() {
        return interactiveType;
    }

    public String getNumerotationLayer() {
        return numerotationLayer;
    }

    public List<String> getExcludeLayers() {
        return excludeLayers;
    }

    public File toFile() throws FileNotFoundException {
        final File file = new File(path);
        // isFile is false both for a missing path and for a directory, and either case ends in a
        // FileNotFoundException with no message.
        if (file.isFile()) {
            return file;
        }
        throw new FileNotFoundException();
    }
}
