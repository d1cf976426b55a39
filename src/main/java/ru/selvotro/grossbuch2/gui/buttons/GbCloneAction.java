/*
 * Menu or toolbar action that opens the GB clone wizard. It follows the same enablement rule as
 * the clean action: selection state 1, not offline, and a current user GB id greater than zero.
 * Enablement is computed once in the constructor and again on later "selection" changes.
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

public class GbCloneAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public GbCloneAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.gb.clone"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.gb.clone"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.gb.clone"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.clone"));
		}

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	/**
	 * Offline status and the user GB id are read only here. A change to either one alone does not
	 * update the action until the selection itself changes.
	 */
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
			// The recheck runs only when precizeEquals reports that the old and new selections
			// differ. An event that carries an equal selection is ignored.
			StateSelection tmp = (StateSelection) evt.getOldValue();
			if (!tmp.precizeEquals((StateSelection) evt.getNewValue()))
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WizardFactory.getGbCloneWizard();
	}

}
