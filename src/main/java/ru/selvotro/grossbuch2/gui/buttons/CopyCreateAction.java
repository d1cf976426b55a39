/*
 * Menu action that saves a copy of all data. Choosing it builds a BackUpHelper in create mode and
 * calls save, which does all the remaining work.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.utils.BackUpHelper;

/**
 * Сохранение копии всех данных в выбранный файл .gb.
 */
public class CopyCreateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CopyCreateAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.copy.create"));
	}

	public void actionPerformed(ActionEvent e) {
		new BackUpHelper(BackUpHelper.TYPE_CREATE).save();
	}
}
