/*
 * Shows BudgetCreationModel's category tree with the root hidden and every node expanded at start.
 * The share columns get a right-aligned percent renderer. Any property change of the model
 * repaints the table, because shares and actual sums are recomputed there. Edits go through the
 * tree table model, which may refuse them.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;

/**
 * Дерево категорий бюджета с суммами (модель - BudgetCreationModel.getTreeTableModel()).
 * Правится только сумма бюджета категории; отказ модели - сигнал.
 */
public class BudgetTreeTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	public BudgetTreeTable(TreeTableModel treeModel, BudgetCreationModel model) {
		super(treeModel);
		setRootVisible(false);
		setShowsRootHandles(true);
		expandAll();
		// доли - в процентах
		DefaultTableCellRenderer percent = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				setText(value == null ? "" : NumberFormat.getPercentInstance().format(value));
			}
		};
		percent.setHorizontalAlignment(SwingConstants.RIGHT);
		// Columns 2 and 5 hold the budget share and the remaining share, so 0.25 is shown as 25%.
		getColumnModel().getColumn(2).setCellRenderer(percent);
		getColumnModel().getColumn(5).setCellRenderer(percent);
		// доли и факт зависят от суммы бюджета, периода и валюты
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		});
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		super.setValueAt(aValue, row, column);
		// A refused sum is reverted by the model, so reading the cell back gives the old value and
		// not the entered one; that mismatch triggers the look-and-feel error feedback.
		if (aValue != null && !aValue.equals(getValueAt(row, column)))
			UIManager.getLookAndFeel().provideErrorFeedback(this);
	}
}
