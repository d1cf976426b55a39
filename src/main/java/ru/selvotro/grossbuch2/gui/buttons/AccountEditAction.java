/*
 * Toolbar or menu action that opens the account edit wizard for MainModel's selected account. As
 * with the delete action, it is enabled while accSelected is above -1. The wizard model comes from
 * getSelectedAccountModel, which is public and static, so it can be used without an action
 * instance.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

/**
 * Мастер изменения выбранного счета (имя и лимит).
 */
public class AccountEditAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public AccountEditAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.account.edit"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.account.edit"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.account.edit"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.incsp.account.edit"));
		}
		MainModel.getInstance().addPropertyChangeListener("accSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(MainModel.getInstance().getAccSelected() > -1);
			}
		});
		// Sets the state for the current value, since the listener only reacts to later changes.
		setEnabled(MainModel.getInstance().getAccSelected() > -1);
	}

	public void actionPerformed(ActionEvent e) {
		AccountEditModel m = getSelectedAccountModel(MainModel.getInstance().getAccSelected());
		// An ID with no matching account opens nothing.
		if (m != null)
			WizardFactory.getEditAccountWizard(m);
	}

	/** модель мастера для счета с данным ИД; нет такого счета - null */
	public static AccountEditModel getSelectedAccountModel(int id) {
		AccountElement el = MainModel.getInstance().getAccModel().getDataModel().findElement(id);
		// Each call builds a new wizard model from the element.
		return el == null ? null : new AccountEditModel(el);
	}
}
