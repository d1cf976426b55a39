/*
 * A Swing wizard page that edits the credit fields of an AccountDetails bean: credit programme,
 * name, linked account, currency, credit amount and first payment date. Each widget is tied to a
 * bean property through JGoodies PropertyAdapters or the inner PresentationModel. Any bean
 * property change reruns the validator, whose result fills the report pane and switches the parent
 * screen's wizard actions on or off. Choosing a programme rebuilds the currency list from the
 * book's currencies that the programme allows, selects the base currency and swaps the help text.
 * The constructor must build the components in initComponents before it lays them out.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.advert.account.credit.CreditSimpleObject;
import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.advert.common.SpecialRenderer;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.AccountDetatilsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Page panel owned by a MainScreen; it pushes each change into the shared AccountDetails bean and
 * reports validity back to the parent.
 */
public class Screen2Credit extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives updateActions calls on every revalidation, so it must be set before the DetailModel
	 * is built.
	 */
	private MainScreen par;
	
	private JTextField name;
	
	private JComboBox<CurrencyItem> curr;
	
	private JFormattedTextField balance;
	
	private ComboTreeElement accounts;
	
	private JComponent errorReportPane;
	
	private JEditorPane helpPane;
	
	private DetailModel dm;
	
	private AccountDetails model;
	
	/**
	 * Read once when the panel is created; it decides whether helpPane exists at all, so every
	 * later use of helpPane checks this flag first.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
	
	@SuppressWarnings("rawtypes")
	private JComboBox programm;
	
	/**
	 * Field initialisers run before the constructor body, so this text is already loaded when
	 * initComponents builds the help pane.
	 */
	private String defaultHelpString = Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Credit2_help.res");
	
	/**
	 * List model behind the currency combo; currencyListChange empties and refills it whenever a
	 * programme is chosen.
	 */
	private SelectionInList<CurrencyItem> currencySelectionInList;
	
	private DateField paymentStart;
	
	private JLabel paymentStartLabel;
	
	/**
	 * The DetailModel is created before initComponents because the widgets take their value models
	 * from it, and its constructor already calls par.updateActions, which is why par is assigned
	 * first.
	 */
	public Screen2Credit(MainScreen par, AccountDetails model) {
		this.par = par;
		this.model = model;
		dm = new DetailModel(this.model);
		initComponents();
		CellConstraints c = new CellConstraints();
		// Both branches use the same grid; only the help branch fills the growing row 11 with the
		// help pane, and otherwise that row stays empty.
		if (helpPanel) {
			setLayout(new FormLayout(
					"2DLU,LEFT:63DLU:GROW,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:55DLU:NONE,2DLU,LEFT:50DLU:GROW,2DLU",
					"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:42DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,80DLU]:GROW,FILL:2DLU:NONE"));
			// Labels sit in columns 1 to 2 and fields in column 4, with a second label and field
			// pair in columns 6 and 8 to 9; the programme combo spans columns 4 to 9.
			add(new JLabel(Helper.getAccountTextStringByKey("account.programm")),c.xyw(1,1,2));
			add(programm,c.xyw(4,1,6,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")),c.xyw(1,3,2));
			add(name,c.xy(4,3,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.account")),c.xyw(1,5, 2));
			add(accounts,c.xy(4,5,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.cur")),c.xy(6,3));
			add(curr,c.xyw(8,3,2,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.credit")),c.xy(6,5));
			add(balance,c.xyw(8,5,2,CellConstraints.FILL,CellConstraints.FILL));
			add(paymentStartLabel,c.xy(6,7));
			add(paymentStart,c.xyw(8,7,2,CellConstraints.FILL,CellConstraints.FILL));
			JScrollPane jsp = new JScrollPane(errorReportPane);
			TitledBorder tb = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info"));
			tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			tb.setTitleColor(Color.BLACK);
			tb.setTitleFont(new JLabel().getFont());
			tb.setTitleJustification(TitledBorder.CENTER);
			jsp.setBorder(tb);
			// The validation report spans all nine columns in the fixed 42DLU row 9, under a
			// centred title drawn in the default label font.
			add(jsp, c.xywh(1,9,9,1));
			JScrollPane jspHelp = new JScrollPane();
			jspHelp.setViewportView(helpPane);
			jspHelp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jspHelp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(jspHelp, c.xywh(1,11,9,1,CellConstraints.FILL,CellConstraints.FILL));
		} else {
			setLayout(new FormLayout(
					"2DLU,LEFT:63DLU:GROW,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:55DLU:NONE,2DLU,LEFT:50DLU:GROW,2DLU",
					"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:42DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,80DLU]:GROW,FILL:2DLU:NONE"));
			add(new JLabel(Helper.getAccountTextStringByKey("account.programm")),c.xyw(1,1,2));
			add(programm,c.xyw(4,1,6,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")),c.xyw(1,3,2));
			add(name,c.xy(4,3,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.account")),c.xyw(1,5, 2));
			add(accounts,c.xy(4,5,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.cur")),c.xy(6,3));
			add(curr,c.xyw(8,3,2,CellConstraints.FILL,CellConstraints.FILL));
			add(new JLabel(Helper.getAccountTextStringByKey("account.details.credit")),c.xy(6,5));
			add(balance,c.xyw(8,5,2,CellConstraints.FILL,CellConstraints.FILL));
			add(paymentStartLabel,c.xy(6,7));
			add(paymentStart,c.xyw(8,7,2,CellConstraints.FILL,CellConstraints.FILL));
			JScrollPane jsp = new JScrollPane(errorReportPane);
			TitledBorder tb = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info"));
			tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			tb.setTitleColor(Color.BLACK);
			tb.setTitleFont(new JLabel().getFont());
			tb.setTitleJustification(TitledBorder.CENTER);
			jsp.setBorder(tb);
			add(jsp, c.xywh(1,9,9,1));
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initComponents() {
		// The help pane starts at the top of the page's default help text; the programme listener
		// later replaces this text.
		if (helpPanel) {
			helpPane = new JEditorPane("text/html", defaultHelpString);
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
		// The false flag makes the field commit to accName on every key stroke instead of waiting
		// for focus loss, so validation follows the typing.
		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false);
		currencySelectionInList = new SelectionInList<CurrencyItem>();
		curr = BasicComponentFactory.createComboBox(this.currencySelectionInList);
		// MyActionListener copies each non-null currency choice into the bean's cur property,
		// which triggers revalidation.
		curr.addActionListener(new CurrencyChangeListener());
		curr.addActionListener(new MyActionListener());
		
		// Ручное соединение PropertyAdapter и JFormattedTextField
		PropertyAdapter p = new PropertyAdapter(model,"cur",true);
		// Создание поля ввода
		balance = BasicComponentFactory.createFormattedTextField(dm.getModel("accBalance"), new DefaultFormatterFactory(new PositiveDoubleFormatter()));
		// Установка слушателя
		p.addValueChangeListener(new CurrListener(balance));
		
		// The tree combo starts from the bean's current acc2Acc value, and AccountConnector writes
		// each later tree selection back through this adapter.
		PropertyAdapter p2 = new PropertyAdapter(model,"acc2Acc",true);
		accounts = new ComboTreeElement();
		accounts.setDropFrame(new Dimension(250,120));
		accounts.setTreeProcessor(new CommonProcessor());
		// The account tree is built once from the book that is current at construction time.
		accounts.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit(model.getGb()));
		accounts.setValueObject(p2.getValue());
		AccountConnector ac = new AccountConnector(p2,accounts);
		accounts.addChangeListener(ac);
		
		// The programme combo wraps the advert credit list in a ComboBoxAdapter, so its selection
		// reads and writes the bean's credSimpleObject.
		PropertyAdapter p4 = new PropertyAdapter(model, "credSimpleObject", true);
		ComboBoxAdapter creditComboBoxAdapter = new ComboBoxAdapter(AdvertGetter.getInstance().getCreditAdvert(), p4);
		programm = new JComboBox(creditComboBoxAdapter);
		programm.setRenderer(new SpecialRenderer());
		programm.addActionListener(new ProgrammChangeListener());
		
		// This runs after ProgrammChangeListener is registered, so picking the default programme
		// also refills the currencies and sets the help text.
		setDefaultProgram();
				
		// DateConnector stores each date chosen in the calendar field into accFirstPay.
		PropertyAdapter paf = new PropertyAdapter(model,"accFirstPay",true);
		paymentStart = CalendarFactory.createDateField();
		paymentStart.addChangeListener(new DateConnector(paf,paymentStart));
		paymentStartLabel = new JLabel(Helper.getAccountTextStringByKey("account.firstpay"));
		
		// connectAndUpdate copies accDefaultProgramm into the visible property of the date field
		// and its label at once and on each change, so both are shown only while that property is
		// true.
		PropertyAdapter pt = new PropertyAdapter(model,"accDefaultProgramm",true);
		PropertyConnector.connectAndUpdate(pt, paymentStart, "visible");
		PropertyConnector.connectAndUpdate(pt, paymentStartLabel, "visible");
		
		// The report pane shows dm's validation result model and redraws each time
		// updateValidationResult sets a new result.
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm.getValidationResultModel());
	}
	
	/**
	 * Scans the programmes in list order and selects the first one flagged as default; if none is
	 * flagged, the selection is left alone. Every item is cast, so the list must hold only
	 * CreditSimpleObject entries.
	 */
	public void setDefaultProgram() {
		int size = programm.getItemCount();
		for(int i=0;i<size;i++) {
			CreditSimpleObject item = (CreditSimpleObject) programm.getItemAt(i);
			if (item.isDefaultObject()) {
				programm.setSelectedIndex(i);
				break;
			}
		}		
	}

	/**
	 * Presentation model over the AccountDetails bean that owns the validation result and turns it
	 * into the parent's button states.
	 */
	private class DetailModel extends PresentationModel<AccountDetails> {
		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel;

		/**
		 * Validation runs once here so the report and buttons reflect the bean before the user
		 * edits anything.
		 */
		public DetailModel(AccountDetails bean) {
			super(bean);
	        this.validationResultModel = new DefaultValidationResultModel();
	        initEventHandling();
	        updateValidationResult();
	    }

	    public ValidationResultModel getValidationResultModel() {
	        return validationResultModel;
	    }

		/**
		 * One handler listens both to property changes of the bean and to the bean channel, so
		 * revalidation happens on field edits and when the bean itself is replaced.
		 */
		private void initEventHandling() {
	        ValidationUpdateHandler handler = new ValidationUpdateHandler();
	        addBeanPropertyChangeListener(handler);
	        getBeanChannel().addValueChangeListener(handler);
	    }
	
		private void updateValidationResult() {
			AccountDetails details = getBean(); 
			// A new validator is built for each run from the current bean, so it always checks the
			// latest values.
			AccountDetatilsValidator v = new AccountDetatilsValidator(details, Helper.getAccountTextStringByKey("account.details.validation.credit.name"),"",1);
			ValidationResult vr = v.validate();
			validationResultModel.setResult(vr);
			updateButtons();
	    }
	
		/**
		 * Four flags are passed to the parent; with any error the second and third are false while
		 * the first and last stay enabled.
		 */
		private void updateButtons() {
			boolean[] b1 = {true,true,true,true};
			boolean[] b2 = {true,false,false,true};
			if (getValidationResultModel().hasErrors()) {
				par.updateActions(b2);
			} else {
				par.updateActions(b1);
			}
		} 
		
		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
	        	updateValidationResult();
	        }
		}
	}

	/**
	 * Keeps the tree combo and acc2Acc in step: a tree selection is written into the model, and a
	 * new book value rebuilds the tree and resets both sides to an empty AccountItem.
	 */
	private class AccountConnector implements ChangeListener, PropertyChangeListener {
		private ValueModel model;
		private ComboTreeElement container;
		public AccountConnector(ValueModel model, ComboTreeElement container) {
			this.model = model;
			this.container = container;
		}
		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getSelectedObject());
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			container.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit((GbItem)evt.getNewValue()));
			AccountItem ai = new AccountItem();
			container.setValueObject(ai);
			model.setValue(ai);
		}
		
	}

	/**
	 * Converts the calendar field's Date into epoch milliseconds with getTime, so the model
	 * property receives a long rather than a Date.
	 */
	private class DateConnector implements ChangeListener {
		private ValueModel model;
		private DateField container;
		public DateConnector(ValueModel model, DateField container) {
			this.model = model;
			this.container = container;
		}
		public void stateChanged(ChangeEvent e) {
			Date d = (Date) container.getValue();
			model.setValue(d.getTime());
		}
	}
	
    /**
     * When the book id is not -1 it rebuilds the currency list for the chosen programme and then
     * prefers the base currency; the help text is replaced whenever the selection is a
     * CreditSimpleObject, whatever the book.
     */
    @SuppressWarnings("rawtypes")
	public class ProgrammChangeListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        	if (model.getGb().getId()!=-1) {
	            JComboBox c = (JComboBox) event.getSource();
	            if (c.getSelectedItem() instanceof CreditSimpleObject) {
	            	currencyListChange(c);
	            }
	            setupBaseCurrency();
        	}
        	if (((JComboBox)event.getSource()).getSelectedItem() instanceof CreditSimpleObject) {
				CreditSimpleObject o = (CreditSimpleObject) ((JComboBox)event.getSource()).getSelectedItem();
			    if (helpPanel) {
			    	helpPane.setText(o.getHelpString());
			    	helpPane.setCaretPosition(0);
			    }
			}            
        }
    }

    @SuppressWarnings("rawtypes")
	public class CurrencyChangeListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        	if (model.getGb().getId()!=-1) {
	            JComboBox c = (JComboBox) event.getSource();
	            if (c.getSelectedItem() instanceof CreditSimpleObject) {
	            	currencyListChange(c);
	            }
        	}
        }
    }
    
    /**
     * A null selection, as when the currency list has just been emptied, leaves the bean's
     * currency unchanged.
     */
    public class MyActionListener implements ActionListener, PropertyChangeListener {
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("unchecked")
			JComboBox<CurrencyItem> src = (JComboBox<CurrencyItem>) e.getSource();
			if (src.getSelectedItem()!=null) {
				CurrencyItem item = (CurrencyItem) src.getSelectedItem();
				model.setCur(item);
			}
		}

		public void propertyChange(PropertyChangeEvent evt) {
			
		}
	}    

    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void currencyListChange(JComboBox c) {
		if (c.getSelectedItem() instanceof CreditSimpleObject) {
		    CreditSimpleObject obj = (CreditSimpleObject)c.getSelectedItem();

		    ArrayListModel lm = (ArrayListModel) currencySelectionInList.getListModel();
		    int lSize = lm.size();
		    // Removing from the end keeps the remaining indexes valid while the list shrinks.
		    for(int i=lSize-1;i>=0;i--) {
		    	lm.remove(i);
		    }
			if (lSize>0) currencySelectionInList.fireIntervalRemoved(0, lSize-1);
	        List<CurrencyItem> currencyList = CurrencyConfig.getInstance().getCurrencyListbyGB(model.getGb().getId());
	        for(int i=0, cnt=currencyList.size();i<cnt;i++) {
				CurrencyItem item = currencyList.get(i);
				//Доступны валюты только те, что перечислены в описании
				if (obj.getCurrencyList().contains(item.getId())) {
					lm.add(item);
				}
			}
	        int aSize = lm.size(); 
	        if (aSize>0) {
	        	currencySelectionInList.fireIntervalAdded(0, aSize-1);
	        	// Selecting index 0 fires the currency combo's action listeners, so the bean's cur
	        	// is set to the first allowed currency; if nothing is allowed, the list stays
	        	// empty and no selection is made.
	        	curr.setSelectedIndex(0);
	        }
		}
	}

	public MainScreen getPar() {
		return par;
	}

	/**
	 * Replacing the parent redirects all later updateActions calls to the new screen.
	 */
	public void setPar(MainScreen par) {
		this.par = par;
	}

	/**
	 * Selects the entry whose id matches the base currency; if none matches and the list is not
	 * empty, it falls back to the base currency for exchange, and if the list is empty it does
	 * nothing.
	 */
	private void setupBaseCurrency() {
		int size = curr.getItemCount();
		boolean set = false;
		for(int i=0;i<size;i++) {
			CurrencyItem item = (CurrencyItem)curr.getItemAt(i);
			if (item.getId()==CurrencyConfig.getInstance().getBaseCurrencyItem().getId()) {
				curr.setSelectedIndex(i);
				set = true;
				break;
			}
		}
		if (!(set)&&(curr.getModel().getSize()>0)) {
			curr.setSelectedItem(CurrencyConfig.getInstance().getBaseCurrencyItemForExchange());
		}
	}

}
