package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Класс действия настройки параметров работы через прокси-сервер
 * 
 */
public class OptionsProxyConfigAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 * 
	 * @param isToolAction - является ли действие инструментальным
	 */
	public OptionsProxyConfigAction(boolean isToolAction) {
		super();
		putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.options.net.proxy"));
		// The isToolAction argument does not affect this constructor. Only the name is set.
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
		// The action is enabled only while the selection's current state is 1.
		if (sel.getCurrentState()==1){
			setEnabled(true);
		}
	}
	
	/**
	 * Класс приемника изменения основного выбора 
	 * 
	 * Изменении регистрируются только в в случае подлинного изменения основного режима
	 * 
	 */
	private class SelectionListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			StateSelection newSel = (StateSelection)evt.getNewValue();
			StateSelection oldSel = (StateSelection)evt.getOldValue();	
			// A selection event that precizeEquals finds identical to the previous one is ignored.
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}


	public void actionPerformed(ActionEvent evt) {
		// This only opens the proxy wizard and reads no result from it.
		WizardFactory.getProxyWizard();
	}

}
