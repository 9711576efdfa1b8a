/*
 * Base for dialog header panels laid out with BorderLayout, holding the context and a title key.
 * getI18nTitle resolves that key through the context's resource bundle, while getTitle returns the
 * key itself.
 */
package gui.dialogs.headers;

import context.Context;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class HeaderPanel
    extends JPanel
{

    private final Context context;
    private final String title;

    public HeaderPanel(Context context, String title)
    {
        super(new BorderLayout());
        this.context = context;
        this.title = title;
    }

    public final Context getContext()
    {
        return context;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getI18nTitle()
    {
        return context.getResourceBundle().getString(title);
    }

}
