package dao;

/**
 * Raw database specific SQL fragment generator/formatter interface.
 *
 */
public interface RawSQL {

    /**
     * Raw SQL "GE" fragment generator.
     *
     * @param left first argument.
     * @param right second argument.
     * @return functional SQL fragment.
     */
    public String ge(final String left, final String right);

    /**
     * Raw SQL "LE" fragment generator.
     *
     * @param left first argument.
     * @param right second argument.
     * @return functional SQL fragment.
     */
    public String le(final String left, final String right);

    /**
     * Raw SQL "LIKE" fragment generator.
     *
     * @param col first argument.
     * @param pattern second argument. (may include joker chars '%', '_')
     * @return functional SQL fragment.
     */
    public String like(final String col, final String pattern);

    /**
     * Raw SQL "CAST" fragment generator.
     *
     * @param col column argument.
     * @param type as argument.
     * @return functional SQL fragment.
     */
    public String cast(final String col, final String type);

    /**
     * Raw SQL "SUBSTR" fragment generator.
     *
     * @param str str argument. (SQL fragment within single/double quotes)
     * @param start start argument.
     * @return functional SQL fragment.
     */
    public String substr(final String str, final int start);

    /**
     * Raw SQL "SUBSTR" fragment generator.
     *
     * @param str str argument. (SQL fragment within single/double quotes)
     * @param start start argument.
     * @param len len argument.
     * @return functional SQL fragment.
     */
    public String substr(final String str, final int start, final int len);

    /**
     * Raw SQL "BETWEEN" fragment generator.
     *
     * @param col column argument.
     * @param min min argument.
     * @param max max argument.
     * @return functional SQL fragment.
     */
    public String between(final String col, final String min, final String max);

    /**
     * Raw SQL "IS NULL" fragment generator.
     *
     * @param col column argument.
     * @return functional SQL fragment.
     */
    public String isNull(final String col);

    /**
     * Raw SQL "FQN" fragment generator. (fully qualified name)
     *
     * @param qualifier qualifier.
     * @return functional SQL fragment.
     */
    public String fqn(final String qualifier);

    /**
     * Raw SQL convert to upper case fragment generator.
     *
     * @param str SQL fragment to convert to upper case.
     * @return functional SQL fragment.
     */
    public String upper(final String str);

    /**
     * Raw SQL "null to empty" fragment generator.
     *
     * @param str SQL fragment to convert null to empty.
     * @return functional SQL fragment.
     */
    public String nullToEmpty(final String str);

    /**
     * Raw SQL "null to string" fragment generator.
     *
     * @param str SQL fragment to convert null to string.
     * @return functional SQL fragment.
     */
    public String nullToString(final String str);

    /**
     * Raw SQL joker character fragment generator.
     *
     * @param param parameter.
     * @return functional SQL fragment.
     */
    public String joker(final String param);

    /**
     * Raw SQL escape character fragment generator.
     *
     * @param col column name.
     * @return functional SQL fragment.
     */
    public String escape(final String col);

    /**
     * Raw SQL routine call fragment generator. e.g. "{CALL ROUTINE_NAME(...)}"
     *
     * @param str SQL fragment to call.
     * @return functional SQL fragment
     */
    public String call(final String str);

    /**
     * Raw concat column fragment generator.
     *
     * @param col column name 1
     * @param col2 column name 2
     * @param divider optional divider
     * @return functional SQL fragment
     */
    public String concat(final String col, final String col2, final String divider);

    /**
     * Raw DB property fragment generator
     *
     * @param dbName database name
     * @param propertyName property name
     * @return functional SQL fragment
     */
    public String dbProperty(final String dbName, final String propertyName);

    /**
     * Raw dateAdd fragment generator
     *
     * @param unit interval unit, e.g. SQL_TSI_YEAR
     * @param count number of units to add
     * @param dateCol date column name
     * @return functional dateAdd fragment
     */
    public String dateAdd(String unit, String count, String dateCol);
}
