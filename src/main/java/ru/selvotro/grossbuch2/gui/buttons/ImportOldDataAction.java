/*
 * Menu action that opens the wizard for importing data from the old version. It is enabled
 * whenever the main model's selection state equals 1, with no offline or GB checks. The
 * constructor computes this once and then re-evaluates it on "selection" events whose old and new
 * values differ by precizeEquals.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class ImportOldDataAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ImportOldDataAction() {
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.import.fromoldversion"));

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		// Any other state value keeps the action disabled, since setEnabled(false) runs first.
		if (ss.getCurrentState() == 1)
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
		WizardFactory.getGbImportWizard();
	}

}
