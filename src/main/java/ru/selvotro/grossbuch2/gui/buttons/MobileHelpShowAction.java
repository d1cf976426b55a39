/*
 * Toolbar button that opens the mobile-phone wizard through WizardFactory. It is enabled only
 * while the current selection state is 1, and this is rechecked on every "selection" change.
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
 * Кнопка панели инструментов для мастера мобильного телефона; доступна в рабочем состоянии.
 */
public class MobileHelpShowAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public MobileHelpShowAction() {
		putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.mob.create"));
		putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("menu.grossbuch.mobile"));
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Same rule as the initial call below: state 1 enables the button, any other state
				// disables it.
				setEnabled(MainModel.getInstance().getSelection().getCurrentState() == 1);
			}
		});
		// Sets the starting state, because the listener runs only on later changes of the
		// selection.
		setEnabled(MainModel.getInstance().getSelection().getCurrentState() == 1);
	}

	public void actionPerformed(ActionEvent e) {
		WizardFactory.getMobileHelpWizard();
	}
}
