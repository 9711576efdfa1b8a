/*
 * Searches deceased records through ORMLite on Derby, by burial plot, by id, by free text over
 * names and by a deceased search object. Each public finder starts a fresh CustomQueryBuilder,
 * chains filters and ends with query() or count(). BurialPlotOrmLiteDao uses the same builder,
 * takes its QueryBuilder via qb() and joins it into plot queries.
 */
package dao.ormlite.model;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.search.DeceasedSO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.DeceasedDao;
import dao.ormlite.derby.DerbyRawSQL;
import dao.ormlite.model.helpers.AbstractCustomQueryBuilder;

import java.sql.SQLException;
import java.util.List;

public final class DeceasedOrmLiteDao extends BaseDaoImpl<Deceased, Integer> implements DeceasedDao {

    public DeceasedOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Deceased.class);
    }    
    
    /**
     * A new QueryBuilder per call keeps filters from leaking between queries; unlike the burial
     * plot builder, this one needs no connection source since it joins nothing.
     */
    public CustomQueryBuilder customQueryBuilder() {
        return new CustomQueryBuilder(queryBuilder());
    }
    /**
     * <p/>
     * Use example:
     *
     * <pre>
     * DeceasedOrmLiteDao.CustomQueryBuilder qb = deceasedDao.customQueryBuilder();
     *
     * qb.by(burialPlotModel).by(searchObject);
     *
     * List<Deceased> deceased = qb.query();
     * </pre>
     *
     * </p>
     */    
    public static final class CustomQueryBuilder extends AbstractCustomQueryBuilder {

        public CustomQueryBuilder(QueryBuilder queryBuilder) {
            // DECEASED is the table name the raw SQL helper uses for column references in byText.
            super(queryBuilder, new DerbyRawSQL("DECEASED"));
        }

        /**
         * Restricts to rows whose BURIAL_PLOT_ID is the plot's id; a null plot throws
         * NullPointerException.
         */
        public CustomQueryBuilder by(BurialPlot burialPlot) throws SQLException {
            where().eq("BURIAL_PLOT_ID", burialPlot.getId());
            return this;
        }
        
        public CustomQueryBuilder byId(Integer id) throws SQLException {
            where().eq("ID", id);
            return this;
        }
        
        public CustomQueryBuilder byText(String text) throws SQLException {                       
            // Each name goes through nullToEmpty first because an SQL concatenation with NULL is
            // NULL: a row with a first name but a NULL LAST_NAME would otherwise never match any
            // text.
            String col = sql.concat(
                    sql.nullToEmpty(sql.fqn("FIRST_NAME")), 
                    sql.nullToEmpty(sql.fqn("LAST_NAME")), "' '");            
            // The pattern goes through whereRawLike because the concatenation is an expression,
            // not a mapped column.
            whereRawLike(col, text);
            return this;
        }
        
        /**
         * Like the other private filters, this adds its condition only when its isWith... flag is
         * set.
         */
        private void byFirstName(DeceasedSO so) throws SQLException {
            if (so.isWithFirstName()) {
                whereLike("FIRST_NAME", so.getFirstName());
            }
        }
        
        private void byLastName(DeceasedSO so) throws SQLException {
            if (so.isWithLastName()) {
                whereLike("LAST_NAME", so.getLastName());
            }
        }
        
        private void byBirthName(DeceasedSO so) throws SQLException {
            if (so.isWithBirthName()) {
                whereLike("BIRTH_NAME", so.getBirthName());
            }
        }
        
        private void byNickName(DeceasedSO so) throws SQLException {
            if (so.isWithNickName()) {
                whereLike("NICK_NAME", so.getNickName());
            }
        }
        
        private void byComments(DeceasedSO so) throws SQLException {
            if (so.isWithComments()) {
                whereLike("COMMENTS", so.getComments());
            }
        }
        
        private void byBirthDate(DeceasedSO so) throws SQLException {
            if (so.isWithBirthDate()) {
                whereGL("BIRTH_DATE", so.getBirthDateStart(), so.getBirthDateEnd());
            }
        }
        
        private void byDeathDate(DeceasedSO so) throws SQLException {
            if (so.isWithDeathDate()) {
                whereGL("DEATH_DATE", so.getDeathDateStart(), so.getDeathDateEnd());
            }
        }
        
        /**
         * DECEASED_TYPE_ID is compared with the type object taken from the search object, not with
         * a bare id.
         */
        private void byDeceasedType(DeceasedSO so) throws SQLException {
            if (so.isWithDeceasedType()) {
                whereEq("DECEASED_TYPE_ID", so.getDeceasedType());
            }
        }
        
        /**
         * Applies every private filter in turn; a search object with no flag set adds no condition
         * at all.
         */
        public CustomQueryBuilder by(DeceasedSO so) throws SQLException {
          byFirstName(so);
          byLastName(so);
          byBirthName(so);
          byNickName(so);
          byComments(so);
          byBirthDate(so);
          byDeathDate(so);
          byDeceasedType(so);
          return this;
        }
    }
    
    @Override
    public List<Deceased> findBy(BurialPlot burialPlot) throws SQLException {
        return customQueryBuilder().by(burialPlot).query();
    }
    
    @Override
    public List<Deceased> search(BurialPlot burialPlot, String text) throws SQLException {
        // Plot and text conditions apply together, so only deceased of that plot whose names match
        // are returned.
        return customQueryBuilder().by(burialPlot).byText(text).query();
    }

  @Override
  public List<Deceased> findBy(BurialPlot burialPlot, Integer id) throws SQLException {
      // Returns a list holding at most the one deceased with that id, and only if it lies in the
      // given plot.
      return customQueryBuilder().by(burialPlot).byId(id).query();
  }

    @Override
    public List<Deceased> findBy(BurialPlot burialPlot, DeceasedSO dSO) throws SQLException {
       return customQueryBuilder().by(burialPlot).by(dSO).query();
    }

    @Override
    public long countBy(BurialPlot burialPlot) throws SQLException {
        // Counts the deceased assigned to the plot, with no other filter.
        return customQueryBuilder().by(burialPlot).count();
    }
    
    @Override
    public void dropTable(boolean ignoreErrors) throws SQLException {
        // Drop errors, such as a missing table, are ignored only when ignoreErrors is true.
        TableUtils.dropTable(this, ignoreErrors);
    }

    @Override
    public void createTable() throws SQLException {
        TableUtils.createTable(this);
    }
}
