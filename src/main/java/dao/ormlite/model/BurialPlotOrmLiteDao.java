/*
 * Searches burial plots through ORMLite on Derby, filtering by location, by a burial plot search
 * object and by deceased criteria. Each finder and count method starts a fresh CustomQueryBuilder,
 * chains filters onto it and ends with query() or count(), so no filter state outlives one call.
 * Deceased criteria are built by a DeceasedOrmLiteDao builder and joined into the plot query, so
 * plot and deceased conditions end up in a single SQL statement.
 */
package dao.ormlite.model;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.BurialPlotDao;
import dao.ormlite.derby.DerbyRawSQL;
import dao.ormlite.model.helpers.AbstractCustomQueryBuilder;

import java.sql.SQLException;
import java.util.List;

public final class BurialPlotOrmLiteDao extends BaseDaoImpl<BurialPlot, Integer> implements BurialPlotDao {

    public BurialPlotOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, BurialPlot.class);
    }
    
    /**
     * Wraps a new ORMLite QueryBuilder on every call; the connection source is handed over because
     * the joins need to create the Deceased DAO.
     */
    public CustomQueryBuilder customQueryBuilder() {
        return new CustomQueryBuilder(queryBuilder(), getConnectionSource());
    }

    /**
     * Chainable filter set for one burial plot query: each public by... method returns this, and
     * query() or count() is called on the result once all filters are chained.
     */
    public static final class CustomQueryBuilder extends AbstractCustomQueryBuilder {
        private final ConnectionSource connectionSource;

        public CustomQueryBuilder(QueryBuilder queryBuilder, ConnectionSource connectionSource) {
            super(queryBuilder, new DerbyRawSQL("BURIAL_PLOT"));                    
            this.connectionSource = connectionSource;
        }

        // duration YEAR DATE( SELECT TIMESTAMPADD(SQL_TSI_YEAR, DURATION, sell_date) FROM BURIAL_PLOT )
        private String getEndDateColumn() {
            // A plot with DURATION 30 gets an end date 30 years after its SELL_DATE; if either
            // column is NULL the SQL expression yields NULL.
            return sql.dateAdd(INT_YEAR, sql.fqn("DURATION"), sql.fqn("SELL_DATE"));
        }

        /**
         * The result is assigned to DeceasedOrmLiteDao, so the DAO that DaoManager creates for
         * Deceased must be of that class or a ClassCastException follows; DaoManager caches DAOs
         * per connection source and class.
         */
        private DeceasedOrmLiteDao getDeceasedDao() throws SQLException {
            return DaoManager.createDao(connectionSource, Deceased.class);
        }

        /**
         * A null location throws NullPointerException before any SQL is built.
         */
        public CustomQueryBuilder by(Location location) throws SQLException {
            where().eq("LOCATION_ID", location.getId());
            return this;
        }
        
        public CustomQueryBuilder byId(Integer id) throws SQLException {
            where().eq("ID", id);
            return this;
        }

        /**
         * This and the other private filters add a condition only when the matching isWith... flag
         * of the search object is set, so unset criteria leave that column unfiltered.
         */
        private void byName(BurialPlotSO so) throws SQLException {
            if (so.isWithName()) {
                whereLike("NAME", so.getName());
            }
        }

        private void byReference(BurialPlotSO so) throws SQLException {
            if (so.isWithReference()) {
                whereLike("REFERENCE", so.getReference());
            }
        }
        
        private void byComments(BurialPlotSO so) throws SQLException {
            if (so.isWithComments()) {
                whereLike("COMMENTS", so.getComments());
            }
        }
        
        private void byBurialPlotType(BurialPlotSO so) throws SQLException {
            if (so.isWithBurialPlotType()) {
                whereEq("BURIAL_PLOT_TYPE_ID", so.getBurialPlotType());
            }
        }
        
        private void bySellDate(BurialPlotSO so) throws SQLException {
            if (so.isWithSellDate()) {
                whereGL("SELL_DATE", so.getSellDateStart(), so.getSellDateEnd());               
            }
        }
        
        private void byEndDate(BurialPlotSO so) throws SQLException {
            if (so.isWithEndDate()) {                
                // The end date is a computed expression, not a mapped column, so the bounds go
                // through toSQL and are inlined into the raw SQL. With both bounds null, it
                // matches the plots whose end date is NULL.
                whereRawGL(getEndDateColumn(), 
                        toSQL(so.getEndDateStart()), 
                        toSQL(so.getEndDateEnd()));
            }
        }
        
        private void byCapacity(BurialPlotSO so) throws SQLException {
            if (so.isWithCapacity()) {
               whereGL("CAPACITY", so.getCapacityStart(), so.getCapacityEnd());              
            }
        }
        
        private void byDuration(BurialPlotSO so) throws SQLException {
            if (so.isWithDuration()) {
              whereGL("DURATION", so.getDurationStart(), so.getDurationEnd());              
            }
        }
        
        /**
         * Runs every private filter in turn; with no flag set, no condition is added and the
         * builder comes back as it was.
         */
        public CustomQueryBuilder by(BurialPlotSO so) throws SQLException {
          byName(so);
          byReference(so);
          byComments(so);
          byBurialPlotType(so);
          bySellDate(so);
          byEndDate(so);
          byCapacity(so);
          byDuration(so);          
          return this;        
        }
        
        /**
         * ORMLite's join() inner-joins the deceased query through the foreign key between the two
         * tables, so only plots with at least one matching deceased remain; distinct stops a plot
         * matched by several deceased from appearing once per match.
         */
        public CustomQueryBuilder by(DeceasedSO so) throws SQLException {
            DeceasedOrmLiteDao dDao = getDeceasedDao();
            QueryBuilder qb = dDao.customQueryBuilder().by(so).qb();
            qb().distinct().join(qb);
            return this;
        }
        
        /**
         * Same join as above, narrowed to the one deceased with the given id; a null deceased
         * throws NullPointerException.
         */
        public CustomQueryBuilder by(Deceased deceased) throws SQLException {
            DeceasedOrmLiteDao dDao = getDeceasedDao();
            QueryBuilder qb = dDao.customQueryBuilder().byId(deceased.getId()).qb();
            qb().distinct().join(qb);
            return this;
        }
        
        /**
         * The text is matched against the deceased's concatenated first and last names, so a plot
         * is found by the names of those buried in it, and plots without deceased never match.
         */
        public CustomQueryBuilder byText(String text) throws SQLException {
            DeceasedOrmLiteDao dDao = getDeceasedDao();
            QueryBuilder qb = dDao.customQueryBuilder().byText(text).qb();
            qb().distinct().join(qb);
            return this;
        }
    }

    @Override
    public List<BurialPlot> findBy(Location location) throws SQLException {
        return customQueryBuilder().by(location).query();
    }

  @Override
    public List<BurialPlot> findBy(Location location, BurialPlotSO bpSO) throws SQLException {
        // Location and search object conditions apply to the same query, so results lie in the
        // given location and satisfy every set criterion.
        return customQueryBuilder().by(location).by(bpSO).query();
    }

    @Override
    public List<BurialPlot> findBy(Location location, DeceasedSO dSO) throws SQLException {
        return customQueryBuilder().by(location).by(dSO).query();
    }

    @Override
    public List<BurialPlot> search(Location location, String text) throws SQLException {
        return customQueryBuilder().by(location).byText(text).query();
    }

    @Override
    public List<BurialPlot> findBy(Location location, Deceased deceased) throws SQLException {
        return customQueryBuilder().by(location).by(deceased).query();
    }

    @Override
    public long countBy(BurialPlotSO so) throws SQLException {
        // No location filter here, so the count spans every location.
        return customQueryBuilder().by(so).count();
    }

    @Override
    public long countBy(Location location) throws SQLException {
        return customQueryBuilder().by(location).count();
    }

    @Override
    public void dropTable(boolean ignoreErrors) throws SQLException {
        // With ignoreErrors true, failures of the drop, such as a missing table, are swallowed
        // instead of thrown.
        TableUtils.dropTable(this, ignoreErrors);
    }

    @Override
    public void createTable() throws SQLException {
        // TableUtils.createTable fails if the table already exists; drop it first when rebuilding
        // the schema.
        TableUtils.createTable(this);
    }
}
