/*
 * Lists and searches locations through ORMLite on Derby, filtering them by their burial plots and,
 * through those, by deceased, and ordering them by REFERENCE. Each filter asks a
 * BurialPlotOrmLiteDao builder for the matching plots and joins its QueryBuilder into the location
 * query, so deceased criteria travel location to burial plot to deceased inside one statement. The
 * DAO methods create a fresh builder, chain filters, optionally pick a sort with order(), then run
 * query().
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

import dao.model.LocationDao;
import dao.ormlite.derby.DerbyRawSQL;
import dao.ormlite.model.helpers.AbstractCustomQueryBuilder;

import java.sql.SQLException;
import java.util.List;

public final class LocationOrmLiteDao extends BaseDaoImpl<Location, Integer> implements LocationDao {

    public LocationOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Location.class);
    }
    
    /**
     * Sort keys accepted by order() and findAll; any other string falls back to alphabetical
     * order.
     */
    public static final String ALPHA_SORT = "alpha";
    public static final String NUMERIC_SORT = "numeric";
    public static final String ALPHANUM_SORT = "alphanum";
    
    public CustomQueryBuilder customQueryBuilder() {
        // connectionSource is the field inherited from BaseDaoImpl; the builder needs it to create
        // the burial plot DAO for its joins.
        return new CustomQueryBuilder(queryBuilder(), connectionSource);
    }

    /**
     * <p/>
     * Custom QueryBuilder that filters locations through their burial plots and deceased,
     * and orders them by reference.
     * <p/>
     * Use example:
     *
     * <pre>
     * LocationOrmLiteDao.CustomQueryBuilder qb = locationDao.customQueryBuilder();
     *
     * qb.by(searchObject).order(LocationOrmLiteDao.ALPHA_SORT);
     *
     * List<Location> locations = qb.query();
     * </pre>
     *
     * </p>
     */
    public static final class CustomQueryBuilder extends AbstractCustomQueryBuilder {

        private final ConnectionSource connectionSource;

        public CustomQueryBuilder(QueryBuilder queryBuilder, ConnectionSource connectionSource) {
            super(queryBuilder, new DerbyRawSQL("LOCATION"));  // table alias
            this.connectionSource = connectionSource;
        }

        private BurialPlotOrmLiteDao getBurialPlotDao() throws SQLException {
            // The result is assigned to BurialPlotOrmLiteDao, so the DAO that DaoManager creates
            // for BurialPlot must be of that class or a ClassCastException follows.
            return DaoManager.createDao(connectionSource, BurialPlot.class);
        }
        
        public CustomQueryBuilder by(Deceased deceased) throws SQLException {
            BurialPlotOrmLiteDao bpDao = getBurialPlotDao();
            QueryBuilder qb = bpDao.customQueryBuilder().by(deceased).qb();
            // The inner join through the location foreign key keeps only locations holding a plot
            // of that deceased; distinct removes repeats when several plots match.
            qb().distinct().join(qb);
            return this;
        }
        
        public CustomQueryBuilder byText(String text) throws SQLException {
            BurialPlotOrmLiteDao bpDao = getBurialPlotDao();
            QueryBuilder qb = bpDao.customQueryBuilder().byText(text).qb();
            qb().distinct().join(qb);
            return this;
        }
        
        /**
         * Plot criteria are evaluated on the joined plots, so a location matches when at least one
         * of its plots satisfies them.
         */
        public CustomQueryBuilder by(BurialPlotSO so) throws SQLException {
            BurialPlotOrmLiteDao bpDao = getBurialPlotDao();
            QueryBuilder qb = bpDao.customQueryBuilder().by(so).qb();
            qb().distinct().join(qb);
            return this;
        }
        
        /**
         * Goes two joins deep: the plot builder itself joins deceased, so a location matches
         * through any plot holding a matching deceased.
         */
        public CustomQueryBuilder by(DeceasedSO so) throws SQLException {
            BurialPlotOrmLiteDao bpDao = getBurialPlotDao();
            QueryBuilder qb = bpDao.customQueryBuilder().by(so).qb();
            qb().distinct().join(qb);
            return this;
        }
        
        public CustomQueryBuilder by(BurialPlot burialPlot) throws SQLException {
            BurialPlotOrmLiteDao bpDao = getBurialPlotDao();
            QueryBuilder qb = bpDao.customQueryBuilder().byId(burialPlot.getId()).qb();
            qb().distinct().join(qb);
            return this;
        }

        public void orderByAlphaNum() throws SQLException {
            // Sorts on the first character, then on the rest read as an integer, so references A2
            // and A12 come out as A2, A12 instead of the string order A12, A2; every REFERENCE
            // needs an integer after its first character for the cast to succeed.
            qb().orderByRaw(sql.substr(
                    sql.fqn("REFERENCE"), 1, 1))
                    .orderByRaw(sql.cast(sql.substr(sql.fqn("REFERENCE"), 2), DerbyRawSQL.CAST_INT));
        }

        public void orderByAlpha() throws SQLException {
            // Plain ascending string order, so A12 sorts before A2.
            qb().orderBy("REFERENCE", true);            
        }
        
        public void orderByNum() throws SQLException {
            // The whole REFERENCE is cast to an integer, so 2 comes before 10; this order needs
            // every REFERENCE to be an integer.
            qb().orderByRaw(sql.cast(sql.fqn("REFERENCE"), DerbyRawSQL.CAST_INT));            
        }

        /**
         * A null order throws NullPointerException from the string switch.
         */
        public CustomQueryBuilder order(String order) throws SQLException {
            switch (order) {
                case NUMERIC_SORT:
                    orderByNum();
                    break;
                case ALPHANUM_SORT:
                    orderByAlphaNum();
                    break;
                case ALPHA_SORT:
                // ALPHA_SORT and any unknown key share the alphabetical branch.
                default:
                    orderByAlpha();
            }
            return this;
        }
    }

    /**
     * Search all locations with order.
     *
     * @param sort sort order
     * @return locations list
     * @throws SQLException
     */
    @Override
    public List<Location> findAll(String sort) throws SQLException {
        return customQueryBuilder().order(sort).query();
    }

    @Override
    public List<Location> findBy(BurialPlotSO so, String sort) throws SQLException {
        return customQueryBuilder().by(so).order(sort).query();
    }

    @Override
    public List<Location> findBy(DeceasedSO so) throws SQLException {
        return customQueryBuilder().by(so).query();
    }

    /**
     * Search all locations by handle.
     *
     * @param handle - location dxf import id
     * @return locations list
     * @throws SQLException
     */
    @Override
    public List<Location> findBy(String handle) throws SQLException {
        // Plain equality query on DXF_HANDLE without the custom builder, so no ordering is
        // applied.
        return queryForEq("DXF_HANDLE", handle);
    }
    
    @Override
    public List<Location> search(String text) throws SQLException {
        return customQueryBuilder().byText(text).query();
    }
    
    @Override
    public List<Location> findBy(BurialPlot burialPlot) throws SQLException {
        return customQueryBuilder().by(burialPlot).query();
    }
    
    @Override
    public List<Location> findBy(Deceased deceased) throws SQLException {
        return customQueryBuilder().by(deceased).query();
    }    

    @Override
    public void dropTable(boolean ignoreErrors) throws SQLException {
        TableUtils.dropTable(this, ignoreErrors);
    }

    @Override
    public void createTable() throws SQLException {
        TableUtils.createTable(this);
    }
}
