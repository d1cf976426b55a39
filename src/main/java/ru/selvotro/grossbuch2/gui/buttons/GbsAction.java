/*
 * Menu action that opens the GB viewer wizard. It is enabled while the selection state equals 1
 * and the current user GB id is above zero. Unlike most sibling actions it has no offline check,
 * so the list stays reachable offline. The constructor sets enablement once and then tracks
 * changed "selection" events.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class GbsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public GbsAction() {
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.list"));

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		// Only two conditions are tested here, state 1 and a positive GB id. A GB id of zero or
		// below keeps the action disabled.
		if (ss.getCurrentState() == 1 && GBInternalEngine.getInstance().getUm().getCurrentUserGBID()>0)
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
		WizardFactory.getGbViewr();
	}

}
