/*
 * Menu entry for view options, labelled from the "menu.options.view" resource. Its enabled state
 * follows MainModel's "selection": it is on only when the selection's current state is 1.
 */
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
 * Класс заглушки действия опций вида
 * 
 */
public class OptionsSimpleViewAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 */
	public OptionsSimpleViewAction() {
		super();
		putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.options.view"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		// The initial call reads the current selection, which must therefore be non-null when the
		// action is built.
		updateEnablement();
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
		// Any current state other than 1 leaves the action disabled, because it is switched off
		// first and only switched back on for 1.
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
		/**
		 * The old value is dereferenced for precizeEquals, so an event with a null old selection
		 * would throw. Events whose selections compare equal are ignored.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			StateSelection newSel = (StateSelection)evt.getNewValue();
			StateSelection oldSel = (StateSelection)evt.getOldValue();	
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}


	public void actionPerformed(ActionEvent evt) {
		
	}

}
