/*
 * Connects AccountDataModel to MainModel events. State selection changes fill or clear the list,
 * and account notifications reload a single account.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список счетов в согласии с программой: заполняет при входе в рабочее состояние
 * (затем accountLoaded = true), очищает при выходе (accountLoaded = false). В рабочем
 * состоянии извещение о счете перечитывает этот счет (о счетах измененных операций движок
 * извещает сам, так обновляются балансы).
 */
public class AccountMainManagementModel {

	private final AccountDataModel dataModel;

	public AccountMainManagementModel(AccountDataModel dataModel) {
		this.dataModel = dataModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				// Only transitions into or out of state 1 act, so repeated events within the same
				// state do nothing. The list is filled before accountLoaded becomes true, so
				// listeners of that flag already see the data.
				if (oldState != 1 && newState == 1) {
					getDataModel().fillAccounts();
					MainModel.getInstance().setAccountLoaded(true);
				} else if (oldState == 1 && newState != 1) {
					getDataModel().cleanData();
					MainModel.getInstance().setAccountLoaded(false);
				}
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_ACCOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Outside state 1 notifications are ignored. Only the ID of the new AccountObject
				// is used; the account itself is reread from the database.
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					getDataModel().reloadAccount(((AccountObject) evt.getNewValue()).getId());
			}
		});
	}

	public AccountDataModel getDataModel() {
		return dataModel;
	}

	public ListModel getListModel() {
		return dataModel.getAccountList();
	}
}
