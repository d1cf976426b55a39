/*
 * Keeps the operation data model in step with application state by listening to MainModel. The
 * selection listener fills the operations on entering state 1 and removes them all on leaving it.
 * While in state 1, an operation notification swaps that single element, whereas account and
 * category notifications of type 2 refill the whole list, the account one only when a name shown
 * in the list has changed.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список операций в согласии с программой: заполняет по фильтру при входе в рабочее
 * состояние, очищает при выходе. Извещенная операция заменяет прежнюю с тем же ИД (удаленная
 * убирается); переименование счета или изменение категории перечитывает весь список.
 */
public class OperationMainManagementModel {

	private final OperationDataModel dataModel;

	public OperationMainManagementModel(OperationDataModel dataModel) {
		this.dataModel = dataModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				// Only transitions count; staying in one state neither refills nor empties the
				// list.
				if (oldState != 1 && newState == 1)
					getDataModel().fillOperations();
				else if (oldState == 1 && newState != 1)
					getDataModel().removeAllOperation();
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_OPEROBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Outside state 1 the list is empty, so notifications are ignored until the next
				// fill.
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					applyOperation((OperationObject) evt.getNewValue());
			}
		});
		// удаленные вместе со счетом или категорией операции приходят извещениями сами
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_ACCOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				AccountObject acc = (AccountObject) evt.getNewValue();
				// Only type 2 accounts are checked, and the costly refill runs only when isRenamed
				// finds a stale name in the list.
				if (acc.getType() == 2 && MainModel.getInstance().getSelection().getCurrentState() == 1 && isRenamed(acc))
					getDataModel().fillOperations();
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_CATOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Any type 2 category notification refills the whole list, since category names
				// and paths are held in each element.
				if (((CategoryObject) evt.getNewValue()).getType() == 2
						&& MainModel.getInstance().getSelection().getCurrentState() == 1)
					getDataModel().fillOperations();
			}
		});
	}

	public OperationDataModel getDataModel() {
		return dataModel;
	}

	public ListModel getListModel() {
		return dataModel.getOperationList();
	}

	/**
	 * Есть ли в списке операция, у счета которой (или у его родителя) прежнее имя.
	 */
	private boolean isRenamed(AccountObject acc) {
		// Linear scan over all loaded operations; it stops at the first stale name.
		for (int i = 0; i < dataModel.getArrayList().size(); i++) {
			AccountItem a = dataModel.getArrayList().get(i).getOperAccount();
			// Matches the account itself by id and name, or a subaccount by parent id and the
			// first entry of its main path; for example an operation on account 7 with parent 3
			// and path starting "Old" turns stale when account 3 arrives named "Bank".
			if ((a.getId() == acc.getId() && !acc.getName().equals(a.getName()))
					|| (a.getParID() == acc.getId() && !acc.getName().equals(a.getMainPath()[0])))
				return true;
		}
		return false;
	}

	/**
	 * Заменяет операцию в списке извещенной (добавленная попадает в список по фильтру).
	 */
	private void applyOperation(OperationObject op) {
		// Any element with the same id is removed first, so a changed operation never shows twice.
		OperationElement old = dataModel.finadElementbyID(op.getId());
		if (old != null)
			dataModel.removeOperation(old);
		// Type 1 acts as a removal: the old element is gone and nothing is added; any other type
		// re-creates the element from the notified object.
		if (op.getType() != 1)
			dataModel.addOperation(dataModel.createOperation(op));
	}
}
