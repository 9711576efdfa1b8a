/*
 * Provides a search panel for burial plots, bound to a BurialPlotSO. It offers text fields, a type
 * box, and start and end spinners for capacity, duration, sell date and end date, each spinner
 * with a null check box, plus a with-check box for each criterion. The constructor loads burial
 * plot types, creates every component through the form factory, then lays them out via initForm. A
 * search hands the current criteria bean to listeners as a property change. A reset replaces the
 * bean with a fresh one whose type is the one with id 1.
 */
package gui.dialogs.forms.beans.search;

import beans.model.BurialPlotType;
import beans.search.BurialPlotSO;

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

public final class BurialPlotSearchForm extends AbstractSearchForm<BurialPlotSO> {

    private final JTextField nameField;
    private final JTextField referenceField;
    private final JTextArea commentsArea;
    private final JSpinner sellDateStartSpinner;
    private final JSpinner sellDateEndSpinner;
    private final JSpinner endDateStartSpinner;
    private final JSpinner endDateEndSpinner;
    private final JSpinner capacityStartSpinner;
    private final JSpinner capacityEndSpinner;
    private final JSpinner durationStartSpinner;
    private final JSpinner durationEndSpinner;
    private final JComboBox burialPlotTypeBox;
    private final JCheckBox sellDateStartNullBox;
    private final JCheckBox sellDateEndNullBox;
    private final JCheckBox endDateStartNullBox;
    private final JCheckBox endDateEndNullBox;
    private final JCheckBox durationStartNullBox;
    private final JCheckBox durationEndNullBox;
    private final JCheckBox capacityStartNullBox;
    private final JCheckBox capacityEndNullBox;
    private final JCheckBox withName;
    private final JCheckBox withReference;
    private final JCheckBox withComments;
    private final JCheckBox withCapacity;
    private final JCheckBox withDuration;
    private final JCheckBox withSellDate;
    private final JCheckBox withEndDate;
    private final JCheckBox withBurialPlotType;
    public static final String PROP_SEARCH_BURIAL_PLOT = "searchBurialPlot";

    /**
     * The title argument is a resource key that the base class resolves.
     */
    public BurialPlotSearchForm(Context context, BurialPlotSO burialPlotSO) throws SQLException {
        super(context, "search.burialplot.title", burialPlotSO);
        FormFactory ff = getFormFactory();
        nameField = ff.textField("name");
        referenceField = ff.textField("reference");
        commentsArea = ff.textArea("comments");
        // The second argument is the BurialPlotSO default for that bound, passed to the spinner
        // factory.
        sellDateStartSpinner = ff.dateSpinner("sellDateStart", BurialPlotSO.PAR_SELL_DATE_START);
        sellDateEndSpinner = ff.dateSpinner("sellDateEnd", BurialPlotSO.PAR_SELL_DATE_END);
        endDateStartSpinner = ff.dateSpinner("endDateStart", BurialPlotSO.PAR_END_DATE_START);
        endDateEndSpinner = ff.dateSpinner("endDateEnd", BurialPlotSO.PAR_END_DATE_END);
        // Start and end spinners share their last three arguments; only the first differs, the
        // start or the end of the range.
        capacityStartSpinner = ff.numberSpinner("capacityStart", BurialPlotSO.PAR_CAPACITY_START,
                BurialPlotSO.PAR_CAPACITY_START, BurialPlotSO.PAR_CAPACITY_END, BurialPlotSO.PAR_CAPACITY_STEP);
        capacityEndSpinner = ff.numberSpinner("capacityEnd", BurialPlotSO.PAR_CAPACITY_END,
                BurialPlotSO.PAR_CAPACITY_START, BurialPlotSO.PAR_CAPACITY_END, BurialPlotSO.PAR_CAPACITY_STEP);
        durationStartSpinner = ff.numberSpinner("durationStart", BurialPlotSO.PAR_DURATION_START,
                BurialPlotSO.PAR_DURATION_START, BurialPlotSO.PAR_DURATION_END, BurialPlotSO.PAR_DURATION_STEP);
        durationEndSpinner = ff.numberSpinner("durationEnd", BurialPlotSO.PAR_DURATION_END,
                BurialPlotSO.PAR_DURATION_START, BurialPlotSO.PAR_DURATION_END, BurialPlotSO.PAR_DURATION_STEP);
        burialPlotTypeBox = ff.beanComboBox("burialPlotType", getBurialPlotTypes());
        // Each null check box is given the spinner created above for the same property, so the
        // spinners must already exist.
        sellDateStartNullBox = ff.nullDateCheckBox("sellDateStart", sellDateStartSpinner);
        sellDateEndNullBox = ff.nullDateCheckBox("sellDateEnd", sellDateEndSpinner);
        endDateStartNullBox = ff.nullDateCheckBox("endDateStart", endDateStartSpinner);
        endDateEndNullBox = ff.nullDateCheckBox("endDateEnd", endDateEndSpinner);
        durationStartNullBox = ff.nullIntCheckBox("durationStart", durationStartSpinner);
        durationEndNullBox = ff.nullIntCheckBox("durationEnd", durationEndSpinner);
        capacityStartNullBox = ff.nullIntCheckBox("capacityStart", capacityStartSpinner);
        capacityEndNullBox = ff.nullIntCheckBox("capacityEnd", capacityEndSpinner);
        // Flags bound to the SO's with-properties, one per criterion; buildForm places each next
        // to its row's label.
        withName = ff.checkBox("withName");
        withReference = ff.checkBox("withReference");
        withComments = ff.checkBox("withComments");
        withCapacity = ff.checkBox("withCapacity");
        withDuration = ff.checkBox("withDuration");
        withSellDate = ff.checkBox("withSellDate");
        withEndDate = ff.checkBox("withEndDate");
        withBurialPlotType = ff.checkBox("withBurialPlotType");
        // Only now, with every field assigned, can initForm call buildForm; initComponents then
        // adjusts the components already created.
        initForm();
        initComponents();
    }

    private List<BurialPlotType> getBurialPlotTypes() throws SQLException {
        return getContext().getDaoFactory().getBurialPlotTypeDAO().queryForAll();
    }

    private void initComponents() throws SQLException {
        commentsArea.setRows(10);
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        String unknown = getContext().getResourceBundle().getString("info.bean.unknown");
        PromptSupport.setPrompt(unknown, nameField);
        PromptSupport.setPrompt(unknown, referenceField);
        // Replacing each date editor shows dates as two-digit day and month and a four-digit year,
        // with no time part.
        String format = "dd/MM/yyyy";
        sellDateStartSpinner.setEditor(new JSpinner.DateEditor(sellDateStartSpinner, format));
        sellDateEndSpinner.setEditor(new JSpinner.DateEditor(sellDateEndSpinner, format));
        endDateStartSpinner.setEditor(new JSpinner.DateEditor(endDateStartSpinner, format));
        endDateEndSpinner.setEditor(new JSpinner.DateEditor(endDateEndSpinner, format));
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {
        // In the base layout of thirteen columns, the label goes in column 1, the with-check box
        // in column 3, and the field in column 5 spanning 9, which reaches column 13.
        builder.appendI15d("search.burialplot.name", withName, nameField, 9);
        builder.appendI15d("search.burialplot.reference", withReference, referenceField, 9);
        builder.appendI15d("search.burialplot.type", withBurialPlotType, burialPlotTypeBox, 9);
        // Range rows fill the grid: label in 1, check box in 3, start spinner in 5, its null box
        // in 7 on the next append, then the right-aligned "and" label in 9, end spinner in 11 and
        // end null box in 13.
        builder.appendI15d("search.burialplot.capacity", withCapacity, capacityStartSpinner);
        builder.append(capacityStartNullBox);
        builder.appendI15d("search.and", capacityEndSpinner, capacityEndNullBox);
        builder.appendI15d("search.burialplot.sell_date", withSellDate, sellDateStartSpinner);
        builder.append(sellDateStartNullBox);
        builder.appendI15d("search.and", sellDateEndSpinner, sellDateEndNullBox);
        builder.appendI15d("search.burialplot.end_date", withEndDate, endDateStartSpinner);
        builder.append(endDateStartNullBox);
        builder.appendI15d("search.and", endDateEndSpinner, endDateEndNullBox);
        builder.appendI15d("search.burialplot.duration", withDuration, durationStartSpinner);
        builder.append(durationStartNullBox);
        builder.appendI15d("search.and", durationEndSpinner, durationEndNullBox);        
        builder.appendI15d("search.burialplot.comments", withComments, new JScrollPane(commentsArea), 9);
    }

    @Override
    public void searchAction() {
        // Fires the bean itself, with its current values, as the new value; the null old value
        // lets the event fire for a non-null bean.
        firePropertyChange(PROP_SEARCH_BURIAL_PLOT, null, getBean());
    }

    @Override
    public void resetAction() {
        try {
            // A fresh SO carries the defaults, and the type with id 1 is preselected in the type
            // box.
            BurialPlotSO burialPlotSO = new BurialPlotSO();
            BurialPlotType first = getContext().getDaoFactory().getBurialPlotTypeDAO().queryForId(1);
            burialPlotSO.setBurialPlotType(first);
            // setBean also rebinds the adapter, so every bound component switches to the new
            // defaults.
            setBean(burialPlotSO);
        } catch (SQLException ex) {
            // An SQL failure is rethrown unchecked, as resetAction declares no exceptions.
            throw new SQLRuntimeException(ex);
        }
    }
}
