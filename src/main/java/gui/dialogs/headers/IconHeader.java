/*
 * Header strip with a bold title on the left and a large icon on the right, set on white above a
 * one-pixel gray bottom line. The icon name is stored before initComponents runs because that
 * method reads it.
 */
package gui.dialogs.headers;

import context.Context;

import gui.components.JIconBig;
import gui.components.factory.component.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class IconHeader
    extends HeaderPanel
{

    private final String icon;

    public IconHeader(Context context, String title, String icon)
    {
        super(context, title);

        this.icon = icon;

        initComponents();
    }

    private void initComponents()
    {

        final ComponentFactory cf = getContext().getComponentFactory();

        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        final JLabel text = cf.label(getTitle());
        text.setHorizontalAlignment(JLabel.LEFT);
        // Bold is applied first and then the 15-point size, and each deriveFont returns a new
        // Font.
        text.setFont(text.getFont().deriveFont(Font.BOLD).deriveFont(15f));
        text.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 0));

        final JLabel image = cf.label(new JIconBig(icon));
        image.setHorizontalAlignment(JLabel.RIGHT);
        image.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));

        add(text, BorderLayout.CENTER);
        add(image, BorderLayout.AFTER_LINE_ENDS);

        setBackground(Color.WHITE);
    }

}
