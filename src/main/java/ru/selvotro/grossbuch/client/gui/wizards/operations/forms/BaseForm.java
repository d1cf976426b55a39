/*
 * A base panel for the operation forms that supplies listener classes linking Swing-side
 * components to JGoodies ValueModels. The change connectors copy a component's current selection
 * or value into a ValueModel each time the component fires. The property-change connectors reload
 * a ComboTreeElement from a form model's root nodes and reset both the tree and the ValueModel to
 * a blank item. Every listener is handed its component and target at construction and does nothing
 * until it is registered with an event source. AccountChangeListener enables a category tree only
 * while an account is chosen, and updateCurrField refreshes a formatted currency field.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.components.calculator.Calculator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAForm;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferForm;

public abstract class BaseForm extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	// ////////////////////////////////////////////////////////////////
    // Helper classes that pipe events from one model to another //
    // //////////////////////////////////////////////////////////////

    /**
     * Listens to changes of one ComboTreeElement and writes the selected
     * object to a ValueModel.
     */
    
    protected class AccountConnector
            implements
                ChangeListener
    {

        private ValueModel model;

        private ComboTreeElement container;

        public AccountConnector(ValueModel model, ComboTreeElement container)
        {
            this.model = model;
            this.container = container;        
        }

        public void stateChanged(ChangeEvent e)
        {
            // The selected object goes into the model as the tree returns it, with no type check
            // or conversion.
            model.setValue(container.getSelectedObject());
        }
    }

    /**
     * Listens to changes of one ComboTreeElement and writes the selected
     * category to a ValueModel; on a property change reloads the categories
     * and resets the selection.
     */
    
    protected class CategoryConnector
            implements
                ChangeListener,PropertyChangeListener
    {

        private ValueModel valueModel;

        private ComboTreeElement container;
        
        private OperationItemSAForm model;

        public CategoryConnector(ValueModel valueModel,
                                 ComboTreeElement container, OperationItemSAForm model)
        {
            this.valueModel = valueModel;
            this.container = container;            
            this.model = model;            
        }

        public void stateChanged(ChangeEvent e)
        {
            valueModel.setValue(container.getSelectedObject());
        }

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// The roots are reloaded before the selection is reset, so the blank CategoryItem
			// applies to the new tree. The same blank item then goes into the value model, so the
			// bound value does not keep a category from the old tree.
			container.setRootNode(model.getRootCategories());
        	CategoryItem categoryItem = new CategoryItem();
        	container.setValueObject(categoryItem);
        	valueModel.setValue(categoryItem);			
			
		}
    }

    /**
     * Listens to changes of one calculator and writes its value to a
     * ValueModel.
     */
    
    protected class CalculatorConnector
            implements
                ChangeListener, PropertyChangeListener
    {
        private ValueModel valueModel;

        private Calculator container;

        private OperationItemSAForm model;
        
        
        public CalculatorConnector(ValueModel valueModel,
                                 Calculator container, OperationItemSAForm model)
        {
            this.valueModel = valueModel;
            this.container = container;
            this.model = model;
        }

        public void stateChanged(ChangeEvent e)
        {
            // Both the change path and the property-change path write the calculator's current
            // value object, so the value model follows the calculator whichever event fires.
            valueModel.setValue(container.getValueObject());
        }

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			valueModel.setValue(container.getValueObject());
		}
    }

    /**
     * Listens to changes of one DateField and writes values of type Date to a
     * ValueModel.
     */
    
	protected class DateConnector implements ChangeListener {

        private ValueModel model;

        private DateField container;

        public DateConnector(ValueModel model, DateField container)
        {
            this.model = model;
            this.container = container;
        }

        public void stateChanged(ChangeEvent e)
        {
            // The DateField value is passed to the model unchanged, so its type is whatever
            // DateField returns.
            model.setValue(container.getValue());
        }
    }

    /**
     * Listens to changes of one ComboTreeElement and writes accounts into
     * second UnderItemGroupItem.
     */
    
    protected class AccountSecondConnector
            implements
                PropertyChangeListener
    {

        private ValueModel vm;

        private ComboTreeElement container;

		private OperationTransferForm model;

        public AccountSecondConnector(ValueModel vm,
                                      ComboTreeElement container, OperationTransferForm model)
        {
            this.container = container;
            this.vm = vm;
            this.model = model;
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
        	// This reloads the account tree through getRootAccounts(true) and then clears the
        	// choice to a blank AccountItem. It works like CategoryConnector.propertyChange, but
        	// for the second account tree.
        	container.setRootNode(model.getRootAccounts(true));
        	AccountItem accountItem = new AccountItem();
        	container.setValueObject(accountItem);
        	vm.setValue(accountItem);
        }
    }
    
    protected class AccountChangeListener
    	implements
    		ChangeListener
    {

    	private ValueModel mod;
    	
    	private ComboTreeElement catTree;
    	
    	public AccountChangeListener(ValueModel mod, ComboTreeElement catTree)
    	{
    		this.mod = mod;
    		this.catTree = catTree;
    		// This runs once in the constructor, so the tree's enabled state matches the current
    		// account before any change event arrives.
    		setTreeEnableState();
    	}
    	
		public void stateChanged(ChangeEvent arg0)
		{
			setTreeEnableState();
		}
		
		// The category tree is enabled only while an account is selected
		private void setTreeEnableState()
		{
			// The model's value must be a non-null AccountItem: a null value makes the equals call
			// throw NullPointerException, and any other type throws ClassCastException. Whether an
			// account counts as chosen depends entirely on AccountItem.equals against a freshly
			// made item.
			if (((AccountItem)mod.getValue()).equals(new AccountItem()))
			{
				catTree.setEnabled(false);
				return;
			}
			catTree.setEnabled(true);
		}
    	
    }

    /**
     * Updates a currency field according to a currency item.
     */
    
    protected void updateCurrField(JFormattedTextField field, CurrencyItem curr)
    {
        // A null currency, or one whose id is zero or negative, leaves the field's text unchanged.
        // Only an item with a positive id is handed to CurrencyTextFieldValueHelper for
        // formatting.
        if ((curr == null) || (curr.getId() <= 0)) { return; }
        CurrencyTextFieldValueHelper.setFormattedTextFieldValue(field, curr);
    }
}
