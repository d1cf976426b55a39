/*
 * Menu or toolbar action that deletes the operation currently selected in the shared MainModel.
 * The constructor sets an icon and either a toolbar hint or a menu name, depending on
 * isToolAction. It then listens to the "operSelected" property so the action is enabled only while
 * an index above -1 is selected. On activation it reads that index and passes it to the static
 * deleteOperation. That method finds the element, builds a CipherHelper string from its fields and
 * runs one deleter action through Processor_SimpleActionPlan.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.utils.CipherHelper;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Класс действия удаления операции
 * 
 */
public class OperationDeleteAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 * 
	 * @param isToolAction - является ли действие инструментальным
	 */
	public OperationDeleteAction(boolean isToolAction) {		
		super();
		if (isToolAction){
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.tool.operation.delete"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString( "toolbar.hint.operation.delete"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.menu.operation.delete"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.incsp.operation.delete"));
		}
		MainModel.getInstance().addPropertyChangeListener("operSelected", new SelectionListener());
		// The first updateEnablement call sets the state from the selection that exists at
		// construction, without waiting for an event; a value of -1 leaves the action disabled.
		updateEnablement();		
	}
	
	/**
	 * Обновление активности в соответствии с текущим состоянием
	 */
	private void updateEnablement(){
		int cur = MainModel.getInstance().getOperSelected();
		setEnabled(false);
		if (cur > -1) {
			setEnabled(true);
		}
	}
	
	/**
	 * Класс приемника изменения выбора в режиме просмотра операций
	 * 
	 */
	private class SelectionListener implements PropertyChangeListener{
		public void propertyChange(PropertyChangeEvent evt) {
			updateEnablement(); 
		}
	}

	public void actionPerformed(ActionEvent e) {
		int cur = MainModel.getInstance().getOperSelected();
		// The action is disabled before the deletion is attempted, and it becomes enabled again
		// only when an "operSelected" change reaches the listener.
		setEnabled(false);
		if (cur > -1) {
			deleteOperation(cur);
		}
	}
	
	/**
	 * Удаление операции с заданным идентификатором
	 * 
	 * @param id Идентификатор операции
	 */
	public static void deleteOperation(int id){
		// A null result, for example for an id that is no longer in the data model, skips the
		// whole deletion.
		OperationElement el = MainModel.getInstance().getOperModel().getDataModel().finadElementbyID(id);
		if (el != null) {
			// The string is built from the date in milliseconds, the account and category main
			// paths, the currency name, the sum and the comment, so the deleter receives field
			// values rather than the id.
			String md5 = CipherHelper.makeOperationMD5String(el.getDate()
					.getTime(), el.getOperAccount().getMainPath(), el
					.getOperCategory().getMainPath(), el.getOperCurrency()
					.getName(), el.getSum(), el.getComment());
			
			AbstractSingleAction action = ActionFactory.getActionDeleter2(
					el.getOperCategory().getGb().getGuid(), 
					el.getDate().getTime(), 
					md5);
			
			// The deleter is placed in a one-element SingleAction array, which is the form
			// Processor_SimpleActionPlan takes.
			new Processor_SimpleActionPlan(new SingleAction[] { action }).process();
		}
	}

}
