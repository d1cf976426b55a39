/*
 * Builds a Swing form that moves money from a bank account to a cash account. It binds the date,
 * both accounts, the withdrawn and received sums, the exchange rate, a rate-direction checkbox and
 * a comment to an OperationTransferForm through a JGoodies PresentationModel. The constructor
 * stores the owner screen and model, lets initComponents create every bound component, and only
 * then places them in a FormLayout grid. Each bean change re-runs FormSimpleATMValidator, shows
 * the result in the info pane and toggles the owner screen's actions through showButtons. While
 * the checkbox is ticked, the rate field shows and accepts the inverse of the stored rate.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators.FormSimpleATMValidator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferForm;

public class FormATM extends BaseForm {
	
	/**
	 * Owner screen whose actions showButtons toggles. It must be assigned before initComponents
	 * runs, because building SimpleFormModel validates at once and calls showButtons.
	 */
	private MainScreen par;
	private DateField dateInput;
	private ComboTreeElement accountsBank;
	private ComboTreeElement accountsCash;
	private JFormattedTextField sumFrom;
	private JFormattedTextField sumTo;
	private JFormattedTextField exchrate;
	private JTextArea comment;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private OperationTransferForm model;
	private String help;
	private JCheckBox exchratebtn;
	/**
	 * Caller-supplied formatter; only the withdrawn-sum field uses it, while the received-sum and
	 * rate fields each create their own.
	 */
	private CustomFloatFormatter formatter;

	/**
	 * Read once per form from the environment settings; it decides both whether initComponents
	 * builds the help pane and whether layout row 13 is filled. Field initializers run before the
	 * constructor body, so the flag is already set there.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
	
	public FormATM(MainScreen par, OperationTransferForm model, String help, CustomFloatFormatter formatter) {
		this.formatter = formatter;
		this.par = par;
		this.model = model;
		this.help = help;
		// Must come before the add calls below, which place the components this call assigns;
		// otherwise null fields would be added.
		initComponents();
		// Nine columns: labels span 1-2, first inputs sit in 4, second labels in 6, second inputs
		// span 8-9. Odd rows hold content (date, accounts, sums, rate, comment, info), even rows
		// are gaps, and row 13 is the only growing row, at least 80DLU.
		FormLayout layout = new FormLayout("2DLU,LEFT:45DLU:GROW,2DLU,LEFT:57DLU:GROW," +
				"4DLU,LEFT:70DLU:NONE,2DLU,LEFT:57DLU:GROW,2DLU",
				"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE," +
				"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE," +
				"CENTER:18DLU:NONE,CENTER:4DLU:NONE,CENTER:42DLU:NONE,CENTER:4DLU:NONE," +
				"[DEFAULT,80DLU]:GROW,FILL:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		this.setLayout(layout);
		this.add(new JLabel(this.model.getLebel_Date()), cc.xyw(1, 1, 2));
		this.add(dateInput, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
		this.add(new JLabel(this.model.getLebel_BankAccount()), cc.xyw(1, 3, 2));
		this.add(accountsBank, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));
		this.add(new JLabel(this.model.getLebel_CashAccount()), cc.xy(6, 3));
		this.add(accountsCash, cc.xyw(8, 3, 2, CellConstraints.FILL, CellConstraints.FILL));			
		this.add(new JLabel(this.model.getLebel_Withdraw()), cc.xyw(1, 5, 2));
		this.add(sumFrom, cc.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));		
		this.add(new JLabel(this.model.getLebel_Recieved()), cc.xy(6, 5));
		this.add(sumTo, cc.xyw(8, 5, 2, CellConstraints.FILL, CellConstraints.FILL));		
		this.add(new JLabel(this.model.getLebel_Exchange()), cc.xyw(1, 7, 2));	
		this.add(exchrate, cc.xy(4, 7, CellConstraints.FILL, CellConstraints.FILL));
		this.add(new JLabel(this.model.getLebel_ExchangeCheck()), cc.xy(6, 7));
		this.exchratebtn.setText(this.model.getLebel_ExchangeCheckType());
		this.add(exchratebtn, cc.xy(8, 7, CellConstraints.FILL, CellConstraints.FILL));		
		this.add(new JLabel(this.model.getLebel_Comment()), cc.xyw(1, 9, 2));		
		// The comment spans columns 4 to 9, the full input width.
		this.add(new JScrollPane(comment), cc.xyw(4, 9, 6));
		JScrollPane errReportScrollPane = new JScrollPane(this.errorReportPane);
		TitledBorder etched = BorderFactory.createTitledBorder(this.model.getLebel_Info());
		etched.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		etched.setTitleColor(Color.BLACK);
		etched.setTitleFont(new JLabel().getFont());
		etched.setTitleJustification(TitledBorder.CENTER);
		errReportScrollPane.setBorder(etched);
		// The validation report spans all nine columns in the fixed 42DLU row 11.
		this.add(errReportScrollPane, cc.xywh(1, 11, 9, 1));
		// Row 13 stays empty without the flag, since helpPane is only created when it is set.
		if (this.helpPanel) {
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(this.helpPane);
			sp.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.add(sp, cc.xywh(1, 13, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
	}
	
	private void initComponents() {
		// Operation types 0 and 1 reset the bean to a blank transfer: zero sums, rate 1 and empty
		// accounts. Other types keep the values already in the bean.
		if (this.model.getModel().getOperType() == 0
			|| this.model.getModel().getOperType() == 1) {
			this.model.setSumFrom(new Float(0));
			this.model.setSumTo(new Float(0));
			this.model.setExchRate(new Float(1));
			this.model.setAccountFrom(new AccountItem());
			this.model.setAccountTo(new AccountItem());
		}
		if (this.helpPanel) {
			this.helpPane = new JEditorPane("text/html", this.help);
			this.helpPane.setEditable(false);
			// Caret at 0 keeps the help text scrolled to its top.
			this.helpPane.setCaretPosition(0);
		}
		// Its constructor validates immediately and calls showButtons, so par must already be set.
		SimpleFormModel simpleFormModel = new SimpleFormModel(this.model);
		ValueModel dateModel;
		dateModel = simpleFormModel.getModel("operationDate");
		dateInput = CalendarFactory.createDateField();
		dateInput.addChangeListener(new DateConnector(dateModel, dateInput));
		// The connector only follows later picker changes, so the bean's current date is copied
		// into the picker by hand.
		dateInput.setValue(dateModel.getValue());
		sumFrom = BasicComponentFactory.createFormattedTextField(simpleFormModel
				.getModel("sumFrom"), new DefaultFormatterFactory(formatter));
		sumTo = BasicComponentFactory.createFormattedTextField(simpleFormModel
				.getModel("sumTo"), new DefaultFormatterFactory(new CustomFloatFormatter()));
		// Gets its own formatter instance, separate from the ones the two sum fields use.
		this.exchrate = BasicComponentFactory
				.createFormattedTextField(
						simpleFormModel.getExchangeRateValueModel(),
						new DefaultFormatterFactory(new CustomFloatFormatter()));
		this.exchratebtn = BasicComponentFactory
				.createCheckBox(simpleFormModel.getBooleanValueModel(), "");
		// connectAndUpdate copies exchRateEnabled into the rate field's enabled state right away
		// and keeps it in step afterwards.
		PropertyConnector.connectAndUpdate(simpleFormModel.getModel("exchRateEnabled"), this.exchrate, "enabled");
		ValueModel accountModel;
		accountModel = simpleFormModel.getModel("accountFrom");
		// The bank combo lists getRootAccounts(false) and the cash combo getRootAccounts(true);
		// each starts on the bean's current account.
		this.accountsBank = new ComboTreeElement(new Dimension(250, 120), new CommonProcessor(), this.model.getRootAccounts(false), accountModel.getValue());
		accountsBank.addChangeListener(new AccountConnector(accountModel, accountsBank));
		accountModel.addValueChangeListener(new CurrListener(this.sumFrom));
		// accountModel is reassigned here, so the AccountSecondConnector registered below receives
		// the cash-account model while it listens to the bank account.
		accountModel = simpleFormModel.getModel("accountTo");
		this.accountsCash = new ComboTreeElement(new Dimension(250, 120), new CommonProcessor(), this.model.getRootAccounts(true), accountModel.getValue());
		accountsCash.addChangeListener(new AccountConnector(accountModel, accountsCash));
		accountModel.addValueChangeListener(new CurrListener(this.sumTo));
		// PresentationModel returns the same cached value model for a property name, so this
		// listener fires on the same bank-account changes as the CurrListener added earlier.
		simpleFormModel.getModel("accountFrom").addValueChangeListener(new AccountSecondConnector(accountModel, accountsCash, model));
		comment = BasicComponentFactory.createTextArea(simpleFormModel.getModel("comment"));
		comment.setRows(3);
		this.errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(simpleFormModel.getValidationResultModel());
		// An account equal to a fresh AccountItem counts as unchosen. Only a chosen account sets
		// its sum field's currency here, since CurrListener reacts only to later changes.
		if (!this.model.getAccountFrom().equals(new AccountItem()))
			updateCurrField(this.sumFrom, (this.model.getAccountFrom()).getCurr());
		if (!this.model.getAccountTo().equals(new AccountItem()))
			updateCurrField(this.sumTo, (this.model.getAccountTo()).getCurr());
	}
	
    /**
     * Passes action flags to the owner screen: two flags normally, three for template type 3.
     * Without errors all are true. With errors the first is false, and for type 3 the first two
     * are false, e.g. {false, false, true}.
     */
    protected void showButtons(boolean error) {
    	boolean[] arrSuccess = {true, true};
    	boolean[] arrError = {false, true};
    	if (model.getTemplateType() == 3){
     		boolean[] a1 = {true, true, true};
     		boolean[] a2 = {false, false, true};
     		arrSuccess = a1;
     		arrError = a2;
    	}
    	if (error) this.par.updateActions(arrError);
    	else this.par.updateActions(arrSuccess);
    }	

	public MainScreen getPar() {
		return this.par;
	}
	
	public void setPar(MainScreen par) {
		this.par = par;
	}
	
	/**
	 * Presentation model over the transfer bean that adds the validation state, the checkbox state
	 * and the rate-inverting view of exchRate.
	 */
	public class SimpleFormModel extends PresentationModel<OperationTransferForm> {

	    private final ValidationResultModel validationResultModel;
	    private ExchangeRateValueModel erValueModel;
	    /**
	     * Checkbox state; it starts false, so the rate is first shown as stored.
	     */
	    private ValueModel booleanValueModel = new ValueHolder(false);

	    public SimpleFormModel(OperationTransferForm bean) {
	    	super(bean);
	        erValueModel = new ExchangeRateValueModel();
	        validationResultModel = new DefaultValidationResultModel();
	        
	        initEventHandling();
	        // Validates once at construction so the info pane and actions match the initial bean
	        // before any edit.
	        updateValidationResult();
	    }
	
	    public ExchangeRateValueModel getExchangeRateValueModel() {
	    	return erValueModel;
	    }
	    
	    public ValueModel getBooleanValueModel() {
	    	return booleanValueModel;
	    }
	    
	    public ValidationResultModel getValidationResultModel() {
	        return validationResultModel;
	    }
	
	    /**
	     * Revalidates the whole bean both on any property change of the current bean and when the
	     * bean channel swaps in another bean.
	     */
	    private void initEventHandling() {
	        ValidationUpdateHandler updateHandler = new ValidationUpdateHandler();
	        addBeanPropertyChangeListener(updateHandler);
	        getBeanChannel().addValueChangeListener(updateHandler);
	    }
	
	    private void updateValidationResult() {
	    	OperationTransferForm transfer = (OperationTransferForm) getBean();
	    	ValidationResult validationResult = new FormSimpleATMValidator(transfer).validate();
	        validationResultModel.setResult(validationResult);
	        updateButtons();
	    }
	
	    private void updateButtons() {
	    	FormATM.this.showButtons(getValidationResultModel().hasErrors());
	    }						
	    
	    /**
	     * Wraps the bean's exchRate model and converts values both ways while the flip flag is on.
	     */
	    public class ExchangeRateValueModel
	    	extends AbstractValueModel
	    	implements PropertyChangeListener {
	        
	    	private static final long serialVersionUID = 1L;
	    	private ValueModel childModel;
	    	/**
	    	 * Starts false to match booleanValueModel's initial value.
	    	 */
	    	private Boolean exchRateFlipEnabled = false;
	
	    	public ExchangeRateValueModel() {
	            // booleanValueModel is a field initializer of SimpleFormModel, which runs before
	            // its constructor body creates this object, so it is non-null here.
	            this.childModel = getModel("exchRate");
	            childModel.addValueChangeListener(this);
	            booleanValueModel.addValueChangeListener(new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
	    				ExchangeRateValueModel.this.exchRateFlipEnabled = (Boolean) evt.getNewValue();
	    				// Flipping changes only the shown value, not the stored rate, so no bean
	    				// event fires and the field must be refreshed explicitly.
	    				updateForm();
	    			}
	            });
	    	}
	
	        public Object getValue() {
	            return getCorrectRateValue(childModel.getValue());
	        }
	        
	        public void updateForm(){
	        	// Uses a fixed old value of 1 and the current converted rate, prompting the bound
	        	// text field to re-read the value.
	        	this.fireValueChange(new Float(1), getValue());
	        }
	        
	        public void setValue(Object newValue) {
	        	// Conversion is its own inverse: with the flag on, typing 4 stores 0.25, and
	        	// reading 0.25 back shows 4.
	        	childModel.setValue(getCorrectRateValue(newValue));
	        }
	
	        /**
	         * Forwards changes of the stored rate to the text field, converting old and new values
	         * and leaving nulls as null.
	         */
	        public void propertyChange(PropertyChangeEvent evt) {
	            Object oldRate = evt.getOldValue();
	            Object newRate = evt.getNewValue();
	            fireValueChange(oldRate == null ? null : getCorrectRateValue(oldRate),
	            		newRate == null ? null : getCorrectRateValue(newRate));
	        }
	
	        // Uses the inverse rate while the flip checkbox is selected
	        private Float getCorrectRateValue(Object val) {
	            Float exchrate = (Float) val;
	            // Only positive rates are inverted, so 0 or negative values pass through and no
	            // division by zero occurs. Example: stored 0.5 with the flag on gives 1 / 0.5 = 2.
	            if (exchrate > 0 &&  this.exchRateFlipEnabled) {
	            	exchrate = 1 / exchrate;
	            }
	            return exchrate;
	        }
	    }	    	
	
	    /**
	     * Ignores the event details and re-runs the full validation for every change.
	     */
	    private final class ValidationUpdateHandler implements PropertyChangeListener {
	        public void propertyChange(PropertyChangeEvent evt) {
	            updateValidationResult();
	        }
	    }
	    
	}
	
	/**
	 * Keeps one sum field's currency in step with the account chosen for it.
	 */
	public class CurrListener implements PropertyChangeListener {
		
		private JFormattedTextField txf;
		
		public CurrListener(JFormattedTextField txf) {
			this.txf = txf;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// The new value is the newly selected AccountItem; its currency goes to
			// updateCurrField together with the bound field.
			CurrencyItem ci = ((AccountItem) evt.getNewValue()).getCurr();
			updateCurrField(this.txf, ci);
		}
		
	}

}
