/*
 * Shows a modal dialog for editing one payment's date, sum, balance, target account and reminder,
 * with every field bound to a buffered model of a PresentationModel that wraps the PaymentItem.
 * Edits stay in the buffer until OK commits them into the bean. Cancel or closing the window
 * flushes them and marks the dialog canceled. Each change to the date, sum, account or reminder
 * re-runs PaymentValidator, whose result fills the error pane and enables or disables OK. Callers
 * construct the dialog, call open(), which blocks while the modal dialog is shown, and then read
 * hasBeenCanceled().
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentItem;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.PaymentValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class PaymentDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final PaymentModel bufferedpaymentPresentationModel;
	
	/**
	 * True after Cancel or a window close, false after OK; open() resets it, so a reopened dialog
	 * starts uncanceled.
	 */
	private boolean canceled;
	private DateField date;
	
	private JFormattedTextField balance;
	private JFormattedTextField sum;
	private JSpinner rem;
	private ComboTreeElement accounts;

	private JComponent errorReportPane;

	private Action okAction;
	private Action cancelAction;


	public PaymentDialog(Frame owner, PaymentItem paymentModel) {
		super(owner, Helper.getAccountTextStringByKey("account.credit.dialog.header"),true);
		bufferedpaymentPresentationModel = new PaymentModel(paymentModel);
		canceled = false;
		// Closing from the title bar is handled like Cancel: the buffer is flushed, so the bean
		// keeps its previous values.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				bufferedpaymentPresentationModel.triggerFlush();
				canceled = true;
				close();				
			}
		});
	}

	
	/**
	 * Components are built here rather than in the constructor, so each open() creates them from
	 * the current buffered values; setVisible(true) returns only after the modal dialog closes.
	 */
	public void open() {
		buildDialog();
		canceled = false;
		Helper.locateOnScreenCenter(this);
		setVisible(true);
	}

	/**
	 * Releases the PaymentItem from the presentation model before the window is disposed.
	 */
	public void close() {
		bufferedpaymentPresentationModel.setBean(null);
		dispose();
	}

	public boolean hasBeenCanceled() {
		return canceled;
	}

	private void buildDialog() {
		setContentPane(buildDialogPanel());
		// The preferred size is set before pack(), so pack() lays the dialog out at this fixed
		// size.
		setPreferredSize(new Dimension(500,220));		
		pack();
		setResizable(false);
	}

	@Override
	public void dispose() {
		bufferedpaymentPresentationModel.setBean(null);
		super.dispose();
	}


	private void initComponents() {
		okAction = new OKAction();
		cancelAction = new CancelAction();
    	
        ValueModel m = bufferedpaymentPresentationModel.getBufferedModel("paymentDate");
        date = CalendarFactory.createDateField();
        // The date field is not bound directly; DateConnector copies each change of the field into
        // the buffered paymentDate model.
        date.addChangeListener(new DateConnector(m,date));
        date.setValue(m.getValue());

        // One default-locale number format is shared by both money fields, and each field wraps it
        // in its own CustomDoubleFormatter.
        NumberFormat format = NumberFormat.getNumberInstance();        
    	
        balance=BasicComponentFactory.createFormattedTextField(
        		bufferedpaymentPresentationModel.getBufferedModel("paymentBalance"),
        		new DefaultFormatterFactory(
        				new CustomDoubleFormatter(format)
        		)
        );

        sum=BasicComponentFactory.createFormattedTextField(
        		bufferedpaymentPresentationModel.getBufferedModel("paymentSum"),
        		new DefaultFormatterFactory(
        				new CustomDoubleFormatter(format)
        		)
        );
        
        // swap in a placeholder and back so the listener fires and formats the field
        ValueModel mc = bufferedpaymentPresentationModel.getBufferedModel("paymentAccCurr");
        mc.addValueChangeListener(new CurrListener(balance));
    	Object v = mc.getValue();
    	mc.setValue(new CurrencyItem());
    	mc.setValue(v);
    	
        // The same placeholder swap is used for the target account: the empty AccountItem has no
        // currency, so CurrAccListener ignores it, and restoring the real account formats the sum
        // field for that account's currency. Because payment2Account is watched by the validation
        // handler, these writes also call updateValidationResult.
        ValueModel ma = bufferedpaymentPresentationModel.getBufferedModel("payment2Account");
        ma.addValueChangeListener(new CurrAccListener(sum));
    	v = ma.getValue();
    	ma.setValue(new AccountItem());
    	ma.setValue(v);
        
        BufferedValueModel mr = bufferedpaymentPresentationModel.getBufferedModel("paymentReminder");
        // The arguments are a default of 1 when the model holds null, a range of 1 to 20, and a
        // step of 1.
        rem = new JSpinner (SpinnerAdapterFactory.createNumberAdapter(mr, 1, 1, 20, 1));

        m = bufferedpaymentPresentationModel.getBufferedModel("payment2Account");
        accounts = new ComboTreeElement();

        accounts.setDropFrame(new Dimension(250,120));
        accounts.setTreeProcessor(new CommonProcessor());
        // The tree's root comes from the bean's getPaymentGb() value, which is read from the bean
        // itself rather than from the buffer.
        accounts.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit(((PaymentItem)bufferedpaymentPresentationModel.getBean()).getPaymentGb()));
        // The initial selection is set before AccountConnector is attached, so it is not written
        // back into the buffer; after that, every selection change is copied into payment2Account.
        accounts.setValueObject(m.getValue());
        accounts.addChangeListener(new AccountConnector(m,accounts));

        errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(bufferedpaymentPresentationModel.getValidationResultModel());

        // okAction exists only from this point on, so this is the first validation that can update
        // the OK button. The call in the PaymentModel constructor runs before any buffered value
        // has changed.
        bufferedpaymentPresentationModel.updateValidationResult();
        
	}
	
	
	/**
	 * Nine columns and fifteen rows: labels sit in columns 2 and 6, fields in columns 4 and 8, and
	 * the header, line, error pane and buttons span columns 2 to 8. Row 11 grows so the error pane
	 * takes the spare height, and the buttons sit in row 14.
	 */
	private JPanel buildDialogPanel() {
		initComponents();

		JPanel content = new JPanel();
		FormLayout layout = new FormLayout("FILL:4DLU:NONE, FILL:DEFAULT:NONE, FILL:4DLU:NONE, FILL:DEFAULT:GROW(0.2), FILL:DEFAULT:GROW(0.2), FILL:DEFAULT:NONE, FILL:4DLU:NONE, FILL:DEFAULT:GROW(0.2), FILL:4DLU:NONE"
												, "CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:GROW(1.0), CENTER:2DLU:NONE, CENTER:2DLU:NONE, CENTER:DEFAULT:NONE, CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		
		content.setLayout(layout); 
		
		content.add(new JLabel(Helper.getAccountTextStringByKey("account.credit.dialog.header")), cc.xywh(2, 2, 7, 1));
		content.add(new HorizontalLineComponent(), cc.xywh(2, 4, 7, 1));
		
		content.add(new JLabel(Helper.getAccountTextStringByKey("account.creadit.table.col.header.date")), cc.xy(2, 6));
		content.add(date, cc.xy(4, 6));
		
		content.add(new JLabel(Helper.getAccountTextStringByKey("account.creadit.table.col.header.sum")), cc.xy(6, 6));
		content.add(sum, cc.xy(8, 6));
		
		content.add(new JLabel(Helper.getAccountTextStringByKey("account.creadit.table.col.header.balance")), cc.xy(6, 8));
		content.add(balance, cc.xy(8, 8));
		
		content.add(new JLabel(Helper.getAccountTextStringByKey("account.creadit.table.col.header.account")), cc.xy(2, 8));
		content.add(accounts, cc.xy(4, 8));

		content.add(new JLabel(Helper.getAccountTextStringByKey("account.creadit.table.col.header.reminder")), cc.xy(6, 10));
		content.add(rem, cc.xy(8, 10));
		
		content.add(errorReportPane, cc.xywh(2, 11, 7, 1));

		content.add(ButtonBarFactory.buildOKCancelBar(
				new JButton(okAction),
				new JButton(cancelAction)), cc.xywh(2, 14, 7, 1));
		Helper.addFillComponents(content, new int[]{1,2,3,4,5,6,7,8,9}, new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15});

		return content;
		
	}

    /**
     * Copies the combo tree's selected object into the buffered model on each change. The link is
     * one-way, so later model changes do not move the selection.
     */
    private class AccountConnector implements ChangeListener 
    {
    	private ValueModel model;
    	private ComboTreeElement container;
    	
    	public AccountConnector(ValueModel model,ComboTreeElement container) {
        	this.model = model;
        	this.container = container;

		}


		@Override
		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getSelectedObject());
			
		}

    }

    /**
     * Applies the currency of each newly set account to the given field through
     * CurrencyTextFieldValueHelper.
     */
    public class CurrAccListener implements PropertyChangeListener {

    	private JFormattedTextField txf;

    	public CurrAccListener (JFormattedTextField txf) {
    		this.txf=txf;
    	}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			// A null account, or one without a currency (the placeholder), leaves the format unchanged.
			if (e.getNewValue()!=null && ((AccountItem)e.getNewValue()).getCurr()!=null)
				CurrencyTextFieldValueHelper.setFormattedTextFieldValue(
	    			txf, ((AccountItem)e.getNewValue()).getCurr() 
	    			);
		}
    	
    }
	
    /**
     * One-way link from the date field to its buffered model, built like AccountConnector.
     */
    private class DateConnector implements ChangeListener 
    {
    	private ValueModel model;
    	private DateField container;
    	
    	public DateConnector(ValueModel model,DateField container) {
        	this.model = model;
        	this.container = container;

		}


		@Override
		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getValue());
			
		}

    }
	

    private final class OKAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private OKAction() {
			super(Helper.getAccountTextStringByKey("account.credit.dialog.ok"));
		}

		/**
		 * triggerCommit writes all buffered values into the PaymentItem; this action is disabled
		 * while validation reports errors.
		 */
		public void actionPerformed(ActionEvent e) {
			bufferedpaymentPresentationModel.triggerCommit();
			canceled = false;
			close();
		}
	}


	private final class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private CancelAction() {
            super(Helper.getAccountTextStringByKey("account.credit.dialog.cancel"));
        }

        /**
         * triggerFlush drops the buffered edits, leaving the bean as it was before the dialog
         * opened.
         */
        public void actionPerformed(ActionEvent e) {
			bufferedpaymentPresentationModel.triggerFlush();
			canceled = true;
			close();
		}
	}


	/**
	 * Adds to the presentation model a validation result that is recomputed whenever a watched
	 * buffered property changes.
	 */
	private class PaymentModel extends PresentationModel<PaymentItem> {

		private static final long serialVersionUID = 1L;

		private final ValidationResultModel validationResultModel;

		public PaymentModel(PaymentItem bean) {
			super(bean);		
			validationResultModel = new DefaultValidationResultModel();
			initEventHandling();
			updateValidationResult();
		}

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}


		/**
		 * paymentBalance is not watched, so editing only the balance does not re-run validation,
		 * even though its value is passed to the validator.
		 */
		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			getBufferedModel("paymentDate").addPropertyChangeListener(handler);	
			getBufferedModel("paymentSum").addPropertyChangeListener(handler);
			getBufferedModel("payment2Account").addPropertyChangeListener(handler);
			getBufferedModel("paymentReminder").addPropertyChangeListener(handler);
		}

		
		/**
		 * Runs only while buffered values are pending (isBuffering). The casts require the
		 * buffered models to hold a Date, Double, Double, AccountItem and Integer, or null.
		 */
		public void updateValidationResult() {
			if (isBuffering()) {
				PaymentValidator paymentValidator=new PaymentValidator((Date) getBufferedModel("paymentDate").getValue(), (Double)getBufferedModel("paymentSum").getValue(), (Double)getBufferedModel("paymentBalance").getValue(), (AccountItem)getBufferedModel("payment2Account").getValue(), (Integer)getBufferedModel("paymentReminder").getValue());
				ValidationResult result = paymentValidator.validate();
				validationResultModel.setResult(result);
				updateButtons();
			}
		}

		/**
		 * Only errors disable OK; a result that holds only warnings leaves it enabled.
		 */
		private void updateButtons() {
			if (this.getValidationResultModel().hasErrors())
				okAction.setEnabled(false);
			else
				okAction.setEnabled(true);
		}


		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
	
}
