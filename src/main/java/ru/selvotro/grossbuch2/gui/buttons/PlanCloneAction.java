/*
 * Menu or toolbar action that opens the clone wizard for the plan selected in MainModel.
 * isToolAction chooses between an icon with a toolbar hint and an icon with a menu name. A
 * listener on "planSelected" keeps the action enabled only while the selected index is above -1.
 * Activation passes that index to the static processPlan, which looks the plan up and passes its
 * model and the model's getIdGB value to WizardFactory.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;

/**
 * Класс действия дублирования плана
 * 
 */
public class PlanCloneAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 * 
	 * @param isToolAction - является ли действие инструментальным
	 */
	public PlanCloneAction(boolean isToolAction) {		
		super();
		if (isToolAction){
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.tool.plan.clone"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString( "toolbar.hint.plan.clone"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.menu.plan.clone"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.planbudget.plan.clone"));
		}
		MainModel.getInstance().addPropertyChangeListener("planSelected", new SelectionListener());
		// This call sets the initial state from the plan selection present at construction instead
		// of waiting for the first "planSelected" event.
		updateEnablement();		
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		int cur = MainModel.getInstance().getPlanSelected();
		setEnabled(false);
		// A getPlanSelected value of -1 means no plan is selected and leaves the action disabled;
		// a value of 0 or more enables it.
		if (cur > -1) {
			setEnabled(true);
		}
	}
	
	/**
	 * Класс приемника изменения выбора в режиме просмотра плана
	 * 
	 */
	private class SelectionListener implements PropertyChangeListener{
		public void propertyChange(PropertyChangeEvent evt) {
			updateEnablement(); 
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The index is read again at activation time rather than taken from the last event.
		int cur = MainModel.getInstance().getPlanSelected();
		if (cur > -1) {
			processPlan(cur);
		}
	}
	
	/**
	 * Дублирование плана с заданным идентификатором
	 * 
	 * @param id Идентификатор плана
	 */
	public static void processPlan(int id){
		PlanElement el = MainModel.getInstance().getPlanModel().getPlanModel().findElementById(id);
		// An id that is not found in the plan model gives null, and no wizard opens.
		if (el!=null){
			// The book id argument is taken from the element's own model, so the wizard receives
			// the model and its book together.
			WizardFactory.getPlanCloneWizard(el.getModel(), el.getModel().getIdGB());
		}
	}
	

}
