/*
 * Menu-only action, with a name and no icon, that opens the currency-add wizard. It is enabled
 * under the same three conditions as the GB clean action: selection state 1, not offline and a
 * current user GB id above zero. It rechecks them only when the main model's "selection" property
 * changes to a selection that precizeEquals does not match.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class GbCurrencyAddAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public GbCurrencyAddAction() {
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.curradd"));

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		if (ss.getCurrentState() == 1 && !EnvEngine.getInstance().isOffline()
				&& GBInternalEngine.getInstance().getUm().getCurrentUserGBID()>0)
			this.setEnabled(true);
	}

	private class SelectionListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The old value is cast to StateSelection and compared with the new one, so this
			// listener relies on the "selection" property always carrying StateSelection values.
			StateSelection tmp = (StateSelection) evt.getOldValue();
			if (!tmp.precizeEquals((StateSelection) evt.getNewValue()))
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WizardFactory.getCurrencyAddWizard();
	}

}
