/*
 * Menu or toolbar action that opens the GB creation wizard. Unlike the clean and clone actions, it
 * depends only on the selection state being 1. It makes no offline or user GB id check, so it
 * stays enabled when offline and when there is no current GB. Enablement is set in the constructor
 * and refreshed on changed "selection" events.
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

public class GbCreateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public GbCreateAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.gb.create"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.gb.create"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.gb.create"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.create"));
		}

		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();

		setEnabled(false);
		// Any state other than 1 leaves the action disabled by the reset on the line above.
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
		WizardFactory.getGbCreateWizard();
	}

}
