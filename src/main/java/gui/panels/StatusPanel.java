/*
 * Status bar showing the cursor position, optional details of a shape and the logged-in principal,
 * placed left, centre and right in an inner panel below a horizontal separator; its public setters
 * only format text into those labels.
 */
package gui.panels;

import context.Context;

import geom.AbstractShape;

import gui.components.factory.component.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class StatusPanel extends AbstractPanel {
    
    /**
     * Panel texte
     */
    private final JPanel textPanel = new JPanel();
    
    /**
     * Label position du curseur
     */
    private final JLabel positionLabel = new JLabel("x: 0,00 - y: 0,00");

    /**
     * Label infos DXF
     */
    private final JLabel infosLabel = new JLabel();
    
    /**
     * Label Login
     */
    private final JLabel loginLabel;

    /**
     * Constructeur
     * 
     * @param context Contexte de l'application
     */
    public StatusPanel(final Context context) {
        super(context);

        ComponentFactory componentFactory = getContext().getComponentFactory();

        // Created through the component factory from a resource key, then overwritten in
        // initComponents by setLogin.
        this.loginLabel = componentFactory.label("login.no_status");

        initComponents();
    }
    
    /**
     * Initialise les composants graphiques
     */
    private void initComponents() {

        setLayout(new BorderLayout());

        setLogin(getContext().getSubject().getPrincipal().toString());
        
        this.infosLabel.setHorizontalAlignment(JLabel.CENTER);
        this.positionLabel.setPreferredSize(new Dimension(200, 10));
        
        this.textPanel.setLayout(new BorderLayout());
        this.textPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        this.textPanel.add(this.positionLabel, BorderLayout.BEFORE_LINE_BEGINS);

        // The details label is only added for subjects holding PERM_ADMINISTRATE; for others
        // setInfos still changes its text but it is never shown.
        if (getContext().getSubject().isPermitted(Context.PERM_ADMINISTRATE)) {
            this.textPanel.add(this.infosLabel, BorderLayout.CENTER);
        }

        this.textPanel.add(this.loginLabel, BorderLayout.AFTER_LINE_ENDS);
        
        add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.PAGE_START);
        add(this.textPanel, BorderLayout.CENTER);
        
    }
    
    /**
     * Affiche les informations sur une entité DXF
     * 
     * @param shape Figure
     */
    public void setInfos(final AbstractShape shape) {
        // Numbers use the default locale with two decimals, e.g. a position (12.346, 3) prints as
        // x: 12.35 y: 3.00 under a period-decimal locale.
        String format = String.format("DXF Handle : %s - Position x: %.2f y: %.2f", shape.getHandle(), shape.getPosition().getX(), shape.getPosition().getY());
        this.infosLabel.setText(format);
    }

    /**
     * Efface les informations sur une entité
     */
    public void noInfos() {
        this.infosLabel.setText(null);
    }

    /**
     * Affiche le login
     * 
     * @param login Login
     */
    public void setLogin(final String login) {
        // Shows the localised login.status text followed by the login in brackets, e.g. status
        // text S and login guest give "S [guest]".
        String status = getContext().getResourceBundle().getString("login.status");
        this.loginLabel.setText(String.format("%s [%s]", status, login));
    }

    /**
     * Affiche la position du curseur
     * 
     * @param point Point
     */
    public void setPosition(final Point2D point) {
        this.positionLabel.setText(String.format("x: %.2f - y: %.2f", point.getX(), point.getY()));
    }

}
