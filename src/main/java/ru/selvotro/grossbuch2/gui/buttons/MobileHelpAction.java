/*
 * Menu action, with an icon and a name, that opens the mobile help wizard. It is enabled only
 * while the main model's selection state equals 1. The constructor registers a "selection"
 * listener and then applies the rule once, and later changes are picked up only when precizeEquals
 * finds the old and new selections different.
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

public class MobileHelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public MobileHelpAction() {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.mob.create"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.mobile"));

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		if (ss.getCurrentState() == 1)
			this.setEnabled(true);
	}

	private class SelectionListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// If the selections compare as equal, enablement is left as it was, even though it was
			// last computed from a possibly older selection.
			StateSelection tmp = (StateSelection) evt.getOldValue();
			if (!tmp.precizeEquals((StateSelection) evt.getNewValue()))
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WizardFactory.getMobileHelpWizard();
	}

}
