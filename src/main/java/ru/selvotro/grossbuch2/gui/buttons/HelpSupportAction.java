/*
 * Menu action, always enabled, that opens through WebHelper the support page whose address is read
 * from the "support.page.url" resource text.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.WebHelper;

public class HelpSupportAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpSupportAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.help.support"));
		setEnabled(true);
	}

	/**
	 * The address is looked up on each click rather than stored when the action is built.
	 */
	public void actionPerformed(ActionEvent e) {
		WebHelper.gotoRemoteLocation(ResourceManager.getInstance().getTextString("support.page.url"));
	}
}
