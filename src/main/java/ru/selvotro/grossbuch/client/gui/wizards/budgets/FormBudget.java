/*
 * Lays out a budget's editable fields (name, dates, total sum and currency) next to read-only
 * allocated, actual and percentage figures, a budget tree table and a validation report pane. Most
 * fields are bound to properties of the shared BudgetCreationModel through JGoodies adapters that
 * observe the bean, so edits write into the model and model changes refresh the fields. The two
 * date pickers are wired by hand through DateConnector. A private presentation model re-runs
 * BudgetBGValidator on each model change and feeds the report pane, while CurrListener reapplies
 * the current currency to the money fields.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import org.jdesktop.swingx.JXTreeTable;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.components.BudgetTreeTable;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.validators.BudgetBGValidator;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormBudget extends JPanel {

	private static final long serialVersionUID = 1L;
	
	// Data fields for wizard
	private JTextField bgName;
	private JTextField bgExecPercent; 
	private DateField bgStartDate;
	private DateField bgEndDate;
	private JFormattedTextField bgSumm;
	private JFormattedTextField actSumm;
	private JFormattedTextField bgPc; 
	private JFormattedTextField bgAlloc;
	
	// Models of all kind for wizard
	private BudgetCreationModel model;
	private NumberFormatter formatter;
	
	// ComboBos for currency choose
	private JComboBox bgCurrency;
	
	// Special budget checkbox
	private JCheckBox bgSpecialBudget;
	
	// Error reporting 
	private JComponent errorReportPane;
	private JXTreeTable tablePane;

	public FormBudget(BudgetCreationModel model)
	{
		this.model = model;
		
		// Components are created first because the layout code below places the fields that
		// initComponents assigns.
		this.initComponents();
		
		// Nine columns alternate 4DLU gaps with content: labels go in columns 2 and 6, and fields
		// in columns 4 and 8. Of the fourteen rows, rows 2, 4, 6 and 8 hold field pairs, row 10
		// the tree table, row 12 the checkbox and row 14 the report pane; row 10 takes most of any
		// extra height.
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:DEFAULT:GROW(0.5),FILL:4DLU:NONE,FILL:100DLU:NONE,FILL:4DLU:NONE,FILL:DEFAULT:GROW(0.5),FILL:4DLU:NONE,FILL:100DLU:NONE,FILL:4DLU:NONE",
				"CENTER:DEFAULT:GROW(0.5),CENTER:DEFAULT:NONE,CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,FILL:6DLU:GROW(0.2),FILL:DEFAULT:GROW(0.8),CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,FILL:6DLU:GROW(0.2),CENTER:DEFAULT:NONE"
		);
		CellConstraints cc = new CellConstraints();
								
		this.setLayout(layout);	
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.name")), cc.xy(2, 2));	
		this.add(this.bgName, cc.xy(4, 2));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.gb.name")), cc.xy(6, 2));
		// The book name is read once into a plain label and does not follow later model changes.
		this.add(new JLabel(this.model.getGrossBuch().getName()), cc.xy(8, 2));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.start")), cc.xy(2,4));		
		this.add(this.bgStartDate, cc.xy(4, 4));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.end")), cc.xy(6, 4));
		// Spanning columns 8 and 9 lets the picker extend into the right margin column.
		this.add(this.bgEndDate, cc.xyw(8, 4, 2));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.sum")), cc.xy(2, 6));
		this.add(this.bgSumm, cc.xy(4, 6));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.currency")), cc.xy(6, 6));
		this.add(bgCurrency, cc.xyw(8, 6, 2));
		
		JPanel empty = new JPanel();
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.allocated")), cc.xy(2, 8)); 
		JPanel tmp = new JPanel();		
		// The allocated amount and its percentage share one cell, split evenly by a one-row,
		// two-column grid.
		tmp.setLayout(new GridLayout(1, 2));
		tmp.add(this.bgAlloc);
		tmp.add(bgPc);		
		this.add(tmp, cc.xy(4, 8));
		
		this.add(new JLabel(Helper.getBudgetsTextStringByKey("lebel.bg.actual")), cc.xy(6, 8));
		JPanel tmp2 = new JPanel();
		tmp2.setLayout(new GridLayout(1, 2));
		tmp2.add(this.actSumm);
		tmp2.add(this.bgExecPercent);  
		this.add(tmp2, cc.xyw(8, 8, 2));
		
		JScrollPane borderEr = new JScrollPane();
		borderEr.setViewportView(this.tablePane);
		borderEr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		borderEr.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		// Spans columns 2 to 9, so the table runs from the left margin to the right edge.
		this.add(borderEr, cc.xywh(2, 10, 8, 1));
		
		this.add(this.bgSpecialBudget, cc.xyw(2, 12, 7));
						
		JScrollPane errorPane = new JScrollPane(this.errorReportPane);
		TitledBorder myTb = BorderFactory.createTitledBorder(Helper.getBudgetsTextStringByKey("lebel.info"));
		myTb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		myTb.setTitleColor(Color.BLACK);
		myTb.setTitleFont(new JLabel().getFont());
		// 2 is TitledBorder.CENTER, so the title is centred on the border.
		myTb.setTitleJustification(2);
		errorPane.setBorder(myTb);
		// Unlike the other rows, the report pane spans all nine columns, margins included.
		this.add(errorPane, cc.xywh(1, 14, 9, 1));
		
		Helper.addFillComponents(this, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9},
				new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
	}
	
	/**
	 * Each PropertyAdapter is created with observeChanges true, so it listens to the bean and
	 * pushes property changes back into its component. The name field passes commitOnFocusLost
	 * false, so the model is updated on each keystroke rather than when focus leaves.
	 */
	private void initComponents(){
		// Create presentaion model for wizard
		SimpleFormModel cModel = new SimpleFormModel(this.model);
		
		// Create formatters
		this.formatter = new CustomFloatFormatter();
		
		// Create componets
		this.bgName = BasicComponentFactory.createTextField(new PropertyAdapter(this.model, 
								"bgName", true), false);		
		
		// Percent instances multiply by 100 for display; a bgExPc of 0.25 shows as 25%. This field
		// and the next two are display-only, being both uneditable and disabled.
		this.bgExecPercent = BasicComponentFactory.createFormattedTextField(new PropertyAdapter(this.model, 
								"bgExPc", true), NumberFormat.getPercentInstance());
		this.bgExecPercent.setEditable(false);
		this.bgExecPercent.setEnabled(false);
		
		this.bgPc = BasicComponentFactory.createFormattedTextField(new PropertyAdapter(this.model, 
								"bgAlloc", true), NumberFormat.getPercentInstance());
		this.bgPc.setEditable(false);
		this.bgPc.setEnabled(false);
		
		// Bound to the alloc property, while bgPc above shows bgAlloc. The CustomFloatFormatter
		// instance is shared with actSumm.
		this.bgAlloc = BasicComponentFactory.createFormattedTextField(new PropertyAdapter(this.model, 
								"alloc", true), new DefaultFormatterFactory(this.formatter));
		this.bgAlloc.setEditable(false);
		this.bgAlloc.setEnabled(false);
		
		this.bgSpecialBudget = BasicComponentFactory.createCheckBox(new PropertyAdapter(this.model, 
								"specialBudget", true), Helper.getBudgetsTextStringByKey("lebel.bg.special"));	
		
		// DateField has no JGoodies binding, so the adapter is wired by hand. DateConnector copies
		// each picker change into the model, and setValue seeds the picker from the model. Nothing
		// here copies later model changes back to the picker.
		PropertyAdapter stDate = new PropertyAdapter(this.model, "gbStartDate", true);		
		this.bgStartDate = CalendarFactory.createDateField();
		this.bgStartDate.addChangeListener(new DateConnector(stDate, this.bgStartDate));
		this.bgStartDate.setValue(stDate.getValue());
		
		PropertyAdapter enDate = new PropertyAdapter(this.model, "gbEndDate", true);
		this.bgEndDate = CalendarFactory.createDateField();
		this.bgEndDate.addChangeListener(new DateConnector(enDate, this.bgEndDate));
		this.bgEndDate.setValue(enDate.getValue());
		
		// The total sum is the only editable amount. It uses its own PositiveFloatFormatter
		// instead of the shared one, and it binds through the presentation model's value model for
		// bgSum rather than a separate adapter.
		this.bgSumm = BasicComponentFactory.createFormattedTextField(
				cModel.getModel("bgSum"), new DefaultFormatterFactory(new PositiveFloatFormatter()));				
		this.actSumm = BasicComponentFactory.createFormattedTextField(
				cModel.getModel("actualSumm"), new DefaultFormatterFactory(this.formatter));
		this.actSumm.setEditable(false);
		this.actSumm.setEnabled(false);
		
		ValueModel vModel = cModel.getModel("gbCurrency");
		
		// The choices are the currencies listed for this book's id, and the selected item is read
		// from and written to gbCurrency.
		ComboBoxAdapter adapter = new ComboBoxAdapter(CurrencyConfig.getInstance().getCurrencyListbyGB(this.model.getGrossBuch().getId()), vModel);		
		this.bgCurrency = new JComboBox(adapter);
		
		// The listener reacts to every model property change, not only currency changes. It is
		// called once with null so the amount fields are formatted now; a null event works because
		// the handler never reads it.
		CurrListener curLs = new CurrListener();
		this.model.addPropertyChangeListener(curLs);
		curLs.propertyChange(null);
		
		// Create budget tree table and error reporing pane
		this.tablePane = new BudgetTreeTable(this.model.getTreeTableModel(), this.model);
		this.tablePane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The report pane shows whatever SimpleFormModel stores in its result model, so it
		// refreshes with each validation run.
		this.errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(cModel.getValidationResultModel());		
	}
	
	/**
	 * Ignores the event and reapplies the model's current currency to the three money fields, so
	 * repeated calls with the same currency give the same result.
	 */
	public class CurrListener implements PropertyChangeListener{
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			
			CurrencyTextFieldValueHelper.setFormattedTextFieldValue(bgSumm, model.getGbCurrency());
			CurrencyTextFieldValueHelper.setFormattedTextFieldValue(actSumm, model.getGbCurrency());
			CurrencyTextFieldValueHelper.setFormattedTextFieldValue(bgAlloc, model.getGbCurrency());
			
		}
	}
	
	/**
	 * Inside this class, model is the date ValueModel passed in, which shadows the form's
	 * BudgetCreationModel field. The link runs one way, from picker to model.
	 */
	public class DateConnector implements ChangeListener{

		private ValueModel model;
		private DateField container;
		
		public DateConnector(ValueModel model, DateField container){
			this.model = model;
			this.container = container;
		}
		
		@Override
		public void stateChanged(ChangeEvent event) {
			model.setValue(container.getValue());
		}
	}
	
	/**
	 * Follows the same pattern as the button panel's model, but runs BudgetBGValidator and only
	 * stores the result. Both the bean listener and the bean channel listener trigger a new
	 * validation, and the constructor validates once so the pane is filled from the start.
	 */
	private class SimpleFormModel extends PresentationModel<BudgetCreationModel> {

		private static final long serialVersionUID = 1L;

		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();		

		public SimpleFormModel(BudgetCreationModel bean) {
			super(bean);
			initEventHandling();
			updateValidationResult();
		}

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			BudgetCreationModel bean = (BudgetCreationModel) getBean();
			
			BudgetBGValidator validator = new BudgetBGValidator(bean);
			
			ValidationResult result = validator.validate();
			validationResultModel.setResult(result);
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
}
