/*
 * Builds a search dialog form for deceased records and hands the filled DeceasedSO search bean to
 * listeners. The constructor creates the text fields, the type combo box (filled from the
 * database), the date spinners with their null-date boxes and one include checkbox per criterion
 * through the form factory, then runs initForm() and initComponents(). buildForm lays them out as
 * labelled rows, and each date row forms a start/end range. searchAction publishes the current
 * bean as a property change, and resetAction swaps in a fresh bean whose type is the record with
 * id 1.
 */
package gui.dialogs.forms.beans.search;

import beans.model.DeceasedType;
import beans.search.DeceasedSO;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.factory.form.FormFactory;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.prompt.PromptSupport;

/**
 * Recherche d'un défunt.
 */
public final class DeceasedSearchForm extends AbstractSearchForm<DeceasedSO> {

	private final JTextField firstNameField;
	private final JTextField lastNameField;
	private final JTextField birthNameField;
	private final JTextField nickNameField;
	private final JTextArea commentsArea;
	private final JComboBox deceasedTypeBox;
	private final JSpinner birthDateStartSpinner;
	private final JSpinner birthDateEndSpinner;
	private final JSpinner deathDateStartSpinner;
	private final JSpinner deathDateEndSpinner;
	private final JCheckBox birthDateStartNullBox;
	private final JCheckBox birthDateEndNullBox;
	private final JCheckBox deathDateStartNullBox;
	private final JCheckBox deathDateEndNullBox;
	private final JCheckBox withFirstName;
	private final JCheckBox withLastName;
	private final JCheckBox withBirthName;
	private final JCheckBox withNickName;
	private final JCheckBox withComments;
	private final JCheckBox withDeceasedType;
	private final JCheckBox withBirthDate;
	private final JCheckBox withDeathDate;

	/**
	 * Evénement de recherche de défunt.
	 */
	public static final String PROP_SEARCH_DECEASED =
		"searchDeceased";

	/**
	 * Constructeur.
	 * @param context Le contexte.
	 * @param bean La donnée de recherche.
	 * @throws SQLException Si on ne peut récuperer les valeurs de la base.
	 */
	public DeceasedSearchForm(final Context context, final DeceasedSO bean)
							  throws SQLException {
		// The title is passed as a resource key, and the form factory used below comes from the
		// base class, so super must run first.
		super(context, "search.deceased.title", bean);
		final FormFactory ff = getFormFactory();

		firstNameField = ff.textField("firstName");
		lastNameField = ff.textField("lastName");
		birthNameField = ff.textField("birthName");
		nickNameField = ff.textField("nickName");
		commentsArea = ff.textArea("comments");

		deceasedTypeBox = ff.beanComboBox("deceasedType",
			getDeceasedTypes());

		birthDateStartSpinner = ff.dateSpinner("birthDateStart",
			DeceasedSO.PAR_BIRTH_DATE_START);
		birthDateEndSpinner = ff.dateSpinner("birthDateEnd",
			DeceasedSO.PAR_BIRTH_DATE_END);

		deathDateStartSpinner = ff.dateSpinner("deathDateStart",
			DeceasedSO.PAR_DEATH_DATE_START);
		deathDateEndSpinner = ff.dateSpinner("deathDateEnd",
			DeceasedSO.PAR_DEATH_DATE_END);

		// Each null-date box is tied to its own spinner, so a range bound can be left empty rather
		// than forced to a date.
		birthDateStartNullBox = ff.nullDateCheckBox(
			"birthDateStart", birthDateStartSpinner);
		birthDateEndNullBox = ff.nullDateCheckBox(
			"birthDateEnd", birthDateEndSpinner);
		deathDateStartNullBox = ff.nullDateCheckBox(
			"deathDateStart", deathDateStartSpinner);
		deathDateEndNullBox = ff.nullDateCheckBox(
			"deathDateEnd", deathDateEndSpinner);

		withFirstName = ff.checkBox("withFirstName");
		withLastName = ff.checkBox("withLastName");
		withBirthName = ff.checkBox("withBirthName");
		withNickName = ff.checkBox("withNickName");
		withComments = ff.checkBox("withComments");
		withDeceasedType = ff.checkBox("withDeceasedType");
		withBirthDate = ff.checkBox("withBirthDate");
		withDeathDate = ff.checkBox("withDeathDate");

		// Every final component is assigned above this point, so any code initForm() runs finds
		// them all set.
		initForm();
		initComponents();
	}

	/**
	 * Loads every DeceasedType row for the combo box, and an SQLException here escapes the
	 * constructor.
	 */
	private List<DeceasedType> getDeceasedTypes() throws SQLException {
		return getContext()
				.getDaoFactory()
				.getDeceasedTypeDAO()
				.queryForAll();
	}

	private void initComponents() throws SQLException {
		// Ten visible rows, wrapping at word boundaries, keep long comments readable inside the
		// scroll pane added in buildForm.
		commentsArea.setRows(10);
		commentsArea.setLineWrap(true);
		commentsArea.setWrapStyleWord(true);

		// The same localized placeholder text is shown in each of the four name fields while it is
		// empty.
		final String unknown = getContext()
			.getResourceBundle()
			.getString("info.bean.unknown");
		PromptSupport.setPrompt(unknown, firstNameField);
		PromptSupport.setPrompt(unknown, lastNameField);
		PromptSupport.setPrompt(unknown, birthNameField);
		PromptSupport.setPrompt(unknown, nickNameField);

		// All four spinners share one day/month/year pattern, so 5 March 1920 displays as
		// 05/03/1920.
		final String format = "dd/MM/yyyy";
		birthDateStartSpinner.setEditor(
			new JSpinner.DateEditor(birthDateStartSpinner, format));
		birthDateEndSpinner.setEditor(
			new JSpinner.DateEditor(birthDateEndSpinner, format));
		deathDateStartSpinner.setEditor(
			new JSpinner.DateEditor(deathDateStartSpinner, format));
		deathDateEndSpinner.setEditor(
			new JSpinner.DateEditor(deathDateEndSpinner, format));
	}

	@Override
	protected void buildForm(final DefaultFormBuilder builder) {
		// Each row holds a label from the resource key, the include checkbox, then the input, with
		// 9 passed as its column span.
		builder.appendI15d(
			"search.deceased.first_name",
			withFirstName,
			firstNameField, 9);
		builder.appendI15d(
			"search.deceased.last_name",
			withLastName,
			lastNameField, 9);
		builder.appendI15d(
			"search.deceased.birth_name",
			withBirthName,
			birthNameField, 9);
		builder.appendI15d(
			"search.deceased.nick_name",
			withNickName,
			nickNameField, 9);
		builder.appendI15d(
			"search.deceased.type",
			withDeceasedType,
			deceasedTypeBox, 9);
		// A date row is split in two: label, include box and start spinner, then the start null
		// box, then an "and" label with the end spinner and its null box.
		builder.appendI15d(
			"search.deceased.birth_date",
			withBirthDate,
			birthDateStartSpinner);
		builder.append(birthDateStartNullBox);
		builder.appendI15d("search.and",
			birthDateEndSpinner,
			birthDateEndNullBox);
		builder.appendI15d(
			"search.deceased.death_date",
			withDeathDate,
			deathDateStartSpinner);
		builder.append(deathDateStartNullBox);
		builder.appendI15d("search.and",
			deathDateEndSpinner,
			deathDateEndNullBox);
		builder.appendI15d(
			"search.deceased.comments",
			withComments,
			new JScrollPane(commentsArea), 9);
	}

	@Override
	public void searchAction() {
		// With a null old value, PropertyChangeSupport always fires, so a repeated search with the
		// same bean still reaches listeners.
		firePropertyChange(PROP_SEARCH_DECEASED, null, getBean());
	}

	@Override
	public void resetAction() {
		try {
			final DeceasedSO deceasedSO = new DeceasedSO();
			
			// The reset bean gets the type with id 1 as its default, not an empty type.
			final DeceasedType first = getContext()
				.getDaoFactory()
				.getDeceasedTypeDAO()
				.queryForId(1);
			deceasedSO.setDeceasedType(first);
			
			setBean(deceasedSO);
		} catch (SQLException ex) {
			// resetAction declares no checked exception, so the database error is rethrown
			// unchecked.
			throw new SQLRuntimeException(ex);
		}
	}

}
