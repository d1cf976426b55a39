/*
 * Menu action that shows a modal information box with the program caption and the version name,
 * titled with the menu item's own text.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import ru.selvotro.grossbuch.client.custom.log.LogProducer;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;

/**
 * О программе: название и версия.
 */
public class HelpAboutAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpAboutAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.help.about"));
	}

	public void actionPerformed(ActionEvent e) {
		ResourceManager rm = ResourceManager.getInstance();
		// The message has two lines: the caption, then the version label, a space and the version
		// string from LogProducer.
		JOptionPane.showMessageDialog(Application.getInstance(),
				rm.getTextString("programm.caption") + "\n" + rm.getTextString("help.about.version") + " "
						+ LogProducer.getInstance().getVersionName(),
				rm.getTextString("menu.help.about"), JOptionPane.INFORMATION_MESSAGE);
	}
}
