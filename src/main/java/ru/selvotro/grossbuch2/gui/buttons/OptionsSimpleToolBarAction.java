package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Класс заглушки действия опций настройки панели иснтрументов
 * 
 */
public class OptionsSimpleToolBarAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 */
	public OptionsSimpleToolBarAction() {
		super();
		putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.options.toolbar"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
		// The action is enabled only for selection state 1, and disabled for all other states.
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
			// Enablement is updated only when precizeEquals finds the old and new selections
			// different.
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}


	/**
	 * This action does nothing when performed. Only its name and enabled state are set here.
	 */
	public void actionPerformed(ActionEvent evt) {
		
	}

}
