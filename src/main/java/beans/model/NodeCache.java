/*
 * Caches the child lists of tree nodes: burial plots per location id and deceased per burial plot
 * id, in two separate maps so equal ids never collide. On a miss each load method asks the
 * NodeCallback and keeps its result, so each id reaches the callback once until clear empties both
 * maps.
 */
package beans.model;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NodeCache {
    
    private final Map<Integer,List> burialPlotCache = new HashMap<>();
    private final Map<Integer,List> deceasedCache = new HashMap<>();
    
    private NodeCallback nodeCallback;
    
    public NodeCache(NodeCallback nodeCallback) {
        this.nodeCallback = nodeCallback;
    }
    
    /**
     * Replacing the callback keeps the entries already cached; call clear to force fresh loads.
     */
    public void setNodeCallBack(NodeCallback nodeCallBack) {
        this.nodeCallback = nodeCallBack; 
    }
    
    public List<BurialPlot> load(Location loc) throws SQLException {
        // containsKey is used instead of a null check, so a null list from the callback is cached
        // and returned as well.
        if(!burialPlotCache.containsKey(loc.getId())) {
            burialPlotCache.put(loc.getId(), nodeCallback.load(loc));
        }
        return burialPlotCache.get(loc.getId());
    }

    public List<Deceased> load(BurialPlot bp) throws SQLException {
        if(!deceasedCache.containsKey(bp.getId())) {
            deceasedCache.put(bp.getId(), nodeCallback.load(bp));
        }
        return deceasedCache.get(bp.getId());
    }
    
    public void clear() {
        burialPlotCache.clear();
        deceasedCache.clear();
    }
}
