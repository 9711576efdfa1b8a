/*
 * Maps a location row of the LOCATION table through ORMLite and serves as the upper level of the
 * location, burial plot and deceased tree. Its setters fire change events named by PROP_
 * constants, and validators check the handle, reference, comments and type before saving. As a
 * DataNode it loads its burial plots through a NodeCache, offers a create form for a new burial
 * plot already tied to it, and edits a clone in its update form. Creating children needs
 * PERM_UPDATE, while editing the location itself needs PERM_ADMINISTRATE.
 */
package beans.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import context.Context;

import dao.ormlite.model.LocationOrmLiteDao;

import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.forms.beans.model.BurialPlotForm;
import gui.dialogs.forms.beans.model.LocationForm;
import gui.dialogs.forms.beans.validators.annotations.BoundedLenght;
import gui.dialogs.forms.beans.validators.annotations.InDatabase;
import gui.dialogs.forms.beans.validators.annotations.NotNull;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.shiro.subject.Subject;

@DatabaseTable(tableName = Location.DB_TABLE, daoClass = LocationOrmLiteDao.class)
public class Location extends AbstractModel implements DataNode {

    /**
     * Both NotNull and a length of 1 to 16 apply, and the column is declared not null as well.
     */
    @NotNull(messageKey = "location.dxf.null")
    @BoundedLenght(min = PAR_DXF_HANDLE_MIN, max = PAR_DXF_HANDLE_MAX, messageKey = "location.dxf.length")
    @DatabaseField(columnName = DB_DXF_HANDLE, width = PAR_DXF_HANDLE_MAX, canBeNull = false)
    private String dxfHandle;

    /**
     * unique = true makes the database reject a second row with the same reference; the InDatabase
     * annotation names the same REFERENCE column with not = true.
     */
    @NotNull(messageKey = "location.reference.null")
    @BoundedLenght(min = PAR_REFERENCE_MIN, max = PAR_REFERENCE_MAX, messageKey = "location.reference.length")
    @InDatabase(messageKey = "location.reference.in_db", not = true, column = DB_REFERENCE)
    @DatabaseField(columnName = DB_REFERENCE, width = PAR_REFERENCE_MAX, canBeNull = false, unique = true)
    private String reference;

    @BoundedLenght(min = PAR_COMMENTS_MIN, max = PAR_COMMENTS_MAX, messageKey = "location.comments.bounds")
    @DatabaseField(columnName = DB_COMMENTS, width = PAR_COMMENTS_MAX)
    private String comments;

    @NotNull(messageKey = "location.type.null")
    @InDatabase(messageKey = "location.type.not_in_db", foreign = true)
    @DatabaseField(columnName = DB_LOCATION_TYPE_ID, foreign = true, canBeNull = false,
            foreignAutoRefresh = true, columnDefinition = DB_LOCATION_TYPE_COL_DEF)
    private LocationType locationType;

    /**
     * ORMLite fills this collection with the BurialPlot rows that point back to this location; the
     * tree reads children through NodeCache instead.
     */
    @ForeignCollectionField(columnName = "LOCATION_ID")
    private Collection<BurialPlot> burialPlots;

    public static final int PAR_DXF_HANDLE_MIN = 1;
    public static final int PAR_DXF_HANDLE_MAX = 16;
    public static final int PAR_REFERENCE_MIN = 1;
    public static final int PAR_REFERENCE_MAX = 50;
    public static final int PAR_COMMENTS_MIN = 1;
    public static final int PAR_COMMENTS_MAX = 5000;

    public static final String PROP_DXF_HANDLE = "dxfHandle";
    public static final String PROP_REFERENCE = "reference";
    public static final String PROP_COMMENTS = "comments";
    public static final String PROP_LOCATION_TYPE = "locationType";

    public static final String DB_TABLE = "LOCATION";
    public static final String DB_DXF_HANDLE = "DXF_HANDLE";
    public static final String DB_REFERENCE = "REFERENCE";
    public static final String DB_COMMENTS = "COMMENTS";
    public static final String DB_LOCATION_TYPE_ID = "LOCATION_TYPE_ID";
    /**
     * The constraint name is the same text as the column name, so the definition reads "INTEGER
     * NOT NULL CONSTRAINT LOCATION_TYPE_ID REFERENCES LOCATION_TYPE(ID)".
     */
    public static final String DB_FK_LOCATION_TYPE_ID = "LOCATION_TYPE_ID";
    public static final String DB_LOCATION_TYPE_COL_DEF = "INTEGER NOT NULL CONSTRAINT "
                    + DB_FK_LOCATION_TYPE_ID
                    + " REFERENCES LOCATION_TYPE(ID)";
    
    /**
     * @return the dxfHandle
     */
    public String getDxfHandle() {
        return dxfHandle;
    }

    /**
     * @param dxfHandle the dxfHandle to set
     */
    public void setDxfHandle(String dxfHandle) {
        String oldDxfHandle = this.dxfHandle;
        this.dxfHandle = dxfHandle;
        getSupport().firePropertyChange(PROP_DXF_HANDLE, oldDxfHandle, dxfHandle);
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
        String oldReference = this.reference;
        this.reference = reference;
        getSupport().firePropertyChange(PROP_REFERENCE, oldReference, reference);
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
        String oldComments = this.comments;
        this.comments = comments;
        getSupport().firePropertyChange(PROP_COMMENTS, oldComments, comments);
    }

    /**
     * @return the locationType
     */
    public LocationType getLocationType() {
        return locationType;
    }

    /**
     * @param locationType the locationType to set
     */
    public void setLocationType(LocationType locationType) {
        LocationType oldLocationType = this.locationType;
        this.locationType = locationType;
        getSupport().firePropertyChange(PROP_LOCATION_TYPE, oldLocationType, locationType);
    }

    /**
     * @return the burialPlots
     */
    public Collection<BurialPlot> getBurialPlots() {
        return burialPlots;
    }

    /**
     * @param burialPlots the burialPlots to set
     */
    public void setBurialPlots(Collection<BurialPlot> burialPlots) {
        // The only setter here that fires no change event.
        this.burialPlots = burialPlots;
    }

    @Override
    public String toString() {
        // The reference is the label, with UNKNOWN shown when it is null.
        return "[ID " + getId() + "] " + (isUnknown() ? UNKNOWN : reference);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Location)) {
            return false;
        }
        Location location = (Location) obj;
        return Objects.equals(getId(), location.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    public boolean getCenterStatus(Subject subject) {
        return true;
    }

    /**
     * Creating a burial plot under this location needs PERM_UPDATE, a lower permission than the
     * PERM_ADMINISTRATE that updating the location needs.
     */
    public boolean getCreateStatus(Subject subject) {
        return subject.isPermitted(Context.PERM_UPDATE);
    }

    public boolean getUpdateStatus(Subject subject) {
        return subject.isPermitted(Context.PERM_ADMINISTRATE);
    }

    public String getCenterLabel(ResourceBundle label) {
        return label.getString("tree.tip.center.location");
    }

    public String getIconFileName() {
        return "marker.png";
    }

    /**
     * Returns itself, which is where a Deceased's getLocationNode ends after climbing two levels.
     */
    public Location getLocationNode(TreePath path) {
        return this;
    }

    public List getChildren(NodeCache cache) throws SQLException {
        // The first call for a given id reaches the NodeCallback; later calls return the cached
        // list until the cache is cleared.
        return cache.load(this);
    }

    public List getPaginatedChildren(NodeCache cache, int page, int perPage) throws SQLException {
        // Page and page size are ignored, so the full child list is returned.
        return getChildren(cache);
    }

    public boolean isLeaf() {
        return false;
    }

    public AbstractModelForm getCreateForm(Context context) throws SQLException {
        // The new plot is linked to this location before the form opens, so the form starts with
        // its parent already set.
        BurialPlot burialPlot = new BurialPlot();
        burialPlot.setLocation(this);
        // queryForFirst takes whichever BurialPlotType row the database returns first, and gives
        // null when that table is empty.
        BurialPlotType type = context.getDaoFactory().getBurialPlotTypeDAO().queryBuilder().queryForFirst();
        burialPlot.setBurialPlotType(type);
        return new BurialPlotForm(context, "form.burialplot.create", burialPlot);
    }

    /**
     * Built the same way as Deceased.cloneBean, through BeanUtils with reflection failures turned
     * into CloneNotSupportedException.
     */
    public Location cloneBean() throws CloneNotSupportedException {
        try {
            return (Location) BeanUtils.cloneBean(this);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
            throw new CloneNotSupportedException(ex.getMessage());
        }
    }

    public AbstractModelForm getUpdateForm(Context context) throws SQLException, CloneNotSupportedException {
        return new LocationForm(context, "form.location.update", cloneBean());
    }

    public void displayData(InfoPanel panel) throws SQLException {
        panel.setData(this);
    }

    public boolean isRoot() {
        return false;
    }

    /**
     * Unknown exactly when the reference is null, which is also when getDisplayName returns null.
     */
    public boolean isUnknown() {
        return reference == null;
    }

    public String getDisplayName() {
        return reference;
    }

    public void displayData(TreePanel panel) throws SQLException {
        panel.findBy(this);
    }
}
