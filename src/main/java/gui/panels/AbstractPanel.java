/*
 * Swing panel base that keeps the Context given at construction, for subclasses to read.
 */
package gui.panels;

import context.Context;

import javax.swing.JPanel;

public abstract class AbstractPanel extends JPanel {
    private final Context context;

    public AbstractPanel(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

}
