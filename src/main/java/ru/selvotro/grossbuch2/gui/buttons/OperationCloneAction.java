/*
 * Action that clones the selected operation. It watches the main model's "operSelected" index and
 * is enabled for any index above -1. On click it copies that operation's data into a new
 * MainOperationModelBase and hands it to a clone wizard. The static cloneOperation can also be
 * called directly with an element id. Which wizard opens depends on whether the current selection
 * is a sub-account, account, category or other state.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

public class OperationCloneAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public OperationCloneAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.operation.clone"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.operation.clone"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.operation.clone"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.incsp.operation.clone"));
		}

		MainModel.getInstance().addPropertyChangeListener("operSelected", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		int oper = MainModel.getInstance().getOperSelected();

		setEnabled(false);
		if (oper>-1)
			this.setEnabled(true);
	}

	/**
	 * Unlike the selection listeners of the other actions, this one re-evaluates on every
	 * "operSelected" event without comparing the old and new values.
	 */
	private class SelectionListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int oper = MainModel.getInstance().getOperSelected();

		// The action disables itself after a click and becomes enabled again only when the next
		// "operSelected" event arrives.
		setEnabled(false);
		if (oper > -1)
			cloneOperation(oper);
	}

	/**
	 * Looks up the operation by frameID in the operations data model, and does nothing if none is
	 * found. The GB id comes from the operation's account, and the mode comes from its category
	 * type.
	 */
	public static void cloneOperation(int frameID) {
		OperationElement tmpOper = MainModel.getInstance().getOperModel().getDataModel().finadElementbyID(frameID);
		if (tmpOper != null) {
			MainOperationModelBase tmpOperModel = new MainOperationModelBase();
			int GBId = tmpOper.getOperAccount().getGb().getId();
			int mode = tmpOper.getOperCategory().getType();

			tmpOperModel.setOperDate(tmpOper.getDate().getTime());
			tmpOperModel.setAccount(tmpOper.getOperAccount().getMainPath());
			tmpOperModel.setCategory(tmpOper.getOperCategory().getMainPath());
			tmpOperModel.setCurr(new CurrencyItem(tmpOper.getOperCurrency().getName(), tmpOper.getOperCurrency().getId()));
			tmpOperModel.setSum(tmpOper.getSum());
			tmpOperModel.setComment(tmpOper.getComment());

			tmpOperModel.setExRateSet(tmpOper.isErSet());

			// The rate copied here is the one between the operation's currency and its account's
			// currency, read from the operation's own exchange-rate table.
			tmpOperModel.setExRate(tmpOper.getExchRates().getEr(tmpOper.getOperCurrency().getId(), tmpOper.getOperAccount().getCurrID()));
			
			tmpOperModel.setGbUID(tmpOper.getOperAccount().getGb().getGuid());
			
			StateSelection ss=MainModel.getInstance().getSelection();
			// Sub-account and account selections both open the account-based clone wizard, and
			// category selections open the category one. Any other selection opens the general
			// clone wizard.
			if (ss instanceof SubAccountSelection) {
				WizardFactory.getOperationTemplatesCloneAccountWizard(tmpOperModel, GBId, mode);
			} else if (ss instanceof AccountSelection) {
				WizardFactory.getOperationTemplatesCloneAccountWizard(tmpOperModel, GBId, mode);
			} else if (ss instanceof CatSelection) {
				WizardFactory.getOperationTemplatesCloneCategoryWizard(tmpOperModel, GBId, mode);
			} else
				WizardFactory.getOperationTemplatesCloneWizard(tmpOperModel, GBId, mode);
			
		}
	}

}
