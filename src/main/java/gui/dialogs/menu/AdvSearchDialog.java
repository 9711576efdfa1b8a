package gui.dialogs.menu;

import beans.model.BurialPlotType;
import beans.model.DeceasedType;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.JTabbedDialog;
import gui.dialogs.forms.beans.search.AbstractSearchForm;
import gui.dialogs.forms.beans.search.BurialPlotSearchForm;
import gui.dialogs.forms.beans.search.DeceasedSearchForm;

import java.beans.PropertyChangeListener;
import java.sql.SQLException;

/**
 * The {@link JTabbedDialog} class for "Advanced search" action.
 * 
 */
public final class AdvSearchDialog extends JTabbedDialog<AbstractSearchForm> {

	private final Context context;

	public AdvSearchDialog(Context context) {
		// Not modal here; the title is resolved from the resource bundle.
		super(context.getMainFrame(), context.getResourceBundle().getString("search.search"));
		this.context = context;
		initComponents();
	}

	/**
	 * Adds a tab to the TabbedPane.
	 * 
	 * @param title
	 *            the title of the tab
	 * @param icon
	 *            the icon name of the tab
	 * @param component
	 *            the {@link AbstractSearchForm} component
	 */
	public void addTab(String title, String icon, AbstractSearchForm component) {
		// The title is a resource key and the icon is a file name. An unknown key makes
		// ResourceBundle.getString throw MissingResourceException.
		super.addTab(context.getResourceBundle().getString(title), context.getComponentFactory().imageIcon(new JIcon(icon)),
				component);
	}

	private void initComponents() {
		try {

			// Tab order matters: the burial plot form comes first, so it is the selected tab when
			// the default button is set below.
			addTab("info.burialplot.object", "headstone.png", getBurialPlotSearchForm());
			addTab("info.deceased.object", "user.png", getDeceasedSearchForm());

		} catch (SQLException ex) {
			// A failure loading the preset types aborts construction with an unchecked exception.
			throw new SQLRuntimeException(ex);
		}

		// Set the default buttons.
		setDefaultButton(getSelectedTab().getSearchButton());

		// On every tab switch all forms are reset, and Enter is rebound to the visible form's
		// search button.
		addChangeListener(e -> {
			// Reset the searchs.
			reset();

			// Set the default button of the selection tab.
			AbstractSearchForm formTabVisible = getSelectedTab();
			formTabVisible.getRootPane().setDefaultButton(formTabVisible.getSearchButton());
		});

		// Add to the result's listeners.
		addAllPropertyChangeListener(evt -> {
			// Any form firing "closeDialog" disposes the whole dialog. This is registered after
			// both tabs are added so each form gets the listener.
			if (evt.getPropertyName().equals(AbstractSearchForm.PROP_CLOSE_DIALOG)) {
				dispose();
			}
		});

		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Resets all tabs.
	 * 
	 * @see AbstractSearchForm#resetAction()
	 */
	public void reset() {
		loopOnTabs(t -> {
			t.resetAction();
			return true;
		});
	}

	/**
	 * adds a {@link PropertyChangeListener} to all tabs.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addAllPropertyChangeListener(PropertyChangeListener listener) {
		loopOnTabs(t -> {
			t.addPropertyChangeListener(listener);
			return true;
		});
	}

	/**
	 * Initializes the Deceased form.
	 * 
	 * @return the Deceased form
	 * @throws SQLException
	 */
	private AbstractSearchForm getDeceasedSearchForm() throws SQLException {
		final DeceasedSO deceasedSO = new DeceasedSO();
		// The type with id 1 becomes the preset filter of a new search. ORMLite's queryForId
		// returns null when no row has that id.
		DeceasedType first = context.getDaoFactory().getDeceasedTypeDAO().queryForId(1);
		deceasedSO.setDeceasedType(first);
		return new DeceasedSearchForm(context, deceasedSO);
	}

	/**
	 * Initializes the Burial plot form.
	 * 
	 * @return the Burial plot form
	 * @throws SQLException
	 */
	private AbstractSearchForm getBurialPlotSearchForm() throws SQLException {
		final BurialPlotSO burialPlotSO = new BurialPlotSO();
		// Same preset as the deceased form: burial plot type id 1.
		BurialPlotType first = context.getDaoFactory().getBurialPlotTypeDAO().queryForId(1);
		burialPlotSO.setBurialPlotType(first);
		return new BurialPlotSearchForm(context, burialPlotSO);
	}

}
