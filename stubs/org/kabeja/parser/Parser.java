/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: reads an ASCII DXF file in a
 * given charset into a DXFDocument.
 */
package org.kabeja.parser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.kabeja.dxf.DXFDocument;
import org.kabeja.dxf.DXFReader;

public class Parser {

    private static final byte[] BINARY_SENTINEL = "AutoCAD Binary DXF".getBytes(StandardCharsets.US_ASCII);

    private DXFDocument document;

    public void parse(String filePath, String encoding) throws ParseException {
        final byte[] bytes;
        final Charset charset;
        try {
            bytes = Files.readAllBytes(Paths.get(filePath));
            charset = Charset.forName(encoding == null ? "UTF-8" : encoding);
        } catch (IOException | IllegalArgumentException ex) {
            throw new ParseException("Cannot read " + filePath, ex);
        }
        if (bytes.length >= BINARY_SENTINEL.length
                && Arrays.equals(Arrays.copyOf(bytes, BINARY_SENTINEL.length), BINARY_SENTINEL)) {
            throw new ParseException("Binary DXF is not supported: " + filePath);
        }
        document = new DXFReader(new String(bytes, charset)).read();
    }

    public DXFDocument getDocument() {
        return document;
    }
}
