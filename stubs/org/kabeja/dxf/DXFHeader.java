/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: the HEADER section's variables,
 * by name. A name written twice keeps its first variable.
 */
package org.kabeja.dxf;

import java.util.HashMap;
import java.util.Map;

public class DXFHeader {

    private final Map<String, DXFVariable> variables = new HashMap<>();

    DXFVariable addVariable(String name) {
        final DXFVariable variable = new DXFVariable();
        variables.putIfAbsent(name, variable);
        return variable;
    }

    /**
     * The variable of that name, e.g. "$ACADVER", or null.
     */
    public DXFVariable getVariable(String name) {
        return variables.get(name);
    }
}
