/*
 * Builds the cash step of the account wizard. It shows name, balance and currency fields bound to
 * an AccountDetails bean, a validation report and an optional HTML help pane. The currency combo
 * is filled once, during construction, with every currency returned for the bean's gb id, and the
 * base currency is then selected. Selecting a currency copies it into the bean through
 * MyActionListener. DetailModel revalidates the bean on each change and passes enable flags to the
 * parent MainScreen.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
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

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.AccountDetatilsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class Screen2Cash extends JPanel {

	private static final long serialVersionUID = 1L;
	private MainScreen par;
	private JTextField name;
	private JComboBox curr;
	private JFormattedTextField balance;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private DetailModel dm;
	private AccountDetails model;
	private SelectionInList<CurrencyItem> currencySelectionInList;
	/**
	 * Read during field initialization, before the constructor body. When false, helpPane stays
	 * null and the help row is not added.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	/**
	 * Constructor
	 */
	public Screen2Cash(MainScreen parent, AccountDetails model) {
		this.par = parent;
		this.model = model;
		// par must be set before this line, because the DetailModel constructor validates at once
		// and calls par.updateActions. initComponents then binds its fields through dm.
		this.dm = new DetailModel(this.model);

		initComponents();

		String heightPart = "";

		// The report row gets 42DLU when the help pane shares the panel and 65DLU when it is
		// alone. It can still grow in either case.
		if (helpPanel)
			heightPart = "42DLU"; // small variant of errorReport JScrollPane
		else
			heightPart = "65DLU";

		// The column layout matches the credit-card screen. Rows 1 and 3 hold inputs, row 5 holds
		// the report and row 7 holds the help pane.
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

						"FILL:" + heightPart + ":GROW," + // 5
						"CENTER:4DLU:NONE," + // 6
						"[DEFAULT,100DLU]:GROW," + // 7

						"FILL:2DLU:NONE");

		CellConstraints cc = new CellConstraints();

		setLayout(layout);

		// 1 Row
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")), cc.xyw(1, 1, 2));
		add(name, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));

		add(new JLabel(Helper.getAccountTextStringByKey("account.details.balance")), cc.xyw(1, 3, 2));
		add(balance, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));

		// The currency pair sits to the right of the name, in columns 6 and 8 of row 1.
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.cur")), cc.xy(6, 1));
		add(curr, cc.xyw(8, 1, 2, CellConstraints.FILL, CellConstraints.FILL));

		// 2 Row
		// 3 Row

		// 4 Row
		// 5 Row
		JScrollPane jsc = new JScrollPane(errorReportPane);
		TitledBorder tb = BorderFactory.createTitledBorder(Helper
				.getAccountTextStringByKey("lebel.info")); // $NON-NLS-1$
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.setTitleColor(Color.BLACK);
		JLabel jl = new JLabel();
		tb.setTitleFont(jl.getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		jsc.setBorder(tb);

		add(jsc, cc.xywh(1, 5, 9, 1, CellConstraints.FILL, CellConstraints.FILL));

		// 6 Row
		// 7 Row
		if (helpPanel) {

			JScrollPane dialog1 = new JScrollPane();
			dialog1.setViewportView(helpPane);
			dialog1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			dialog1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// Without the help panel, row 7 is left empty.
			add(dialog1, cc.xywh(1, 7, 9, 1, CellConstraints.FILL, CellConstraints.FILL));

		}

	}

	private void initComponents() {

		if (helpPanel) {
			helpPane = new JEditorPane("text/html",
					Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Cash2_help.res"));
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}

		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false); // $NON-NLS-1$

		currencySelectionInList = new SelectionInList<CurrencyItem>();

		curr = BasicComponentFactory.createComboBox(currencySelectionInList);
		// Attached before initCurrencyList runs, so the base currency selected there is written
		// into model.cur.
		curr.addActionListener(new MyActionListener());

		// Observes bean changes of cur and forwards each one to the CurrListener of the balance
		// field.
		PropertyAdapter adapter = new PropertyAdapter(model, "cur", true);

		balance = BasicComponentFactory.createFormattedTextField(
				dm.getModel("accBalance"), new DefaultFormatterFactory(new CustomDoubleFormatter())); // $NON-NLS-1$
		adapter.addValueChangeListener(new CurrListener(balance));

		// model.getGb() must be non-null here, because its id is read without a check.
		initCurrencyList();
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm
				.getValidationResultModel());

	}

	/**
	 * Selects the base currency in the currency ComboBox, or the base exchange
	 * currency if the base currency is not in the list.
	 */
	private void setupBaseCurrency() {
		boolean found = false;
		int size = curr.getItemCount();
		CurrencyItem ci = null;
		for (int i = 0; i < size; i++) {
			ci = (CurrencyItem) curr.getItemAt(i);
			// For example, with items of ids 4 and 7 and a base currency id of 7, index 1 is
			// selected.
			if (ci.getId() == CurrencyConfig.getInstance().getBaseCurrencyItem().getId()) {
				curr.setSelectedIndex(i);
				found = true;
				break;
			}
		}

		if (!found) {
			// The fallback is tried only when the combo has items; an empty combo keeps no
			// selection.
			if (curr.getModel().getSize() > 0) {
				curr.setSelectedItem(CurrencyConfig.getInstance()
						.getBaseCurrencyItemForExchange());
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
	 * Replaces the combo's items with all currencies of the gb, in list order, then selects the
	 * base currency. An empty gb list leaves the combo empty.
	 */
	private void initCurrencyList() {

		ArrayListModel<CurrencyItem> listModel = (ArrayListModel<CurrencyItem>) currencySelectionInList
				.getListModel();

		// The loop removes from the end so that the indexes still to be visited stay valid.
		int currsize = listModel.size();

		for (int i = currsize - 1; i >= 0; i--) {
			listModel.remove(i);
		}

		if (listModel.size() > 0)
			currencySelectionInList.fireIntervalRemoved(0, currsize - 1);

		List<CurrencyItem> tmpListByGB = CurrencyConfig.getInstance().getCurrencyListbyGB(
				model.getGb().getId());

		int tmpListByGBsize = tmpListByGB.size();

		for (int i = 0; i < tmpListByGBsize; i++) {
			listModel.add(tmpListByGB.get(i));
		}

		// The added range is reported as one event; for three currencies it is 0 to 2.
		currsize = listModel.size();
		if (currsize > 0)
			currencySelectionInList.fireIntervalAdded(0, currsize - 1);

		// This runs after the list is filled, because the search walks the combo's current items.
		setupBaseCurrency();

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
			// Revalidates on any bean property change and also when the bean in the channel is
			// replaced.
			addBeanPropertyChangeListener(handler);
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			AccountDetails bean = (AccountDetails) getBean();
			// The validator receives the localized cash name text as its name message.
			ValidationResult result = new AccountDetatilsValidator(
					bean,
					Helper.getAccountTextStringByKey("account.details.validation.cash.name"), ""). // $NON-NLS-2$
					validate();
			validationResultModel.setResult(result);
			updateButtons();
		}

		private void updateButtons() {
			// The arrays differ only in the third flag, which is true only when validation reports
			// no errors.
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

			// With no selection, model.cur keeps its previous value.
			if (cb.getSelectedItem() != null) {

				CurrencyItem item = (CurrencyItem) cb.getSelectedItem();
				model.setCur(item);

			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {

		}

	}

}
