/*
 * Builds a wizard page for a bank account: a program combo, name, currency, balance and overdraft
 * limit fields, a validation report and an optional HTML help pane. The fields are bound through
 * DetailModel, a PresentationModel over the AccountDetails bean. Each bean property change re-runs
 * the validator and pushes Back/Next/Finish/Cancel states to the parent MainScreen. Choosing a
 * program rebuilds the currency list from the currencies of model.getGb() that the program allows,
 * then prefers the base currency. Choosing a currency writes it back to the bean.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.advert.account.bank.BankSimpleObject;
import ru.selvotro.grossbuch.advert.account.credit.CreditSimpleObject;
import ru.selvotro.grossbuch.advert.account.creditcard.CreditCardSimpleObject;
import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.advert.common.SpecialRenderer;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.AccountDetatilsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class Screen2Bank extends JPanel  {

	private static final long serialVersionUID = 1L;
	/**
	 * Parent wizard screen; DetailModel calls its updateActions whenever validation runs,
	 * including once during construction.
	 */
	private MainScreen par;
	private JTextField name;
	private JComboBox curr;
	private JFormattedTextField balance;
    private JFormattedTextField limit;
    private JComponent  errorReportPane;
	private JEditorPane helpPane;
	private DetailModel dm;
	private AccountDetails model;
	/**
	 * Read once at construction. When false, helpPane is never created and stays null, so every
	 * use of helpPane is guarded by this flag.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	private JComboBox programm;
	/**
	 * Loaded during field initialisation, so it is ready before initComponents builds helpPane.
	 */
	private String defaultHelpString = Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Bank2_help.res");
	/**
	 * Backs the curr combo. Its ArrayListModel is cleared and refilled in place by
	 * currencyListChange and ProgrammChangeListener, which fire the interval events themselves.
	 */
	private SelectionInList<CurrencyItem> currencySelectionInList;

	public Screen2Bank(MainScreen p, AccountDetails accDet){
		par = p;
		model =accDet;
		// par must be assigned first, because the DetailModel constructor already validates and
		// calls par.updateActions. dm must exist before initComponents, which binds the text
		// fields to its value models.
		dm = new DetailModel(model);
		initComponents();
		// Nine columns: labels sit in columns 1–2 and 6, inputs in columns 4 and 8. Rows 1, 3 and
		// 5 hold inputs, row 9 holds the report, and the growing row 11 holds the help pane.
		FormLayout layout = new FormLayout(
				"2DLU, LEFT:63DLU:GROW,2DLU, LEFT:60DLU:GROW, 4DLU, LEFT:45DLU, 2DLU, LEFT:60DLU:GROW, 2DLU",
				"CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:13DLU:NONE, CENTER:2DLU:NONE, CENTER:42DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,80DLU]:GROW, FILL:2DLU:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		add(new JLabel(Helper.getAccountTextStringByKey("account.programm")), cc.xyw(1, 1, 2)); //$NON-NLS-1$
		add(programm , cc.xyw(4, 1, 6, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")), cc.xyw(1, 3, 2)); //$NON-NLS-1$
		add(name, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL)); 
		JLabel jlabel = new JLabel(Helper.getAccountTextStringByKey("account.details.cur")); //$NON-NLS-1$
        add(jlabel, cc.xy(6, 3));
        add(curr, cc.xyw(8, 3, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.balance")), cc.xy(6, 5)); //$NON-NLS-1$
        add(balance, cc.xyw(8, 5, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.overdraft")), cc.xyw(1, 5, 2)); //$NON-NLS-1$
        add(limit, cc.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));
		JScrollPane sp = new JScrollPane(errorReportPane);
		TitledBorder b = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info")); //$NON-NLS-1$
		b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		b.setTitleColor(Color.BLACK);
		b.setTitleFont(new JLabel().getFont());
        b.setTitleJustification(TitledBorder.CENTER);
		sp.setBorder(b);
		add(sp, cc.xywh(1, 9, 9, 1));
		if (helpPanel){
			JScrollPane sp1 = new JScrollPane();
			sp1.setViewportView(helpPane);
			sp1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(sp1, cc.xywh(1, 11, 9, 1,CellConstraints.FILL, CellConstraints.FILL));
		}
	}
	private void initComponents(){
		if (helpPanel){
			// Caret position 0 keeps the view scrolled to the top of the help text.
			helpPane = new JEditorPane("text/html", defaultHelpString); //$NON-NLS-1$
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
		// With commitOnFocusLost false, each keystroke commits to accName and so re-runs
		// validation.
		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false); //$NON-NLS-1$
        currencySelectionInList = new SelectionInList<CurrencyItem>();
        curr = BasicComponentFactory.createComboBox(currencySelectionInList);
        // Both listeners run on each currency selection. CurrencyChangeListener reacts only to
        // certain selected item types, while MyActionListener copies the selection into model.cur.
        curr.addActionListener(new CurrencyChangeListener());
        curr.addActionListener(new MyActionListener());
        // Observes the bean's cur property, so both CurrListener instances are told of each
        // currency change, including changes made by MyActionListener.
        PropertyAdapter<?> propertyAdapter = new PropertyAdapter(model, "cur", true); //$NON-NLS-1$
        balance = BasicComponentFactory.createFormattedTextField(dm.getModel("accBalance"), new DefaultFormatterFactory(new CustomDoubleFormatter())); //$NON-NLS-1$
        limit = BasicComponentFactory.createFormattedTextField(dm.getModel("accLimit"), new DefaultFormatterFactory(new PositiveDoubleFormatter())); //$NON-NLS-1$
        propertyAdapter.addValueChangeListener(new CurrListener(balance));
        propertyAdapter.addValueChangeListener(new CurrListener(limit));
		// The ComboBoxAdapter writes the chosen program straight into the bean's bnkSimpleObject
		// property.
		PropertyAdapter<?> bsoAdapter = new PropertyAdapter(model, "bnkSimpleObject", true); //$NON-NLS-1$
		ComboBoxAdapter<?> comboBoxAdapter = new ComboBoxAdapter(
				AdvertGetter.getInstance().getBankAdvert(), bsoAdapter);
        programm = new JComboBox(comboBoxAdapter);
        programm.setRenderer(new SpecialRenderer());
        // Registered before setDefaultProgram, so selecting the default program runs this listener
        // and fills the currency list.
        programm.addActionListener(new ProgrammChangeListener());
        setDefaultProgram();
		// Created last; dm already holds the result of the validation run in its constructor.
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm.getValidationResultModel());
	}

	/**
	 * Selects the first item whose isDefaultObject is true, and leaves the selection unchanged if
	 * none is. Every item is cast to BankSimpleObject, so the list may hold only that type.
	 */
	public void setDefaultProgram(){
        int count = programm.getItemCount();
		BankSimpleObject bso = null;
        for ( int i = 0; i < count; i++ ){
			bso = (BankSimpleObject) programm.getItemAt(i);
            if (bso.isDefaultObject()){
                programm.setSelectedIndex(i);
                break;
            }
        }
     }
	
   
	/**
	 * Runs only when jc's selected item is a CreditSimpleObject. It keeps the order of
	 * CurrencyConfig's list and adds only currencies whose id is in that object's currency list.
	 * If nothing matches, the list stays empty and no selection is made.
	 */
	private void currencyListChange(JComboBox jc) {
		JComboBox box = jc;
		if (box.getSelectedItem() instanceof CreditSimpleObject) {
			CreditSimpleObject css = (CreditSimpleObject) box.getSelectedItem();
			ArrayListModel<CurrencyItem> alm = (ArrayListModel<CurrencyItem>) currencySelectionInList.getListModel();
			int sizeAL = alm.size();
			// Removing from the end keeps the remaining indices valid during the loop.
			for (int i = sizeAL - 1; i >= 0; i--) {
				alm.remove(i);
			}
			if (sizeAL > 0) {
				// Uses the size captured before clearing; for three old entries the event covers
				// indices 0 to 2.
				currencySelectionInList.fireIntervalRemoved(0, sizeAL - 1);
			}
			List<CurrencyItem> list = CurrencyConfig.getInstance().getCurrencyListbyGB(model.getGb().getId());
			CurrencyItem cr = null;
			int sizeList = list.size();
			for (int i = 0; i < sizeList; i++) {
				cr = list.get(i);
				if (css.getCurrencyList().contains(cr.getId())) {
					alm.add(cr);
				}
			}
			int size1 = alm.size();
			if (size1 > 0) {
				currencySelectionInList.fireIntervalAdded(0, size1 - 1);
				// Selecting index 0 fires the curr action listeners, so model.cur follows the new
				// list.
				curr.setSelectedIndex(0);
			}
		}
	}

	public MainScreen getPar() {
		return par;
	}

	public void setPar(MainScreen par) {
		this.par = par;
	}

	/**
	 * Selects the entry whose id matches the base currency. If no entry matches and the list is
	 * not empty, it falls back to the exchange base item. With an empty list nothing is selected.
	 */
	private void setupBaseCurrency() {
		int count = curr.getItemCount();
		CurrencyItem cur = null;
		boolean flag = false;
		for (int i = 0; i < count; i++) {
			cur = (CurrencyItem) curr.getItemAt(i);
			if (cur.getId() == CurrencyConfig.getInstance().getBaseCurrencyItem().getId()) {
				curr.setSelectedIndex(i);
				flag = true;
				break;
			}
		}
		if (!flag && curr.getModel().getSize() > 0) {
			curr.setSelectedItem(CurrencyConfig.getInstance().getBaseCurrencyItemForExchange());
		}
	}
	
	
	
	/**
	 * Also owns the ValidationResultModel that errorReportPane displays.
	 */
	private class DetailModel extends PresentationModel<AccountDetails>{
		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();
		public DetailModel(AccountDetails b) {
			super(b);
			initEventHandling();
            updateValidationResult();
		}
		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}
		/**
		 * One handler listens both to bean property changes and to the bean channel, so validation
		 * also re-runs when the bean itself is replaced.
		 */
		private void initEventHandling() {
            ValidationUpdateHandler validationUpdateHandler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(validationUpdateHandler);
			getBeanChannel().addValueChangeListener(validationUpdateHandler);
		}
		/**
		 * A fresh validator is built for each run with the localized bank-name and overdraft
		 * messages.
		 */
		private void updateValidationResult() {
			AccountDetails ad = (AccountDetails)getBean();
			AccountDetatilsValidator ads = new AccountDetatilsValidator(ad, Helper.getAccountTextStringByKey("account.details.validation.bank.name"),
					Helper.getAccountTextStringByKey("account.details.validation.cash.field.od"));
			ValidationResult result = ads.validate();
			validationResultModel.setResult(result);
			updateButtons();
		}
		/**
		 * Next is never enabled on this page; only Finish depends on the validation result.
		 */
		private void updateButtons() {
			//Back  Next   Finish   Cancel
			boolean[] ok = new boolean[]{true, false,   true,     true};
			boolean[] notok = new boolean[]{true,  false,  false,    true};
			if (getValidationResultModel().hasErrors()){
				par.updateActions(notok);
			}else{ 
				par.updateActions(ok);
			}
		}

        private final class ValidationUpdateHandler implements PropertyChangeListener {
			@Override
			public void propertyChange(PropertyChangeEvent arg0) {
				updateValidationResult();
			}
		}
	}
	
	
	/**
	 * A null selection, as happens while the list is being cleared, is skipped, so model.cur keeps
	 * its previous value.
	 */
	public class MyActionListener  implements ActionListener, PropertyChangeListener {
		public void actionPerformed(ActionEvent e) {
			JComboBox curr = (JComboBox) e.getSource();
			if (curr.getSelectedItem() != null) {
				CurrencyItem item = (CurrencyItem) curr.getSelectedItem();
				model.setCur(item);
			}
		}
		public void propertyChange(PropertyChangeEvent evt) {
		}
	}
	/**
	 * Acts only when model.getGb().getId() is not -1 and the selected item is a
	 * CreditCardSimpleObject. It then delegates to currencyListChange, which additionally requires
	 * a CreditSimpleObject.
	 */
	public class CurrencyChangeListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (model.getGb().getId() != -1) {
				JComboBox curr = (JComboBox) e.getSource();
				if (curr.getSelectedItem() instanceof CreditCardSimpleObject) {
					currencyListChange(curr);
				}
			}
		}

	}
	/**
	 * The currency rebuild runs only when model.getGb().getId() is not -1, while the help text
	 * update below runs in every case. Example: the config lists currencies A, B and C, the
	 * program allows B and C, and the base currency is C. The list becomes [B, C], index 0 sets
	 * cur to B, then setupBaseCurrency selects C and sets cur to C.
	 */
	public class ProgrammChangeListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (model.getGb().getId() != -1) {
				JComboBox jc = (JComboBox) e.getSource();
				if (jc.getSelectedItem() instanceof BankSimpleObject) {
					BankSimpleObject bso = (BankSimpleObject) jc.getSelectedItem();

					ArrayListModel<CurrencyItem> alm = (ArrayListModel<CurrencyItem>) currencySelectionInList.getListModel();
					int sizeAL = alm.size();
					for (int i = sizeAL - 1; i >= 0; i--) {
						alm.remove(i);
					}
					if (sizeAL > 0) {
						currencySelectionInList.fireIntervalRemoved(0, sizeAL - 1);
					}

					List<CurrencyItem> list = CurrencyConfig.getInstance().getCurrencyListbyGB(model.getGb().getId());
					CurrencyItem cr = null;
					int sizeList = list.size();
					for (int i = 0; i < sizeList; i++) {
						cr = list.get(i);
						if (bso.getCurrencyList().contains(cr.getId())) {
							alm.add(cr);
						}
					}
					int size1 = alm.size();
					if (size1 > 0) {
						currencySelectionInList.fireIntervalAdded(0, size1 - 1);
						curr.setSelectedIndex(0);
					}
				} else if (jc.getSelectedItem() instanceof GbItem) {
					ArrayListModel<CurrencyItem> alm = (ArrayListModel<CurrencyItem>) currencySelectionInList.getListModel();
					int sizeAL = alm.size();
					for (int i = sizeAL - 1; i >= 0; i--) {
						alm.remove(i);
					}
					int size = alm.size();
					if (size > 0) {
						currencySelectionInList.fireIntervalRemoved(0, size - 1);
					}

					List<CurrencyItem> list = CurrencyConfig.getInstance().getCurrencyListbyGB(model.getGb().getId());
					CurrencyItem cr = null;
					int sizeList = list.size();
					for (int i = 0; i < sizeList; i++) {
						cr = list.get(i);
						if (model.getBnkSimpleObject().getCurrencyList().contains(cr.getId())) {
							alm.add(cr);
						}
					}
					int size1 = alm.size();
					if (size1 > 0) {
						currencySelectionInList.fireIntervalAdded(0, size1 - 1);
					}
				}
				// Runs after either rebuild branch, overriding the first-entry selection whenever
				// the base currency is in the list.
				setupBaseCurrency();
			}
			// Shows the selected program's own help text and scrolls it to the top, but only when
			// the help pane exists.
			if (((JComboBox) e.getSource()).getSelectedItem() instanceof BankSimpleObject) {
				BankSimpleObject bsc = (BankSimpleObject) ((JComboBox) e.getSource()).getSelectedItem();
				if (helpPanel){
					helpPane.setText(bsc.getHelpString());
					helpPane.setCaretPosition(0);
				}
			}

		}

	}
}
