/*
 * Menu or toolbar action that opens an editing wizard for the operation currently selected in
 * MainModel. isToolAction chooses between an icon with a toolbar hint and an icon with a menu
 * name. A listener on "operSelected" keeps the action enabled only while the selected index is
 * above -1. The static editOperation copies the found element's fields into a new
 * MainOperationModelBase and picks the wizard from the type of MainModel's current StateSelection.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

/**
 * Класс действия редактирования операции
 * 
 */
public class OperationEditAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор
	 * 
	 * @param isToolAction - является ли действие инструментальным
	 */
	public OperationEditAction(boolean isToolAction) {		
		super();
		if (isToolAction){
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.tool.operation.edit"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString( "toolbar.hint.operation.edit"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon( "gb2.menu.operation.edit"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString( "menu.incsp.operation.edit"));
		}
		MainModel.getInstance().addPropertyChangeListener("operSelected", new SelectionListener());
		// Running updateEnablement once here means the action starts out matching the current
		// selection rather than waiting for the first change event.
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
		// An index of -1 means no operation is selected, so nothing happens.
		if (cur > -1) {
			editOperation(cur);
		}
	}
	
	/**
	 * Редактирование операции с заданным идентификатором
	 *  
	 * @param id Идентификатор операции
	 */
	public static void editOperation(int id){
		OperationElement el = MainModel.getInstance().getOperModel().getDataModel().finadElementbyID(id);
		// If the id is not found, the method returns without opening any wizard.
		if (el!=null){
			MainOperationModelBase opModel = new MainOperationModelBase();
			// The book id and the category type are not put into the model; they are passed to the
			// wizard factory as separate arguments.
			int gbid = el.getOperAccount().getGb().getId();
			int opType = el.getOperCategory().getType();
			opModel.setOperDate( el.getDate().getTime() );
			opModel.setAccount(el.getOperAccount().getMainPath());
			opModel.setCategory(el.getOperCategory().getMainPath());
			opModel.setCurr( new CurrencyItem(el.getOperCurrency().getName(), el.getOperCurrency().getId()) );
			opModel.setSum(el.getSum());
			// The original element is handed to the model along with the copies of its fields.
			opModel.setOldOperationDel(el);
			opModel.setComment(el.getComment());
			opModel.setExRateSet(el.isErSet());
			// The rate comes from the element's own exchange rates and is looked up by the pair of
			// operation currency id and account currency id. setExRateSet above carries whether a
			// rate was set at all.
			opModel.setExRate(el.getExchRates().getEr(el.getOperCurrency().getId(), el.getOperAccount().getCurrID()));
			opModel.setGbUID(el.getOperAccount().getGb().getGuid());
			
			StateSelection sel = MainModel.getInstance().getSelection();
			
			// SubAccountSelection and AccountSelection both lead to the account edit wizard, and
			// CatSelection leads to the category edit wizard. Any other selection, including null,
			// leads to the general edit wizard.
			if (sel instanceof SubAccountSelection){
				WizardFactory.getOperationTemplatesEditAccountWizard(opModel, gbid, opType);
			} else if (sel instanceof AccountSelection) {
				WizardFactory.getOperationTemplatesEditAccountWizard(opModel, gbid, opType);
			} else if (sel instanceof CatSelection) {
				WizardFactory.getOperationTemplatesEditCategoryWizard(opModel, gbid, opType);
			} else {
				WizardFactory.getOperationTemplatesEditWizard(opModel, gbid, opType);
			}
		}
	}
	

}
