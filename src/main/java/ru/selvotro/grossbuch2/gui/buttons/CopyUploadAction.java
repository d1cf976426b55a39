/*
 * Menu action that restores data from a chosen copy. It builds a BackUpHelper in upload mode and
 * calls load, and its caption comes from the resource key.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.utils.BackUpHelper;

/**
 * Восстановление данных из выбранного файла копии .gb (после него - экран входа).
 */
public class CopyUploadAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CopyUploadAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.copy.upload"));
	}

	public void actionPerformed(ActionEvent e) {
		new BackUpHelper(BackUpHelper.TYPE_UPLOAD).load();
	}
}
