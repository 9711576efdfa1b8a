/*
 * Root node of the cemetery tree, holding a list of locations that the caller supplies through the
 * constructor or setLocations. Its children are exactly that list, paged in memory. The only
 * action it offers is creating a new location, which requires the administrate permission; it
 * cannot be centered or updated, and it shows no data.
 */
package beans.model;

import context.Context;

import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.forms.beans.model.LocationForm;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.shiro.subject.Subject;

public class Cimetary extends AbstractModel implements DataNode {

    /**
     * Stays null with the no-argument constructor until setLocations is called, and getChildren
     * returns it as is.
     */
    private List<Location> locations;

    public Cimetary() {
        super();
    }

    public Cimetary(List<Location> locations) {
        this.locations = locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return this.locations;
    }

    @Override
    public boolean getCenterStatus(Subject authUser) {
        return false;
    }

    @Override
    public boolean getCreateStatus(Subject authUser) {
        return authUser.isPermitted(Context.PERM_ADMINISTRATE);
    }

    @Override
    public boolean getUpdateStatus(Subject authUser) {
        return false;
    }

    @Override
    public String getCenterLabel(ResourceBundle label) {
        return "";
    }

    @Override
    public String getDisplayName() {
        return "root";
    }

    @Override
    public String getIconFileName() {
        return "grid.png";
    }

    @Override
    public Location getLocationNode(TreePath parent) {
        return null;
    }

    @Override
    public List getChildren(NodeCache cache) throws SQLException {
        return this.getLocations();
    }

    @Override
    public List getPaginatedChildren(NodeCache cache, int page, int perPage) throws SQLException {
        if (page <= 0) {
            throw new InvalidParameterException();
        }
        final List list = this.getChildren(cache);
        final int size = list.size();
        final int offset = (page - 1) * perPage;
        final int last = offset + perPage;
        return list.subList(Math.min(offset, size), Math.min(last, size));
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public AbstractModelForm getCreateForm(Context context) throws SQLException {
        final Location location = new Location();
        final LocationType type = context.getDaoFactory().getLocationTypeDAO().queryBuilder().queryForFirst();
        location.setLocationType(type);
        return new LocationForm(context, "form.location.create", location);
    }

    @Override
    public AbstractModelForm getUpdateForm(Context context) throws SQLException {
        return null;
    }

    @Override
    public void displayData(InfoPanel panel) throws SQLException {
        // The root carries no data of its own, so the panel is told to show its no-data state.
        panel.noData();
    }

    @Override
    public void displayData(TreePanel panel) throws SQLException {
    }

    @Override
    public boolean isUnknown() {
        return false;
    }
}
