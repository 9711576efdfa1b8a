/*
 * Supplies a location's burial plots or a burial plot's deceased; NodeCache calls it on a miss.
 */
package beans.model;

import java.sql.SQLException;
import java.util.List;

public interface NodeCallback {
    
    public abstract List<BurialPlot> load(Location loc) throws SQLException;
    
    public abstract List<Deceased> load(BurialPlot bp) throws SQLException;
    
}
