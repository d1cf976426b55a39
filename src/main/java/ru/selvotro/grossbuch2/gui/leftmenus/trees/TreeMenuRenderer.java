/*
 * Paints left-menu tree cells from the LeftMenuUserObject held by each DefaultMutableTreeNode.
 * Every node except the one named root gets that object's icon for all three states, plus its
 * tooltip, and then the default renderer lays out the cell. On each call it also copies the
 * selected node's icon into the three wrp fields, which TreeMenuRendererWrapper returns as its own
 * icons. Those fields therefore stay null until a cell has been painted while something is
 * selected.
 */
package ru.selvotro.grossbuch2.gui.leftmenus.trees;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeMenuRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private Icon wrpLeafIcon;

    private Icon wrpOpenIcon;

    private Icon wrpClosedIcon;

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {

	if (value instanceof DefaultMutableTreeNode) {
	    // Every node's user object must be a LeftMenuUserObject, otherwise this cast throws
	    // ClassCastException.
	    LeftMenuUserObject object = (LeftMenuUserObject) ((DefaultMutableTreeNode) value)
		    .getUserObject();

	    // The root node, matched case-insensitively, keeps the icons and tooltip set for the
	    // previously painted cell, since one renderer instance serves all cells.
	    if (!object.getMenuItemname().equalsIgnoreCase("root")) {

		// All three icons get the same value, so the default renderer, which picks leaf, open or
		// closed by node state, always shows the node's own icon.
		this.setLeafIcon(object.getIcon());
		this.setOpenIcon(object.getIcon());
		this.setClosedIcon(object.getIcon());
		this.setText(object.getMenuItemname());

		// An empty tooltip becomes null so no tooltip appears for that cell.
		if (object.getToolTipText().equalsIgnoreCase(""))
		    this.setToolTipText(null);
		else
		    this.setToolTipText(object.getToolTipText());
	    }
	}

	Component comp = super.getTreeCellRendererComponent(tree,
		value,
		sel,
		expanded,
		leaf,
		row,
		hasFocus);

	// getSelectionPath gives the first selected path, so with several nodes selected the wrp icons
	// follow the first one.
	if (tree.getSelectionCount() > 0) {
	    TreePath path = tree.getSelectionPath();
	    DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path
		    .getLastPathComponent();
	    LeftMenuUserObject obj = (LeftMenuUserObject) selNode
		    .getUserObject();
	    // These fields are refreshed on every cell paint, not only when the selection changes.
	    setWrpLeafIcon(obj.getIcon());
	    setWrpOpenIcon(obj.getIcon());
	    setWrpClosedIcon(obj.getIcon());
	}
	return comp;
    }

    public Icon getWrpClosedIcon() {
	return wrpClosedIcon;
    }

    public void setWrpClosedIcon(Icon wrpClosedIcon) {
	this.wrpClosedIcon = wrpClosedIcon;
    }

    public Icon getWrpLeafIcon() {
	return wrpLeafIcon;
    }

    public void setWrpLeafIcon(Icon wrpLeafIcon) {
	this.wrpLeafIcon = wrpLeafIcon;
    }

    public Icon getWrpOpenIcon() {
	return wrpOpenIcon;
    }

    public void setWrpOpenIcon(Icon wrpOpenIcon) {
	this.wrpOpenIcon = wrpOpenIcon;
    }
}
