/*
 * Menu action that opens the password-change wizard through WizardFactory. It is enabled only
 * while the selection state is 1, rechecked whenever MainModel's "selection" changes.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Мастер смены пароля вошедшего пользователя; доступен в рабочем состоянии.
 */
public class PasswordChangeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public PasswordChangeAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.grossbuch.pw"));
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(MainModel.getInstance().getSelection().getCurrentState() == 1);
			}
		});
		// Initial enablement for the state at construction time; without it the action would keep
		// AbstractAction's default of enabled until the first selection change.
		setEnabled(MainModel.getInstance().getSelection().getCurrentState() == 1);
	}

	public void actionPerformed(ActionEvent e) {
		WizardFactory.getPwChangeWizard();
	}
}
