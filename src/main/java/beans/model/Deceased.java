/*
 * Maps one deceased person to a row of the DECEASED table through ORMLite, and carries the
 * validation rules that the forms check before saving. Each setter stores the value and then fires
 * a change event named by a PROP_ constant, so listeners always see the old and new value. As a
 * DataNode it is always a leaf of the location, burial plot and deceased tree: it has no children
 * and offers no create form. Its update form edits a clone made by cloneBean rather than this
 * instance.
 */
package beans.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import context.Context;

import dao.ormlite.model.DeceasedOrmLiteDao;

import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.forms.beans.model.DeceasedForm;
import gui.dialogs.forms.beans.validators.annotations.BoundedLenght;
import gui.dialogs.forms.beans.validators.annotations.InDatabase;
import gui.dialogs.forms.beans.validators.annotations.NotNull;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;
import gui.utils.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.shiro.subject.Subject;

/**
 * The annotation names the table through DB_TABLE and makes ORMLite build DeceasedOrmLiteDao for
 * this class, so renaming the constant renames the table.
 */
@DatabaseTable(tableName = Deceased.DB_TABLE, daoClass = DeceasedOrmLiteDao.class)
public class Deceased extends AbstractModel implements DataNode {

    /**
     * Each PAR_*_MAX value sets both the validator's upper bound and the column width, so changing
     * one changes both the form limit and the schema for newly created tables.
     */
    @BoundedLenght(min = PAR_FIRST_NAME_MIN, max = PAR_FIRST_NAME_MAX, messageKey = "deceased.first_name.bounds")
    @DatabaseField(columnName = DB_FIRST_NAME, width = PAR_FIRST_NAME_MAX)
    private String firstName;

    @BoundedLenght(min = PAR_BIRTH_NAME_MIN, max = PAR_BIRTH_NAME_MAX, messageKey = "deceased.birth_name.bounds")
    @DatabaseField(columnName = DB_BIRTH_NAME, width = PAR_BIRTH_NAME_MAX)
    private String birthName;

    @BoundedLenght(min = PAR_NICK_NAME_MIN, max = PAR_NICK_NAME_MAX, messageKey = "deceased.nick_name.bounds")
    @DatabaseField(columnName = DB_NICK_NAME, width = PAR_NICK_NAME_MAX)
    private String nickName;

    @BoundedLenght(min = PAR_LAST_NAME_MIN, max = PAR_LAST_NAME_MAX, messageKey = "deceased.last_name.bounds")
    @DatabaseField(columnName = DB_LAST_NAME, width = PAR_LAST_NAME_MAX)
    private String lastName;

    /**
     * Neither date carries a validator, so either may stay null, and the name fields above carry
     * no NotNull either.
     */
    @DatabaseField(columnName = DB_BIRTH_DATE)
    private Date birthDate;

    @DatabaseField(columnName = DB_DEATH_DATE)
    private Date deathDate;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced DateType row whenever a Deceased is
     * read, and columnDefinition replaces the generated column SQL with
     * DB_BIRTH_DATE_TYPE_COL_DEF.
     */
    @NotNull(messageKey = "deceased.birth_date_type.null")
    @InDatabase(messageKey = "deceased.date_type.not_in_db", foreign = true)
    @DatabaseField(columnName = DB_BIRTH_DATE_TYPE_ID, foreign = true, canBeNull = false, defaultValue = "1",
            foreignAutoRefresh = true, columnDefinition = DB_BIRTH_DATE_TYPE_COL_DEF)
    private DateType birthDateType;

    @NotNull(messageKey = "deceased.death_date_type.null")
    @InDatabase(messageKey = "deceased.date_type.not_in_db", foreign = true)
    @DatabaseField(columnName = DB_DEATH_DATE_TYPE_ID, foreign = true, canBeNull = false, defaultValue = "1",
            foreignAutoRefresh = true, columnDefinition = DB_DEATH_DATE_TYPE_COL_DEF)
    private DateType deathDateType;

    @BoundedLenght(min = PAR_COMMENTS_MIN, max = PAR_COMMENTS_MAX, messageKey = "deceased.comments.bounds")
    @DatabaseField(columnName = DB_COMMENTS, width = PAR_COMMENTS_MAX)
    private String comments;

    /**
     * The burial plot is the required parent row; the tree reaches this node through it, which
     * getLocationNode depends on.
     */
    @NotNull(messageKey = "deceased.burialplot.null")
    @InDatabase(messageKey = "deceased.burialplot.not_in_db", foreign = true)
    @DatabaseField(columnName = DB_BURIAL_PLOT_ID, foreign = true, canBeNull = false,
            foreignAutoRefresh = true, columnDefinition = DB_BURIAL_PLOT_COL_DEF)
    private BurialPlot burialPlot;

    @NotNull(messageKey = "deceased.type.null")
    @InDatabase(messageKey = "deceased.type.not_in_db", foreign = true)
    @DatabaseField(columnName = DB_DECEASED_TYPE_ID, foreign = true, canBeNull = false,
            foreignAutoRefresh = true, columnDefinition = DB_DECEASED_TYPE_COL_DEF)
    private DeceasedType deceasedType;

    /**
     * Every minimum is 1, so an empty string fails the length check while null carries no NotNull
     * rule here.
     */
    public static final int PAR_FIRST_NAME_MIN = 1;
    public static final int PAR_FIRST_NAME_MAX = 100;
    public static final int PAR_BIRTH_NAME_MIN = 1;
    public static final int PAR_BIRTH_NAME_MAX = 100;
    public static final int PAR_NICK_NAME_MIN = 1;
    public static final int PAR_NICK_NAME_MAX = 50;
    public static final int PAR_LAST_NAME_MIN = 1;
    public static final int PAR_LAST_NAME_MAX = 100;
    public static final int PAR_COMMENTS_MIN = 1;
    public static final int PAR_COMMENTS_MAX = 5000;

    /**
     * The property names match the field names; the setters fire their events under these names,
     * so listeners and BeanUtils must use the same text.
     */
    public static final String PROP_FIRST_NAME = "firstName";
    public static final String PROP_BIRTH_NAME = "birthName";
    public static final String PROP_NICK_NAME = "nickName";
    public static final String PROP_LAST_NAME = "lastName";
    public static final String PROP_BIRTH_DATE = "birthDate";
    public static final String PROP_DEATH_DATE = "deathDate";
    public static final String PROP_BIRTH_DATE_TYPE = "birthDateType";
    public static final String PROP_DEATH_DATE_TYPE = "deathDateType";
    public static final String PROP_COMMENTS = "comments";
    public static final String PROP_BURIAL_PLOT = "burialPlot";
    public static final String PROP_DECEASED_TYPE = "deceasedType";

    public static final String DB_TABLE = "DECEASED";
    public static final String DB_FIRST_NAME = "FIRST_NAME";
    public static final String DB_BIRTH_NAME = "BIRTH_NAME";
    public static final String DB_NICK_NAME = "NICK_NAME";
    public static final String DB_LAST_NAME = "LAST_NAME";
    public static final String DB_BIRTH_DATE = "BIRTH_DATE";
    public static final String DB_DEATH_DATE = "DEATH_DATE";
    public static final String DB_BIRTH_DATE_TYPE_ID = "BIRTH_DATE_TYPE_ID";
    public static final String DB_DEATH_DATE_TYPE_ID = "DEATH_DATE_TYPE_ID";
    public static final String DB_COMMENTS = "COMMENTS";
    public static final String DB_BURIAL_PLOT_ID = "BURIAL_PLOT_ID";
    public static final String DB_FK_BURIAL_PLOT_ID = "FK_BURIAL_PLOT_ID";
    public static final String DB_DECEASED_TYPE_ID = "DECEASED_TYPE_ID";
    public static final String DB_FK_DECEASED_TYPE_ID = "FK_DECEASED_TYPE_ID";
    public static final String DB_FK_BIRTH_DATE_TYPE_ID = "FK_BIRTH_DATE_TYPE_ID";
    public static final String DB_FK_DEATH_DATE_TYPE_ID = "FK_DEATH_DATE_TYPE_ID";
    /**
     * The concatenation yields, for example, "INTEGER NOT NULL CONSTRAINT FK_BURIAL_PLOT_ID
     * REFERENCES BURIAL_PLOT(ID)", naming the foreign key constraint explicitly.
     */
    public static final String DB_BURIAL_PLOT_COL_DEF = "INTEGER NOT NULL CONSTRAINT "
            + DB_FK_BURIAL_PLOT_ID
            + " REFERENCES BURIAL_PLOT(ID)";
    public static final String DB_DECEASED_TYPE_COL_DEF = "INTEGER NOT NULL CONSTRAINT "
            + DB_FK_DECEASED_TYPE_ID
            + " REFERENCES DECEASED_TYPE(ID)";
    public static final String DB_BIRTH_DATE_TYPE_COL_DEF = "INTEGER NOT NULL CONSTRAINT "
            + DB_FK_BIRTH_DATE_TYPE_ID
            + " REFERENCES DATE_TYPE(ID)";
    public static final String DB_DEATH_DATE_TYPE_COL_DEF = "INTEGER NOT NULL CONSTRAINT "
            + DB_FK_DEATH_DATE_TYPE_ID
            + " REFERENCES DATE_TYPE(ID)";

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        // The old value is read before the assignment so that the event can report both; every
        // setter below follows the same three steps.
        String oldFirstName = this.firstName;
        this.firstName = firstName;
        getSupport().firePropertyChange(PROP_FIRST_NAME, oldFirstName, firstName);
    }

    /**
     * @return the birthName
     */
    public String getBirthName() {
        return birthName;
    }

    /**
     * @param birthName the birthName to set
     */
    public void setBirthName(String birthName) {
        String oldBirthName = this.birthName;
        this.birthName = birthName;
        getSupport().firePropertyChange(PROP_BIRTH_NAME, oldBirthName, birthName);
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        String oldNickName = this.nickName;
        this.nickName = nickName;
        getSupport().firePropertyChange(PROP_NICK_NAME, oldNickName, nickName);
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        String oldLastName = this.lastName;
        this.lastName = lastName;
        getSupport().firePropertyChange(PROP_LAST_NAME, oldLastName, lastName);
    }
    
    /**
     * Joins the two names with one space only when both are present, e.g. first "X" and last "Y"
     * give "X Y", last only gives "Y", and neither gives null; an empty first name still counts as
     * present, so "" and "Y" give " Y".
     */
    public String getFullName() {
        if (firstName == null && lastName == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (firstName != null) {
            sb.append(firstName);
        }
        if (lastName != null) {
            if (firstName != null) {
                sb.append(" ");
            }
            sb.append(lastName);
        }
        return sb.toString();
    }

    /**
     * @return the birthDate
     */
    public Date getBirthDate() {
        // Both date getters return the result of DateUtils.copy rather than the field itself.
        return DateUtils.copy(birthDate);
    }

    /**
     * @param birthDate the birthDate to set
     */
    public void setBirthDate(Date birthDate) {
        Date oldBirthDate = this.birthDate;
        this.birthDate = DateUtils.copy(birthDate);
        // The event reports the caller's argument as the new value, while the field holds what
        // DateUtils.copy returned.
        getSupport().firePropertyChange(PROP_BIRTH_DATE, oldBirthDate, birthDate);
    }

    /**
     * @return the deathDate
     */
    public Date getDeathDate() {
        return DateUtils.copy(deathDate);
    }

    /**
     * @param deathDate the deathDate to set
     */
    public void setDeathDate(Date deathDate) {
        Date oldDeathDate = this.deathDate;
        this.deathDate = DateUtils.copy(deathDate);
        // Same pattern as setBirthDate: the stored value comes from DateUtils.copy and the event
        // carries the argument.
        getSupport().firePropertyChange(PROP_DEATH_DATE, oldDeathDate, deathDate);
    }

    /**
     * @return the birthDateType
     */
    public DateType getBirthDateType() {
        return birthDateType;
    }

    /**
     * @param birthDateType the birthDateType to set
     */
    public void setBirthDateType(DateType birthDateType) {
        DateType oldBirthDateType = this.birthDateType;
        this.birthDateType = birthDateType;
        getSupport().firePropertyChange(PROP_BIRTH_DATE_TYPE, oldBirthDateType, birthDateType);
    }

    /**
     * @return the deathDateType
     */
    public DateType getDeathDateType() {
        return deathDateType;
    }

    /**
     * @param deathDateType the deathDateType to set
     */
    public void setDeathDateType(DateType deathDateType) {
        DateType oldDeathDateType = this.deathDateType;
        this.deathDateType = deathDateType;
        getSupport().firePropertyChange(PROP_DEATH_DATE_TYPE, oldDeathDateType, deathDateType);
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
     * @return the burialPlot
     */
    public BurialPlot getBurialPlot() {
        return burialPlot;
    }

    /**
     * @param burialPlot the burialPlot to set
     */
    public void setBurialPlot(BurialPlot burialPlot) {
        BurialPlot oldBurialPlot = this.burialPlot;
        this.burialPlot = burialPlot;
        getSupport().firePropertyChange(PROP_BURIAL_PLOT, oldBurialPlot, burialPlot);
    }

    /**
     * @return the deceasedType
     */
    public DeceasedType getDeceasedType() {
        return deceasedType;
    }

    /**
     * @param deceasedType the deceasedType to set
     */
    public void setDeceasedType(DeceasedType deceasedType) {
        DeceasedType oldDeceasedType = this.deceasedType;
        this.deceasedType = deceasedType;
        getSupport().firePropertyChange(PROP_DECEASED_TYPE, oldDeceasedType, deceasedType);
    }

    @Override
    public String toString() {
        // Shows the inherited UNKNOWN text when isUnknown is true, so a nameless record prints as
        // the id plus UNKNOWN instead of "null".
        return "[ID " + getId() + "] " + (isUnknown() ? UNKNOWN : getFullName());
    }

    /**
     * BeanUtils.cloneBean creates a new instance and copies the properties through the getters and
     * setters, so the clone's setters fire on the clone's own support; reflection failures are
     * rethrown as CloneNotSupportedException carrying only the message.
     */
    public Deceased cloneBean() throws CloneNotSupportedException {
        try {
            return (Deceased) BeanUtils.cloneBean(this);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
            throw new CloneNotSupportedException(ex.getMessage());
        }
    }

    /**
     * Identity rests on the id alone, so two instances with the same id are equal even if their
     * names or dates differ, which lets a clone match the original.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Deceased)) {
            return false;
        }
        Deceased deceased = (Deceased) obj;
        return Objects.equals(getId(), deceased.getId());
    }

    /**
     * Hashes only the id, matching equals, so edits to other fields do not move an instance in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    public boolean getCenterStatus(Subject subject) {
        return true;
    }

    /**
     * Always false, matching getCreateForm returning null, since a deceased node has nothing to
     * create beneath it.
     */
    public boolean getCreateStatus(Subject subject) {
        return false;
    }

    /**
     * Updating needs the Context.PERM_UPDATE permission of the given subject.
     */
    public boolean getUpdateStatus(Subject subject) {
        return subject.isPermitted(Context.PERM_UPDATE);
    }

    public String getCenterLabel(ResourceBundle label) {
        return label.getString("tree.tip.center.deceased");
    }

    public String getIconFileName() {
        return "user.png";
    }

    /**
     * Takes the grandparent of the node's tree path and casts it to Location; this assumes the
     * path runs location, then burial plot, then deceased, and the cast throws ClassCastException
     * if the grandparent is anything else.
     */
    public Location getLocationNode(TreePath path) {
        return (Location) path.getParentPath().getParentPath().getLastPathComponent();
    }

    /**
     * Returns null rather than an empty list, so callers must test isLeaf or handle null.
     */
    public List getChildren(NodeCache cache) throws SQLException {
        return null;
    }

    /**
     * Page and page size are ignored and the call falls through to getChildren, which returns
     * null.
     */
    public List getPaginatedChildren(NodeCache cache, int page, int perPage) throws SQLException {
        return getChildren(cache);
    }

    public boolean isLeaf() {
        return true;
    }

    public AbstractModelForm getCreateForm(Context context) throws SQLException {
        return null;
    }

    /**
     * The form receives a clone, so edits made in the dialog do not reach this instance directly.
     */
    public AbstractModelForm getUpdateForm(Context context) throws SQLException, CloneNotSupportedException {
        return new DeceasedForm(context, "form.deceased.update", cloneBean());
    }
    
    /**
     * Hands the whole entity to the info panel, which reads the fields it shows.
     */
    public void displayData(InfoPanel panel) throws SQLException {
        panel.setData(this);
    }

    public boolean isRoot() {
        return false;
    }

    /**
     * Same test as the null case of getFullName: unknown exactly when both first and last name are
     * null.
     */
    public boolean isUnknown() {
        return firstName == null && lastName == null;
    }

    public String getDisplayName() {
        return getFullName();
    }

    /**
     * Asks the tree panel to locate this node through findBy.
     */
    public void displayData(TreePanel panel) throws SQLException {
        panel.findBy(this);
    }
}
