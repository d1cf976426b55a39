/*
 * Check-box menu action that sets the collision option by running a CommandCollision. It is
 * enabled only while MainModel's selection reports current state 1. That check is repeated when
 * the "selection" property changes to a value that precizeEquals does not match.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandCollision;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Класс действия настройки параметра решения конфликта
 * 
 */
public class OptCollTypeAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 */
	public OptCollTypeAction() {
		super();
		putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.options.data.coll"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		// getSelection must return a non-null value here, including during construction, because
		// getCurrentState is called on it directly.
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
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
			// Both event values are cast to StateSelection and the old value is dereferenced, so
			// an event with a null old value would throw here.
			StateSelection newSel = (StateSelection)evt.getNewValue();
			StateSelection oldSel = (StateSelection)evt.getOldValue();	
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// The event source must be a JCheckBoxMenuItem or the cast throws. A checked box gives
		// type 0 and an unchecked box gives type 1.
		JCheckBoxMenuItem chit = (JCheckBoxMenuItem)evt.getSource();
		int type = 1;
		if (chit.isSelected()){
			type = 0;
		}
		(new CommandCollision(type)).process();
	}

}
