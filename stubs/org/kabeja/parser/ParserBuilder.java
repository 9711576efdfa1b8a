/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: hands out the ASCII DXF parser.
 */
package org.kabeja.parser;

public final class ParserBuilder {

    private ParserBuilder() {
    }

    public static Parser createDefaultParser() {
        return new Parser();
    }
}
