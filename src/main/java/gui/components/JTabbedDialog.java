/*
 * Non-resizable dialog wrapping one JTabbedPane whose tab components are read back as the type
 * parameter T. Callers add tabs with addTab, then iterate, fetch or watch them; every lookup
 * delegates to the pane, so indexes follow the pane's own tab order.
 */
package gui.components;

import java.awt.Frame;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class JTabbedDialog<T extends JComponent> extends JDialog {

    private final JTabbedPane tabbedPane = new JTabbedPane();

    public JTabbedDialog(Frame owner, String title) {
        super(owner, title);
        initComponents();
    }

    private void initComponents() {
        add(tabbedPane);
        setResizable(false);
    }

    /**
     * The predicate's boolean result is ignored, so every tab is visited in order; the count is
     * read once before looping.
     */
    public void loopOnTabs(Predicate<T> callBack) {
        int l = getTabCount();
        for (int i = 0; i < l; i++) {
            callBack.test(getTab(i));
        }
    }

    public int getTabCount() {
        return tabbedPane.getTabCount();
    }

    @SuppressWarnings("unchecked")
    public T getTab(int index) {
        // Unchecked cast: it holds only if every tab was added through addTab with a T.
        return (T) tabbedPane.getComponentAt(index);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedTab() {
        // With no tab present getSelectedIndex returns -1, and getComponentAt throws for that
        // index.
        return (T) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
    }

    public void setDefaultButton(JButton button) {
        // The pane sits inside this dialog from construction on, so this sets the dialog's own
        // root pane default button, fired by Enter.
        tabbedPane.getRootPane().setDefaultButton(button);
    }

    public void addTab(String title, Icon icon, T component) {
        tabbedPane.addTab(title, icon, component);
    }

    public void addChangeListener(ChangeListener listener) {
        tabbedPane.addChangeListener(listener);
    }
}
