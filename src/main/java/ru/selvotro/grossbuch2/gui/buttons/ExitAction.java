/*
 * Menu action that exits by posting a window-closing event to the main frame. Exit therefore goes
 * through the same handling as closing the window with its title-bar button.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;

/**
 * Выход из программы: как закрытие окна (CloseAdapter закрывает базы и делает резервную копию).
 */
public class ExitAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ExitAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.exit"));
	}

	public void actionPerformed(ActionEvent e) {
		JFrame app = Application.getInstance();
		app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
	}
}
