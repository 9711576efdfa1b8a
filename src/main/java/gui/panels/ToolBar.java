/*
 * Vertical, non-floatable tool bar whose buttons drive the map view and searches without holding a
 * reference to it. View buttons fire property changes on the tool bar itself, carrying true, a
 * toggle's selected state or a search object, and the registered listeners act on them. The two
 * search buttons open dialogs. The today search first counts matching records through the DAO and
 * fires only if there are some and the user agrees. The static colour handlers are shared by all
 * instances and chosen through getColorHandler.
 */
package gui.panels;

import beans.search.BurialPlotSO;

import context.Context;

import dao.DaoFactory;
import dao.exceptions.SQLRuntimeException;

import gui.components.JIconBig;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.menu.AdvSearchDialog;
import gui.dialogs.menu.TodaySearchDialog;
import gui.handlers.ColorHandler;
import gui.handlers.InvertedColorHandler;
import gui.listeners.actions.TreePanelActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class ToolBar extends JToolBar {

    /**
     * Bouton Zoom avant
     */
    private final JButton zoomIn;
    /**
     * Bouton Zoom arrière
     */
    private final JButton zoomOut;
    /**
     * Bouton Zoom normal
     */
    private final JButton zoomReset;
    /**
     * Bouton rotation à gauche
     */
    private final JButton rotateLeft;
    /**
     * Bouton rotation à droite
     */
    private final JButton rotateRight;
    /**
     * Bouton de changement de coloris
     */
    private final JToggleButton color;
    /**
     * Bouton Recherche avancée
     */
    private final JButton searchForm;
    /**
     * Bouton Recherche du jour
     */
    private final JButton searchToday;
    /**
     * Bouton Impression
     */
    private final JButton print;
    /**
     * Bouton Formt de page
     */
    private final JToggleButton pageFormat;
    /**
     * Contexte de l'application
     */
    private final Context context;
    /**
     * Constructeur de composants graphiques
     */
    private final ComponentFactory componentFactory;
    /**
     * Fabrique de DAO
     */
    private final DaoFactory daoFactory;
    /**
     * Gestionnaire de coloris
     */
    public final static ColorHandler COLOR_HANDLER = new ColorHandler();
    /**
     * Gestionnaire de coloris inversés
     */
    public final static ColorHandler INV_COLOR_HANDLER = new InvertedColorHandler();
    /**
     * Propriété Zoom In
     */
    public final static String PROP_ZOOM_IN = "zoomIn";
    /**
     * Propriété Zoom Out
     */
    public final static String PROP_ZOOM_OUT = "zoomOut";
    /**
     * Propriété Zoom Ajusté
     */
    public final static String PROP_ZOOM_RESET = "zoomFit";
    /**
     * Propriété Rotation à gauche
     */
    public final static String PROP_ROTATE_LEFT = "rotateLeft";
    /**
     * Propriété Rotation à droite
     */
    public final static String PROP_ROTATE_RIGHT = "rotateRight";
    /**
     * Propriété Changement de couleur
     */
    public final static String PROP_SWITCH_COLOR = "switchColor";
    /**
     * Propriété Recherche du jour
     */
    public final static String PROP_SEARCH_TODAY = "searchToday";
    /**
     * Propriété Impression
     */
    public final static String PROP_PRINT = "print";
    /**
     * Propriété Format de la page
     */
    public final static String PROP_DISPLAY_PAGE_FORMAT = "displayPageFormat";

    /**
     * Constructeur
     *
     * @param context Contexte de l'application
     */
    public ToolBar(final Context context) {
        // Orientation is fixed at construction; buttons are created below with their icons and
        // wired in initComponents.
        super(SwingConstants.VERTICAL);

        this.context = context;
        // Context and DAO factory are kept because the search listeners need them after
        // construction.
        this.componentFactory = context.getComponentFactory();
        this.daoFactory = context.getDaoFactory();

        this.zoomIn = componentFactory.button(new JIconBig("zoom-in.png"));
        this.zoomOut = componentFactory.button(new JIconBig("zoom-out.png"));
        this.zoomReset = componentFactory.button(new JIconBig("zoom-fit.png"));
        this.rotateLeft = componentFactory.button(new JIconBig("arrow-circle-left.png"));
        this.rotateRight = componentFactory.button(new JIconBig("arrow-circle-right.png"));
        this.searchForm = componentFactory.button(new JIconBig("adv-search.png"));
        this.searchToday = componentFactory.button(new JIconBig("clock.png"));
        this.print = componentFactory.button(new JIconBig("print.png"));
        this.pageFormat = componentFactory.toggleButton(new JIconBig("zone.png"));
        // pageFormat and color are toggle buttons, so their listeners read a selected state; the
        // others are plain buttons that fire on every click.
        this.color = componentFactory.toggleButton(new JIconBig("switch.png"));

        initComponents();
    }

    /**
     * Initialise les composants graphiques
     */
    private void initComponents() {

        // Boutons
        this.add(this.zoomOut);
        // The add calls set the order from top to bottom, with separators grouping zoom, rotation,
        // colour, search and print buttons.
        this.add(this.zoomIn);
        this.add(this.zoomReset);
        this.addSeparator();
        this.add(this.rotateLeft);
        this.add(this.rotateRight);
        this.addSeparator();
        this.add(this.color);
        this.addSeparator();
        this.add(this.searchForm);
        this.add(this.searchToday);
        this.addSeparator();
        this.add(this.print);
        this.add(this.pageFormat);

        // Infos bulle
        this.componentFactory.setToolTipText(this.zoomReset, "toolbar.tip.zoom_reset");
        this.componentFactory.setToolTipText(this.zoomIn, "toolbar.tip.zoom_in");
        this.componentFactory.setToolTipText(this.zoomOut, "toolbar.tip.zoom_out");
        this.componentFactory.setToolTipText(this.rotateLeft, "toolbar.tip.rotate_left");
        this.componentFactory.setToolTipText(this.rotateRight, "toolbar.tip.rotate_right");
        this.componentFactory.setToolTipText(this.color, "toolbar.tip.switch_color");
        this.componentFactory.setToolTipText(this.searchForm, "toolbar.tip.search_form");
        this.componentFactory.setToolTipText(this.searchToday, "toolbar.tip.search_today");
        this.componentFactory.setToolTipText(this.print, "toolbar.tip.print");
        this.componentFactory.setToolTipText(this.pageFormat, "toolbar.tip.page_format");

        // Barre flottante
        this.setFloatable(false);

        // Gestion des évenements
        ZoomListener zoomListener = new ZoomListener();
        // One ZoomListener and one RotateListener are shared by several buttons and tell them
        // apart by event source; every other button gets its own listener.
        RotateListener rotateListener = new RotateListener();

        this.zoomIn.addActionListener(zoomListener);
        this.zoomOut.addActionListener(zoomListener);
        this.zoomReset.addActionListener(zoomListener);
        this.rotateLeft.addActionListener(rotateListener);
        this.rotateRight.addActionListener(rotateListener);
        this.color.addActionListener(new ColorListener());
        this.searchForm.addActionListener(new AdvSearchListener());
        this.searchToday.addActionListener(new TodaySearchListener());
        this.print.addActionListener(new PrintListener());
        this.pageFormat.addActionListener(new DisplayPageFormatListener());
    }

    /**
     * Retourne le gestionnaire de coloris associé au mode de coloris
     *
     * @param selected Colorisation de l'interface
     *
     * @return Gestionnaire de coloris
     */
    public static ColorHandler getColorHandler(final boolean selected) {
        // true gives COLOR_HANDLER and false INV_COLOR_HANDLER; MapPanel starts with
        // getColorHandler(false).
        return selected ? COLOR_HANDLER : INV_COLOR_HANDLER;
    }

    /**
     * Gestionnaire d'événements Zoom In/Out/Reset
     */
    private class ZoomListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The cast holds because this listener is only registered on the three zoom JButtons;
            // a source matching none of them fires nothing.
            JButton source = (JButton) e.getSource();

            if (source.equals(ToolBar.this.zoomIn)) {
                // Each event carries null as old value, so repeated clicks all reach listeners
                // instead of being dropped as unchanged.
                firePropertyChange(PROP_ZOOM_IN, null, true);
            } else if (source.equals(ToolBar.this.zoomOut)) {
                firePropertyChange(PROP_ZOOM_OUT, null, true);
            } else if (source.equals(ToolBar.this.zoomReset)) {
                firePropertyChange(PROP_ZOOM_RESET, null, true);
            }
        }

    }

    /**
     * Gestionnaire d'événements Rotate Left/Right
     */
    private class RotateListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Same scheme as ZoomListener, for the two rotation buttons.
            JButton source = (JButton) e.getSource();

            if (source.equals(ToolBar.this.rotateLeft)) {
                firePropertyChange(PROP_ROTATE_LEFT, null, true);
            } else if (source.equals(ToolBar.this.rotateRight)) {
                firePropertyChange(PROP_ROTATE_RIGHT, null, true);
            }
        }

    }

    /**
     * Gestionnaire d'événements Switch Color
     */
    private class ColorListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            // Reads the toggle state after the click, so listeners get the new state;
            // getColorHandler maps such a value to a handler.
            boolean selected = abstractButton.getModel().isSelected();
            firePropertyChange(PROP_SWITCH_COLOR, null, selected);
        }

    }

    /**
     * Gestionnaire d'événements Recherche avancée
     */
    private class AdvSearchListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // A new dialog is built on every click.
            AdvSearchDialog dialog = new AdvSearchDialog(context);

            // Takes the listeners registered on the tool bar at click time; only those that are
            // TreePanelActions are passed on to the dialog.
            for (PropertyChangeListener listener : getPropertyChangeListeners()) {
                if (listener instanceof TreePanelActions) {
                    dialog.addAllPropertyChangeListener(listener);
                }
            }

            dialog.setVisible(true);
        }

    }

    /**
     * Gestionnaire d'événements Recherche des inhumations du jour
     */
    private class TodaySearchListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            try {
                // The search object has withEndDate set, no lower end-date bound and the current
                // time as upper bound, so the count depends on when the button is pressed.
                BurialPlotSO so = new BurialPlotSO();
                so.setWithEndDate(true);
                so.setEndDateStart(null);
                so.setEndDateEnd(new Date());

                int count = (int) daoFactory.getBurialPlotDAO().countBy(so);

                int n = new TodaySearchDialog(context, count).show();

                // Fires only when there is at least one match and the user answered yes; with a
                // zero count the dialog's answer is ignored. The same search object that was
                // counted is sent to listeners.
                if (count > 0 && n == JOptionPane.YES_OPTION) {
                    firePropertyChange(PROP_SEARCH_TODAY, null, so);
                }
            } catch (final SQLException ex) {
                // SQL failures are rethrown unchecked since actionPerformed cannot declare
                // SQLException.
                throw new SQLRuntimeException(ex);
            }
        }

    }

    /**
     * Gestionnaire d'événements Dislay Page Format
     */
    private class DisplayPageFormatListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            // Sends the toggle's new selected state; like the colour toggle, the value can be
            // false.
            firePropertyChange(PROP_DISPLAY_PAGE_FORMAT, null, selected);
        }

    }

    /**
     * Gestionnaire d'événements Print
     */
    private class PrintListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Carries only true; the printing itself is left to listeners.
            firePropertyChange(PROP_PRINT, null, true);
        }

    }

}
