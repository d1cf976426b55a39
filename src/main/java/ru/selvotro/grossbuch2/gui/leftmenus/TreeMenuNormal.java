/*
 * Builds the left navigator panel as a JTree over TreeMenuModelNormal and keeps its selection in
 * step with MainModel in both directions. Picking a node pushes the node's StateSelection into
 * MainModel. A "selection" change in state 1 selects and scrolls to the matching node, and first
 * expands the top sections when that state was just entered. Account and non-system category nodes
 * can be edited in place, and the plans node is re-measured when the postponed plan count changes.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.leftmenus.trees.LeftMenuUserObject;
import ru.selvotro.grossbuch2.gui.leftmenus.trees.TreeMenuModelNormal;
import ru.selvotro.grossbuch2.gui.leftmenus.trees.TreeMenuRenderer;
import ru.selvotro.grossbuch2.gui.leftmenus.trees.TreeMenuRendererWrapper;
import ru.selvotro.grossbuch2.gui.selections.PlanSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Навигатор рабочего состояния: дерево счетов, категорий, операций, SMS, планов и бюджетов.
 * Выбор пункта ставит его выделение в MainModel, а выделение из модели выбирает пункт дерева.
 * Счет и несистемную категорию можно переименовать прямо в дереве.
 */
public class TreeMenuNormal extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * The tree, the node lookups in selectNode and the plans-node refresh all use this one model.
	 */
	private final TreeMenuModelNormal model = new TreeMenuModelNormal();
	private final JTree tree;

	public TreeMenuNormal() {
		super(null, ResourceManager.getInstance().getTextString("panelleft.navigator"), null, null);
		tree = new JTree(model) {
			private static final long serialVersionUID = 1L;

			// правится пункт, которому можно дать другое имя (счет, несистемная категория)
			@Override
			public boolean isPathEditable(TreePath path) {
				LeftMenuUserObject ob = (LeftMenuUserObject) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				// Appending a space makes the name under test always differ from the current name,
				// so only the item kind and a non-blank name decide. For example, "Cash" becomes
				// "Cash " and is editable if it is an account, while an empty name becomes " ",
				// which trims to nothing and is refused.
				return ob.isNameAlloued(ob.getMenuItemname() + " ");
			}
		};
		TreeMenuRenderer renderer = new TreeMenuRenderer();
		tree.setCellRenderer(renderer);
		tree.setCellEditor(new DefaultTreeCellEditor(tree, new TreeMenuRendererWrapper(renderer)));
		tree.setEditable(true);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// An empty, non-null tooltip registers the tree with Swing's tooltip manager, so tooltips
		// supplied per node can appear.
		tree.setToolTipText("");
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath p = tree.getSelectionPath();
				if (p == null)
					return;
				StateSelection sel = ((LeftMenuUserObject) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject()).getSelection();
				// The equals check stops a loop: when selectNode selects a node for the model, the
				// resulting tree event carries the selection the model already has, so it is not
				// sent back.
				if (sel != null && !sel.equals(MainModel.getInstance().getSelection()))
					MainModel.getInstance().setSelection(sel);
			}
		});
		setContent(new JScrollPane(tree));
		// слушатель модели дерева добавлен раньше: дерево уже построено, когда выбирается пункт
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				StateSelection sel = (StateSelection) evt.getNewValue();
				// Nodes are selected only in state 1; the sections are expanded only when the
				// previous state was not 1, that is, on entering that state.
				if (sel.getCurrentState() == 1)
					selectNode(sel, ((StateSelection) evt.getOldValue()).getCurrentState() != 1);
			}
		});
		MainModel.getInstance().addPropertyChangeListener("postponedPlansCount", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// имя пункта "Планы" меняет ширину: узел перемеряется
				DefaultMutableTreeNode node = model.getNodeByUserObject(new PlanSelection());
				if (node != null)
					model.nodeChanged(node);
			}
		});
	}

	/** выбирает пункт выделения; после входа раскрывает разделы */
	private void selectNode(StateSelection sel, boolean expand) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		if (expand)
			for (int i = 0; i < root.getChildCount(); i++)
				tree.expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
		DefaultMutableTreeNode node = model.getNodeByUserObject(sel);
		if (node != null) {
			TreePath p = new TreePath(node.getPath());
			tree.setSelectionPath(p);
			tree.scrollPathToVisible(p);
		}
	}
}
