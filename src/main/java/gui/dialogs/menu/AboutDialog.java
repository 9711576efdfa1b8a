/*
 * Builds a modal About window over the main frame, with a white logo banner above a centered
 * vertical column of version, author, contact and icon-credit labels, a close button and a
 * trailing spacer. The constructor creates every component before initComponents lays them out,
 * sizes the window and centers it. The button's click, Enter on the focused button and the
 * window's close decoration all end in the button's CloseAction, which disposes the dialog.
 */
package gui.dialogs.menu;

import context.Context;

import gui.components.JIcon;
import gui.components.JImage;
import gui.components.factory.component.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The {@link JDialog} class for the "About" action.
 * 
 */
public final class AboutDialog extends JDialog {

	private final JButton closeButton;

	private final JLabel logo;

	private final JLabel version;

	private final JLabel author;

	private final JLabel phone;

	private final JLabel web;

	private final JLabel email;

	private final JLabel icons;

	/**
	 * Blank label placed after the close button so the column ends with some padding below it.
	 */
	private final JLabel space = new JLabel("    ");

	private final ComponentFactory componentFactory;

	public AboutDialog(Context context) {
		// Passing true makes the dialog modal, so input to the owner frame is blocked while it is
		// shown.
		super(context.getMainFrame(), context.getResourceBundle().getString("menu.cim.about"), true);
		this.componentFactory = context.getComponentFactory();

		this.closeButton = componentFactory.button("dialog.close", new JIcon("cross.png"));
		this.logo = componentFactory.label(new JImage("logo-about.png"));
		this.author = componentFactory.label("about.author");
		this.phone = componentFactory.label("about.phone");
		this.web = componentFactory.label("about.web");
		this.email = componentFactory.label("about.email");
		this.icons = componentFactory.label("about.icons");
		// Unlike the other labels, this text is taken straight from the "version" configuration
		// value rather than looked up as a resource key.
		this.version = new JLabel(context.getConfiguration().getString("version"));

		// Must run after every final field is assigned, because initComponents reads each of them.
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		final JPanel logoPanel = new JPanel();
		logoPanel.setBackground(Color.WHITE);
		// Matte insets 0, 0, 1, 0 draw only a one-pixel gray line along the banner's bottom edge.
		logoPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		logoPanel.add(logo);
		final JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		logo.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
		// BoxLayout on the Y axis lines children up by their alignmentX, so every child of the
		// info panel is set to center to keep the column centered.
		logo.setAlignmentX(Component.CENTER_ALIGNMENT);
		version.setAlignmentX(Component.CENTER_ALIGNMENT);
		author.setAlignmentX(Component.CENTER_ALIGNMENT);
		phone.setAlignmentX(Component.CENTER_ALIGNMENT);
		web.setAlignmentX(Component.CENTER_ALIGNMENT);
		email.setAlignmentX(Component.CENTER_ALIGNMENT);
		icons.setAlignmentX(Component.CENTER_ALIGNMENT);
		// A 20-pixel top inset on the first label and a 20-pixel bottom inset on the icons label
		// frame the text block.
		version.setBorder(new EmptyBorder(20, 0, 0, 0));
		icons.setBorder(new EmptyBorder(0, 0, 20, 0));
		space.setAlignmentX(Component.CENTER_ALIGNMENT);

		closeButton.addActionListener(new CloseAction());
		closeButton.addKeyListener(new KeyAction());

		closeButton.setAlignmentX(Component.CENTER_ALIGNMENT);

		infoPanel.add(version);
		infoPanel.add(author);
		infoPanel.add(phone);
		infoPanel.add(web);
		infoPanel.add(email);
		infoPanel.add(icons);
		infoPanel.add(closeButton);
		infoPanel.add(space);

		add(logoPanel, BorderLayout.PAGE_START);
		add(infoPanel, BorderLayout.CENTER);

		setResizable(false);
		// Packing first gives the window its final size, which setLocationRelativeTo needs to
		// center it over the owner.
		pack();
		setLocationRelativeTo(getOwner());
		// Closing from the title bar is routed through doClick, so it runs the same CloseAction as
		// a button press.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				closeButton.doClick();
			}
		});
	}

	private final class CloseAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	private class KeyAction implements KeyListener {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			// Enter on the focused close button clicks it; this listener is attached only to
			// closeButton.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				Object source = e.getSource();
				if (source.equals(closeButton)) {
					closeButton.doClick();
				}
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
	}
}
