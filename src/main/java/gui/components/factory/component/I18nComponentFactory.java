/*
 * Builds Swing and docking components whose visible text comes from a ResourceBundle lookup by key
 * and whose icons come from an IconFactory. Each method creates a new component on every call and
 * keeps no state beyond the two collaborators set in the constructor. Text-taking methods throw
 * MissingResourceException from ResourceBundle.getString for an unknown key, before any component
 * is built. Icon-only methods need no key at all.
 */
package gui.components.factory.component;

import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.action.CAction;

import gui.components.JIcon;
import gui.components.JIconBig;
import gui.components.JIconTextField;
import gui.components.JImage;
import gui.components.factory.icon.IconFactory;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public final class I18nComponentFactory implements ComponentFactory {

    /**
     * Ressource
     */
    private final ResourceBundle resourceBundle;

    /**
     * IconFactory utilisé
     */
    private final IconFactory iconFactory;

    /* ---------- Public constructors ---------- */

    /**
     * Crée une nouvelle ComponentFactory.
     *
     * @param iconFactory     IconFactory
     * @param resourceBundle  Ressource
     */
    public I18nComponentFactory(IconFactory iconFactory, ResourceBundle resourceBundle) {
        // No null checks here: a null bundle or icon factory fails only when a method first uses
        // it.
        this.resourceBundle = resourceBundle;
        this.iconFactory = iconFactory;
    }

    /* ---------- Override methods ---------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon imageIcon(JIcon icon) {
        // The three imageIcon overloads forward to the matching IconFactory overload, picked at
        // compile time by the argument's type.
        return iconFactory.createImageIcon(icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon imageIcon(JIconBig icon) {
        return iconFactory.createImageIcon(icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon imageIcon(JImage image) {
        return iconFactory.createImageIcon(image);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JButton button(String key, JIcon icon) {
        // Both the bundle lookup and the icon creation run before the JButton constructor, so a
        // missing key leaves no half-built button.
        return new JButton(resourceBundle.getString(key), iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JButton button(JIcon icon) {
        // Icon-only button: no bundle lookup, so no key is needed and none can be missing.
        return new JButton(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JButton button(JIconBig icon) {
        // Same as the JIcon overload; only the argument type decides which IconFactory overload
        // builds the image.
        return new JButton(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JCheckBox checkBox(String key) {
        // Text-only components look up their key on each call, so two calls with one key give two
        // separate components with equal text.
        return new JCheckBox(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JLabel label(String key) {
        return new JLabel(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JLabel label(JIcon icon) {
        return new JLabel(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JLabel label(JIconBig icon) {
        return new JLabel(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JLabel label(JImage image) {
        return new JLabel(iconFactory.createImageIcon(image));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JMenu menu(String key) {
        return new JMenu(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JMenuItem menuItem(String key) {
        return new JMenuItem(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JMenuItem menuItem(String key, JIcon icon) {
        return new JMenuItem(resourceBundle.getString(key), iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JRadioButton radioButton(String key) {
        return new JRadioButton(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JRadioButton radioButton(String key, boolean selected) {
        // selected sets only the initial state; grouping with other radio buttons is left to the
        // caller.
        return new JRadioButton(resourceBundle.getString(key), selected);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JToggleButton toggleButton(JIcon icon) {
        return new JToggleButton(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JToggleButton toggleButton(JIconBig icon) {
        return new JToggleButton(iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JIconTextField iconTextField(String key, JIcon icon) {
        // The translated string becomes the field's initial content, and JIconTextField pads its
        // left border by the icon width so text does not overlap the painted icon.
        return new JIconTextField(resourceBundle.getString(key), iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JIconTextField iconTextField(JIcon icon) {
        // Starts the field with empty text and does no bundle lookup.
        return new JIconTextField("", iconFactory.createImageIcon(icon));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DefaultSingleCDockable singleDockable(String id, String key, String iconName) {
        // Wraps the raw name in a JIcon so dockables share the icon lookup of other components;
        // the empty CAction array gives the dockable no extra actions, and id passes through
        // unchanged.
        return new DefaultSingleCDockable(id, iconFactory.createImageIcon(new JIcon(iconName)),
                resourceBundle.getString(key), new CAction[]{});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPopupMenu popupMenu(String key) {
        // The bundle string becomes the popup menu's label.
        return new JPopupMenu(resourceBundle.getString(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText(JComponent component, String key) {
        // Sets text on a component built elsewhere; a missing key throws before the existing
        // tooltip is changed.
        component.setToolTipText(resourceBundle.getString(key));
    }
}
