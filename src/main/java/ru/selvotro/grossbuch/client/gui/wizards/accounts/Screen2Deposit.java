/*
 * Edits the deposit details of an AccountDetails bean in one wizard step: program, name, source
 * account, currency, balance and first payment date. Each widget is bound to a bean property
 * through JGoodies adapters. The inner DetailModel revalidates the bean on every property change
 * and tells the parent MainScreen which actions to enable. Choosing a program refills the currency
 * combo with the ledger currencies that program allows, selects the base currency and swaps in the
 * program's help text. Choosing a currency writes it back to the bean.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.advert.account.deposit.DepositSimpleObject;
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

public class Screen2Deposit extends JPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Parent wizard screen. DetailModel calls its updateActions after every validation, including
	 * the first one run inside the DetailModel constructor.
	 */
	private MainScreen par;

	private JTextField name;

	private JComboBox curr;

	private JFormattedTextField balance;

	private ComboTreeElement accounts;

	private JComponent errorReportPane;

	private JEditorPane helpPane;

	private DetailModel dm;

	private AccountDetails model;

	/**
	 * Read once per panel. When false, helpPane is never created and stays null, so each use of
	 * helpPane is guarded by this flag.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	private JComboBox programm;

	/**
	 * Initial help HTML, loaded from a classpath resource. It is shown until a program selection
	 * replaces it with that program's own help string.
	 */
	private String defaultHelpString = Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Deposit2_help.res");

	/**
	 * Backing list for the currency combo. currencyListChange clears and refills it whenever the
	 * program changes.
	 */
	private SelectionInList<CurrencyItem> currencySelectionInList;

	private DateField paymentStart;

	private JLabel paymentStartLabel;

	/**
	 * The forms default constructor.
	 */
	public Screen2Deposit(MainScreen par, AccountDetails model)
	{
		// par must be assigned before DetailModel is built, because its constructor validates at
		// once and calls par.updateActions. dm in turn must exist before initComponents, which
		// takes the name and balance value models from it.
		this.par = par;
		this.model = model;
		dm = new DetailModel(model);
		initComponents();
		CellConstraints cc = new CellConstraints();

		// Columns hold two label/field pairs side by side. Rows 1, 3, 5 and 7 carry the fields
		// with 2-DLU gaps between them, row 9 holds the validation pane and row 11 the optional
		// help pane.
		setLayout(new FormLayout(
		         "2DLU,"
		                 + "LEFT:63DLU:GROW,"
		                 + "2DLU,"
		                 + "LEFT:60DLU:GROW,"
		                 + "4DLU,"
		                 + "LEFT:55DLU:NONE,"
		                 + "2DLU,"
		                 + "LEFT:50DLU:GROW,"
		                 + "2DLU",
		         "CENTER:13DLU:NONE,"
		                 + "CENTER:2DLU:NONE,"
		                 + "CENTER:13DLU:NONE,"
		                 + "CENTER:2DLU:NONE,"
		                 + "CENTER:13DLU:NONE,"
		                 + "CENTER:2DLU:NONE,"
		                 + "CENTER:13DLU:NONE,"
		                 + "CENTER:2DLU:NONE,"
		                 + "CENTER:42DLU:NONE,"
		                 + "CENTER:4DLU:NONE,"
		                 + "[DEFAULT,80DLU]:GROW,"
		                 + "FILL:2DLU:NONE"));
		add(new JLabel(Helper.getAccountTextStringByKey("account.programm")), cc.xyw(1, 1, 2));
		add(programm, cc.xyw(4, 1, 6, cc.FILL, cc.FILL));

		add(new JLabel(Helper.getAccountTextStringByKey("account.details.name")), cc.xyw(1, 3, 2));
		add(name, cc.xy(4, 3, cc.FILL, cc.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.account.deposit")), cc.xyw(1, 5, 2));
		add(accounts, cc.xy(4, 5, cc.FILL, cc.FILL));

		add(new JLabel(Helper.getAccountTextStringByKey("account.details.cur")), cc.xy(6, 3));
		add(curr, cc.xyw(8, 3, 2, cc.FILL, cc.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.deposit")), cc.xy(6, 5));
		add(balance, cc.xyw(8, 5, 2, cc.FILL, cc.FILL));
		add(paymentStartLabel, cc.xy(6, 7));
		add(paymentStart, cc.xyw(8, 7, 2, cc.FILL, cc.FILL));

		JScrollPane pane = new JScrollPane(errorReportPane);
		TitledBorder t1 = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info"));
		t1.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		t1.setTitleColor(Color.BLACK);
		t1.setTitleFont(new JLabel().getFont());
		t1.setTitleJustification(TitledBorder.CENTER);
		pane.setBorder(t1);
		add(pane, cc.xywh(1, 9, 9, 1));

		// Without the help panel, row 11 stays empty.
		if (helpPanel)
		{
			JScrollPane paneHelp = new JScrollPane();
			paneHelp.setViewportView(helpPane);
			paneHelp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			paneHelp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(paneHelp, cc.xywh(1, 11, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
	}

	private void initComponents()
	{
		if (helpPanel)
		{
			helpPane = new JEditorPane("text/html",
			        defaultHelpString);
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}

		// name
		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false);

		// The no-argument SelectionInList holds an ArrayListModel, and currencyListChange relies
		// on that when it casts the list model to rebuild it.
		currencySelectionInList = new SelectionInList<CurrencyItem>();
		curr = BasicComponentFactory.createComboBox(currencySelectionInList);

		curr.addActionListener(new CurrencyChangeListener());
		// Copies each selected currency into the bean. currencyListChange depends on this when it
		// selects index 0.
		curr.addActionListener(new MyActionListener());

		// Observes the bean's cur property, so the balance field's CurrListener hears about each
		// currency change, whether it comes from the combo or from elsewhere.
		PropertyAdapter currAdapter = new PropertyAdapter(model, "cur", true);

		// balance
		balance = BasicComponentFactory.createFormattedTextField(dm.getModel("accBalance"),
		        new DefaultFormatterFactory(new PositiveDoubleFormatter()));
		currAdapter.addValueChangeListener(new CurrListener(balance));

		// account
		PropertyAdapter accountAdapter = new PropertyAdapter(model, "acc2Acc", true);
		// The tree combo starts from the bean's current acc2Acc value, and AccountConnector writes
		// each new tree selection back into acc2Acc.
		accounts = new ComboTreeElement();
		accounts.setDropFrame(new Dimension(250, 120));
		accounts.setTreeProcessor(new CommonProcessor());
		accounts.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit(model.getGb()));
		accounts.setValueObject(accountAdapter.getValue());
		AccountConnector ac = new AccountConnector(accountAdapter, accounts);
		accounts.addChangeListener(ac);

		// programm
		PropertyAdapter programAdapter = new PropertyAdapter(model, "deposSimpleObject", true);
		// Binds the deposit program list to the bean's deposSimpleObject, so the combo selection
		// and the bean property stay in step.
		ComboBoxAdapter programComboAdapter = new ComboBoxAdapter(AdvertGetter.getInstance().getDepositAdvert(), programAdapter);

		programm = new JComboBox(programComboAdapter);
		programm.setRenderer(new SpecialRenderer());
		// Registered before setDefaultProgram so that selecting the default program just below
		// already fills the currency list and the help text.
		programm.addActionListener(new ProgrammChangeListener());
		setDefaultProgram();

		PropertyAdapter firstPayAdapter = new PropertyAdapter(model, "accFirstPay", true);
		paymentStart = CalendarFactory.createDateField();
		// DateConnector only writes from the field to the bean. The field is not initialized from
		// accFirstPay.
		paymentStart.addChangeListener(new DateConnector(firstPayAdapter, paymentStart));
		paymentStartLabel = new JLabel(Helper.getAccountTextStringByKey("account.firstpay"));
		// first payment date is shown only when the model flags the default program
		PropertyAdapter defaultProgramAdapter = new PropertyAdapter(model, "accDefaultProgramm", true);
		// connectAndUpdate copies the current value right away and then follows each later change.
		PropertyConnector.connectAndUpdate(defaultProgramAdapter, paymentStart, "visible");
		PropertyConnector.connectAndUpdate(defaultProgramAdapter, paymentStartLabel, "visible");

		// error report pane
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm.getValidationResultModel());
	}

	/**
	 * Scans programs in list order and selects the first one flagged as default. If none is
	 * flagged, the selection is left as it is. Every item is cast to DepositSimpleObject.
	 */
	public void setDefaultProgram()
	{
		int size = programm.getItemCount();
		DepositSimpleObject aso = null;
		for (int i = 0; i < size; i++)
		{
			aso = (DepositSimpleObject) programm.getItemAt(i);
			if (aso.isDefaultObject())
			{
				programm.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Rebuilds the currency list for the program selected in JCB, keeping a ledger currency (in
	 * ledger order) when its id is in the program's currency list. Example: ledger ids 1, 2, 3 and
	 * a program listing 3 and 1 give the list 1, 3, and id 1 is then selected. If nothing matches,
	 * the list stays empty and nothing is selected.
	 */
	private void currencyListChange(JComboBox JCB)
	{
		JComboBox f = JCB;
		if (f.getSelectedItem() instanceof DepositSimpleObject)
		{
			DepositSimpleObject dso = (DepositSimpleObject) f.getSelectedItem();
			ArrayListModel dataSource = (ArrayListModel) currencySelectionInList.getListModel();
			// remove all data
			int s = dataSource.size();
			// Removes from the end, so the remaining indices stay valid during the loop.
			for (int i = s - 1; i >= 0; i--)
				dataSource.remove(i);
			// The guard avoids firing an interval of 0 to -1 when the list was already empty.
			if (s > 0)
			{
				currencySelectionInList.fireIntervalRemoved(0, s - 1);
			}
			// and re-add the currencies allowed by the selected program
			List<CurrencyItem> dataList = CurrencyConfig.getInstance().getCurrencyListbyGB(model.getGb().getId());
			CurrencyItem ci = null;
			s = dataList.size();
			for (int i = 0; i < s; i++)
			{
				ci = dataList.get(i);
				if (dso.getCurrencyList().contains(ci.getId()))
					dataSource.add(ci);
			}
			s = dataSource.size();
			if (s > 0)
			{
				currencySelectionInList.fireIntervalAdded(0, s - 1);
				// Selecting index 0 fires MyActionListener, which stores this currency in the
				// bean.
				curr.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Presentation model over the bean. It validates once on construction and again on any bean
	 * property change or bean replacement, and it feeds the result to errorReportPane.
	 */
	private class DetailModel extends PresentationModel<AccountDetails>
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Holds the result of the validation.
		 */
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		/**
		 * Constructs a <code>DetailModel</code> for the given detail object.
		 * 
		 * @param details
		 *            the detail bean to be edited.
		 */
		public DetailModel(AccountDetails details)
		{
			super(details);
			initEventHandling();
			updateValidationResult();

		}

		public ValidationResultModel getValidationResultModel()
		{
			return validationResultModel;
		}

		private void initEventHandling()
		{
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult()
		{
			AccountDetails details = (AccountDetails) getBean();
			ValidationResult result = new AccountDetatilsValidator(details, Helper.getAccountTextStringByKey("account.details.validation.deposit.name"), "", 1).validate();
			validationResultModel.setResult(result);
			updateButtons();
		}

		/**
		 * With errors, the second and third flags sent to the parent are cleared; otherwise all
		 * four are set.
		 */
		private void updateButtons()
		{
			boolean[] bA = new boolean[] { true, true, true, true };
			boolean[] bA1 = new boolean[] { true, false, false, true };
			if (getValidationResultModel().hasErrors())
				par.updateActions(bA1);
			else
				par.updateActions(bA);
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener
		{
			/**
			 * Revalidates on any change of the bean or of the bean channel.
			 */
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateValidationResult();
			}
		}
	}

	/**
	 * A null selection, as after the list is emptied, leaves the bean's currency unchanged.
	 */
	public class MyActionListener implements ActionListener, PropertyChangeListener
	{

		public void actionPerformed(ActionEvent e)
		{
			JComboBox cb = (JComboBox) e.getSource();
			if (cb.getSelectedItem() != null)
			{
				CurrencyItem gb = (CurrencyItem) cb.getSelectedItem();
				model.setCur(gb);
			}
		}

		public void propertyChange(PropertyChangeEvent e)
		{

		}

	}

	/**
	 * Links a tree combo to a ValueModel by writing each selection change into the model.
	 */
	private class AccountConnector implements ChangeListener, PropertyChangeListener
	{

		private ValueModel model;

		private ComboTreeElement container;

		public AccountConnector(ValueModel m, ComboTreeElement c)
		{
			model = m;
			container = c;
		}

		public void stateChanged(ChangeEvent e)
		{
			model.setValue(container.getSelectedObject());
		}

		/**
		 * Rebuilds the tree for the ledger carried as the event's new value. It then resets both
		 * the widget and the model to a new empty AccountItem, so no account from the previous
		 * ledger stays selected.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			container.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit((GbItem) evt.getNewValue()));
			AccountItem o = new AccountItem();
			container.setValueObject(o);
			model.setValue(o);
		}

	}

	/**
	 * Refills the currency list only when the bean's ledger id is not -1 and the source combo's
	 * selection is a deposit program.
	 */
	public class CurrencyChangeListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			if (model.getGb().getId() != -1)
			{
				JComboBox f = (JComboBox) e.getSource();
				if (f.getSelectedItem() instanceof DepositSimpleObject)
				{
					currencyListChange(f);
				}
			}
		}
	}

	public MainScreen getPar()
	{
		return par;
	}

	public void setPar(MainScreen par)
	{
		this.par = par;
	}

	/**
	 * Selects the currency whose id equals the base currency's id; with list ids 1, 3 and base id
	 * 3, index 1 is selected. If no id matches and the list is not empty, the exchange base
	 * currency is passed to setSelectedItem instead. An empty list keeps no selection.
	 */
	private void setupBaseCurrency()
	{
		int size = curr.getItemCount();
		boolean s = false;
		for (int i = 0; i < size; i++)
		{
			CurrencyItem item = (CurrencyItem) curr.getItemAt(i);
			if (item.getId() == CurrencyConfig.getInstance().getBaseCurrencyItem().getId())
			{
				curr.setSelectedIndex(i);
				s = true;
				break;
			}
		}
		if (!s && curr.getModel().getSize() > 0)
			curr.setSelectedItem(CurrencyConfig.getInstance().getBaseCurrencyItemForExchange());
	}

	/**
	 * When the ledger id is not -1, refills the currency list and then selects the base currency.
	 * Apart from that check, it shows the program's help string, scrolled to the top, when the
	 * help pane exists.
	 */
	public class ProgrammChangeListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			if (model.getGb().getId() != -1)
			{
				JComboBox f = (JComboBox) e.getSource();
				if (f.getSelectedItem() instanceof DepositSimpleObject)
				{
					currencyListChange(f);
				}
				setupBaseCurrency();
			}
			if (((JComboBox) e.getSource()).getSelectedItem() instanceof DepositSimpleObject)
			{
				DepositSimpleObject aso = (DepositSimpleObject) ((JComboBox) e.getSource()).getSelectedItem();
				if (helpPanel)
				{
					helpPane.setText(aso.getHelpString());
					helpPane.setCaretPosition(0);
				}
			}
		}
	}

	/**
	 * Writes the date chosen in a DateField into a ValueModel as milliseconds since the epoch.
	 */
	private class DateConnector implements ChangeListener
	{
		private ValueModel model;

		private DateField container;

		public DateConnector(ValueModel m, DateField c)
		{
			model = m;
			container = c;
		}

		public void stateChanged(ChangeEvent e)
		{
			model.setValue(((java.util.Date) container.getValue()).getTime());
		}

	}
}
