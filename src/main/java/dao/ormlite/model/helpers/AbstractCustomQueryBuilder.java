/*
 * Wraps an ORMLite QueryBuilder so subclasses can add filter conditions one at a time. All
 * conditions are ANDed onto a single Where that is created on first use. Each helper turns a null
 * value into an IS NULL test and otherwise adds a like, eq or range condition. It does so either
 * through ORMLite's typed Where methods or as raw SQL text built by the RawSQL helper. query and
 * count then run the accumulated query.
 */
package dao.ormlite.model.helpers;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dao.RawSQL;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public abstract class AbstractCustomQueryBuilder {

    public static final String INT_YEAR = "SQL_TSI_YEAR";
    private final QueryBuilder qb;
    protected final RawSQL sql;

    private Where where;

    public AbstractCustomQueryBuilder(QueryBuilder qb, RawSQL sql) {
        this.qb = qb;
        this.sql = sql;
    }

    /**
     * The first call creates the Where from qb, and every later call appends an AND. A condition
     * must therefore follow each call, or the statement ends in a dangling AND.
     */
    private void initWhere() {
        if (this.where == null) {
            this.where = qb.where();
        } else {
            this.where.and();
        }
    }

    /**
     * Every call after the first adds an AND, so callers add exactly one condition per call.
     */
    public final Where where() {
        initWhere();
        return where;
    }

    public final QueryBuilder qb() {
        return qb;
    }

    public final List query() throws SQLException {
        return qb.query();
    }

    public final long count() throws SQLException {
        return qb().countOf();
    }

    protected void whereLike(String column, String placeholder) throws SQLException {
        if (placeholder == null) {
            where().isNull(column);
        } else {
            where().like(column, sql.joker(placeholder));
        }
    }

    /**
     * The value is escaped before the wildcards are added, and the condition is inserted as raw
     * SQL text.
     */
    protected void whereRawLike(String column, String placeholder) throws SQLException {
        if (placeholder == null) {
            where().raw(sql.isNull(column));
        } else {
            where().raw(sql.like(column, sql.joker(sql.escape(placeholder))));
        }
    }

    protected void whereEq(String field, Object value) throws SQLException {
        if (value == null) {
            where().isNull(field);
        } else {
            where().eq(field, value);
        }
    }

    /**
     * Both bounds null gives IS NULL, and a single bound gives a one-sided test. With both bounds,
     * g=1 and l=5 give field >= 1 AND field <= 5, inclusive at both ends.
     */
    protected void whereGL(String field, Object g, Object l) throws SQLException {
        if (g == null && l == null) {
            where().isNull(field);
        } else {
            if (g != null) {
                where().ge(field, g);
            }
            if (l != null) {
                where().le(field, l);
            }
        }
    }

    /**
     * Same cases as whereGL, but each bound is escaped and inserted as raw SQL text.
     */
    protected void whereRawGL(String field, String g, String l) {
        if (g == null && l == null) {
            where().raw(sql.isNull(field));
        } else {
            if (g != null) {
                where().raw(sql.ge(field, sql.escape(g)));
            }
            if (l != null) {
                where().raw(sql.le(field, sql.escape(l)));
            }
        }
    }

    /**
     * A null date stays null. Otherwise java.sql.Date.toString gives yyyy-mm-dd in the default
     * time zone, and the time of day is dropped.
     */
    protected String toSQL(Date utd) {
        if (utd == null) {
            return null;
        }
        return new java.sql.Date(utd.getTime()).toString();
    }

}
