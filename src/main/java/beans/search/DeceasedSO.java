package beans.search;

import beans.model.BurialPlot;
import beans.model.DeceasedType;

import gui.utils.DateUtils;

import java.util.Date;

/**
 * Search object for deceased records, built like the burial plot one. It holds parameters,
 * with-flags that all start false, and change events named by the PROP_ constants. A parameter
 * counts only while its flag is true.
 */
public final class DeceasedSO extends AbstractModelSO {

    /**
     * Current local time as a date
     */
    public final static Date PAR_BIRTH_DATE_START = new Date();
    /**
     * Created right after PAR_BIRTH_DATE_START when the class loads. Both hold that moment and are
     * never refreshed.
     */
    public final static Date PAR_BIRTH_DATE_END = new Date();

    /**
     * These are the same instances as the birth date bounds, not copies. Both ranges therefore
     * start from one moment, and a change made through one name shows through the other.
     */
    public final static Date PAR_DEATH_DATE_START = DeceasedSO.PAR_BIRTH_DATE_START;
    public final static Date PAR_DEATH_DATE_END = DeceasedSO.PAR_BIRTH_DATE_END;

    /**
     * Each string is the event name passed to firePropertyChange by the matching setter. A
     * listener must use the same constant to receive the event, so renaming a value means updating
     * every listener that relies on it.
     */
    public final static String PROP_FIRST_NAME = "firstName";
    public final static String PROP_LAST_NAME = "lastName";
    public final static String PROP_BIRTH_NAME = "birthName";
    public final static String PROP_NICK_NAME = "nickName";

    public final static String PROP_BIRTH_DATE_START = "birthDateStart";
    public final static String PROP_BIRTH_DATE_END = "birthDateEnd";

    public final static String PROP_DEATH_DATE_START = "deathDateStart";
    public final static String PROP_DEATH_DATE_END = "deathDateEnd";

    public final static String PROP_COMMENTS = "comments";

    //one-to-one relations
    public final static String PROP_BURIAL_PLOT = "burialPlot";
    public final static String PROP_DECEASED_TYPE = "deceasedType";


    //flags
    public final static String PROP_WITH_FIRST_NAME = "withFirstName";
    /**
     * Event names for the with-flag setters. The birth date and death date flags each cover a
     * start and end pair.
     */
    public final static String PROP_WITH_LAST_NAME = "withLastName";
    public final static String PROP_WITH_BIRTH_NAME = "withBirthName";
    public final static String PROP_WITH_NICK_NAME = "withNickName";

    public final static String PROP_WITH_BIRTH_DATE = "withBirthDate";
    public final static String PROP_WITH_DEATH_DATE = "withDeathDate";

    public final static String PROP_WITH_COMMENTS = "withComments";

    public final static String PROP_WITH_BURIAL_PLOT = "withBurialPlot";
    public final static String PROP_WITH_DECEASED_TYPE = "withDeceasedType";

    //parameters
    private String firstName;
    private String lastName;
    private String birthName;
    private String nickName;

    /**
     * Lower and upper bound of a date range. Either may be null, and start is not required to come
     * before end.
     */
    private Date birthDateStart;
    private Date birthDateEnd;

    private Date deathDateStart;
    private Date deathDateEnd;

    private String comments;

    private BurialPlot burialPlot;
    private DeceasedType deceasedType;

    //flags
    private boolean withFirstName;
    private boolean withLastName;
    private boolean withBirthName;
    private boolean withNickName;

    /**
     * A date flag switches both bounds of its range together. There is no flag for a single bound.
     */
    private boolean withBirthDate;
    private boolean withDeathDate;

    private boolean withComments;

    private boolean withBurialPlot;
    private boolean withDeceasedType;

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
        //get the old value
        String oldFirstName = this.firstName;

        //update the data
        this.firstName = firstName;

        //fire
        getSupport().firePropertyChange(PROP_FIRST_NAME, oldFirstName, firstName);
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
        //get the old value
        String oldLastName = this.lastName;

        //update the data
        this.lastName = lastName;

        //fire
        getSupport().firePropertyChange(PROP_LAST_NAME, oldLastName, lastName);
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
        //get the old value
        String oldBirthName = this.birthName;

        //update the data
        this.birthName = birthName;

        //fire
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
        //get the old value
        String oldNickName = this.nickName;

        //update the data
        this.nickName = nickName;

        //fire
        getSupport().firePropertyChange(PROP_NICK_NAME, oldNickName, nickName);
    }

    /**
     * @return the birthDateStart
     */
    public Date getBirthDateStart() {
        // The setters store these through DateUtils.copy and the getters return them through it,
        // so callers never receive the field itself. When firing, a setter passes the caller's own
        // argument as the new value and the previously stored field as the old one.
        return DateUtils.copy(birthDateStart);
    }

    /**
     * @return the birthDateEnd
     */
    public Date getBirthDateEnd() {
        return DateUtils.copy(birthDateEnd);
    }

    /**
     * @param birthDateStart the birthDateStart to set
     */
    public void setBirthDateStart(Date birthDateStart) {
        //get the old value
        Date oldBirthDateStart = this.birthDateStart;

        //update the data
        this.birthDateStart = DateUtils.copy(birthDateStart);

        //fire
        getSupport().firePropertyChange(PROP_BIRTH_DATE_START, oldBirthDateStart, birthDateStart);
    }

    /**
     * @param birthDateEnd the birthDateEnd to set
     */
    public void setBirthDateEnd(Date birthDateEnd) {
        //get the old value
        Date oldBirthDateEnd = this.birthDateEnd;

        //update the data
        this.birthDateEnd = DateUtils.copy(birthDateEnd);

        //fire
        getSupport().firePropertyChange(PROP_BIRTH_DATE_END, oldBirthDateEnd, birthDateEnd);
    }

    /**
     * @return the deathDateStart
     */
    public Date getDeathDateStart() {
        return DateUtils.copy(deathDateStart);
    }

    /**
     * @return the deathDateEnd
     */
    public Date getDeathDateEnd() {
        return DateUtils.copy(deathDateEnd);
    }

    /**
     * @param deathDateStart the deathDateStart to set
     */
    public void setDeathDateStart(Date deathDateStart) {
        //get the old value
        Date oldDeathDateStart = this.deathDateStart;

        //update the data
        this.deathDateStart = DateUtils.copy(deathDateStart);

        //fire
        getSupport().firePropertyChange(PROP_DEATH_DATE_START, oldDeathDateStart, deathDateStart);
    }

    /**
     * @param deathDateEnd the deathDateEnd to set
     */
    public void setDeathDateEnd(Date deathDateEnd) {
        //get the old value
        Date oldDeathDateEnd = this.deathDateEnd;

        //update the data
        this.deathDateEnd = DateUtils.copy(deathDateEnd);

        //fire
        getSupport().firePropertyChange(PROP_DEATH_DATE_END, oldDeathDateEnd, deathDateEnd);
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
        //get the old value
        String oldComments = this.comments;

        //update the data
        this.comments = comments;

        //fire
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
        //get the old value
        BurialPlot oldBurialPlot = this.burialPlot;

        //update the data
        this.burialPlot = burialPlot;

        //fire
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
        //get the old value
        DeceasedType oldDeceasedType = this.deceasedType;

        //update the data
        this.deceasedType = deceasedType;

        //fire
        getSupport().firePropertyChange(PROP_DECEASED_TYPE, oldDeceasedType, deceasedType);
    }

    /**
     * Returns true if the {@link #getBirthDateStart()}
     * and {@link #getBirthDateEnd()} should be used when searching
     * or false otherwise
     *
     * @return the withBirthDate
     */
    public boolean isWithBirthDate() {
        return withBirthDate;
    }

    /**
     * Sets if the {@link #getBirthDateStart()}
     * and {@link #getBirthDateEnd()} should be used when searching
     * or false otherwise
     *
     * @param withBirthDate the withBirthDate to set
     */
    public void setWithBirthDate(boolean withBirthDate) {
        //get the old value
        boolean oldWithBirthDate = this.withBirthDate;

        //update the data
        this.withBirthDate = withBirthDate;

        //fire
        getSupport().firePropertyChange(PROP_WITH_BIRTH_DATE, oldWithBirthDate, withBirthDate);
    }

    /**
     * Returns true if the {@link #getBirthName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withBirthName
     */
    public boolean isWithBirthName() {
        return withBirthName;
    }

    /**
     * Sets if the {@link #getBirthName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withBirthName the withBirthName to set
     */
    public void setWithBirthName(boolean withBirthName) {
        //get the old value
        boolean oldWithBirthName = this.withBirthName;

        //update the data
        this.withBirthName = withBirthName;

        //fire
        getSupport().firePropertyChange(PROP_WITH_BIRTH_NAME, oldWithBirthName, withBirthName);
    }

    /**
     * Returns true if the {@link #getBurialPlot()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withBurialPlot
     */
    public boolean isWithBurialPlot() {
        return withBurialPlot;
    }

    /**
     * Sets if the {@link #getBurialPlot()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withBurialPlot the withBurialPlot to set
     */
    public void setWithBurialPlot(boolean withBurialPlot) {
        //get the old value
        boolean oldwithBurialPlot = this.withBurialPlot;

        //update the data
        this.withBurialPlot = withBurialPlot;

        //fire
        getSupport().firePropertyChange(PROP_WITH_BURIAL_PLOT, oldwithBurialPlot, withBurialPlot);
    }

    /**
     * Returns true if the {@link #getComments()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withComments
     */
    public boolean isWithComments() {
        return withComments;
    }

    /**
     * Sets if the {@link #getComments()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withComments the withComments to set
     */
    public void setWithComments(boolean withComments) {
        //get the old value
        boolean oldwithComments = this.withComments;

        //update the data
        this.withComments = withComments;

        //fire
        getSupport().firePropertyChange(PROP_WITH_COMMENTS, oldwithComments, withComments);
    }

    /**
     * Returns true if the {@link #getDeathDateStart()}
     * and {@link #getDeathDateEnd()} should be used when searching
     * or false otherwise
     *
     * @return the withDeathDate
     */
    public boolean isWithDeathDate() {
        return withDeathDate;
    }

    /**
     * Sets if the {@link #getDeathDateStart()}
     * and {@link #getDeathDateEnd()} should be used when searching
     * or false otherwise
     *
     * @param withDeathDate the withDeathDate to set
     */
    public void setWithDeathDate(boolean withDeathDate) {
        //get the old value
        boolean oldWithDeathDate = this.withDeathDate;

        //update the data
        this.withDeathDate = withDeathDate;

        //fire
        getSupport().firePropertyChange(PROP_WITH_DEATH_DATE, oldWithDeathDate, withDeathDate);
    }

    /**
     * Returns true if the {@link #getDeceasedType()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withDeceasedType
     */
    public boolean isWithDeceasedType() {
        return withDeceasedType;
    }

    /**
     * Sets if the {@link #getDeceasedType()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withDeceasedType the withDeceasedType to set
     */
    public void setWithDeceasedType(boolean withDeceasedType) {
        //get the old value
        boolean oldWithDeceasedType = this.withDeceasedType;

        //update the data
        this.withDeceasedType = withDeceasedType;

        //fire
        getSupport().firePropertyChange(PROP_WITH_DECEASED_TYPE, oldWithDeceasedType, withDeceasedType);
    }

    /**
     * Returns true if the {@link #getFirstName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withFirstName
     */
    public boolean isWithFirstName() {
        return withFirstName;
    }

    /**
     * Sets if the {@link #getFirstName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withFirstName the withFirstName to set
     */
    public void setWithFirstName(boolean withFirstName) {
        //get the old value
        boolean oldWithFirstName = this.withFirstName;

        //update the data
        this.withFirstName = withFirstName;

        //fire
        getSupport().firePropertyChange(PROP_WITH_FIRST_NAME, oldWithFirstName, withFirstName);
    }

    /**
     * Returns true if the {@link #getLastName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withLastName
     */
    public boolean isWithLastName() {
        return withLastName;
    }

    /**
     * Sets if the {@link #getLastName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withLastName the withLastName to set
     */
    public void setWithLastName(boolean withLastName) {
        //get the old value
        boolean oldWithLastName = this.withLastName;

        //update the data
        this.withLastName = withLastName;

        //fire
        getSupport().firePropertyChange(PROP_WITH_LAST_NAME, oldWithLastName, withLastName);
    }

    /**
     * Returns true if the {@link #getNickName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @return the withNickName
     */
    public boolean isWithNickName() {
        return withNickName;
    }

    /**
     * Sets if the {@link #getNickName()}
     * parameter should be used when searching
     * or false otherwise
     *
     * @param withNickName the withNickName to set
     */
    public void setWithNickName(boolean withNickName) {
        //get the old value
        boolean oldWithNickName = this.withNickName;

        //update the data
        this.withNickName = withNickName;

        //fire
        getSupport().firePropertyChange(PROP_WITH_NICK_NAME, oldWithNickName, withNickName);
    }
}
