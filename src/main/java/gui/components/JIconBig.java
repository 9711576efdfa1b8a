/*
 * Immutable name holder whose distinct type lets factory overloads treat it apart from JIcon.
 */
package gui.components;

public final class JIconBig {
    private final String name;

    public JIconBig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
