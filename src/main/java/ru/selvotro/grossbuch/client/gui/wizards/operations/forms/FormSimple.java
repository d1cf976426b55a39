/*
 * Builds the entry form for a simple operation and binds every widget to an OperationItemSAForm
 * through the inner JGoodies PresentationModel. The constructor stores its arguments,
 * initComponents creates and binds the widgets, and the layout code then places them. Any change
 * to the bean re-runs FormSimpleValidator, shows the result in the report pane and passes button
 * enable flags up to the parent MainScreen. Choosing an account reloads the currency list from
 * that account's gb and can reset the category tree.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.value.AbstractValueModel;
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.components.calculator.Calculator;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators.FormSimpleValidator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAForm;

public class FormSimple
    extends BaseForm {
    private static final long serialVersionUID = 1L;

    /**
     * Parent screen; it receives the button enable flags from showButtons on every validation.
     */
    private MainScreen par;
    private DateField dateInput;
    private ComboTreeElement accounts;
    private ComboTreeElement categories;
    private JComponent curr;
    private Calculator sum;
    private JFormattedTextField exchrate;
    private JTextArea comment;
    private JComponent errorReportPane;
    private JEditorPane helpPane;
    private OperationItemSAForm model;

    private String help;
    private NumberFormatter formatter;
    /**
     * Read once when the form is built; it decides whether the help pane is created and whether
     * row 11 of the layout gets filled.
     */
    private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	/**
	 * Currencies allowed for the chosen account; newAccChoosed refills it and the currency combo
	 * shows it through a ComboBoxAdapter.
	 */
	private final ArrayListModel<CurrencyItem> currModel = new ArrayListModel<CurrencyItem>();

	/**
	 * Uses PositiveFloatFormatter as the default formatter.
	 */
	public FormSimple(final MainScreen p, final OperationItemSAForm form, final String father){
		this(p, form, father, new PositiveFloatFormatter());
	}

    /**
     * The fields must be set before initComponents, which reads model and help and, through the
     * first validation, calls par.updateActions; the widgets it creates stay null until then, so
     * the layout code has to come after it.
     */
    public FormSimple(final MainScreen p, final OperationItemSAForm form, final String father, final NumberFormatter form2) {
    	formatter = form2;
        par = p;
        model = form;
        help = father;
        initComponents();

        // Columns 2, 4, 6 and 8 hold content and the odd columns are gaps; rows 1, 3 and 5 hold
        // field pairs, row 7 the comment, row 9 the report and row 11 the optional help.
        FormLayout layout = new FormLayout(
            "2DLU, LEFT:45DLU:GROW, 2DLU, LEFT:60DLU:GROW, 4DLU, LEFT:55DLU:NONE, 2DLU, LEFT:65DLU:GROW, 2DLU",
            "CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:18DLU:NONE, CENTER:4DLU:NONE, CENTER:60DLU:NONE, CENTER:4DLU:NONE, [DEFAULT,80DLU]:GROW, FILL:2DLU:NONE"); //$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        setLayout(layout);

        // Left pairs put the label across columns 1–2 and the control in column 4; right pairs put
        // the label in column 6 and the control across columns 8–9.
        add(new JLabel(model.getLebel_Date()), cc.xyw(1, 1, 2));
        add(dateInput, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Category()), cc.xyw(1, 3, 2));
        add(categories, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Account()), cc.xy(6, 1));
        add(accounts, cc.xyw(8, 1, 2, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Currency()), cc.xy(6, 3));
        add(curr, cc.xyw(8, 3, 2, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Sum()), cc.xyw(1, 5, 2));
        add(sum, cc.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Exchrate()), cc.xy(6, 5));
        add(exchrate, cc.xyw(8, 5, 2, CellConstraints.FILL, CellConstraints.FILL));

        add(new JLabel(model.getLebel_Comment()), cc.xyw(1, 7, 2));
        // The comment spans columns 4 to 9, the full width of both halves.
        add(new JScrollPane(comment), cc.xyw(4, 7, 6, CellConstraints.FILL, CellConstraints.FILL));
        JScrollPane errorReport = new JScrollPane(errorReportPane);
        TitledBorder bordInfo = BorderFactory.createTitledBorder(model.getLebel_Info());
        bordInfo.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        bordInfo.setTitleColor(Color.BLACK);
        bordInfo.setTitleFont(new JLabel().getFont());
        bordInfo.setTitleFont(new JLabel().getFont());
        bordInfo.setTitleJustification(TitledBorder.CENTER);
        errorReport.setBorder(bordInfo);
        // The validation report spans all nine columns of row 9.
        add(errorReport, cc.xywh(1, 9, 9, 1));

		if (helpPanel) {
	        // This local pane hides the help string field inside the block.
	        JScrollPane help = new JScrollPane();
	        help.setViewportView(helpPane);
	        help.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	        help.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	        add(help, cc.xywh(1, 11, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
    }

    private void initComponents() {
		// For operation types 0 and 1 the sum becomes 0, the rate 1 and the account empty; the
		// following check keeps a category of type 3 only for current operation 0, type 2 only for
		// 1 and type 1 only for 2.
		if(model.getModel().getOperType()==0 || model.getModel().getOperType()==1){
			model.setSum(new Float(0f));
			model.setExchangeRate(new Float(1f));
			model.setOperationAccount(new AccountItem());
		}

		// drop a category whose type doesn't fit the current operation
		if(model.getCategory().getType()==3 && model.getModel().getCurrentOperation()!=0 ||
				model.getCategory().getType()==2 && model.getModel().getCurrentOperation()!=1 ||
				model.getCategory().getType()==1 && model.getModel().getCurrentOperation()!=2)
			model.setCategory(new CategoryItem());

		// The help is shown as read-only HTML, and the caret moves to 0 so the view opens at the
		// top.
		if (helpPanel) {
			helpPane = new JEditorPane("text/html", help); //$NON-NLS-1$
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}

        // Each getModel name below is a bean property of the form model; creating this model
        // already validates once and updates the parent's buttons.
        SimpleFormModel PM = new SimpleFormModel(model);

        ValueModel date = PM.getModel("operationDate"); //$NON-NLS-1$
        dateInput = CalendarFactory.createDateField();
        // The connector is attached before setValue, so the initial value set also passes through
        // it.
        dateInput.addChangeListener(new BaseForm.DateConnector(date, dateInput));
        dateInput.setValue(date.getValue());

        ValueModel summ = PM.getModel("sum"); //$NON-NLS-1$

		// For current operation 2 the formatter field switches to CustomFloatFormatter in place of
		// the one passed in.
		if (model.getModel().getCurrentOperation()==2) {
			formatter = new CustomFloatFormatter();
		}

		// The calculator starts from the current sum; one connector listens both to its change
		// events and to its result box, so either path writes the sum back.
		sum = new Calculator(new Dimension(179,172) , summ.getValue());
		BaseForm.CalculatorConnector p = new BaseForm.CalculatorConnector(summ, sum, model);
		sum.addChangeListener(p);
		sum.getCalculatorResultBox().addPropertyChangeListener(p);

		AbstractValueModel c = PM.getModel("curr"); //$NON-NLS-1$
		// The adapter lists the items of currModel and reads and writes the selection through the
		// "curr" value model.
		ComboBoxAdapter comboBoxAdapter = new ComboBoxAdapter((ListModel) currModel, c);
		curr = new JComboBox<Object>(comboBoxAdapter);
		CurrListener z  = new CurrListener();
		// The listener runs on every property change of the bean, not only on currency changes,
		// and each run reformats the sum field for the current currency.
		model.addPropertyChangeListener(z);
		// apply the current currency to the sum field right away
		z.propertyChange(null);

		ValueModel operationAccount = PM.getModel("operationAccount"); //$NON-NLS-1$
		accounts = new ComboTreeElement(new Dimension(250,120), new CommonProcessor(), model.getRootAccounts(), operationAccount.getValue());
		accounts.addChangeListener(new BaseForm.AccountConnector(operationAccount, accounts));
		// The value listener reacts only to later changes, so the next line fills the currency
		// list for the starting account; a null account leaves it empty.
		operationAccount.addValueChangeListener(new AccValueListener());
		newAccChoosed(operationAccount.getValue());

        ValueModel category = PM.getModel("category"); //$NON-NLS-1$
		categories = new ComboTreeElement(new Dimension(250,120), new CommonProcessor(), model.getRootCategories(), category.getValue());
		CategoryConnector categoryConnector = new BaseForm.CategoryConnector(category, categories, model);
		categories.addChangeListener(categoryConnector);

		// The rate field always uses CustomFloatFormatter, whatever the formatter field holds.
		exchrate = BasicComponentFactory.createFormattedTextField(PM.getModel("exchangeRate"), new DefaultFormatterFactory(new CustomFloatFormatter())); //$NON-NLS-1$

        // Each connectAndUpdate copies the flag's current value to the component's enabled
        // property now and keeps it in step afterwards.
        PropertyConnector.connectAndUpdate(PM.getModel("exchEnabled"), exchrate, "enabled"); //$NON-NLS-1$ //$NON-NLS-2$

        PropertyConnector.connectAndUpdate(PM.getModel("currEnabled"), curr, "enabled"); //$NON-NLS-1$ //$NON-NLS-2$

        PropertyConnector.connectAndUpdate(PM.getModel("accChangeable"), accounts, "enabled"); //$NON-NLS-1$ //$NON-NLS-2$

        PropertyConnector.connectAndUpdate(PM.getModel("catChangeable"), categories, "enabled"); //$NON-NLS-1$ //$NON-NLS-2$

		comment = BasicComponentFactory.createTextArea(PM.getModel("comment")); //$NON-NLS-1$
		comment.setRows(3);

        // Shows the messages of the validation model that updateValidationResult fills.
        errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(PM.getValidationResultModel());

        // A second listener on the account tree, separate from the AccountConnector added above;
        // it gets the account value model and the category tree.
        accounts.addChangeListener(new AccountChangeListener(operationAccount, categories));
    }

	/**
	 * Presentation model that revalidates the bean on every change and resets categories when the
	 * account changes.
	 */
	private class SimpleFormModel
		extends PresentationModel<OperationItemSAForm> {

		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel;

    	public SimpleFormModel(final OperationItemSAForm businessEntity) {
			super(businessEntity);
			// The result model must exist before initEventHandling and updateValidationResult,
			// which both use it.
			validationResultModel = new DefaultValidationResultModel();
			initEventHandling();
			updateValidationResult();
    	}

    	public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
    	}

    	private void initEventHandling() {
			ValidationUpdateHandler listener = new ValidationUpdateHandler();
			// The first registration catches changes to any bean property; the bean channel
			// listener also revalidates when the whole bean is replaced.
			addBeanPropertyChangeListener(listener);
			getBeanChannel().addValueChangeListener(listener);
			addBeanPropertyChangeListener("operationAccount", new AccountCategoriesHandler()); //$NON-NLS-1$
    	}

    	private void updateValidationResult() {
			OperationItemSAForm formBean = getBean();
			ValidationResult result = new FormSimpleValidator(formBean).validate();
			validationResultModel.setResult(result);
			// Buttons are updated only after the new result is stored, because updateButtons reads
			// hasErrors from it.
			updateButtons();
    	}

    	private void updateButtons() {
    		showButtons(getValidationResultModel().hasErrors());
    	}

		private final class ValidationUpdateHandler
			implements PropertyChangeListener {

			public void propertyChange(final PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}

        private final class AccountCategoriesHandler
            implements PropertyChangeListener {

            public void propertyChange(final PropertyChangeEvent evt) {
            	// Categories are reloaded only when the old account is null or its gb differs from
            	// the new one; moving between two accounts with the same gb leaves the tree as it
            	// is.
            	if (categories != null && (evt.getOldValue()==null || !((AccountItem)evt.getNewValue()).getGb().equals(
                    ((AccountItem)evt.getOldValue()).getGb()))) {
            		categories.setRootNodeNC(model.getRootCategories());
            		// The chosen category is cleared unless the old account was an empty
            		// AccountItem, so the first pick after an empty account keeps the category
            		// already set.
            		if (evt.getOldValue()==null || !((AccountItem) evt.getOldValue()).equals(new AccountItem())) {
            			CategoryItem newCat = new CategoryItem();
                		categories.setValueObject(newCat);
            		}
            	}
            }

        }

	}

    /**
     * With errors the first action is disabled: {false,true}, or {false,false,true} for template
     * type 3. Without errors every flag is true.
     */
    private void showButtons(final boolean temp) {
		boolean[] norm = new boolean[]{true,true};
		boolean[] nok = new boolean[]{false,true};

		if (model.getTemplateType() == 3) {
			norm = new boolean[]{true,true,true};
			nok = new boolean[]{false,false,true};
		}

		if (temp) {
			par.updateActions(nok);
		} else {
			par.updateActions(norm);
		}
	}

	public MainScreen getPar() {
		return par;
	}

	public void setPar(final MainScreen par) {
		this.par = par;
	}

	/**
	 * Clears the list and then adds the currencies configured for the account's gb id, so the
	 * combo shows only the new account's currencies; a null value leaves the list unchanged.
	 */
	protected void newAccChoosed(final Object value) {
		if(value!=null) {
			 AccountItem acc = (AccountItem)value;
			 currModel.clear();
			 ArrayList<CurrencyItem> curs = CurrencyConfig.getInstance().getCurrencyListbyGB(acc.getGb().getId());
			 for (int i=0;i<curs.size();i++) currModel.add(curs.get(i));
		 }
	}

	private class AccValueListener implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			newAccChoosed(evt.getNewValue());
		}
	}

	/**
	 * Ignores its event, so it can be called with null, as initComponents does.
	 */
	public class CurrListener implements PropertyChangeListener{
		public void propertyChange(final PropertyChangeEvent e) {
			JFormattedTextField tx = sum.getCalculatorResultBox();
			updateCurrField(tx, model.getCurr());
		}
	}
}
