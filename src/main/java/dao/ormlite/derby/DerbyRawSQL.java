/*
 * Builds Derby SQL fragments as strings for one table; callers piece them into raw queries. Column
 * names are qualified with the table and wrapped in double quotes. Most other methods place their
 * arguments into String.format templates as given. like, between, ge and le wrap values in single
 * quotes without escaping them; escape is the one method that doubles quotes.
 */
package dao.ormlite.derby;

import dao.RawSQL;

import org.apache.commons.lang.StringEscapeUtils;

public final class DerbyRawSQL implements RawSQL {
    private final String table;
    public static final String CAST_INT = "INT";

    public DerbyRawSQL(String table) {
        this.table = table;
    }

    @Override
    public String fqn(String col) {
        // For table "deceased" and column "name", this gives "deceased"."name"; quoted identifiers
        // make Derby match their case exactly.
        return "\"" + table + "\".\"" + col + "\"";
    }

    @Override
    public String escape(String s) {
        // Doubles single quotes, so it's becomes it''s, ready to sit inside a quoted literal.
        return StringEscapeUtils.escapeSql(s);
    }

    @Override
    public String concat(String s1, String s2, String glue) {
        // The glue goes between the two operands, so concat("a", "b", "' '") gives a || ' ' || b;
        // the glue must already be an SQL expression.
        return String.format("%s || %s || %s", s1, glue, s2);
    }

    @Override
    public String nullToEmpty(String e) {
        // In SQL, || with a NULL operand yields NULL, so this wrapper keeps concat results from
        // vanishing.
        return String.format("CASE WHEN %s IS NULL THEN '' ELSE %s END", e, e);
    }

    @Override
    public String dateAdd(String unit, String count, String dateCol) {
        // Uses JDBC escape syntax; a unit such as SQL_TSI_DAY with count 3 shifts dateCol by three
        // days, and DATE() drops the time part.
        return String.format("DATE({fn TIMESTAMPADD(%s, %s, %s)})", unit, count, dateCol);
    }

    @Override
    public String between(String col, String a, String b) {
        return String.format("%s BETWEEN '%s' AND '%s'", col, a, b);
    }

    @Override
    public String ge(String col, String date) {
        return String.format("%s >= '%s'", col, date);
    }

    @Override
    public String le(String col, String date) {
        return String.format("%s <= '%s'", col, date);
    }

    @Override
    public String upper(String col) {
        return String.format("UPPER(%s)", col);
    }

    @Override
    public String like(String col, String value) {
        return String.format("%s LIKE '%s'", col, value);
    }

    @Override
    public String joker(String value) {
        // %% is a literal percent in format strings, so joker("abc") returns %abc%.
        return String.format("%%%s%%", value);
    }

    @Override
    public String substr(String col, int start, int len) {
        return String.format("SUBSTR (%s, %d, %d)", col, start, len);
    }

    @Override
    public String substr(String col, int start) {
        return String.format("SUBSTR (%s, %d)", col, start);
    }

    @Override
    public String cast(String col, String typ) {
        return String.format("CAST (%s AS %s)", col, typ);
    }

    @Override
    public String nullToString(String val) {
        // A null turns into the bare SQL keyword NULL rather than a quoted string.
        return null == val ? "NULL" : val;
    }

    @Override
    public String isNull(String col) {
        return String.format("%s IS NULL", col);
    }

    @Override
    public String call(String query) {
        return String.format("CALL %s", query);
    }

    @Override
    public String dbProperty(String key, String val) {
        // Meant to be wrapped by call, giving CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('k',
        // 'v').
        return String.format("SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('%s', '%s')", key, val);
    }
}
