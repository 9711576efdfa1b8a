/*
 * Header that shows only the logo-login.png image, centered with 10-pixel padding on every side,
 * on white above a one-pixel gray bottom line. HeaderPanel keeps the title, but this panel does
 * not draw it.
 */
package gui.dialogs.headers;

import context.Context;

import gui.components.JImage;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class LoginHeader
    extends HeaderPanel
{

    public LoginHeader(Context context, String title)
    {
        super(context, title);
        initComponents();
    }

    private void initComponents()
    {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        final JLabel image = getContext().getComponentFactory().label(new JImage("logo-login.png"));
        image.setHorizontalAlignment(JLabel.CENTER);
        image.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        add(image, BorderLayout.CENTER);

        setBackground(Color.WHITE);
    }

}
