/*
 * A DefaultTreeModel whose check state lives in an outside list of user objects: a node counts as
 * checked when that list contains the node's user object. The list is edited in place, so the
 * caller's list always shows the current ticks. Toggling spreads the new state over the whole
 * branch and fires a node change for every node it touches.
 */
package ru.selvotro.grossbuch2.reports.model.tree;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Дерево с отметками: узел отмечен, когда его объект есть в списке выбранных.
 */
public class CheckTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	private final List selected;

	public CheckTreeModel(TreeNode root, List selected) {
		super(root);
		this.selected = selected;
	}

	public boolean isChecked(Object node) {
		// Nodes must be DefaultMutableTreeNode; contains matches user objects with their equals
		// method.
		return selected.contains(((DefaultMutableTreeNode) node).getUserObject());
	}

	/** Меняет отметку узла; ветка под ним получает ту же отметку. */
	public void toggle(Object node) {
		// The clicked node's new state is copied over its whole branch, so a partly ticked branch
		// becomes fully ticked when its head was unticked.
		boolean check = !isChecked(node);
		Enumeration e = ((DefaultMutableTreeNode) node).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// Removing before adding keeps each object in the list at most once, even if it was
			// already there.
			selected.remove(n.getUserObject());
			if (check) {
				selected.add(n.getUserObject());
			}
			// Fires a change for each node so the tree repaints its check box.
			nodeChanged(n);
		}
	}
}
