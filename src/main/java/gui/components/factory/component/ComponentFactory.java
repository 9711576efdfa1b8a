package gui.components.factory.component;

import bibliothek.gui.dock.common.DefaultSingleCDockable;

import gui.components.JIcon;
import gui.components.JIconBig;
import gui.components.JIconTextField;
import gui.components.JImage;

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

/**
 * Builds Swing components from text keys and icon descriptors. Key parameters name entries of a
 * text resource and are turned into display text by the implementation. JIcon, JIconBig and JImage
 * are separate types so that each overload receives a distinct kind of picture: the same name may
 * produce a different ImageIcon depending on which wrapper carries it. Every create method returns
 * a new component on each call, so callers own what they get and may add it to one container.
 */
public interface ComponentFactory {

    /**
     * Crée l'ImageIcon demandée.
     *
     * @param icon JIcon
     * @return ImageIcon
     */
    ImageIcon imageIcon(JIcon icon);

    /**
     * Crée l'ImageIcon demandée.
     *
     * @param icon JIconBig
     * @return ImageIcon
     */
    ImageIcon imageIcon(JIconBig icon);

    /**
     * Crée l'ImageIcon demandée.
     *
     * @param image JImage
     * @return ImageIcon
     */
    ImageIcon imageIcon(JImage image);

    /**
     * Crée un JButton avec la clé et l'icône demandées.
     *
     * @param key  Clé de la chaîne de texte
     * @param icon JIcon
     * @return JButton
     */
    JButton button(String key, JIcon icon);

    /**
     * Crée un JButton icône.
     *
     * @param icon JIcon
     * @return JButton
     */
    JButton button(JIcon icon);

    /**
     * Crée un JButton icône.
     *
     * @param icon JIconBig
     * @return JButton
     */
    JButton button(JIconBig icon);

    /**
     * Crée un JCheckBox avec la clé demandée.
     *
     * @param key Clé de la chaîne de texte
     * @return JCheckBox
     */
    JCheckBox checkBox(String key);

    /**
     * Crée un JLabel avec la clé demandée.
     *
     * @param key Clé de la chaîne de texte
     * @return JLabel
     */
    JLabel label(String key);

    /**
     * Crée un JLabel avec l'icône demandée.
     *
     * @param icon JIcon
     * @return JLabel
     */
    JLabel label(JIcon icon);

    /**
     * Crée un JLabel avec l'icône demandée.
     *
     * @param icon JIconBig
     * @return JLabel
     */
    JLabel label(JIconBig icon);

    /**
     * Crée un JLabel avec l'image demandée.
     *
     * @param image JImage
     * @return JLabel
     */
    JLabel label(JImage image);

    /**
     * Crée un JMenu avec la clé demandée.
     *
     * @param key Clé de la chaîne de texte
     * @return JMenu
     */
    JMenu menu(String key);

    /**
     * Crée un JMenuItem avec la clé demandée.
     *
     * @param key Clé de la chaîne de texte
     * @return JMenuItem
     */
    JMenuItem menuItem(String key);

    /**
     * Crée un JMenuItem avec la clé et l'icône demandées.
     *
     * @param key  Clé de la chaîne de texte
     * @param icon JIcon
     * @return JMenuItem
     */
    JMenuItem menuItem(String key, JIcon icon);

    /**
     * Crée un JRadioButton avec la clé demandée.
     *
     * @param key Clé de la chaîne de texte
     * @return JRadioButton
     */
    JRadioButton radioButton(String key);

    /**
     * Crée un JRadioButton avec la clé demandée.
     *
     * @param key      Clé de la chaîne de texte
     * @param selected État sélecté
     * @return JRadioButton
     */
    JRadioButton radioButton(String key, boolean selected);

    /**
     * Crée un JToggleButton avec l'icône demandée.
     *
     * @param icon JIcon
     * @return JToggleButton
     */
    JToggleButton toggleButton(JIcon icon);

    /**
     * Crée un JToggleButton avec l'icône demandée.
     *
     * @param icon JIconBig
     * @return JToggleButton
     */
    JToggleButton toggleButton(JIconBig icon);

    /**
     * Crée un JIconTextField.
     *
     * @param key  Clé de la chaine de texte
     * @param icon JIcon
     * @return JIconTextField
     */
    JIconTextField iconTextField(String key, JIcon icon);

    /**
     * Crée un JIconTextField sans texte.
     *
     * @param icon JIcon
     * @return JIconTextField
     */
    JIconTextField iconTextField(JIcon icon);

    /**
     * Crée un DefaultSingleCDockable.
     *
     * @param id       L'id du dockable
     * @param key      La clé du titre
     * @param iconName Le nom de l'icône
     * @return Le nouveau DefaultSingleCDockable
     */
    DefaultSingleCDockable singleDockable(String id, String key, String iconName);

    /**
     * Cré un JPopupMenu avec la clé demandée.
     *
     * @param key Clé de la chaine de texte
     * @return Le nouveau JPopupMenu
     */
    JPopupMenu popupMenu(String key);

    /**
     * Configure le tooltip text d'un composant.
     *
     * @param component Composant
     * @param key       Clé de la chaine de texte
     */
    void setToolTipText(JComponent component, String key);
}
