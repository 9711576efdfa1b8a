/*
 * Exports every row of one table (locations, burial plots or deceased) to a CSV file, with a
 * choice of plain or Excel CSV and of UTF-8 or ISO-8859-1 encoding. The start button's
 * ExportAction rejects an empty path, disables the buttons and builds one of three ExportTask
 * subclasses from the selected radio button. That SwingWorker reads the options when constructed,
 * writes a translated header and each record in ID order off the event thread, and feeds a
 * percentage to the progress bar through ProgressListener. When it finishes, done re-enables the
 * buttons and fires PROP_END_EXPORT on the dialog. FileChooserAction writes csvFile and
 * ExportAction reads it.
 */
package gui.dialogs.menu;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;

import com.j256.ormlite.dao.Dao;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.headers.IconHeader;
import gui.dialogs.menu.i18n.I18nValidationResult;
import gui.dialogs.menu.utils.FileUtils;
import gui.utils.DateUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The export's {@link AbstractDialog} class. */
@SuppressWarnings("unchecked")
public final class ExportDialog extends AbstractDialog {

	// ---
	// FIELDS
	// ---
	private final JButton startButton;

	/**
	 * Opens the save chooser that fills filePath and csvFile.
	 */
	private final JButton fileButton;

	/**
	 * The three entity radios share beanGroup; deceasedRadio starts selected and is also the
	 * fallback branch in getExportTask.
	 */
	private final JRadioButton locationRadio;

	private final JRadioButton burialPlotRadio;

	private final JRadioButton deceasedRadio;

	/**
	 * Read-only, so the chooser is the way to set it; an empty value makes ExportAction report an
	 * error instead of exporting.
	 */
	private final JTextField filePath = new JTextField();

	private final JRadioButton defaultRadio = new JRadioButton("CSV", true);

	private final JRadioButton excelRadio = new JRadioButton("CSV (Excel)");

	private final JRadioButton isoRadio = new JRadioButton("ISO-8859-1");

	/**
	 * UTF-8 and the plain CSV format start selected.
	 */
	private final JRadioButton utf8Radio = new JRadioButton("UTF-8", true);

	private final ButtonGroup formatGroup = new ButtonGroup();

	private final ButtonGroup beanGroup = new ButtonGroup();

	private final ButtonGroup charsetGroup = new ButtonGroup();

	private final JFileChooser fileChooser = new JFileChooser();

	/**
	 * Range 0 to 100 matches the percentages produced by getPercentage.
	 */
	private final JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Read when an export starts; in the shown flow an export only starts after FileChooserAction
	 * has set both this and filePath.
	 */
	private File csvFile = new File("export.csv");

	// ---
	// CONSTANTS
	// ---
	/** The log system. */
	public static final Log LOGGER = LogFactory.getLog(ExportDialog.class);

	/**
	 * Columns: right-aligned label, gap, 170dlu field, gap, and a growing 40dlu column; rows
	 * spanning 3 columns cover the field, the gap and the last column.
	 */
	public static final String LAYOUT = "r:p, 4dlu, 170dlu, 4dlu, 40dlu:g";

	/**
	 * Message key tying filePath to validation errors added under the same key.
	 */
	public static final String KEY_FILE = "keyFile";

	/**
	 * Fired with old value null and new value TRUE after a successful export.
	 */
	public static final String PROP_END_EXPORT = "endExport";

	// ---
	// CONSTRUCTOR
	// ---
	/**
	 * Constructs the export dialog.
	 * 
	 * @see IconHeader
	 * @param context
	 *            the application context.
	 */
	public ExportDialog(Context context) {
		super(context, new IconHeader(context, "export.title", "table-export.png"));

		ComponentFactory cf = context.getComponentFactory();

		startButton = cf.button("export.start", new JIcon("export.png"));
		fileButton = cf.button(new JIcon("folder-open.png"));
		locationRadio = cf.radioButton("info.location.object");
		burialPlotRadio = cf.radioButton("info.burialplot.object");
		deceasedRadio = cf.radioButton("info.deceased.object", true);

		initForm(startButton, LAYOUT);
		initComponents();
	}

	/**
	 * Initializes components.
	 */
	private void initComponents() {
		// ---
		// LISTENERS
		// ---
		// Start button.
		getRootPane().setDefaultButton(startButton);
		// The filter only narrows what the chooser lists; FileChooserAction appends ".csv"
		// separately.
		fileChooser.setFileFilter(new FileNameExtensionFilter("csv", "csv"));

		// JTextField
		filePath.setEditable(false);

		// JButton
		startButton.addActionListener(new ExportAction());
		// Adds Enter-to-click on the start button on top of the inherited key handling.
		startButton.addKeyListener(new KeyAction());
		fileButton.addActionListener(new FileChooserAction());

		// Radio buttons
		formatGroup.add(defaultRadio);
		// Each ButtonGroup makes its radios mutually exclusive, so exactly one format, charset and
		// entity is chosen at a time.
		formatGroup.add(excelRadio);
		beanGroup.add(locationRadio);
		beanGroup.add(burialPlotRadio);
		beanGroup.add(deceasedRadio);
		charsetGroup.add(isoRadio);
		charsetGroup.add(utf8Radio);

		// Integrates the field into the Presentation Model.
		ValidationComponentUtils.setMessageKey(filePath, KEY_FILE);

		// Pack before centering so the final size is used when placing the dialog over its owner.
		setResizable(false);
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	protected void buildForm(DefaultFormBuilder builder) {
		// The file field and folder button share one row; the later rows span three columns, and
		// rows with an empty label continue the group labeled above them.
		builder.appendI15d("export.file", filePath);
		builder.append(fileButton);
		builder.appendI15d("export.type", defaultRadio, 3);
		builder.append("", excelRadio, 3);
		builder.appendI15d("export.charset", utf8Radio, 3);
		builder.append("", isoRadio, 3);
		builder.appendI15d("export.object", deceasedRadio, 3);
		builder.append("", burialPlotRadio, 3);
		builder.append("", locationRadio, 3);
		builder.appendI15d("export.progress", progressBar, 3);
	}

	// ---
	// PRIVATE CLASSES
	// ---
	/** The Export {@link SwingWorker}. */
	private abstract class ExportTask<K> extends SwingWorker<Integer, Void> {

		private final CSVFormat format;

		private final File file;

		private final Dao<K, Integer> dao;

		/**
		 * Row count taken once at construction and used as the denominator for progress
		 * percentages.
		 */
		private final long count;

		private final String charset;

		private final DateUtils dateUtils = new DateUtils();

		/**
		 * Starts with only the timestamp keys; addToHeader puts the entity's keys in front, so the
		 * timestamps become the last two columns, matching the last two printRecord values.
		 */
		private String[] header = new String[] { "info.created_at", "info.updated_at" };

		/**
		 * Runs on the event thread inside ExportAction.execute, so the format, charset and row
		 * count are fixed before the background work starts.
		 */
		public ExportTask(File file, Class<K> clazz) throws SQLException {
			this.file = file;
			format = getCSVFormat();
			dao = (Dao<K, Integer>) getContext().getDaoFactory().getDao(clazz);
			charset = getCharset();
			count = dao.countOf();
		}

		/**
		 * @return the dateUtils
		 */
		public DateUtils getDateUtils() {
			return dateUtils;
		}

		/**
		 * Excel is chosen and the bundle locale equals Locale.FRENCH exactly: EXCEL with ';' as
		 * delimiter; Excel with another locale: plain EXCEL; otherwise DEFAULT.
		 */
		private CSVFormat getCSVFormat() {
			CSVFormat csvFormat = CSVFormat.DEFAULT;
			if (excelRadio.isSelected()) {
				csvFormat = CSVFormat.EXCEL;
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

		/**
		 * Implementations write one record per row and return how many were written.
		 */
		protected abstract int print(CSVPrinter printer) throws SQLException, IOException;

		protected int getPercentage(int index) throws SQLException {
			// Float division then rounding: with count 8, index 3 gives 300 / 8 = 37.5, rounded to
			// 38; index 8 gives 100.
			return Math.round(index * 100f / count);
		}

		protected void addToHeader(String[] fields) {
			// Entity fields first, then the current header: six location keys plus two timestamps
			// make eight columns.
			this.header = (String[]) ArrayUtils.addAll(fields, header);
		}

		protected List<K> findAll() throws SQLException {
			// Rows come back sorted by ascending ID, so the file order is stable between exports.
			return dao.queryBuilder().orderBy("ID", true).query();
		}

		@Override
		protected Integer doInBackground() throws Exception {

			// try-with-resources closes the writer whether print succeeds or throws; the printer
			// is flushed before that close.
			try (BufferedWriter out = new BufferedWriter(FileUtils.newWriter(file, charset))) {
				// Header keys are passed with the resource bundle to FileUtils.translate, and its
				// result becomes the CSV header row.
				String[] translated = FileUtils.translate(getContext().getResourceBundle(), header);
				CSVPrinter printer = new CSVPrinter(out, format.withHeader(translated));
				setProgress(0);
				int resultCount = print(printer);
				printer.flush();
				return resultCount;
			}
		}

		@Override
		protected void done() {
			try {
				// get rethrows any failure from doInBackground wrapped in ExecutionException; the
				// finally block re-enables the buttons on both paths.
				final int resultCount = get();
				Toolkit.getDefaultToolkit().beep();
				LOGGER.info("Export Results : " + resultCount);
				// The event is fired only when get returned normally, so listeners hear of
				// completed exports only.
				ExportDialog.this.firePropertyChange(PROP_END_EXPORT, null, Boolean.TRUE);
			} catch (InterruptedException | ExecutionException ex) {
				throw new RuntimeException(ex);
			} finally {
				enableButtons(true);
			}
		}
	}

	private final class LocationExportTask extends ExportTask<Location> {

		/**
		 * Order must match the printRecord arguments; this header has eight columns.
		 */
		private final String[] fields = new String[] { "info.location.id", "info.location.reference",
				"info.location.dxf_handle", "info.location.comments", "info.location.type_id", "info.location.type", };

		public LocationExportTask(final File file) throws SQLException {
			super(file, Location.class);
			addToHeader(fields);
		}

		@Override
		protected int print(CSVPrinter printer) throws SQLException, IOException {
			int index = 0;
			for (final Location location : findAll()) {
				// Eight values per row: six location columns plus created and updated timestamps.
				printer.printRecord(location.getId(), location.getReference(), location.getDxfHandle(),
						location.getComments(), location.getLocationType().getId(), location.getLocationType().getLib(),
						getDateUtils().formatDateTime(location.getCreatedAt()),
						getDateUtils().formatDateTime(location.getUpdatedAt()));
				index++;
				setProgress(getPercentage(index));
			}
			return index;
		}

	}

	private final class BurialPlotExportTask extends ExportTask<BurialPlot> {

		/**
		 * Ten keys plus two timestamps give twelve columns, matching the twelve printRecord
		 * values.
		 */
		protected final String[] fields = new String[] { "info.burialplot.id", "info.burialplot.name",
				"info.burialplot.reference", "info.burialplot.capacity", "info.burialplot.sell_date",
				"info.burialplot.duration", "info.burialplot.comments", "info.burialplot.type_id",
				"info.burialplot.type", "info.location.id", };

		public BurialPlotExportTask(File file) throws SQLException {
			super(file, BurialPlot.class);
			addToHeader(fields);
		}

		@Override
		protected int print(CSVPrinter printer) throws SQLException, IOException {
			// Writes data.
			int index = 0;
			for (final BurialPlot burialPlot : findAll()) {
				// The sell date uses formatDate while the timestamps use formatDateTime.
				printer.printRecord(burialPlot.getId(), burialPlot.getName(), burialPlot.getReference(),
						burialPlot.getCapacity(), getDateUtils().formatDate(burialPlot.getSellDate()),
						burialPlot.getDuration(), burialPlot.getComments(), burialPlot.getBurialPlotType().getId(),
						burialPlot.getBurialPlotType().getLib(), burialPlot.getLocation().getId(),
						getDateUtils().formatDateTime(burialPlot.getCreatedAt()),
						getDateUtils().formatDateTime(burialPlot.getUpdatedAt()));
				index++;
				setProgress(getPercentage(index));
			}
			return index;
		}
	}

	private final class DeceasedExportTask extends ExportTask<Deceased> {

		/**
		 * Fifteen keys plus two timestamps give seventeen columns, matching printRecord.
		 */
		private final String[] fields = new String[] { "info.deceased.id", "info.deceased.first_name", "info.deceased.nick_name",
				"info.deceased.birth_name", "info.deceased.last_name", "info.deceased.birth_date", "info.deceased.birth_date_type_id",
				"info.deceased.birth_date_type", "info.deceased.death_date", "info.deceased.death_date_type_id",
				"info.deceased.death_date_type", "info.deceased.comments", "info.deceased.type_id", "info.deceased.type",
				"info.burialplot.id", };

		public DeceasedExportTask(final File file) throws SQLException {
			super(file, Deceased.class);
			addToHeader(fields);
		}

		@Override
		protected int print(CSVPrinter printer) throws SQLException, IOException {
			// Writes data.
			int index = 0;
			for (final Deceased deceased : findAll()) {
				// Birth and death dates are formatted through formatVarDate with their own date
				// types, and each type's id and label follow in separate columns.
				printer.printRecord(deceased.getId(), deceased.getFirstName(), deceased.getNickName(), deceased.getBirthName(),
						deceased.getLastName(),
						getDateUtils().formatVarDate(deceased.getBirthDateType(), deceased.getBirthDate()),
						deceased.getBirthDateType().getId(), deceased.getBirthDateType().getLib(),
						getDateUtils().formatVarDate(deceased.getDeathDateType(), deceased.getDeathDate()),
						deceased.getDeathDateType().getId(), deceased.getDeathDateType().getLib(), deceased.getComments(),
						deceased.getDeceasedType().getId(), deceased.getDeceasedType().getLib(), deceased.getBurialPlot().getId(),
						getDateUtils().formatDateTime(deceased.getCreatedAt()),
						getDateUtils().formatDateTime(deceased.getUpdatedAt()));
				index++;
				setProgress(getPercentage(index));
			}
			return index;
		}
	}

	/** The {@link PropertyChangeListener} for progress bar. */
	public static final class ProgressListener implements PropertyChangeListener {

		private final JProgressBar bar;

		public ProgressListener(final JProgressBar bar) {
			this.bar = bar;
			// Resets the bar to 0 and turns on its percentage text before the worker reports
			// anything.
			this.bar.setValue(0);
			this.bar.setStringPainted(true);
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Only "progress" events are used; other property events the worker fires are ignored.
			if (evt.getPropertyName().equals("progress")) {
				bar.setValue((Integer) evt.getNewValue());
			}
		}
	}

	@Override
	protected void enableButtons(boolean enable) {
		// Extends the parent's enabling to the start button, so a running export can't be started
		// twice.
		super.enableButtons(enable);
		startButton.setEnabled(enable);
	}

	/** The export {@link ActionListener} of the start button. */
	private final class ExportAction implements ActionListener {

		private ExportTask getExportTask(final File file) throws SQLException {
			if (locationRadio.isSelected()) {
				return new LocationExportTask(file);
			} else if (burialPlotRadio.isSelected()) {
				return new BurialPlotExportTask(file);
			} else {
				return new DeceasedExportTask(file);
			}
		}

		/**
		 * Used only in the log message.
		 */
		private String getExportTaskName() {
			if (locationRadio.isSelected()) {
				return "Locations";
			} else if (burialPlotRadio.isSelected()) {
				return "Burial Plots";
			} else {
				return "Deceaseds";
			}
		}

		private void execute() {
			// Buttons are disabled before the task is built; on SQLException they are re-enabled
			// before the error is rethrown unchecked.
			enableButtons(false);
			try {
				final ExportTask task = getExportTask(csvFile);
				task.addPropertyChangeListener(new ProgressListener(progressBar));
				// Returns at once; doInBackground runs on a worker thread and done later runs on
				// the event thread.
				task.execute();
			} catch (SQLException ex) {
				enableButtons(true);
				throw new SQLRuntimeException(ex);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// An empty path adds an error under KEY_FILE; otherwise the export starts, and
			// validate is then called with a result holding no errors.
			I18nValidationResult result = new I18nValidationResult(getContext().getResourceBundle());
			if (filePath.getText().isEmpty()) {
				result.addError("export.error.empty_file", KEY_FILE);
			} else {
				LOGGER.info("Exporting Data : ".concat(getExportTaskName()));
				execute();
			}
			validate(result);
		}
	}

	/** The {@link ActionListener} on the File button. */
	private final class FileChooserAction implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Blocks until the user approves or cancels; on cancel nothing changes.
			final int value = fileChooser.showSaveDialog(ExportDialog.this);
			if (value == JFileChooser.APPROVE_OPTION) {
				String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
				// A path with no extension, such as "/data/out", becomes "/data/out.csv";
				// "out.txt" keeps its own extension.
				if (FilenameUtils.getExtension(absolutePath).equals("")) {
					absolutePath = absolutePath.concat(".csv");
				}
				filePath.setText(absolutePath);
				csvFile = new File(absolutePath);
			}
		}
	}

	/** The {@link KeyAction} {@link KeyListener} class. */
	private final class KeyAction extends AbstractDialog.KeyAction {

		@Override
		public void keyPressed(final KeyEvent e) {
			// The inherited handling runs first, then Enter on the focused start button triggers
			// its ExportAction.
			super.keyPressed(e);

			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				Object source = e.getSource();
				if (source.equals(startButton)) {
					startButton.doClick();
				}
			}
		}
	}
}
