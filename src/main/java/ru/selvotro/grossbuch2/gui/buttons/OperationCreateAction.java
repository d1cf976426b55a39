/*
 * Action that starts creating an operation from the current selection. It is enabled only when the
 * main model's selection is an AccountSelection, an OperationsSelected or a CatSelection, and it
 * rechecks this whenever the "selection" property changes to a different value. On click it looks
 * up the selected sub-account, account or category in the matching data model and passes its path
 * and GB ids to the matching template wizard. Other selections fall back to the general create
 * wizard.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.OperationsSelected;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

public class OperationCreateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public OperationCreateAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.operation.create"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.operation.create"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.operation.create"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.incsp.operation.create"));
		}

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		// Enablement rests only on the selection type, with no offline or GB id check.
		if (ss instanceof AccountSelection || ss instanceof OperationsSelected || ss instanceof CatSelection)
			this.setEnabled(true);
	}

	private class SelectionListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			StateSelection tmp = (StateSelection) evt.getOldValue();
			if (!tmp.precizeEquals((StateSelection) evt.getNewValue()))
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		StateSelection ss = MainModel.getInstance().getSelection();

		// The sub-account test comes before the account test, so a sub-account selection that
		// would also pass the AccountSelection test still gets the sub-account wizard.
		if (ss instanceof SubAccountSelection) {
			int id = ((SubAccountSelection) ss).getSubAccID();
			AccountElement acc = MainModel.getInstance().getAccModel().getDataModel().findElement(id);
			WizardFactory.getOperationSubAccountTemplatesCreateWizard(acc.getPath(), acc.getGbID(),acc.getGbUID());
		} else if (ss instanceof AccountSelection) {
			int id = ((AccountSelection) ss).getAccID();
			AccountElement acc = MainModel.getInstance().getAccModel().getDataModel().findElement(id);
			WizardFactory.getOperationAccountTemplatesCreateWizard(acc.getPath(), acc.getGbID(),acc.getGbUID());
		} else if (ss instanceof CatSelection) {
			int id = ((CatSelection) ss).getCatID();
			CategoryElement cat = MainModel.getInstance().getCatModel().getDataModel().findElementByID(id);
			// Only the category wizard also receives the category type.
			WizardFactory.getOperationCategoryTemplatesCreateWizard(cat.getPath(), cat.getGbID(), cat.getGbUID(), cat.getType());
		} else {
			// OperationsSelected and any other selection open the create wizard with no preset
			// account or category.
			WizardFactory.getOperationTemplatesCreateWizard();
		}

	}

}
