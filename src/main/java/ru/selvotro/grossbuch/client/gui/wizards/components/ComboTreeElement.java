/*
 * A read-only text field plus a "..." button that opens a popup JTree with a hidden root. Clicking
 * a node that the CommonProcessor allows stores it as the value, hides the popup and notifies the
 * ChangeListeners in the order they were added. The field's text always comes from
 * processor.getText of the current value. setRootNode replaces the tree and clears the value;
 * setRootNodeNC keeps it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;

/**
 * Поле выбора из дерева: текст выбранного узла и кнопка, раскрывающая дерево. Выбор узла мышью
 * сообщается слушателям ChangeListener; setValueObject и setRootNode слушателей не извещают.
 */
public class ComboTreeElement extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField text = new JTextField();
	private final JButton drop = new JButton("...");
	/**
	 * Starts with an empty placeholder root until setRootNode supplies a real tree.
	 */
	private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private final JPopupMenu popup = new JPopupMenu();
	private final JScrollPane scroll = new JScrollPane(tree);
	private final EventListenerList changeListeners = new EventListenerList();

	private CommonProcessor processor = new CommonProcessor();
	private Object value;

	public ComboTreeElement() {
		setLayout(new BorderLayout());
		text.setEditable(false);
		add(text, BorderLayout.CENTER);
		add(drop, BorderLayout.EAST);
		// With the root hidden, its children appear as the first rows, and the unselectable id -1
		// root is never shown.
		tree.setRootVisible(false);
		popup.add(scroll);
		drop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup opens just below the text field, aligned to its left edge.
				popup.show(text, 0, text.getHeight());
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clicking outside any row gives a null path and is ignored.
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null && processor.isSelectable(path.getLastPathComponent())) {
					setValueObject(path.getLastPathComponent());
					popup.setVisible(false);
					fireStateChanged();
				}
			}
		});
	}

	public ComboTreeElement(Dimension dropFrame, CommonProcessor processor,
			DefaultMutableTreeNode root, Object value) {
		// The processor is set before the root and value, so the text uses it. setRootNode clears
		// the value, and the given value is applied afterwards.
		this();
		setDropFrame(dropFrame);
		setTreeProcessor(processor);
		setRootNode(root);
		setValueObject(value);
	}

	/** размер раскрывающегося дерева */
	public void setDropFrame(Dimension size) {
		scroll.setPreferredSize(size);
	}

	public void setTreeProcessor(CommonProcessor processor) {
		this.processor = processor;
	}

	/** новое дерево; выбранное значение сбрасывается */
	public void setRootNode(DefaultMutableTreeNode root) {
		setRootNodeNC(root);
		setValueObject(null);
	}

	/** новое дерево без сброса выбранного значения */
	public void setRootNodeNC(DefaultMutableTreeNode root) {
		// A null root is replaced with an empty node, so the JTree always has a model root.
		tree.setModel(new DefaultTreeModel(root == null ? new DefaultMutableTreeNode() : root));
		// getRowCount is read again on each pass, and expanding a row adds rows below it, so the
		// whole tree ends up expanded.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	public void setValueObject(Object value) {
		this.value = value;
		text.setText(processor.getText(value));
		// Moving the caret to 0 keeps the start of a long full name visible.
		text.setCaretPosition(0);
	}

	public Object getSelectedObject() {
		return value;
	}

	/**
	 * The text and button are disabled too, so the popup cannot be opened while the panel is
	 * disabled.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		drop.setEnabled(enabled);
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(ChangeListener.class, l);
	}

	private void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		// в порядке добавления (getListeners отдает обратный): FormSimple ждет сначала запись значения
		ChangeListener[] ls = changeListeners.getListeners(ChangeListener.class);
		for (int i = ls.length - 1; i >= 0; i--) {
			ls[i].stateChanged(e);
		}
	}
}
