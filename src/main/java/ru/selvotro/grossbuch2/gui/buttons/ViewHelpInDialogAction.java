/*
 * Check-box menu action that passes the item's selected state to EnvEngine.setHelpInDialogVisible,
 * enabled only while the selection state is 1 and rechecked when the selection changes.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class ViewHelpInDialogAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	public ViewHelpInDialogAction() {
		super();
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.options.view.dialoghint"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	public void actionPerformed(ActionEvent e) {
		// Requires a JCheckBoxMenuItem source; its isSelected already reflects the click, so
		// checking the item passes true and unchecking passes false.
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
		boolean onoff = mi.isSelected();
		EnvEngine.getInstance().setHelpInDialogVisible(onoff);
	}

	private void updateEnablement() {
		StateSelection sel = MainModel.getInstance().getSelection();
		// Starting from disabled means a selection state other than 1, such as 0, always leaves
		// the item disabled.
		setEnabled(false);
		if (sel.getCurrentState() == 1) {
			setEnabled(true);			
		}
	}
	
	private class SelectionListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			StateSelection oldv = (StateSelection) evt.getOldValue();
			StateSelection newv = (StateSelection) evt.getNewValue();
			if (!oldv.precizeEquals(newv)){
				updateEnablement();
			}			
		}
	}

}
