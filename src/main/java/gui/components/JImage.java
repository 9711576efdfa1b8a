/*
 * Immutable name holder whose own type selects the image overloads of the component factory.
 */
package gui.components;

public final class JImage {
    private final String name;

    public JImage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
