/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: a HEADER variable, the groups
 * that follow its name.
 */
package org.kabeja.dxf;

import java.util.HashMap;
import java.util.Map;

public class DXFVariable {

    private final Map<String, String> values = new HashMap<>();

    void setValue(String code, String value) {
        values.put(code, value);
    }

    /**
     * The value of that group code as an int, or 0 when the variable has no such group.
     */
    public int getIntegerValue(String groupCode) {
        final String value = values.get(groupCode);
        return value == null ? 0 : (int) Double.parseDouble(value);
    }
}
