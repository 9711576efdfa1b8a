package beans.search;

import beans.model.BurialPlotType;
import beans.model.Location;

import gui.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Search object for burial plots. Each criterion pairs one or two parameter fields with a
 * with-flag, and the parameters count only while that flag is true. Every flag starts false, so a
 * new instance ignores every parameter until a flag is set. Each setter below fires a change event
 * under the matching PROP_ name.
 */
public final class BurialPlotSO extends AbstractModelSO {

    /**
     * Range and step offered for the capacity inputs. The capacityStart and capacityEnd setters do
     * not check values against these bounds, so any Integer, including null, can be stored.
     */
    public final static int PAR_CAPACITY_START = 1;
    public final static int PAR_CAPACITY_END = 50;
    public final static int PAR_CAPACITY_STEP = 1;

    /**
     * Duration is counted in years, because getEndDate adds durationStart with Calendar.YEAR. The
     * offered range is 1 to 100 in steps of 1, and the setters do not enforce it.
     */
    public final static int PAR_DURATION_START = 1;
    public final static int PAR_DURATION_END = 100;
    public final static int PAR_DURATION_STEP = 1;

    /**
     * Both bounds are created once, when the class loads, so they hold that moment and do not
     * follow the clock afterwards. They are two separate instances made back to back.
     */
    public final static Date PAR_SELL_DATE_START = new Date();
    public final static Date PAR_SELL_DATE_END = new Date();

    /**
     * This is the same Date instance as the matching sell date bound, not a copy. A change made
     * through one name shows through the other.
     */
    public final static Date PAR_END_DATE_START =
            BurialPlotSO.PAR_SELL_DATE_START;

    public final static Date PAR_END_DATE_END =
            BurialPlotSO.PAR_SELL_DATE_END;

    /**
     * Each string is the event name fired by the matching setter. Listeners have to use the same
     * constant to receive the event, so renaming a value means updating every listener that relies
     * on it.
     */
    public final static String PROP_NAME = "name";
    public final static String PROP_REFERENCE = "reference";

    public final static String PROP_CAPACITY_START = "capacityStart";
    public final static String PROP_CAPACITY_END = "capacityEnd";

    public final static String PROP_DURATION_START = "durationStart";
    public final static String PROP_DURATION_END = "durationEnd";

    public final static String PROP_SELL_DATE_START = "sellDateStart";
    public final static String PROP_SELL_DATE_END = "sellDateEnd";

    public final static String PROP_END_DATE_START = "endDateStart";
    public final static String PROP_END_DATE_END = "endDateEnd";

    public final static String PROP_COMMENTS = "comments";
    public final static String PROP_LOCATION = "location";
    public final static String PROP_BURIAL_PLOT_TYPE = "burialPlotType";

    /**
     * Event names for the with-flag setters, one per criterion.
     */
    public final static String PROP_WITH_NAME = "withName";
    public final static String PROP_WITH_REFERENCE = "withReference";

    public final static String PROP_WITH_CAPACITY = "withCapacity";
    public final static String PROP_WITH_DURATION = "withDuration";

    public final static String PROP_WITH_SELL_DATE = "withSellDate";
    public final static String PROP_WITH_END_DATE = "withEndDate";

    public final static String PROP_WITH_COMMENTS = "withComments";
    public final static String PROP_WITH_LOCATION = "withLocation";
    public final static String PROP_WITH_BURIAL_PLOT_TYPE = "withBurialPlotType";


    //parameters
    private String name;
    private String reference;

    /**
     * Lower and upper bound of a range criterion. Nothing here requires start to be at most end,
     * and either bound may be null.
     */
    private Integer capacityStart;
    private Integer capacityEnd;

    private Integer durationStart;
    private Integer durationEnd;

    /**
     * The setters store these through DateUtils.copy and the getters return them through it.
     * Callers therefore receive the result of copy rather than the field itself.
     */
    private Date sellDateStart;
    private Date sellDateEnd;

    private Date endDateStart;
    private Date endDateEnd;

    private String comments;

    //---- one-to-one reference, optional ------
    private Location location;
    private BurialPlotType burialPlotType;

    //flags to control which parameter isn't ignored
    private boolean withName;
    private boolean withReference;

    /**
     * A range flag switches both its start and end field together. There is no flag for a single
     * bound.
     */
    private boolean withCapacity;
    private boolean withDuration;

    private boolean withSellDate;
    private boolean withEndDate;

    private boolean withComments;
    private boolean withLocation;
    private boolean withBurialPlotType;


    /**
     * Returns the value of the
     * {@link #PROP_NAME} property
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the
     * {@link #PROP_NAME} property
     *
     * @param name the name to set
     */
    public void setName(String name) {
        //get the old value
        String oldName = this.name;

        //update the new value
        this.name = name;

        //fire
        getSupport().firePropertyChange(PROP_NAME, oldName, name);
    }

    /**
     * Returns the value of the
     * {@link #PROP_REFERENCE} property
     *
     * @return the reference
     */
    public String getReference() {
        return reference;
    }

    /**
     * Sets the value of the
     * {@link #PROP_REFERENCE} property
     *
     * @param reference the reference to set
     */
    public void setReference(String reference) {
        //get the old value
        String oldReference = this.reference;

        //update the new value
        this.reference = reference;

        //fire
        getSupport().firePropertyChange(PROP_REFERENCE, oldReference, reference);
    }

    /**
     * Returns the value of the
     * {@link #PROP_CAPACITY_START} property
     *
     * @return the capacity from
     */
    public Integer getCapacityStart() {
        return capacityStart;
    }

    /**
     * Returns the value of the
     * {@link #PROP_CAPACITY_END} property
     *
     * @return the capacity to
     */
    public Integer getCapacityEnd() {
        return capacityEnd;
    }

    /**
     * Sets the value of the
     * {@link #PROP_CAPACITY_START} property
     *
     * @param capacityStart the capacity to set
     */
    public void setCapacityStart(Integer capacityStart) {
        //get the old value
        Integer oldCapacityStart = this.capacityStart;

        //update the new value
        this.capacityStart = capacityStart;

        //fire
        getSupport().firePropertyChange(PROP_CAPACITY_START, oldCapacityStart, capacityStart);
    }

    /**
     * Sets the value of the
     * {@link #PROP_CAPACITY_END} property
     *
     * @param capacityEnd the capacity to set
     */
    public void setCapacityEnd(Integer capacityEnd) {
        //get the old value
        Integer oldCapacityEnd = this.capacityEnd;

        //update the new value
        this.capacityEnd = capacityEnd;

        //fire
        getSupport().firePropertyChange(PROP_CAPACITY_END, oldCapacityEnd, capacityEnd);
    }

    /**
     * Returns the value of the
     * {@link #PROP_DURATION_START} property
     *
     * @return the duration from
     */
    public Integer getDurationStart() {
        return durationStart;
    }

    /**
     * Returns the value of the
     * {@link #PROP_DURATION_END} property
     *
     * @return the duration to
     */
    public Integer getDurationEnd() {
        return durationEnd;
    }

    /**
     * Sets the value of the
     * {@link #PROP_DURATION_START} property
     *
     * @param durationStart the duration to set
     */
    public void setDurationStart(Integer durationStart) {
        //get the old value
        Integer oldDurationStart = this.durationStart;

        //update the new value
        this.durationStart = durationStart;

        //fire
        getSupport().firePropertyChange(PROP_DURATION_START, oldDurationStart, durationStart);
    }

    /**
     * Sets the value of the
     * {@link #PROP_DURATION_END} property
     *
     * @param durationEnd the duration to set
     */
    public void setDurationEnd(Integer durationEnd) {
        //get the old value
        Integer oldDurationEnd = this.durationEnd;

        //update the new value
        this.durationEnd = durationEnd;

        //fire
        getSupport().firePropertyChange(PROP_DURATION_END, oldDurationEnd, durationEnd);
    }

    /**
     * Returns a copy of the value of the
     * {@link #PROP_SELL_DATE_START} property
     *
     * @return the sellDate from
     */
    public Date getSellDateStart() {
        // The date setters keep the result of DateUtils.copy, but they fire the event with the
        // caller's own argument as the new value. The old value is the previously stored field.
        return DateUtils.copy(sellDateStart);
    }

    /**
     * Returns a copy of the value of the
     * {@link #PROP_SELL_DATE_END} property
     *
     * @return the sellDate to
     */
    public Date getSellDateEnd() {
        return DateUtils.copy(sellDateEnd);
    }

    /**
     * Sets the value of the
     * {@link #PROP_SELL_DATE_START} property
     *
     * @param sellDateStart the sellDate to set
     */
    public void setSellDateStart(Date sellDateStart) {
        //get the old value
        Date oldSellDateStart = this.sellDateStart;

        //update the new value
        this.sellDateStart = DateUtils.copy(sellDateStart);

        //fire
        getSupport().firePropertyChange(PROP_SELL_DATE_START, oldSellDateStart, sellDateStart);
    }

    /**
     * Sets the value of the
     * {@link #PROP_SELL_DATE_END} property
     *
     * @param sellDateEnd the sellDate to set
     */
    public void setSellDateEnd(Date sellDateEnd) {
        //get the old value
        Date oldSellDateEnd = this.sellDateEnd;

        //update the new value
        this.sellDateEnd = DateUtils.copy(sellDateEnd);

        //fire
        getSupport().firePropertyChange(PROP_SELL_DATE_END, oldSellDateEnd, sellDateEnd);
    }

    /**
     * Returns a copy of the value of the
     * {@link #PROP_END_DATE_START} property
     *
     * @return the endDate from
     */
    public Date getEndDateStart() {
        return DateUtils.copy(endDateStart);
    }

    /**
     * Returns a copy of the value of the
     * {@link #PROP_END_DATE_END} property
     *
     * @return the endDate to
     */
    public Date getEndDateEnd() {
        return DateUtils.copy(endDateEnd);
    }

    /**
     * Sets the value of the
     * {@link #PROP_END_DATE_START} property
     *
     * @param endDateStart the endDate to set
     */
    public void setEndDateStart(Date endDateStart) {
        //get the old value
        Date oldEndDateStart = this.endDateStart;

        //update the new value
        this.endDateStart = DateUtils.copy(endDateStart);

        //fire
        getSupport().firePropertyChange(PROP_END_DATE_START, oldEndDateStart, endDateStart);
    }

    /**
     * Sets the value of the
     * {@link #PROP_END_DATE_END} property
     *
     * @param endDateEnd the endDate to set
     */
    public void setEndDateEnd(Date endDateEnd) {
        //get the old value
        Date oldEndDateEnd = this.endDateEnd;

        //update the new value
        this.endDateEnd = DateUtils.copy(endDateEnd);

        //fire
        getSupport().firePropertyChange(PROP_END_DATE_END, oldEndDateEnd, endDateEnd);
    }

    /**
     * Returns the value of the
     * {@link #PROP_COMMENTS} property
     *
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the
     * {@link #PROP_COMMENTS} property
     *
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        //get the old value
        String oldComments = this.comments;

        //update the new value
        this.comments = comments;

        //fire
        getSupport().firePropertyChange(PROP_COMMENTS, oldComments, comments);
    }

    /**
     * Returns the start sell date plus the start duration in years,
     * or null if either of them is not set
     *
     * @return the endDate
     */
    public Date getEndDate() {
        // This value is derived, not backed by endDateStart or endDateEnd, and no event is fired
        // for it. Only the start bounds are used, so sellDateEnd and durationEnd play no part.
        Date date = null;

        // Both values must be set, because durationStart is unboxed for Calendar.add. If either is
        // missing, the result stays null.
        if ((sellDateStart != null) && (durationStart != null)) {
            //create new calendar containing the start sell date
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance uses the default time zone and locale, so the year addition
            // follows that calendar. For example, a sell date of 29 February plus a duration of 1
            // gives 28 February of the next year, because Calendar.add moves the day back to the
            // last valid one. A duration of 30 moves the date 30 years ahead.
            calendar.setTime(sellDateStart);

            //increment with duration
            calendar.add(Calendar.YEAR, durationStart);

            //retrieve the new time in milliseconds
            date = new Date(calendar.getTimeInMillis());
        }

        // A new Date is built on each call, so changing it leaves sellDateStart untouched.
        return date;
    }

    /**
     * Returns the value of the
     * {@link #PROP_LOCATION} property
     *
     * @return the location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the value of the
     * {@link #PROP_LOCATION} property
     *
     * @param location the location to set
     */
    public void setLocation(Location location) {
        //get the old value
        Location oldLocation = this.location;

        //update the new value
        this.location = location;

        //fire
        getSupport().firePropertyChange(PROP_LOCATION, oldLocation, location);
    }

    /**
     * Returns the value of the
     * {@link #PROP_BURIAL_PLOT_TYPE} property
     *
     * @return the burialPlotType
     */
    public BurialPlotType getBurialPlotType() {
        return burialPlotType;
    }

    /**
     * Sets the value of the
     * {@link #PROP_BURIAL_PLOT_TYPE} property
     *
     * @param burialPlotType the burialPlotType to set
     */
    public void setBurialPlotType(BurialPlotType burialPlotType) {
        //get the old value
        BurialPlotType oldBurialPlotType = this.burialPlotType;

        //update the new value
        this.burialPlotType = burialPlotType;

        //fire
        getSupport().firePropertyChange(PROP_BURIAL_PLOT_TYPE, oldBurialPlotType, burialPlotType);
    }

    /**
     * Returns true if the {@link #getBurialPlotType()} parameter should be
     * used when searching or false otherwise
     *
     * @return the withBurialPlotType
     */
    public boolean isWithBurialPlotType() {
        return withBurialPlotType;
    }

    /**
     * Sets if the {@link #getBurialPlotType()} parameter should be
     * used when searching or false otherwise
     *
     * @param withBurialPlotType the withBurialPlotType to set
     */
    public void setWithBurialPlotType(boolean withBurialPlotType) {
        //get the old value
        boolean oldWithBurialPlotType = this.withBurialPlotType;

        //update the new value
        this.withBurialPlotType = withBurialPlotType;

        //fire
        getSupport().firePropertyChange(PROP_WITH_BURIAL_PLOT_TYPE, oldWithBurialPlotType, withBurialPlotType);
    }

    /**
     * Returns true if the capacity parameters should be
     * used when searching or false otherwise
     *
     * @return the withCapacity
     */
    public boolean isWithCapacity() {
        return withCapacity;
    }

    /**
     * Sets if the capacity parameters should be
     * used when searching or false otherwise
     *
     * @param withCapacity the withCapacity to set
     */
    public void setWithCapacity(boolean withCapacity) {
        //get the old value
        boolean oldWithCapacity = this.withCapacity;

        //update the new value
        this.withCapacity = withCapacity;

        //fire
        getSupport().firePropertyChange(PROP_WITH_CAPACITY, oldWithCapacity, withCapacity);
    }

    /**
     * Returns true if the {@link #getComments()} parameter should be
     * used when searching or false otherwise
     *
     * @return the withComments
     */
    public boolean isWithComments() {
        return withComments;
    }

    /**
     * Sets if the {@link #getComments()} parameter should be
     * used when searching or false otherwise
     *
     * @param withComments the withComments to set
     */
    public void setWithComments(boolean withComments) {
        //get the old value
        boolean oldWithComments = this.withComments;

        //update the new value
        this.withComments = withComments;

        //fire
        getSupport().firePropertyChange(PROP_WITH_COMMENTS, oldWithComments, withComments);
    }

    /**
     * Returns true if the duration parameters should be
     * used when searching or false otherwise
     *
     * @return the withDuration
     */
    public boolean isWithDuration() {
        return withDuration;
    }

    /**
     * Sets if the duration parameters should be
     * used when searching or false otherwise
     *
     * @param withDuration the withDuration to set
     */
    public void setWithDuration(boolean withDuration) {
        //get the old value
        boolean oldWithDuration = this.withDuration;

        //update the new value
        this.withDuration = withDuration;

        //fire
        getSupport().firePropertyChange(PROP_WITH_DURATION, oldWithDuration, withDuration);
    }

    /**
     * Returns true if the endDate parameters should be
     * used when searching or false otherwise
     *
     * @return the withEndDate
     */
    public boolean isWithEndDate() {
        return withEndDate;
    }

    /**
     * Sets if the endDate parameters should be
     * used when searching or false otherwise
     *
     * @param withEndDate the withEndDate to set
     */
    public void setWithEndDate(boolean withEndDate) {
        //get the old value
        boolean oldWithEndDate = this.withEndDate;

        //update the new value
        this.withEndDate = withEndDate;

        //fire
        getSupport().firePropertyChange(PROP_WITH_END_DATE, oldWithEndDate, withEndDate);
    }

    /**
     * Returns true if the {@link #getLocation()} parameter should be
     * used when searching or false otherwise
     *
     * @return the withLocation
     */
    public boolean isWithLocation() {
        return withLocation;
    }

    /**
     * Sets if the {@link #getLocation()} parameter should be
     * used when searching or false otherwise
     *
     * @param withLocation the withLocation to set
     */
    public void setWithLocation(boolean withLocation) {
        //get the old value
        boolean oldWithLocation = this.withLocation;

        //update the new value
        this.withLocation = withLocation;

        //fire
        getSupport().firePropertyChange(PROP_WITH_LOCATION, oldWithLocation, withLocation);
    }

    /**
     * Returns true if the {@link #getName()} parameter should be
     * used when searching or false otherwise
     *
     * @return the withName
     */
    public boolean isWithName() {
        return withName;
    }

    /**
     * Sets if the {@link #getName()} parameter should be
     * used when searching or false otherwise
     *
     * @param withName the withName to set
     */
    public void setWithName(boolean withName) {
        //get the old value
        boolean oldWithName = this.withName;

        //update the new value
        this.withName = withName;

        //fire
        getSupport().firePropertyChange(PROP_WITH_NAME, oldWithName, withName);
    }

    /**
     * Returns true if the {@link #getReference()} parameter should be
     * used when searching or false otherwise
     *
     * @return the withReference
     */
    public boolean isWithReference() {
        return withReference;
    }

    /**
     * Sets if the {@link #getReference()} parameter should be
     * used when searching or false otherwise
     *
     * @param withReference the withReference to set
     */
    public void setWithReference(boolean withReference) {
        //get the old value
        boolean oldWithReference = this.withReference;

        //update the new value
        this.withReference = withReference;

        //fire
        getSupport().firePropertyChange(PROP_WITH_REFERENCE, oldWithReference, withReference);
    }

    /**
     * Returns true if the sell date parameters should be
     * used when searching or false otherwise
     *
     * @return the withSellDate
     */
    public boolean isWithSellDate() {
        return withSellDate;
    }

    /**
     * Sets if the sell date parameters should be
     * used when searching or false otherwise
     *
     * @param withSellDate the withSellDate to set
     */
    public void setWithSellDate(boolean withSellDate) {
        //get the old value
        boolean oldWithSellDate = this.withSellDate;

        //update the new value
        this.withSellDate = withSellDate;

        //fire
        getSupport().firePropertyChange(PROP_WITH_SELL_DATE, oldWithSellDate, withSellDate);
    }

    @Override
    public String toString() {
        // Lists use the name parameter as this object's text, and no other field takes part.
        return name;
    }
}
