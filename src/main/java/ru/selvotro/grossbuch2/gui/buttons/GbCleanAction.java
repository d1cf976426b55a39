/*
 * Menu or toolbar action that opens the GB clean wizard. It is enabled only while the main model's
 * selection state equals 1, the environment is not offline and the current user GB id is above
 * zero. The constructor registers a listener on the model's "selection" property and then computes
 * enablement once, so the action starts in the right state before any selection event arrives.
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

public class GbCleanAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The toolbar flag chooses between a tooltip with a toolbar icon and a menu name with a menu
	 * icon. Both are read from ResourceManager keys.
	 */
	public GbCleanAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.gb.clean"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.gb.clean"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.gb.clean"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.clean"));
		}

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		// Resetting to disabled first means that failing any one of the three conditions leaves
		// the action off.
		setEnabled(false);
		if (ss.getCurrentState() == 1 && !EnvEngine.getInstance().isOffline()
				&& GBInternalEngine.getInstance().getUm().getCurrentUserGBID()>0)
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
		WizardFactory.getGbCleanWizard();
	}

}
