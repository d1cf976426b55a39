/*
 * Builds the account edit form and binds its fields to an AccountEditModel, so typing into them
 * writes straight back to the model. The third row depends on the model: a sub-account caption for
 * sub-accounts, or the limit field with an overdraft caption for type ID 2 and a limit caption for
 * type ID 3. Any other type leaves that row empty. The inner presentation model reruns
 * FormValidator after each change to the model and pushes the result to the report pane in row 5.
 * When help is enabled in EnvEngine, an HTML help pane fills row 7.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/***
 * 
 * Account edit form panel
 *
 */
public class AccountEditFrom extends JPanel{

	private static final long serialVersionUID = 1L;
	private JTextField accName;
	private JFormattedTextField limit;
	private JFormattedTextField sum;
	
    private JComponent errorReportPane;
    
    private JEditorPane helpPane;
    
	private AccountEditModel model;
	/**
	 * This is set by a field initializer, so it runs before the constructor body and has its value
	 * by the time initComponents reads it.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
	
	/**
	 * initComponents runs first because the layout below adds the components it creates.
	 */
	public AccountEditFrom(AccountEditModel model) {
		this.model = model;
		
		initComponents();
		// Without the help row, the validation report row is 65DLU high instead of 42DLU.
		String second_row_visible = "42DLU";
		if(!helpPanel)
			second_row_visible = "65DLU";
		// Columns 1, 3, 5, 7 and 9 are narrow gaps. Label/value pairs sit in columns 2/4 and 6/8.
		// Rows 2, 4, 6 and 8 are spacers.
		FormLayout layout = new FormLayout(
				"2DLU,LEFT:63DLU:GROW,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:45DLU:NONE,2DLU,LEFT:60DLU:GROW,2DLU", // columns
				"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,FILL:"+second_row_visible+":GROW,CENTER:4DLU:NONE,[DEFAULT,100DLU]:GROW,FILL:2DLU:NONE"); // rows
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		
		// The label spans the gap column 1 and label column 2, so it starts at the left edge.
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")),cc.xyw(1,1,2));
		add(accName,cc.xy(4,1, CellConstraints.FILL, CellConstraints.FILL));
		
		if(this.model.isSubAccount())
			add(new JLabel(Helper.getAccountTextStringByKey("account.type.subaccount")),cc.xy(4,3, CellConstraints.FILL, CellConstraints.FILL));
		else
		{
			// Only type IDs 2 and 3 show the limit field. Both branches place it in the same cell
			// and differ only in the caption.
			if(this.model.getTypeID()==2)
			{
				add(new JLabel(Helper.getAccountTextStringByKey("account.details.overdraft")),cc.xyw(1,3,2));
				add(limit,cc.xy(4,3, CellConstraints.FILL, CellConstraints.FILL));
			}
			else
				if(this.model.getTypeID()==3)
				{
					add(new JLabel(Helper.getAccountTextStringByKey("account.details.limit")),cc.xyw(1,3,2));
					add(limit,cc.xy(4,3, CellConstraints.FILL, CellConstraints.FILL));
				}
		}
		
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.acctype")),cc.xy(6,1));
		// The type name and icon come from the model and span columns 8-9 as a read-only display.
		add(new JLabel(this.model.getTypeName(),this.model.getTypeIcon(),JLabel.LEFT),cc.xyw(8,1,2, CellConstraints.FILL, CellConstraints.FILL));

		JScrollPane jpanel = new JScrollPane(errorReportPane);
		TitledBorder top = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info"));
		top.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		top.setTitleColor(Color.BLACK);
		top.setTitleFont(new JLabel().getFont());
		top.setTitleJustification(TitledBorder.CENTER);
		jpanel.setBorder(top);
		
		// The report spans all nine columns of row 5 and stretches in both directions.
		add(jpanel,cc.xywh(1, 5, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		
		if(helpPanel)
		{
			JScrollPane jpanel2 = new JScrollPane();
			jpanel2.setViewportView(helpPane);
			jpanel2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			jpanel2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			add(jpanel2,cc.xywh(1, 7, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
	}
	
	private void initComponents() {
        SimpleFormModel presentationModel = new SimpleFormModel(model);
		// The true argument makes the adapter observe the model, so changes made elsewhere refresh
		// the field. The false argument commits on every document change rather than on focus
		// loss, so validation reruns while the user types.
		accName=BasicComponentFactory.createTextField(new PropertyAdapter(model, "name",true), false);
		PropertyAdapter adapter = new PropertyAdapter(model, "limit",true);
		// shared by the limit and sum fields
		DefaultFormatterFactory factory = new DefaultFormatterFactory(new PositiveFloatFormatter());
		// The PositiveFloatFormatter given to the constructor is the default, used for editing.
		// This replaces only the display formatter, so an unfocused field shows the model's
		// currency format.
		factory.setDisplayFormatter(model.getCurrFormatter());
		limit=BasicComponentFactory.createFormattedTextField(adapter, factory);	
		sum=BasicComponentFactory.createFormattedTextField(new PropertyAdapter(model, "ldSum",true), factory);	
		// The sum field mirrors the "ldSum" property and cannot be edited.
		sum.setEditable(false);
		
		if(helpPanel)
		{
			helpPane = new JEditorPane("text/html",model.getHelp());
			helpPane.setEditable(false);
			// Moving the caret to 0 keeps the HTML help scrolled to its top when it is first
			// shown.
			helpPane.setCaretPosition(0);
		}
		
		// The report pane observes this result model and redraws whenever setResult is called.
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(
				presentationModel.getValidationResultModel());
	}

	private class SimpleFormModel extends PresentationModel<AccountEditModel> {
		private static final long serialVersionUID = 1L;
		
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        public SimpleFormModel(AccountEditModel bean) {
            super(bean);
            initEventHandling();
            // Validates once at construction, so the report shows the state of the model as loaded
            // before any edit.
            updateValidationResult();
        }

        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }
        
        /**
         * Listens to changes of the bean properties and to changes of the bean itself
         *
         */
        private void initEventHandling() {
        	ValidationUpdateHandler handler = new ValidationUpdateHandler();
            addBeanPropertyChangeListener(handler);
            getBeanChannel().addValueChangeListener(handler);
        }
        
        private void updateValidationResult() {
        	AccountEditModel simpleForm = getBean();
            // Builds a new validator each run over the current bean, so the validator keeps no
            // state between changes.
            final FormValidator validator = new FormValidator(simpleForm);
            final ValidationResult validate = validator.validate();
            validationResultModel.setResult(validate);
        }

        /**
         * Updates the ValidationResult whenever a property of the form model changes.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValidationResult();
            }
        }
	}

}
