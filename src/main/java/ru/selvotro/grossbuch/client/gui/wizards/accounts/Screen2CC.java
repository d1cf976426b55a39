/*
 * Builds the credit-card step of the account wizard. It shows a program combo, name, limit,
 * currency and balance fields bound to an AccountDetails bean, a validation report and an optional
 * HTML help pane. Choosing a program runs ProgrammChangeListener, which rebuilds the currency list
 * from the currencies returned for the bean's gb id, keeping only those the program lists. It then
 * selects the base currency and shows the program's help text. Choosing a currency writes it into
 * the bean through MyActionListener, and DetailModel revalidates the bean on each change and
 * passes enable flags to the parent MainScreen.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.advert.account.creditcard.CreditCardSimpleObject;
import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.advert.common.SpecialRenderer;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.AccountDetatilsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class Screen2CC extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent wizard screen. DetailModel calls its updateActions on every validation, so it must be
	 * assigned before dm is built.
	 */
	private MainScreen par;
	private JTextField name;
	private JComboBox curr;

	private JFormattedTextField balance;
	private JFormattedTextField limit;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private DetailModel dm;
	private AccountDetails model;
	private JComboBox programm;
	/**
	 * Read once during field initialization, before the constructor body runs. When false,
	 * helpPane stays null, and each use of helpPane is guarded by this flag.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
	private String defaultHelpString = Helper
			.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/CC2_help.res");

	/**
	 * Backs the currency combo. Its list model is emptied and refilled by currencyListChange each
	 * time a program is chosen.
	 */
	private SelectionInList<CurrencyItem> currencySelectionInList;

	/**
	 * Constructor
	 */
	public Screen2CC(MainScreen parent, AccountDetails model) {
		this.par = parent;
		this.model = model;
		// Order matters here. dm needs model, and its constructor already validates and calls
		// par.updateActions, so par is set first. initComponents then binds its fields through dm,
		// so it has to come after.
		this.dm = new DetailModel(this.model);

		initComponents();

		CellConstraints cc = new CellConstraints();

		// Nine columns form two label and field pairs with gaps, and there are twelve rows. Rows
		// 1, 3 and 5 hold inputs, row 9 holds the fixed 42DLU validation report and row 11 holds
		// the growing help pane.
		FormLayout layout = new FormLayout(
				"2DLU,"
						+ // 1
						"LEFT:63DLU:GROW,"
						+ // 2
						"2DLU,"
						+ // 3

						"LEFT:60DLU:GROW,"
						+ // 4
						"4DLU,"
						+ // 5
						"LEFT:45DLU:NONE,"
						+ // 6
						"2DLU,"
						+ // 7

						"LEFT:60DLU:GROW,"
						+ // 8
						"2DLU", // 9

				"CENTER:13DLU:NONE,"
						+ // 1
						"CENTER:2DLU:NONE,"
						+ // 2
						"CENTER:13DLU:NONE,"
						+ // 3
						"CENTER:2DLU:NONE,"
						+ // 4
						"CENTER:13DLU:NONE,"
						+ // 5
						"CENTER:2DLU:NONE,"

						+ // 6

						"CENTER:13DLU:NONE,"
						+ // 7
						"CENTER:2DLU:NONE,"
						+ // 8
						"CENTER:42DLU:NONE,"
						+ // 9
						"CENTER:4DLU:NONE,"
						+ // 10
						"[DEFAULT,80DLU]:GROW," // 11
						+ "FILL:2DLU:NONE");

		setLayout(layout);

		// 1 Row
		add(new JLabel(Helper.getAccountTextStringByKey("account.programm")),
				cc.xyw(1, 1, 2));
		// The program combo spans columns 4 to 9, the full width to the right of its label.
		add(programm, cc.xyw(4, 1, 6, CellConstraints.FILL, CellConstraints.FILL));

		// 2 Row
		// 3 Row
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")),
				cc.xyw(1, 3, 2));
		add(name, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));

		// 4 Row
		// 5 Row
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.limit")),
				cc.xyw(1, 5, 2));
		add(limit, cc.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));

		// The currency and balance pairs sit in columns 6 and 8 of rows 3 and 5, beside name and
		// limit.
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.cur")),
				cc.xy(6, 3));
		add(curr, cc.xyw(8, 3, 2, CellConstraints.FILL, CellConstraints.FILL));

		// 6 Row
		// 7 Row
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.balance")),
				cc.xy(6, 5));
		add(balance, cc.xyw(8, 5, 2, CellConstraints.FILL, CellConstraints.FILL));

		// 8 Row
		// 9 Row
		// 10 Row
		JScrollPane jsc = new JScrollPane(errorReportPane);
		TitledBorder tb = BorderFactory.createTitledBorder(Helper
				.getAccountTextStringByKey("lebel.info")); //$NON-NLS-1$
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.setTitleColor(Color.BLACK);
		JLabel jl = new JLabel();
		tb.setTitleFont(jl.getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		jsc.setBorder(tb);
		add(jsc, cc.xywh(1, 9, 9, 1));

		// 11 Row
		if (helpPanel) {
			JScrollPane dialog1 = new JScrollPane();
			dialog1.setViewportView(helpPane);
			dialog1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			dialog1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// Without the help panel, row 11 is left empty.
			add(dialog1, cc.xywh(1, 11, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}

	}

	private void initComponents() {

		if (helpPanel) {

			helpPane = new JEditorPane("text/html", defaultHelpString);
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);

		}

		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false); //$NON-NLS-1$

		currencySelectionInList = new SelectionInList<>();

		curr = BasicComponentFactory.createComboBox(currencySelectionInList);
		// Both listeners run on every currency action. MyActionListener copies the selected
		// currency into model.cur.
		curr.addActionListener(new CurrencyChangeListener());
		curr.addActionListener(new MyActionListener());

		// The third argument true makes the adapter observe bean changes of cur. Each change is
		// forwarded to one CurrListener per amount field.
		PropertyAdapter adapter = new PropertyAdapter(model, "cur", true);

		balance = BasicComponentFactory.createFormattedTextField(
				dm.getModel("accBalance"), new DefaultFormatterFactory(new CustomDoubleFormatter())); //$NON-NLS-1$

		limit = BasicComponentFactory.createFormattedTextField(dm.getModel("accLimit"),
				new DefaultFormatterFactory(new CustomDoubleFormatter()));

		adapter.addValueChangeListener(new CurrListener(balance));
		adapter.addValueChangeListener(new CurrListener(limit));

		PropertyAdapter ad = new PropertyAdapter(model, "credcSimpleObject", true);

		// The program combo lists the credit-card adverts and writes the chosen one straight into
		// model.credcSimpleObject.
		ComboBoxAdapter<CreditCardSimpleObject> comboBoxAdapter = new ComboBoxAdapter<>(AdvertGetter.getInstance()
				.getCreditCardAdvert(), ad);

		programm = new JComboBox<>(comboBoxAdapter);
		programm.setRenderer(new SpecialRenderer());

		// This listener is attached before setDefaultProgram runs, so the default selection made
		// there fills the currency list and the help text.
		programm.addActionListener(new ProgrammChangeListener());

		// select the program marked as default
		setDefaultProgram();

		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm
				.getValidationResultModel());

	}

	/**
	 * Selects the first item whose isDefaultObject is true. Each item is cast to
	 * CreditCardSimpleObject. If no item is default, the selection is left as the adapter set it.
	 */
	public void setDefaultProgram() {
		int size = programm.getItemCount();
		CreditCardSimpleObject ccso = null;

		for (int i = 0; i < size; i++) {
			ccso = (CreditCardSimpleObject) programm.getItemAt(i);
			if (ccso.isDefaultObject()) {
				programm.setSelectedIndex(i);
				break;
			}
		}

	}

	/**
	 * Rebuilds the currency list for the program selected in cb. For example, gb currencies with
	 * ids 1, 2 and 3 and a program list of 3 and 1 give the combo items 1 then 3, in gb order,
	 * with 1 selected.
	 */
	private void currencyListChange(JComboBox cb) {

		JComboBox jc = cb;

		if (jc.getSelectedItem() instanceof CreditCardSimpleObject) {

			CreditCardSimpleObject ccso = (CreditCardSimpleObject) jc.getSelectedItem();

			ArrayListModel<CurrencyItem> listModel = (ArrayListModel<CurrencyItem>) currencySelectionInList
					.getListModel();

			// The old size is kept for the removal event. The loop walks from the end so that each
			// removal does not shift indexes still to be visited.
			int currsize = listModel.size();

			// remove all currencies of the previous program (card)
			for (int i = currsize - 1; i >= 0; i--) {
				listModel.remove(i);
			}

			// jgoodies to see change in realtime	
			if (currsize > 0) {
				currencySelectionInList.fireIntervalRemoved(0, currsize - 1);
			}

			List<CurrencyItem> tmpListByGB = CurrencyConfig.getInstance().getCurrencyListbyGB(
					model.getGb().getId());

			CurrencyItem currencyItem = null;
			int tmpListByGBsize = tmpListByGB.size();

			for (int i = 0; i < tmpListByGBsize; i++) {
				currencyItem = tmpListByGB.get(i);
				if (ccso.getCurrencyList().contains(currencyItem.getId())) {
					listModel.add(currencyItem);
				}
			}

			currsize = listModel.size();
			// add new list of possible Currencies
			// to a Selection list
			if (currsize > 0) {
				currencySelectionInList.fireIntervalAdded(0, currsize - 1);
				// Selecting fires MyActionListener, so model.cur follows. If no currency matches,
				// the list stays empty and model.cur is not changed here.
				curr.setSelectedIndex(0); // by default we select first
											// currency
			}

		}
	}

	/**
	 * @return the par
	 */
	public MainScreen getPar() {
		return par;
	}

	/**
	 * @param par the par to set
	 */
	public void setPar(MainScreen par) {
		this.par = par;
	}

	/**
	 * Selects the base currency in the currency ComboBox, or the base exchange
	 * currency if the base currency is not in the list.
	 */
	private void setupBaseCurrency() {

		int size = curr.getItemCount();

		CurrencyItem ci = null;
		boolean found = false;

		for (int i = 0; i < size; i++) {

			ci = (CurrencyItem) curr.getItemAt(i);

			// Items are matched by id, so the list may hold a different CurrencyItem instance for
			// the base currency.
			if (ci.getId() == CurrencyConfig.getInstance().getBaseCurrencyItem().getId()) {
				curr.setSelectedIndex(i);
				found = true;
				break;
			}

		}

		// The exchange fallback is tried only when the combo has items; an empty list leaves
		// nothing selected.
		if (!found) {
			if (curr.getModel().getSize() > 0) {

				curr.setSelectedItem(CurrencyConfig.getInstance()
						.getBaseCurrencyItemForExchange());
			}
		}

	}

	/**
	 * Owns the validation result shown in errorReportPane and recomputes it against the bean.
	 */
	private class DetailModel extends PresentationModel<AccountDetails> {

		private static final long serialVersionUID = 1L;

		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		/**
		 * Constructor
		 */
		public DetailModel(AccountDetails bean) {
			super(bean);
			initEventHandling();
			updateValidationResult();
		}

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			// Revalidates when any bean property changes and also when the bean itself is replaced
			// in the bean channel.
			addBeanPropertyChangeListener(handler);
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			AccountDetails bean = (AccountDetails) getBean();
			// The validator receives localized texts looked up for the credit-card name and limit
			// keys.
			ValidationResult result = new AccountDetatilsValidator(
					bean,
					Helper.getAccountTextStringByKey("account.details.validation.cc.name"),
					Helper.getAccountTextStringByKey("account.details.validation.cash.field.limit")).validate();
			validationResultModel.setResult(result);
			updateButtons();

		}

		private void updateButtons() {
			// The two flag arrays differ only in the third element, which is true only when
			// validation reports no errors.
			boolean[] buttonsSwitch = { true, false, true, true };
			boolean[] inputDeny = { true, false, false, true };
			if (getValidationResultModel().hasErrors()) {
				par.updateActions(inputDeny);
			} else {
				par.updateActions(buttonsSwitch);
			}

		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}

	}

	public class MyActionListener implements ActionListener, PropertyChangeListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			JComboBox cb = (JComboBox) e.getSource();

			// An emptied list can leave no selection. The null check then leaves model.cur
			// unchanged.
			if (cb.getSelectedItem() != null) {

				CurrencyItem item = (CurrencyItem) cb.getSelectedItem();
				model.setCur(item);

			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {

		}

	}

	/**
	 * ProgrammChangeListener - ActionListener of programm JComboBox
	 * (CC Advertisments selection)
	 */

	public class ProgrammChangeListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// When the gb id is -1, the currency list is not rebuilt and no currency is selected;
			// only the help text below is updated.
			if (model.getGb().getId() != -1) {
				JComboBox jc = (JComboBox) e.getSource();
				if (jc.getSelectedItem() instanceof CreditCardSimpleObject) {
					currencyListChange(jc);
				}

				// This runs after currencyListChange, so the base currency, when present among the
				// filtered items, replaces the first item chosen there.
				setupBaseCurrency();
			}

			Object obj = ((JComboBox) e.getSource()).getSelectedItem();

			if (obj instanceof CreditCardSimpleObject) {
				CreditCardSimpleObject ccso = (CreditCardSimpleObject) (((JComboBox) e
						.getSource()).getSelectedItem());

				if (helpPanel) {
					// Shows the chosen program's own help text and scrolls back to the top.
					helpPane.setText(ccso.getHelpString());
					helpPane.setCaretPosition(0);
				}

			}

		}

	}

	/**
	 * CurrencyChangeListener - ActionListener of currency JComboBox
	 */
	public class CurrencyChangeListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// Applies the same gb id guard and item type check as ProgrammChangeListener before
			// calling currencyListChange.
			if (model.getGb().getId() != -1) {
				JComboBox jc = (JComboBox) e.getSource();
				if (jc.getSelectedItem() instanceof CreditCardSimpleObject) {
					currencyListChange(jc);
				}
			}

		}

	}

}
