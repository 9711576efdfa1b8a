/*
 * Imports Location, BurialPlot or Deceased rows from a CSV file into the database through a form
 * dialog. The user picks a file, a CSV dialect, a charset and an entity type. The start action
 * asks for confirmation, then builds the matching ImportTask subclass and runs it as a SwingWorker
 * off the event thread. Each record becomes a new bean, is checked by an annotation validator and
 * is created or updated through the entity's DAO, and a message for each record is published to
 * the results pane. When the worker ends, done() reports the counts, fires PROP_END_IMPORT on
 * success and re-enables the buttons.
 */
package gui.dialogs.menu;

import beans.model.AbstractModel;
import beans.model.BurialPlot;
import beans.model.BurialPlotType;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.DeceasedType;
import beans.model.Location;
import beans.model.LocationType;

import com.j256.ormlite.dao.Dao;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.forms.beans.validators.AnnotationValidator;
import gui.dialogs.forms.beans.validators.exceptions.AnnotationValidatorException;
import gui.dialogs.forms.beans.validators.testers.InDatabaseTester;
import gui.dialogs.headers.IconHeader;
import gui.dialogs.menu.i18n.I18nResultCount;
import gui.dialogs.menu.i18n.I18nValidationResult;
import gui.dialogs.menu.utils.FileUtils;
import gui.dialogs.menu.utils.StyleUtils;
import gui.exceptions.CsvParseException;
import gui.utils.DateUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSV Importing dialog.
 * Allow to import data from a CSV file to fill in the database.
 */
public final class ImportDialog extends AbstractDialog {
	private final JButton startButton;
	private final JButton fileButton;

	private final JRadioButton locationRadio;
	private final JRadioButton burialPlotRadio;
	private final JRadioButton deceasedRadio;

	private final JTextField filePath;

	private final JRadioButton defaultRadio;
	private final JRadioButton excelRadio;

	private final JRadioButton isoRadio;
	private final JRadioButton utf8Radio;

	private final ButtonGroup formatGroup;
	private final ButtonGroup beanGroup;
	private final ButtonGroup charsetGroup;

	private final JFileChooser fileChooser;
	private final JTextPane resultsPane;
	private final JProgressBar progressBar;

	/**
	 * Only FileChooserAction replaces this, and it fills filePath at the same time; filePath is
	 * read-only and an empty path blocks the import, so the initial import.csv value is never
	 * imported.
	 */
	private File csvFile;

	public static final Log LOGGER = LogFactory.getLog(ImportDialog.class);
	public static final String KEY_FILE = "keyFile";
	/**
	 * Columns are a right-aligned label, a gap, a 220dlu field, a gap, and a growing 40dlu column
	 * that holds the file button and the end of three-column spans.
	 */
	public static final String LAYOUT = "r:p, 4dlu, 220dlu, 4dlu, 40dlu:g";

	/**
	 * Fired on this dialog with new value true, and only when a worker finishes without an
	 * exception.
	 */
	public static final String PROP_END_IMPORT = "endImport";

	/**
	 * Every component is built before initForm and initComponents, because both read these final
	 * fields.
	 */
	public ImportDialog(final Context context) {
		super(context, new IconHeader(context, "import.title", "table-import.png"));

		filePath = new JTextField();

		defaultRadio = new JRadioButton("CSV", true);
		excelRadio = new JRadioButton("CSV (Excel)");

		isoRadio = new JRadioButton("ISO-8859-1");
		utf8Radio = new JRadioButton("UTF-8", true);

		formatGroup = new ButtonGroup();
		beanGroup = new ButtonGroup();
		charsetGroup = new ButtonGroup();
		fileChooser = new JFileChooser();
		resultsPane = new JTextPane();
		progressBar = new JProgressBar(0, 100);

		csvFile = new File("import.csv");

		ComponentFactory cf = context.getComponentFactory();

		startButton = cf.button("import.start", new JIcon("import.png"));
		fileButton = cf.button(new JIcon("folder-open.png"));

		locationRadio = cf.radioButton("info.location.object");
		burialPlotRadio = cf.radioButton("info.burialplot.object");
		deceasedRadio = cf.radioButton("info.deceased.object", true);

		initForm(startButton, LAYOUT);
		initComponents();
	}

	private void initComponents() {
		// Pressing Enter anywhere in the dialog triggers the start button.
		getRootPane().setDefaultButton(startButton);

		fileChooser.setFileFilter(new FileNameExtensionFilter("csv", "csv"));
		// Kept read-only so the path can only come from the file chooser, which keeps it in step
		// with csvFile.
		filePath.setEditable(false);
		startButton.addActionListener(new ImportAction());
		startButton.addKeyListener(new KeyAction());

		fileButton.addActionListener(new FileChooserAction());

		formatGroup.add(defaultRadio);
		formatGroup.add(excelRadio);

		beanGroup.add(locationRadio);
		beanGroup.add(burialPlotRadio);
		beanGroup.add(deceasedRadio);

		charsetGroup.add(isoRadio);
		charsetGroup.add(utf8Radio);

		resultsPane.setEditable(false);

		progressBar.setValue(0);
		progressBar.setStringPainted(false);

		StyleUtils.addStyles(getContext().getComponentFactory(), resultsPane.getStyledDocument());

		// Ties validation messages reported under KEY_FILE, such as the empty-file error, to this
		// field.
		ValidationComponentUtils.setMessageKey(filePath, KEY_FILE);

		setResizable(false);
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	protected void buildForm(final DefaultFormBuilder builder) {
		CellConstraints cc = new CellConstraints();

		JScrollPane scrollPane = new JScrollPane(resultsPane);

		builder.appendI15d("export.file", filePath);
		builder.append(fileButton);

		builder.appendI15d("export.type", defaultRadio, 3);
		builder.append("", excelRadio, 3);

		builder.appendI15d("export.charset", utf8Radio, 3);
		builder.append("", isoRadio, 3);

		builder.appendI15d("export.object", deceasedRadio, 3);
		builder.append("", burialPlotRadio, 3);

		// Only administrators see the location option. Deceased is selected by default, so other
		// users cannot start a location import.
		if (getContext().getSubject().isPermitted(Context.PERM_ADMINISTRATE)) {
			builder.append("", locationRadio, 3);
		}

		builder.appendI15d("import.output");

		builder.appendRow(RowSpec.decode("80dlu"));
		// The scroll pane starts in the current column of the output label row and spans three
		// columns and two rows: the label row plus the 80dlu row appended above. nextLine(2) then
		// steps past both rows.
		builder.add(scrollPane, cc.xywh(builder.getColumn(), builder.getRow(), 3, 2));

		builder.nextLine(2);

		builder.appendI15d("export.progress", progressBar, 3);
	}

	/**
	 * Template for one import run. Subclasses supply populate and may override the create and
	 * update hooks. doInBackground drives them for each record and publishes one
	 * I18nValidationResult per record.
	 */
	private abstract class ImportTask<K extends AbstractModel>
			extends SwingWorker<I18nResultCount, I18nValidationResult> {
		private final CSVFormat format;
		private final File file;

		private final AnnotationValidator<K> validator;
		private final Class<K> clazz;
		private final Dao<K, Integer> dao;
		private final String stringId;
		private final String charset;

		/**
		 * The format and charset are read from the radio buttons here, on the event thread, so
		 * changing a radio while an import runs does not affect it. Throws SQLException when the
		 * DAO cannot be obtained.
		 */
		public ImportTask(final File file, final Class<K> clazz, final String stringId) throws SQLException {
			this.file = file;
			this.clazz = clazz;
			this.stringId = stringId;

			dao = getContext().getDaoFactory().getDao(clazz);
			// The first row supplies the column names and fields are trimmed. An empty field then
			// reads as null, so an id cell holding "" or only spaces yields a null id and leads to
			// a create.
			format = getCSVFormat().withFirstRecordAsHeader().withTrim().withNullString("");
			charset = getCharset();
			validator = new AnnotationValidator<>(getContext(), clazz);
		}

		/**
		 * For example, Excel selected with a French bundle gives CSVFormat.EXCEL with ';' as
		 * delimiter. Excel with any other locale keeps the Excel default, and the plain option
		 * always gives CSVFormat.DEFAULT.
		 */
		private CSVFormat getCSVFormat() {
			CSVFormat csvFormat = CSVFormat.DEFAULT;

			if (excelRadio.isSelected()) {
				csvFormat = CSVFormat.EXCEL;

				// As in ExportDialog, only the French bundle switches the Excel format to ';'.
				if (getContext().getResourceBundle().getLocale().equals(Locale.FRENCH)) {
					csvFormat = csvFormat.withDelimiter(';');
				}
			}

			return csvFormat;
		}

		private String getCharset() {
			if (utf8Radio.isSelected()) {
				return "UTF-8";
			}

			return "ISO-8859-1";
		}

		public AnnotationValidator<K> getValidator() {
			return validator;
		}

		public Dao<K, Integer> getDao() {
			return dao;
		}

		/**
		 * Copies the record's columns onto the bean. Related entities are set as new objects that
		 * carry only an id.
		 */
		protected abstract void populate(final K bean, final I18nCSVRecord cr)
				throws SQLException, CsvParseException;

		/**
		 * Runs after the id and creation date are set and before populate, only for rows without
		 * an id.
		 */
		protected void beforeCreate(final K bean, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
		}

		/**
		 * Runs after the dates are set and before populate, only for rows with an id. Subclasses
		 * use it to adjust validator exclusions.
		 */
		protected void beforeUpdate(final K bean, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
		}

		/**
		 * Returns the success and error counts. An I/O, header or SQL exception aborts the whole
		 * loop and reaches done() through get().
		 */
		@Override
		protected I18nResultCount doInBackground() throws Exception {
			int success = 0;
			int errors = 0;

			ResourceBundle resourceBundle = getContext().getResourceBundle();

			try (BufferedReader in = new BufferedReader(FileUtils.newReader(file, charset))) {
				for (CSVRecord record : format.parse(in)) {
					I18nCSVRecord cr = new I18nCSVRecord(record);
					I18nValidationResult result = new I18nValidationResult(resourceBundle);

					// The bean class needs an accessible no-argument constructor.
					K bean = clazz.newInstance();

					try {
						// Example: id cell "42" gives an update; an empty cell gives a create;
						// "abc" throws CsvParseException and the row counts as an error.
						bean.setId(cr.getInt(stringId));

						// Clears the exclusions a previous row's beforeUpdate may have added, so
						// they never carry over to the next record.
						validator.removeExclusions();

						if (bean.getId() == null) {
							bean.setCreatedAt(new Date());
							beforeCreate(bean, cr);
						} else {
							// An updated row keeps the creation timestamp written in the file and
							// gets the current time as its update time.
							bean.setCreatedAt(cr.getDateTime("info.created_at"));
							bean.setUpdatedAt(new Date());
							beforeUpdate(bean, cr);
						}

						populate(bean, cr);
					} catch (final CsvParseException ex) {
						publish(result.addErrorMF("import.error.parsing", ex.getField(), record.getRecordNumber()));

						errors++;

						continue;
					}

					// Validation errors are published together with a header message, and the row
					// is not written.
					ValidationResult validation = validator.validate(bean);

					if (validation.hasErrors()) {
						result.addErrorMF("import.error.validation", record.getRecordNumber());
						result.addValidationErrors(validation);
						publish(result);

						errors++;

						continue;
					}

					// The counter is raised before the write, so an SQLException from create or
					// update ends the import instead of counting as a row error.
					success++;

					if (bean.getId() == null) {
						dao.create(bean);
					} else {
						dao.update(bean);
					}

					publish(result.addInfoMF("import.ok", record.getRecordNumber()));
				}
			}

			return new I18nResultCount(resourceBundle, success, errors);
		}

		private void showError(final String key) {
			JOptionPane.showMessageDialog(
					ImportDialog.this,
					getContext().getResourceBundle().getString(key),
					getContext().getResourceBundle().getString("error"),
					JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * Runs on the event thread with batches of published results and appends each message to
		 * the results pane in order.
		 */
		@Override
		protected void process(final List<I18nValidationResult> chunks) {
			for (I18nValidationResult result : chunks) {
				for (ValidationMessage message : result.getValidationResult()) {
					StyleUtils.insertMessage(resultsPane.getStyledDocument(), message);
				}
			}
		}

		/**
		 * Success path: show totals, beep, fill the progress bar, log the counts and fire
		 * PROP_END_IMPORT. Failure path: reset the bar and map the cause to a message, or rethrow
		 * it.
		 */
		@Override
		protected void done() {
			try {
				I18nResultCount resultCount = get();

				StyleUtils.insertInfo(resultsPane.getStyledDocument(), resultCount.getResult());
				Toolkit.getDefaultToolkit().beep();

				progressBar.setValue(100);

				LOGGER.info("Import results : ".concat(resultCount.getLog()));

				ImportDialog.this.firePropertyChange(PROP_END_IMPORT, null, true);
			} catch (InterruptedException | ExecutionException ex) {
				progressBar.setValue(0);

				// IllegalStateException maps to the no-headers message, and
				// IllegalArgumentException and IOException map to the wrong-file message.
				// SQLException and any other cause are rethrown on the event thread.
				if (ex.getCause() instanceof IllegalStateException) {
					LOGGER.error("HEADERS ERROR - " + ex.getCause().getMessage());
					showError("import.error.no_headers");
				} else if (ex.getCause() instanceof IllegalArgumentException) {
					LOGGER.error("FILE ERROR - " + ex.getCause().getMessage());
					showError("import.error.wrong_file");
				} else if (ex.getCause() instanceof IOException) {
					LOGGER.error("FILE ERROR - " + ex.getCause().getMessage());
					showError("import.error.wrong_file");
				} else if (ex.getCause() instanceof SQLException) {
					throw new SQLRuntimeException((SQLException) ex.getCause());
				} else {
					throw new RuntimeException(ex);
				}
			} finally {
				// Runs on every path, including the rethrows, so the start button is always
				// re-enabled.
				enableButtons(true);
			}
		}

		/**
		 * Wraps one CSV record so fields are looked up by resource keys. Parse failures surface as
		 * CsvParseException carrying the translated column name.
		 */
		protected final class I18nCSVRecord {
			private final CSVRecord record;
			private final ResourceBundle bundle;
			private final DateUtils dateUtils = new DateUtils();

			public I18nCSVRecord(final CSVRecord record) {
				this.record = record;
				bundle = getContext().getResourceBundle();
			}

			/**
			 * The key is turned into a column header through FileUtils.translate with the current
			 * bundle before the lookup.
			 */
			public String getString(final String key) {
				return record.get(FileUtils.translate(bundle, key));
			}

			/**
			 * A null field, meaning an empty cell, returns null rather than failing. Any
			 * non-numeric text becomes a CsvParseException.
			 */
			public Integer getInt(final String key) throws CsvParseException {
				String field = getString(key);

				try {
					return field == null ? null : Integer.parseInt(field);
				} catch (NumberFormatException ex) {
					throw new CsvParseException(ex, FileUtils.translate(bundle, key));
				}
			}

			public Date getDate(final String key) throws CsvParseException {
				String field = getString(key);

				try {
					return dateUtils.parseDate(field);
				} catch (ParseException ex) {
					throw new CsvParseException(ex, FileUtils.translate(bundle, key));
				}
			}

			public Date getMonth(final String key) throws CsvParseException {
				String field = getString(key);

				try {
					return dateUtils.parseMonth(field);
				} catch (ParseException ex) {
					throw new CsvParseException(ex, FileUtils.translate(bundle, key));
				}
			}

			public Date getYear(final String key) throws CsvParseException {
				String field = getString(key);

				try {
					return dateUtils.parseYear(field);
				} catch (ParseException ex) {
					throw new CsvParseException(ex, FileUtils.translate(bundle, key));
				}
			}

			public Date getDateTime(final String key) throws CsvParseException {
				String field = getString(key);

				try {
					return dateUtils.parseDateTime(field);
				} catch (ParseException ex) {
					throw new CsvParseException(ex, FileUtils.translate(bundle, key));
				}
			}
		}
	}

	/**
	 * Imports locations keyed by the info.location.id column.
	 */
	private final class LocationImportTask extends ImportTask<Location> {
		public LocationImportTask(final File file) throws SQLException {
			super(file, Location.class, "info.location.id");
		}

		/**
		 * If the row keeps the reference already stored for that id, the InDatabaseTester check on
		 * reference is skipped for this row. If the id is not in the database, every check still
		 * applies.
		 */
		@Override
		protected void beforeUpdate(final Location location, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
			if (location.getId() == null) {
				return;
			}

			Location loc = getDao().queryForId(location.getId());

			if (loc == null) {
				return;
			}

			String oldRef = loc.getReference();
			String newRef = cr.getString("info.location.reference");

			if (newRef != null && newRef.equals(oldRef)) {
				try {
					getValidator().addExclusion("reference", InDatabaseTester.class);
				} catch (final AnnotationValidatorException ex) {
					throw new RuntimeException(ex);
				}
			}
		}

		@Override
		protected void populate(final Location location, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
			location.setReference(cr.getString("info.location.reference"));
			location.setDxfHandle(cr.getString("info.location.dxf_handle"));
			location.setComments(cr.getString("info.location.comments"));

			// The type is set only when the column has a value. It is a bare LocationType holding
			// just the id.
			Integer typeId = cr.getInt("info.location.type_id");

			if (typeId != null) {
				LocationType locationType = new LocationType();

				locationType.setId(typeId);
				location.setLocationType(locationType);
			}
		}
	}

	/**
	 * Imports burial plots keyed by info.burialplot.id. Each plot can point to a type and a
	 * location by id.
	 */
	private final class BurialPlotImportTask extends ImportTask<BurialPlot> {
		public BurialPlotImportTask(final File file) throws SQLException {
			super(file, BurialPlot.class, "info.burialplot.id");
		}

		/**
		 * Same reference handling as for locations: an unchanged reference skips the
		 * InDatabaseTester check on reference.
		 */
		@Override
		protected void beforeUpdate(final BurialPlot burialPlot, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
			if (burialPlot.getId() == null) {
				return;
			}

			BurialPlot plot = getDao().queryForId(burialPlot.getId());

			if (plot == null) {
				return;
			}

			String oldRef = plot.getReference();
			String newRef = cr.getString("info.burialplot.reference");

			if (newRef != null && newRef.equals(oldRef)) {
				try {
					getValidator().addExclusion("reference", InDatabaseTester.class);
				} catch (final AnnotationValidatorException ex) {
					throw new RuntimeException(ex);
				}
			}
		}

		@Override
		protected void populate(final BurialPlot burialPlot, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
			burialPlot.setName(cr.getString("info.burialplot.name"));
			burialPlot.setReference(cr.getString("info.burialplot.reference"));
			burialPlot.setSellDate(cr.getDate("info.burialplot.sell_date"));
			burialPlot.setCapacity(cr.getInt("info.burialplot.capacity"));
			burialPlot.setDuration(cr.getInt("info.burialplot.duration"));
			burialPlot.setComments(cr.getString("info.burialplot.comments"));

			Integer burialPlotTypeId = cr.getInt("info.burialplot.type_id");

			if (burialPlotTypeId != null) {
				BurialPlotType burialPlotType = new BurialPlotType();

				burialPlotType.setId(burialPlotTypeId);
				burialPlot.setBurialPlotType(burialPlotType);
			}

			// The location link is read from the info.location.id column, the same key that
			// LocationImportTask uses as its row id.
			Integer locationId = cr.getInt("info.location.id");

			if (locationId != null) {
				Location location = new Location();

				location.setId(locationId);
				burialPlot.setLocation(location);
			}
		}
	}

	/**
	 * Imports deceased records keyed by info.deceased.id. Dates are parsed according to their date
	 * type.
	 */
	private final class DeceasedImportTask extends ImportTask<Deceased> {
		public DeceasedImportTask(final File file) throws SQLException {
			super(file, Deceased.class, "info.deceased.id");
		}

		/**
		 * Picks the parser from the type id: MONTH uses parseMonth, YEAR uses parseYear, and any
		 * other id uses parseDate.
		 */
		private Date getDate(final I18nCSVRecord cr, final String key, final DateType type)
				throws CsvParseException {
			Date date;

			switch (type.getId()) {
				case DateType.MONTH:
					date = cr.getMonth(key);
					break;

				case DateType.YEAR:
					date = cr.getYear(key);
					break;

				default:
					date = cr.getDate(key);
					break;
			}

			return date;
		}

		@Override
		protected void populate(final Deceased deceased, final I18nCSVRecord cr)
				throws SQLException, CsvParseException {
			deceased.setFirstName(cr.getString("info.deceased.first_name"));
			deceased.setNickName(cr.getString("info.deceased.nick_name"));
			deceased.setBirthName(cr.getString("info.deceased.birth_name"));
			deceased.setLastName(cr.getString("info.deceased.last_name"));
			deceased.setComments(cr.getString("info.deceased.comments"));

			Integer deceasedTypeId = cr.getInt("info.deceased.type_id");

			if (deceasedTypeId != null) {
				DeceasedType deceasedType = new DeceasedType();

				deceasedType.setId(deceasedTypeId);
				deceased.setDeceasedType(deceasedType);
			}

			// The burial plot link is read from the info.burialplot.id column, the key that
			// BurialPlotImportTask uses as its row id.
			Integer burialPlotId = cr.getInt("info.burialplot.id");

			if (burialPlotId != null) {
				BurialPlot burialPlot = new BurialPlot();

				burialPlot.setId(burialPlotId);
				deceased.setBurialPlot(burialPlot);
			}

			// The birth date is parsed and set only when a birth date type is given; otherwise
			// both the date and its type stay unset. Death dates follow the same rule.
			Integer birthDateTypeId = cr.getInt("info.deceased.birth_date_type_id");

			if (birthDateTypeId != null) {
				DateType dateType = new DateType();

				dateType.setId(birthDateTypeId);
				deceased.setBirthDate(getDate(cr, "info.deceased.birth_date", dateType));
				deceased.setBirthDateType(dateType);
			}

			Integer deathDateTypeId = cr.getInt("info.deceased.death_date_type_id");

			if (deathDateTypeId != null) {
				DateType dateType = new DateType();

				dateType.setId(deathDateTypeId);
				deceased.setDeathDate(getDate(cr, "info.deceased.death_date", dateType));
				deceased.setDeathDateType(dateType);
			}
		}
	}

	/**
	 * Disabled buttons mean an import is running, so the progress bar is indeterminate exactly
	 * while the buttons are off.
	 */
	@Override
	protected void enableButtons(final boolean enable) {
		super.enableButtons(enable);

		startButton.setEnabled(enable);
		progressBar.setIndeterminate(!enable);
	}

	private final class ImportAction implements ActionListener {
		/**
		 * Deceased is the fallback when neither location nor burial plot is selected.
		 */
		private ImportTask<?> getImportTask(final File file) throws SQLException {
			if (locationRadio.isSelected()) {
				return new LocationImportTask(file);
			} else if (burialPlotRadio.isSelected()) {
				return new BurialPlotImportTask(file);
			} else {
				return new DeceasedImportTask(file);
			}
		}

		/**
		 * Returns English labels that are used only in the log line.
		 */
		private String getImportTaskName() {
			if (locationRadio.isSelected()) {
				return "Locations";
			} else if (burialPlotRadio.isSelected()) {
				return "Burial Plots";
			} else {
				return "Deceaseds";
			}
		}

		/**
		 * The results pane is cleared before each run. If building the task fails, the buttons are
		 * re-enabled before the SQL error is rethrown, since done() will never run.
		 */
		private void execute() {
			enableButtons(false);
			resultsPane.setText("");

			try {
				ImportTask<?> task = getImportTask(csvFile);

				task.execute();
			} catch (SQLException ex) {
				enableButtons(true);
				throw new SQLRuntimeException(ex);
			}
		}

		private int showConfirmDialog(final String messageKey, final String messageTitle) {
			return JOptionPane.showConfirmDialog(
					ImportDialog.this,
					getContext().getResourceBundle().getString(messageKey),
					getContext().getResourceBundle().getString(messageTitle),
					JOptionPane.YES_NO_OPTION);
		}

		/**
		 * Nothing happens unless the user confirms. validate is then called with either the
		 * empty-file error or an empty result, after the worker has been started.
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			int choice = showConfirmDialog("import.confirm", "import.title");

			if (choice == JOptionPane.YES_OPTION) {
				I18nValidationResult result = new I18nValidationResult(getContext().getResourceBundle());

				if (filePath.getText().isEmpty()) {
					result.addError("import.error.empty_file", KEY_FILE);
				} else {
					LOGGER.info("Importing Data : ".concat(getImportTaskName()));

					execute();
				}

				validate(result);
			}
		}
	}

	private final class FileChooserAction implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			int value = fileChooser.showOpenDialog(ImportDialog.this);

			if (value == JFileChooser.APPROVE_OPTION) {
				String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();

				// A selection without an extension gets .csv added; for example, data becomes
				// data.csv.
				if (FilenameUtils.getExtension(absolutePath).equals("")) {
					absolutePath = absolutePath.concat(".csv");
				}

				filePath.setText(absolutePath);
				csvFile = new File(absolutePath);
			}
		}
	}

	/**
	 * Extends the dialog's key handling so Enter on the focused start button starts an import.
	 */
	private final class KeyAction extends AbstractDialog.KeyAction {
		@Override
		public void keyPressed(final KeyEvent e) {
			super.keyPressed(e);

			// Enter on the focused start button clicks it once; super consumes the event, so the
			// root pane's default button binding does not click it again.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				Object source = e.getSource();

				if (source.equals(startButton)) {
					startButton.doClick();
				}
			}
		}
	}
}
