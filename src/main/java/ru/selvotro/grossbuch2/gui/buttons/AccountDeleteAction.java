/*
 * Toolbar or menu action that deletes the account whose ID is in MainModel's accSelected. The
 * toolbar variant gets an icon and a hint, the menu variant an icon and a name. It is enabled
 * exactly while accSelected is above -1. When triggered, it finds the account element, asks for
 * confirmation showing the account's name, and runs a single account-delete action through
 * Processor_SimpleActionPlan.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Удаление выбранного счета (с подсчетами и операциями) после подтверждения.
 */
public class AccountDeleteAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public AccountDeleteAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.account.delete"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.account.delete"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.account.delete"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.incsp.account.delete"));
		}
		// Tracks accSelected; the call after this listener covers the value that was present
		// before any event.
		MainModel.getInstance().addPropertyChangeListener("accSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(MainModel.getInstance().getAccSelected() > -1);
			}
		});
		setEnabled(MainModel.getInstance().getAccSelected() > -1);
	}

	public void actionPerformed(ActionEvent e) {
		AccountElement el = MainModel.getInstance().getAccModel().getDataModel()
				.findElement(MainModel.getInstance().getAccSelected());
		// An ID that no longer matches an account, or a declined dialog, leaves everything
		// unchanged.
		if (el != null && ((Application) Application.getInstance()).showConfirmDLG(
				ResourceManager.getInstance().getTextString("gb2.account.delete.dlg.mess") + " " + el.getName(),
				ResourceManager.getInstance().getTextString("gb2.account.delete.dlg.header")))
			new Processor_SimpleActionPlan(new SingleAction[] {
					ActionFactory.getSimpleAccountDelete(el.getPath(), el.getGbUID()) }).process();
	}
}
