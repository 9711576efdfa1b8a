/*
 * Provides the skeleton of a search panel. The constructor creates search, reset and close buttons
 * and wires key and action listeners; subclasses create their own components and then call
 * initForm. initForm lays out the title, the subclass rows from buildForm and the button bar.
 * Button clicks go to the abstract searchAction and resetAction, and close is reported as a
 * property change to whoever listens on the panel.
 */
package gui.dialogs.forms.beans.search;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import context.Context;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class AbstractSearchForm<T> extends AbstractForm<T> {

    private final JButton searchButton;
    private final JButton resetButton;
    private final JButton closeButton;
    /**
     * Receives the whole layout from initForm; it is added to this panel in initComponents, before
     * any content exists.
     */
    private final JPanel formPanel = new JPanel();
    public static final String PROP_CLOSE_DIALOG = "closeDialog";

    public AbstractSearchForm(Context context, String title, T bean) {
        super(context, title, bean);
        ComponentFactory cf = context.getComponentFactory();
        searchButton = cf.button("search.search", new JIcon("search.png"));
        resetButton = cf.button("search.reset", new JIcon("reset.png"));
        closeButton = cf.button("search.close", new JIcon("cross.png"));
        // initForm is not called here, because buildForm reads subclass fields that are still null
        // while this constructor runs.
        initComponents();
    }

    private void initComponents() {
        add(formPanel);
        KeyAction keyAction = new KeyAction();
        searchButton.addKeyListener(keyAction);
        resetButton.addKeyListener(keyAction);
        closeButton.addKeyListener(keyAction);
        ButtonListener listener = new ButtonListener();
        searchButton.addActionListener(listener);
        resetButton.addActionListener(listener);
        closeButton.addActionListener(listener);
    }

    /**
     * Initializes the form.
     */
    protected final void initForm() {
        // Defines thirteen columns: right-aligned labels in the first, then field, check box and
        // range columns with 4dlu gaps between them; subclasses depend on this grid when they
        // choose column spans.
        DefaultFormBuilder builder = new DefaultFormBuilder(
                new FormLayout("r:100dlu:g, 4dlu, 25dlu:g, 4dlu, 60dlu:g, 4dlu, 50dlu, 4dlu, r:p, 4dlu, 60dlu, 4dlu, 50dlu:g"),
                getContext().getResourceBundle(), formPanel);
        builder.padding(Paddings.DIALOG);
        builder.appendSeparator(getTitle());
        // Rows appended after the title separator default to preferred height with top alignment.
        builder.defaultRowSpec(RowSpec.decode("t:p"));
        buildForm(builder);
        // A 7dlu gap row and a preferred-height row hold the button bar below the subclass rows.
        builder.appendRow("7dlu");
        builder.appendRow("pref");
        builder.add(buildButtonBar(), AbstractDialog.rightFullCC(builder));
        builder.build();
    }

    protected abstract void buildForm(DefaultFormBuilder builder);

    private JPanel buildButtonBar() {
        ButtonBarBuilder builder = new ButtonBarBuilder()
                .addButton(searchButton)
                .addRelatedGap()
                .addButton(resetButton)
                .addRelatedGap()
                .addButton(closeButton);
        return builder.build();
    }

    private final class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JButton source = (JButton) e.getSource();
            if (source.equals(searchButton)) {
                // The wait cursor shows during the search; setCursor(null) falls back to the
                // parent's cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                searchAction();
                setCursor(null);
            } else if (source.equals(resetButton)) {
                resetAction();
            } else if (source.equals(closeButton)) {
                // Only fires an event; nothing here closes a window. The null old value lets the
                // event fire.
                firePropertyChange(PROP_CLOSE_DIALOG, null, true);
            }
        }

    }

    private final class KeyAction implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Enter on a focused button clicks that same button, as a mouse click would.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                Object source = e.getSource();
                if (source.equals(searchButton)) {
                    searchButton.doClick();
                } else if (source.equals(resetButton)) {
                    resetButton.doClick();
                } else if (source.equals(closeButton)) {
                    closeButton.doClick();
                }
                // Consumed, so the default search button is not clicked too.
                e.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

    }

    public final JButton getSearchButton() {
        return searchButton;
    }
    
    public abstract void searchAction();

    public abstract void resetAction();

}
