/*
 * Check-box menu action that copies its checked state into EnvEngine's automatic version check
 * setting. Its enablement follows MainModel's "selection" property. It is enabled only when the
 * selection's current state is 1, and this is recomputed only when precizeEquals says the old and
 * new selections differ.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Класс действия установки параметра автоматического поиска новой версии
 * 
 */
public class OptionsAutoUpdateCheckAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 */
	public OptionsAutoUpdateCheckAction() {
		super();
		putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.options.autoupdatecheck"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		// This call reads the selection present at construction, so MainModel must already hold a
		// non-null selection at that point.
		updateEnablement();
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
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
			StateSelection newSel = (StateSelection)evt.getNewValue();
			StateSelection oldSel = (StateSelection)evt.getOldValue();	
			// Events whose old and new selections pass precizeEquals are ignored, so an equal
			// selection fired again does not touch enablement; a null old value would throw.
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}


	public void actionPerformed(ActionEvent evt) {
		// Swing has already toggled the box by the time this runs, so checking it passes true and
		// unchecking it passes false. The source must be a JCheckBoxMenuItem.
		boolean value = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
		EnvEngine.getInstance().setAutoVersionCheck(value);
	}
}
