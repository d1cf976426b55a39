/*
 * Wraps the budget ListModel in a SelectionInList and mirrors its selection into MainModel as a
 * budget ID, with -1 for none. In the other direction, the selection is cleared when MainModel's
 * budget selection becomes -1. setParentTable must be called once the table exists, so that rows
 * of a sorted table map to model rows. The double-click handler reads the ID back from MainModel.
 */
package ru.selvotro.grossbuch2.gui.bodys.budget;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.buttons.BudgetEditAction;

/**
 * Модель списка бюджетов панели: выбор в таблице передается в MainModel (budgetSelected - ИД
 * бюджета), двойной щелчок открывает изменение бюджета.
 */
public class BudgetsModel extends Model {

	private static final long serialVersionUID = 1L;

	private final ListModel budgetList;

	private final SelectionInList budgetSelection;

	private JXTable parentTable = null;

	public BudgetsModel(ListModel list) {
		budgetList = list;
		budgetSelection = new SelectionInList(list);
		budgetSelection.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION_INDEX, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int row = budgetSelection.getSelectionIndex();
				int id = -1;
				if (row > -1) {
					// строка таблицы (она может быть отсортирована) -> строка модели
					if (parentTable != null && row < parentTable.getRowCount())
						row = parentTable.convertRowIndexToModel(row);
					// The bound check covers a stale index after rows are removed; an out-of-range
					// row publishes -1.
					if (row < budgetList.getSize())
						id = ((BudgetObject) budgetList.getElementAt(row)).getIdBudget();
				}
				// The ID is published on every index change, including clearing, so MainModel
				// holds either the current ID or -1.
				MainModel.getInstance().setBudgetSelected(id);
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_BUDGETSELECTED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Other code resets the selection here by setting -1; any other ID does not move
				// the table selection.
				if (MainModel.getInstance().getBudgetSelected().intValue() == -1)
					budgetSelection.clearSelection();
			}
		});
	}

	public SelectionInList getBudgetSelection() {
		return budgetSelection;
	}

	public void setParentTable(JXTable parentTable) {
		this.parentTable = parentTable;
	}

	public MouseAdapter getDoubleClickMouseHandler() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int id = MainModel.getInstance().getBudgetSelected().intValue();
				// Only a left double click with a selected budget opens editing.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && id > -1)
					BudgetEditAction.processBudget(id);
			}
		};
	}
}
