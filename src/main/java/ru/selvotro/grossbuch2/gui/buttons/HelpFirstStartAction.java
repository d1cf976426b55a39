/*
 * Menu action that opens the first-start help over the main frame, passing the frame's current
 * location and size so HelpEngine can place it. The first argument is always false here.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.gui.help.HelpEngine;

/**
 * Справка первого запуска поверх окна программы.
 */
public class HelpFirstStartAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpFirstStartAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.help.firststart"));
	}

	public void actionPerformed(ActionEvent e) {
		JFrame app = Application.getInstance();
		HelpEngine.getInstance().showFirstStart(false, app.getLocation(), app.getSize());
	}
}
