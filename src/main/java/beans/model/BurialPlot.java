/*
 * Represents one burial plot stored through ORMLite in the BURIAL_PLOT table and shown as a
 * non-leaf node of the cemetery tree. Each setter stores the value and then fires a property
 * change named by a PROP_ constant, so bound form fields and listeners see every edit. The
 * validation annotations reuse the PAR_ bounds that also set the column widths. Reading a plot
 * also loads its location and plot type, and its deceased come back as an ORMLite foreign
 * collection. As a DataNode, its children come from the NodeCache, creating under it opens a form
 * for a new deceased, and updating edits a bean clone instead of this instance.
 */
package beans.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import context.Context;

import dao.ormlite.model.BurialPlotOrmLiteDao;

import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.forms.beans.model.BurialPlotForm;
import gui.dialogs.forms.beans.model.DeceasedForm;
import gui.dialogs.forms.beans.validators.annotations.BoundedLenght;
import gui.dialogs.forms.beans.validators.annotations.BoundedValue;
import gui.dialogs.forms.beans.validators.annotations.InDatabase;
import gui.dialogs.forms.beans.validators.annotations.NotNull;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;
import gui.utils.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.shiro.subject.Subject;

/**
 * ORMLite maps the class to DB_TABLE and builds its DAO as BurialPlotOrmLiteDao, so queries on
 * this entity go through that DAO type.
 */
@DatabaseTable(tableName = BurialPlot.DB_TABLE, daoClass = BurialPlotOrmLiteDao.class)
public class BurialPlot extends AbstractModel implements DataNode {

    /**
     * The name must be 3 to 100 characters, and the column width uses the same maximum so
     * validated input fits the column. A null name marks the plot as unknown (see isUnknown).
     */
    @BoundedLenght(min = PAR_NAME_MIN, max = PAR_NAME_MAX, messageKey = "burialplot.name.length")
    @DatabaseField(columnName = DB_NAME, width = PAR_NAME_MAX)
    private String name;

    /**
     * The reference may be null in the database. When it is given, it must be 1 to 50 characters
     * and, because InDatabase has not set, must not already exist in the REFERENCE column. The
     * unique constraint enforces the same rule at the database level.
     */
    @BoundedLenght(min = PAR_REFERENCE_MIN, max = PAR_REFERENCE_MAX, messageKey = "burialplot.reference.length")
    @InDatabase(column = DB_REFERENCE, not = true, messageKey = "burialplot.reference.in_db")
    @DatabaseField(columnName = DB_REFERENCE, width = PAR_REFERENCE_MAX, canBeNull = true, unique = true)
    private String reference;

    /**
     * Number of places in the plot, bounded to 1..50 by the form validator.
     */
    @BoundedValue(min = PAR_CAPACITY_MIN, max = PAR_CAPACITY_MAX, messageKey = "burialplot.capacity.length")
    @DatabaseField(columnName = DB_CAPACITY)
    private Integer capacity;

    /**
     * Date the concession was sold; getEndDate counts from it.
     */
    @DatabaseField(columnName = DB_SELL_DATE)
    private Date sellDate;

    /**
     * Concession length in years, from 1 to 100. getEndDate adds it to sellDate as whole calendar
     * years.
     */
    @BoundedValue(min = PAR_DURATION_MIN, max = PAR_DURATION_MAX, messageKey = "burialplot.duration.bounds")
    @DatabaseField(columnName = DB_DURATION)
    private Integer duration;

    /**
     * Free text of at most 5000 characters; when it is validated it must contain at least one
     * character.
     */
    @BoundedLenght(min = PAR_COMMENTS_MIN, max = PAR_COMMENTS_MAX, messageKey = "burialplot.comments.bounds")
    @DatabaseField(columnName = DB_COMMENTS, width = PAR_COMMENTS_MAX)
    private String comments;

    /**
     * foreignAutoRefresh loads the whole Location whenever a plot is read.
     */
    @NotNull(messageKey = "burialplot.location.null")
    @InDatabase(foreign = true, messageKey = "burialplot.location.not_in_db")
    @DatabaseField(columnName = DB_LOCATION_ID, foreign = true, canBeNull = false, columnDefinition = DB_LOCATION_COL_DEF, foreignAutoRefresh = true)
    private Location location;

    /**
     * Required, and it must reference an existing plot type row. Like location, it is refreshed on
     * every read and backed by its own named foreign key column definition.
     */
    @NotNull(messageKey = "burialplot.type.null")
    @InDatabase(foreign = true, messageKey = "burialplot.type.not_in_db")
    @DatabaseField(columnName = DB_BURIAL_PLOT_TYPE_ID, foreign = true, canBeNull = false, columnDefinition = DB_BURIAL_PLOT_TYPE_COL_DEF, foreignAutoRefresh = true)
    private BurialPlotType burialPlotType;

    /**
     * ORMLite fills this with the Deceased rows whose BURIAL_PLOT_ID points at this plot. It is
     * not a column of this table.
     */
    @ForeignCollectionField(columnName = "BURIAL_PLOT_ID")
    private Collection<Deceased> deceased;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        // The old value is captured before the assignment so the event carries both values.
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null;
        // the other setters follow the same pattern.
        final String oldName = this.name;
        this.name = name;
        this.getSupport().firePropertyChange(BurialPlot.PROP_NAME, oldName, name);
    }

    /**
     * @return the reference
     */
    public String getReference() {
        return reference;
    }

    /**
     * @param reference the reference to set
     */
    public void setReference(String reference) {
        final String oldReference = this.reference;
        this.reference = reference;
        this.getSupport().firePropertyChange(BurialPlot.PROP_REFERENCE, oldReference, reference);
    }

    /**
     * @return the capacity
     */
    public Integer getCapacity() {
        return capacity;
    }

    /**
     * @param capacity the capacity to set
     */
    public void setCapacity(Integer capacity) {
        final Integer oldCapacity = this.capacity;
        this.capacity = capacity;
        this.getSupport().firePropertyChange(BurialPlot.PROP_CAPACITY, oldCapacity, capacity);
    }

    /**
     * @return the sellDate
     */
    public Date getSellDate() {
        return DateUtils.copy(sellDate);
    }

    /**
     * @param sellDate the sellDate to set
     */
    public void setSellDate(Date sellDate) {
        final Date oldDate = this.sellDate;
        this.sellDate = DateUtils.copy(sellDate);
        this.getSupport().firePropertyChange(BurialPlot.PROP_SELL_DATE, oldDate, sellDate);
    }

    /**
     * @return the duration
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(Integer duration) {
        final Integer oldDuration = this.duration;
        this.duration = duration;
        this.getSupport().firePropertyChange(BurialPlot.PROP_DURATION, oldDuration, duration);
    }

    /**
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        final String oldComments = this.comments;
        this.comments = comments;
        this.getSupport().firePropertyChange(BurialPlot.PROP_COMMENTS, oldComments, comments);
    }

    /**
     * Methods to get the End of the burial plot concession This method does not
     * persist end date on the database but calculate it everytime
     *
     * @return the sell date plus the duration in years, or null if either is
     * missing
     */
    public Date getEndDate() {
        // An end date needs both parts, so a missing sell date or duration yields null.
        if (this.sellDate != null && this.duration != null) {
            // Calendar does the year arithmetic in the default time zone and handles leap years. A
            // duration of 30 keeps the day and month and moves the year forward by 30, while 29
            // February plus one year lands on 28 February because add clamps the day of the month.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.sellDate);
            calendar.add(Calendar.YEAR, this.duration);

            return new Date(calendar.getTimeInMillis());
        }
        return null;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        final Location oldLocation = this.location;
        this.location = location;
        this.getSupport().firePropertyChange(BurialPlot.PROP_LOCATION, oldLocation, location);
    }

    public BurialPlotType getBurialPlotType() {
        return this.burialPlotType;
    }

    public void setBurialPlotType(BurialPlotType type) {
        final BurialPlotType oldBurialPlotType = this.burialPlotType;
        this.burialPlotType = type;
        this.getSupport().firePropertyChange(BurialPlot.PROP_BURIAL_PLOT_TYPE, oldBurialPlotType, type);
    }

    /**
     * Returns the collection as it was loaded. It stays null for a plot that was neither read by
     * ORMLite nor given one through setDeceased.
     */
    public Collection<Deceased> getDeceaseds() {
        return this.deceased;
    }

    /**
     * Set the deceased stored as a foreignCollection
     *
     * @param deceaseds
     */
    public void setDeceased(Collection<Deceased> deceaseds) {
        // Unlike the other setters, this one fires no property change, so listeners are not told
        // when the collection is replaced.
        this.deceased = deceaseds;
    }

    @Override
    public String toString() {
        // Produces text such as "[ID 7] North row". When the name is null, the UNKNOWN text
        // follows the ID instead.
        return "[ID " + this.getId() + "] " + ((this.isUnknown()) ? UNKNOWN : this.name);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }

        if (!(o instanceof BurialPlot)) {
            return false;
        }
        final BurialPlot burial = (BurialPlot) o;
        return Objects.equals(this.getId(), burial.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }

    @Override
    public boolean getCenterStatus(Subject authUser) {
        return true;
    }

    @Override
    public boolean getCreateStatus(Subject authUser) {
        return authUser.isPermitted(Context.PERM_UPDATE);
    }

    @Override
    public boolean getUpdateStatus(Subject authUser) {
        return authUser.isPermitted(Context.PERM_UPDATE);
    }

    @Override
    public String getCenterLabel(ResourceBundle label) {
        return label.getString("tree.tip.center.burialplot");
    }

    @Override
    public String getDisplayName() {
        // Returns the raw name, which may be null, whereas toString substitutes UNKNOWN.
        return this.name;
    }

    @Override
    public String getIconFileName() {
        return "headstone.png";
    }

    @Override
    public Location getLocationNode(TreePath parent) {
        return (Location) parent.getParentPath().getLastPathComponent();
    }

    @Override
    public List getChildren(NodeCache cache) throws SQLException {
        return cache.load(this);
    }

    @Override
    public List getPaginatedChildren(NodeCache cache, int page, int perPage) throws SQLException {
        return this.getChildren(cache);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public AbstractModelForm getCreateForm(Context context) throws SQLException {
        final Deceased deceased = new Deceased();
        deceased.setBurialPlot(this);
        final DeceasedType deceasedType = context.getDaoFactory().getDeceasedTypeDAO().queryBuilder().queryForFirst();
        deceased.setDeceasedType(deceasedType);
        deceased.setBirthDateType(context.getDaoFactory().getDateTypeDao().queryForId(DateType.FULL));
        deceased.setDeathDateType(context.getDaoFactory().getDateTypeDao().queryForId(DateType.FULL));
        return new DeceasedForm(context, "form.deceased.create", deceased);
    }

    @Override
    public AbstractModelForm getUpdateForm(Context context) throws SQLException, CloneNotSupportedException {
        // Passing a clone means the form edits a separate bean instead of the node held by the
        // tree.
        return new BurialPlotForm(context, "form.burialplot.update", this.cloneBean());
    }

    public BurialPlot cloneBean() throws CloneNotSupportedException {
        // BeanUtils creates a new instance through the public no-argument constructor and copies
        // the readable properties onto it with the setters. Any reflection failure is rethrown as
        // CloneNotSupportedException, keeping only the message.
        try {
            return (BurialPlot) BeanUtils.cloneBean(this);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
            throw new CloneNotSupportedException(ex.getMessage());
        }
    }

    @Override
    public void displayData(InfoPanel panel) throws SQLException {
        panel.setData(this);
    }

    @Override
    public void displayData(TreePanel panel) throws SQLException {
        panel.findBy(this);
    }

    @Override
    public boolean isUnknown() {
        return this.name == null;
    }

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "BURIAL_PLOT";
    public static final String DB_NAME = "NAME";
    public static final String DB_REFERENCE = "REFERENCE";
    public static final String DB_CAPACITY = "CAPACITY";
    public static final String DB_DURATION = "DURATION";
    public static final String DB_SELL_DATE = "SELL_DATE";
    public static final String DB_COMMENTS = "COMMENTS";
    public static final String DB_LOCATION_ID = "LOCATION_ID";
    public static final String DB_FK_LOCATION_ID = "FK_LOCATION_ID";
    public static final String DB_BURIAL_PLOT_TYPE_ID = "BURIAL_PLOT_TYPE_ID";
    public static final String DB_FK_BURIAL_PLOT_TYPE_ID = "FK_BURIAL_PLOT_TYPE_ID";
    /**
     * These definitions replace the column type ORMLite would generate, so each foreign key is NOT
     * NULL and carries a constraint named as in the DB_FK_ constants.
     */
    public static final String DB_LOCATION_COL_DEF = "INTEGER NOT NULL CONSTRAINT FK_LOCATION_ID REFERENCES LOCATION(ID)";
    public static final String DB_BURIAL_PLOT_TYPE_COL_DEF = "INTEGER NOT NULL CONSTRAINT FK_BURIAL_PLOT_TYPE_ID REFERENCES BURIAL_PLOT_TYPE(ID)";

    /**
     * Name of fields in the bean.
     */
    public static final String PROP_NAME = "name";
    /**
     * Each value is the event name fired by the matching setter and equals the Java field name, so
     * listeners can match events to properties.
     */
    public static final String PROP_REFERENCE = "reference";
    public static final String PROP_CAPACITY = "capacity";
    public static final String PROP_DURATION = "duration";
    public static final String PROP_SELL_DATE = "sellDate";
    public static final String PROP_COMMENTS = "comments";
    public static final String PROP_LOCATION = "location";
    public static final String PROP_BURIAL_PLOT_TYPE = "burialPlotType";

    /**
     * Parameters for model constraints. Use in forms, database...
     */
    public static final int PAR_NAME_MIN = 3;
    /**
     * These limits feed both the validation annotations and the column widths, so changing a
     * maximum changes both the accepted input and the width given to ORMLite.
     */
    public static final int PAR_NAME_MAX = 100;
    public static final int PAR_REFERENCE_MIN = 1;
    public static final int PAR_REFERENCE_MAX = 50;
    public static final int PAR_CAPACITY_MIN = 1;
    public static final int PAR_CAPACITY_MAX = 50;
    public static final int PAR_CAPACITY_STEP = 1;
    public static final int PAR_DURATION_MIN = 1;
    public static final int PAR_DURATION_MAX = 100;
    public static final int PAR_DURATION_STEP = 1;
    public static final int PAR_COMMENTS_MIN = 1;
    public static final int PAR_COMMENTS_MAX = 5000;

}
