/*
 * Menu action that logs the user out. It listens to MainModel's "selection" property and is
 * enabled only while the current state is 1 or 2; the logoff itself runs on a separate thread.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Выход пользователя к экрану входа; доступен, пока пользователь вошел (состояния 1 и 2).
 */
public class LogoffAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public LogoffAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.logoff"));
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateEnablement();
			}
		});
		// Initial check, since the listener fires only on later changes; for example, an action
		// built while in state 0 starts disabled.
		updateEnablement();
	}

	private void updateEnablement() {
		int state = MainModel.getInstance().getSelection().getCurrentState();
		setEnabled(state == 1 || state == 2);
	}

	public void actionPerformed(ActionEvent e) {
		// движок извещает окно через invokeAndWait, поэтому не из потока событий
		new Thread(new Runnable() {
			public void run() {
				GBInternalEngine.getInstance().logoffUser();
			}
		}, "logoff").start();
	}
}
