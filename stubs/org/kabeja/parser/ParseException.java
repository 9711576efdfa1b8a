/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: read or format error of a DXF file.
 */
package org.kabeja.parser;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
