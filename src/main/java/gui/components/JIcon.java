/*
 * Immutable wrapper around an icon name, handed to IconFactory by the component factory.
 */
package gui.components;

public final class JIcon {
    private final String name;

    public JIcon(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
