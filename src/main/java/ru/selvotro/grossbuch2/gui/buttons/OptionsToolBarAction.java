/*
 * Check-box menu action that shows or hides one toolbar entry, chosen by the number given to the
 * constructor. The constructor maps that number to a menu text key, so the check box carries the
 * same label as the entry it controls. The numbers fall into six groups: accounts 0–2, categories
 * 3–5, operations 6–9, plans 10–13, the menu.gb entries 14–20 and budgets 21–24. Enablement
 * follows MainModel's "selection" and is on only when the current state is 1. On a click, the
 * checked state is stored in EnvEngine under that number, and MainModel is told the toolbar
 * changed.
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
 * Класс действия опций настройки панели инструментов
 * 
 */
public class OptionsToolBarAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Поле, задающее элемент, которого соответствует действие 
	 */
	private int toolBarMenuItem = -1;

	/**
	 * Конструктор, создающий действие, соответствующее элементу панели
	 * инструментов с заданным номером
	 * 
	 * @param toolBarMenuItem Номер элемента панели инструментов
	 */
	public OptionsToolBarAction(int toolBarMenuItem) {
		super();
		this.toolBarMenuItem = toolBarMenuItem;
		String name = null;
		
		// There is no default branch: a number outside 0–24 leaves name null, and the action is
		// given a null NAME.
		switch (this.toolBarMenuItem){
		// блок счетов расходов/доходов
		case 0:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.account.create");
			break;	
		case 1:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.account.edit");
			break;
		case 2:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.account.delete");
			break;
		// блок категорий
		case 3:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.category.create");
			break;	
		case 4:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.category.edit");
			break;
		case 5:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.category.delete");
			break;
		// блок операций
		case 6:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.operation.create");
			break;	
		case 7:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.operation.edit");
			break;
		case 8:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.operation.delete");
			break;	
		case 9:
			name=ResourceManager.getInstance().getTextString( "menu.incsp.operation.clone");
			break;
		// блок планов
		case 10:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.plan.create");
			break;	
		case 11:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.plan.process");
			break;
		case 12:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.plan.delete");
			break;
		case 13:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.plan.clone");
			break;
		// блок учетных книг
		case 14:
			name=ResourceManager.getInstance().getTextString( "menu.gb.create");
			break;	
		case 15:
			name=ResourceManager.getInstance().getTextString( "menu.gb.include");
			break;	
		case 16:
			name=ResourceManager.getInstance().getTextString( "menu.gb.delete");
			break;	
		case 17:
			name=ResourceManager.getInstance().getTextString( "menu.gb.clone");
			break;	
		case 18:
			name=ResourceManager.getInstance().getTextString( "menu.gb.clean");
			break;	
		case 19:
			name=ResourceManager.getInstance().getTextString( "menu.gb.syncronize");
			break;	
		case 20:
			name=ResourceManager.getInstance().getTextString( "menu.gb.finalize");
			break;	
		// блок бюджетов
		case 21:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.budget.create");
			break;	
		case 22:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.budget.edit");
			break;
		case 23:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.budget.delete");
			break;
		case 24:
			name=ResourceManager.getInstance().getTextString( "menu.planbudget.budget.clone");
			break;
		}
		// NAME is set once, from the chosen key, before the listener is registered.
		putValue(Action.NAME, name);
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		// The initial call reads the current selection, so a null selection at construction would
		// throw here.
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
			// Enablement is recomputed only when precizeEquals reports that the selections differ.
			// The old value must be non-null or this line throws.
			if (!oldSel.precizeEquals(newSel)){
				updateEnablement();
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// For example, unchecking the box of an action built with 8 calls
		// setToolBarMenuItemVisibility(8, false) for the entry labelled by
		// menu.incsp.operation.delete. The source must be a JCheckBoxMenuItem.
		boolean value = ((JCheckBoxMenuItem)e.getSource()).isSelected();
		EnvEngine.getInstance().setToolBarMenuItemVisibility(toolBarMenuItem, value);
		// The flag is set to true on every click, after the new visibility has been stored,
		// whether or not the stored value actually changed.
		MainModel.getInstance().setToolbarChanged(true);
	}

}
