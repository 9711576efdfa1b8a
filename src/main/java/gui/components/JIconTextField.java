package gui.components;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Text field that paints an icon on its left edge. The icon must be non-null, because both the
 * border and paintComponent read it.
 */
public final class JIconTextField extends JTextField {

    /**
     * Field icon
     */
    private Icon icon;

    /* ---------- Public constructors ---------- */

    /**
     * Crée un nouveau JIconTextField
     *
     * @param icon Icône du champ
     */
    public JIconTextField(Icon icon) {
        // A null title leaves the field empty.
        this(null, icon);
    }

    /**
     * Crée un nouveau JIconTextField
     *
     * @param title Texte initial du champ
     * @param icon  Icône du champ
     */
    @SuppressWarnings("SameParameterValue")
    public JIconTextField(String title, Icon icon) {
        // super must run first so getBorder in createFieldBorder returns the look-and-feel border,
        // which is then wrapped.
        super(title);
        this.icon = icon;
        initComponents();
    }

    private Border createFieldBorder() {
        // Left inset is 8 plus the icon width, and the icon is drawn at x=5. With a 16px icon the
        // inset is 24, so the text starts clear of the icon's right edge at 21.
        return BorderFactory.createCompoundBorder(getBorder(),
                BorderFactory.createEmptyBorder(2, 8 + icon.getIconWidth(), 2, 2));
    }

    private void initComponents() {
        setBorder(createFieldBorder());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn after super so the icon sits on top of the background. Centered vertically with
        // integer division: for a height of 28 and an icon of 16, y is 6.
        icon.paintIcon(this, g, 5, (getHeight() - icon.getIconHeight()) / 2);
    }
}
