/*
 * Menu action that shows the license text from resources in a modal information box over the main
 * frame. The box is titled with the same resource string as the menu item.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;

/**
 * Текст лицензионного соглашения.
 */
public class HelpLisenseAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpLisenseAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.help.license"));
	}

	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(Application.getInstance(),
				ResourceManager.getInstance().getTextString("help.license.text"),
				ResourceManager.getInstance().getTextString("menu.help.license"), JOptionPane.INFORMATION_MESSAGE);
	}
}
