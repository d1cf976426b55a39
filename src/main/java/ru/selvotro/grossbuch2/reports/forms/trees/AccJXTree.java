/*
 * A JXTree whose rows are drawn as check boxes. The renderer reads each node's state from a
 * CheckTreeModel, and a click on a row toggles that node through the same model. Both paths do
 * nothing unless the tree's model is a CheckTreeModel, so one must be set with setModel before
 * checks show or change.
 */
package ru.selvotro.grossbuch2.reports.forms.trees;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;

import ru.selvotro.grossbuch2.reports.model.tree.CheckTreeModel;

/**
 * Дерево выбора счетов: флажок у каждого узла, щелчок меняет отметку.
 */
public class AccJXTree extends JXTree {
	private static final long serialVersionUID = 1L;

	public AccJXTree() {
		// The root is an empty holder node, so hiding it and showing handles makes its children
		// the visible top level.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new CheckRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// getPathForLocation returns null for clicks outside any row, and such clicks
				// change nothing.
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path != null && getModel() instanceof CheckTreeModel) {
					((CheckTreeModel) getModel()).toggle(path.getLastPathComponent());
				}
			}
		});
	}

	/**
	 * One check box instance is reconfigured for every cell, so each property it shows must be set
	 * on every call.
	 */
	private static class CheckRenderer extends JCheckBox implements TreeCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			setText(String.valueOf(value));
			setSelected(tree.getModel() instanceof CheckTreeModel
					&& ((CheckTreeModel) tree.getModel()).isChecked(value));
			// Left transparent so the tree's own background shows through behind each row.
			setOpaque(false);
			return this;
		}
	}
}
