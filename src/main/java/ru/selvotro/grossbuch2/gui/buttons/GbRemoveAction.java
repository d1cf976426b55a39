/*
 * Action that deletes the current user's GB after the user confirms in a dialog. It is enabled
 * only while the main model's selection state equals 1, the environment is not offline and the
 * current user GB id is above zero. The check runs at construction and again whenever the
 * "selection" property changes to a selection that precizeEquals does not match.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandDeleteGB;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class GbRemoveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The toolbar variant uses the exclude icon and hint keys, while the menu variant uses the
	 * delete keys.
	 */
	public GbRemoveAction(boolean toolbar) {
		if (toolbar) {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.gb.exclude"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.gb.exclude"));
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.gb.delete"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.delete"));
		}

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
			StateSelection tmp = (StateSelection) evt.getOldValue();
			if (!tmp.precizeEquals((StateSelection) evt.getNewValue()))
				updateEnablement();
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Deletion runs only when showConfirmDLG returns true. The dialog's message and header
		// texts come from resource keys.
		if(((Application)Application.getInstance()).showConfirmDLG(ResourceManager.getInstance().getTextString("gb2.grossbuch.delete.dlg.mess"), ResourceManager.getInstance().getTextString("gb2.grossbuch.delete.dlg.header"))){
			// The delete command is built from the current user GB UID, not from the numeric id
			// used in the enablement check.
			CommandDeleteGB gb=new CommandDeleteGB(GBInternalEngine.getInstance().getUm().getCurrentUserGBUID());
			gb.deleteGB();
		}
	}

}
