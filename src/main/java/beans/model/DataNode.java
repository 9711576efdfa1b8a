/*
 * Contract for anything shown as a node of the cemetery tree. A node reports what the signed-in
 * user may do there, how it is labelled and drawn, which location encloses it, and how its
 * children load through a NodeCache, whole or one page at a time. It also supplies its create and
 * update forms and pushes its own data to the info and tree panels.
 */
package beans.model;

import context.Context;

import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;

import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.shiro.subject.Subject;

public interface DataNode {

    public boolean getCenterStatus(Subject authUser);

    public boolean getCreateStatus(Subject authUser);

    public boolean getUpdateStatus(Subject authUser);

    public String getCenterLabel(ResourceBundle label);

    public String getIconFileName();

    public Location getLocationNode(TreePath parent);

    public List getChildren(NodeCache cache) throws SQLException;

    public List getPaginatedChildren(NodeCache cache, int page, int perPage) throws SQLException;

    public boolean isLeaf();

    public boolean isRoot();

    public boolean isUnknown();

    public AbstractModelForm getCreateForm(Context context) throws SQLException;

    public AbstractModelForm getUpdateForm(Context context) throws SQLException, CloneNotSupportedException;

    public void displayData(InfoPanel panel) throws SQLException;

    public void displayData(TreePanel panel) throws SQLException;
    
    public String getDisplayName();
}
