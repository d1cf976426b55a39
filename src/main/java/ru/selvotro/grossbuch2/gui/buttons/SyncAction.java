/*
 * Synchronize action in toolbar or menu form that runs CommandSync.suncghronize when clicked. It
 * is enabled only when the selection state is 1, EnvEngine is not offline and the current GBID is
 * above zero, rechecked on selection changes.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandSync;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class SyncAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public SyncAction(boolean isTool) {
		super();
		// The tool form sets an icon and a tooltip but no NAME, so no text label; the menu form
		// sets an icon and NAME text.
		if (isTool){
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.sync"));
			putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("menu.gb.syncronize") );
		} else {
			putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.sync"));
			putValue(NAME, ResourceManager.getInstance().getTextString("menu.gb.syncronize") );
		}
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	private void updateEnablement() {
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
		// All three conditions must hold; for example state 1, online and GBID 3 enables it, while
		// the same with offline set disables it.
		if (sel.getCurrentState() == 1 && !EnvEngine.getInstance().isOffline() && GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0) {
			setEnabled(true);			
		}
	}
	
	public void actionPerformed(ActionEvent arg0){
		new CommandSync().suncghronize();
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
