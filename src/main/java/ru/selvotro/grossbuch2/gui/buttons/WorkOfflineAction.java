/*
 * Check-box menu action that sets EnvEngine's offline flag from the item and, when a selection
 * with state 1 and a current GBID above zero exists, runs CommandGBSwitch.switchGB for that same
 * GBID with the current user's details. It has no selection listener, and nothing here ever
 * disables it.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandGBSwitch;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class WorkOfflineAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	public WorkOfflineAction() {
		super();
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.offline.name"));
	}
	
	public void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
		boolean onoff = mi.isSelected();
		StateSelection sel = MainModel.getInstance().getSelection();
		EnvEngine.getInstance().setOffline(onoff);
		
		// reopen the current book so the new offline mode takes effect
		if (sel.getCurrentState() == 1 && GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0) {
			// All six arguments come from the user manager at click time: user id, password, login
			// name, icon, and the current GBID with its GBUID.
			int userID = GBInternalEngine.getInstance().getUm().getUserID();
			String userPassword = GBInternalEngine.getInstance().getUm().getUserPassword();
			String userLogin = GBInternalEngine.getInstance().getUm().getUserName();
			String userIcon = GBInternalEngine.getInstance().getUm().getUserIcon(); 
			int newGBid = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
			String newGBName = GBInternalEngine.getInstance().getUm().getCurrentUserGBUID();
			// Target GBID and GBUID are the current ones, e.g. GBID 7 switches to 7.
			CommandGBSwitch cmdGBswitch = new CommandGBSwitch(userID, userPassword, userLogin, userIcon, newGBid, newGBName);
			cmdGBswitch.switchGB();
		}
		
	}

}
