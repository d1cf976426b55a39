/*
 * Shows the operations of one account in five columns (date, category, sum, sum in account
 * currency, comment), with a currency selector and a read-only balance field below the table. The
 * account element is looked up by id in the main model's account list. When it is found,
 * regesterAccount binds the selector and the balance to a new AccountPresentationModel; otherwise
 * they stay unbound until the main model fires accountLoaded. The presentation model follows the
 * account's currency and balance and converts the balance into the chosen currency with the main
 * model's exchange rates.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.CurrListener;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationAccountDecorator;
import ru.selvotro.grossbuch2.gui.bodys.operations.tableModels.OperationTableModelAccount;

public class OperationsPanelAccount extends OperationsPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept so AccLoadedListener can look the account up again after accounts are reloaded.
	 */
	private int accID;
	private JFormattedTextField balance;
	private JComboBox currSelector;
	/**
	 * Stays null until the account is found in the main model; it is compared by equals to decide
	 * whether a reload needs rebinding.
	 */
	private AccountElement accModel = null;
	private AccLoadedListener allCloadedListener = new AccLoadedListener();

	/**
	 * Uses the pass-through super constructor so this class's field initializers, such as the
	 * loaded listener, have run before it calls init and buildPanel. Init must come first because
	 * it creates the combo and balance field that buildPanel places.
	 */
	public OperationsPanelAccount(OperationsModel model, String title,
			AccountObject account) {
		super(null,
				ResourceManager.getInstance().getTextString(
						"panelleft.navigator.incsp.accounts.operation")
						+ " - " + title, null, null);
		this.setAccID(account.getId());
		accModel = MainModel.getInstance().getAccModel().getDataModel()
				.findElement(account.getId());
		content = new JPanel();
		content.setLayout(new BorderLayout());
		this.model = model;
		setContent(content);
		init(getTableModel());
		buildPanel();
		// Without the element, the combo and balance stay empty placeholders until
		// AccLoadedListener binds them.
		if (accModel != null) {
			regesterAccount();
		}
		MainModel.getInstance().addPropertyChangeListener("accountLoaded",
				allCloadedListener);
	}

	/**
	 * Can run more than once, each time with a new presentation model.
	 */
	private void regesterAccount() {
		AccountPresentationModel pModel = new AccountPresentationModel(accModel);
		// The combo lists the user's currencies and reads and writes currCurrency on the
		// presentation model, so picking a currency calls setCurrCurrency and reconverts the
		// balance.
		currSelector.setModel(new ComboBoxAdapter((ListModel) new ArrayListModel(
				CurrencyConfig.getInstance().getUserCurr()),
				(ValueModel) new PropertyAdapter(pModel,
						OperationsPanelAccount.AccountPresentationModel.PARAM_CURRCURR,
						true)));
		// The balance field is replaced rather than rebound: the old one is removed and the new
		// one goes into cell (8,4), the one buildPanel uses. Revalidate and repaint are needed
		// because this happens after layout.
		content.remove(balance);
		NumberFormat bigDecimalFormat = NumberFormat.getNumberInstance();
		balance = BasicComponentFactory.createFormattedTextField(
				new PropertyAdapter(pModel,
						OperationsPanelAccount.AccountPresentationModel.PARAM_CURRBALANCE,
						true), new DefaultFormatterFactory(
						new CustomDoubleFormatter(bigDecimalFormat)));
		// Display only; the value comes from currBalance.
		balance.setEditable(false);
		new PropertyAdapter(
				pModel,
				OperationsPanelAccount.AccountPresentationModel.PARAM_CURRCURR,
				true).addValueChangeListener(new CurrListener(balance));
		CurrencyTextFieldValueHelper.setFormattedTextFieldValue(balance,
				pModel.getCurrCurrency());

		CellConstraints cons = new CellConstraints();
		content.add(balance, cons.xy(8, 4));
		content.revalidate();
		content.repaint();
	}

	@Override
	public void removeClean() {
		// Must be called when the panel is discarded, because the main model is a singleton and
		// would otherwise keep referencing this listener and, through it, the panel.
		super.removeClean();
		MainModel.getInstance().removePropertyChangeListener("accountLoaded",
				allCloadedListener);
	}

	@Override
	protected void buildPanel() {
		// Columns 1 and 9 are margins and 3 and 7 are gaps. The currency label sits at 2, the
		// combo at 4, a growing spacer at 5, the balance label at 6 and the field at 8. Row 2
		// grows for the table and row 4 holds the controls.
		FormLayout layout = new FormLayout(
		// 1 2 3 4 5 6 7 8 9
				"FILL:4DLU:NONE, "
						+ "FILL:DEFAULT:NONE"
						+ ","
						+ "FILL:4DLU:NONE"
						+ ","
						+ "FILL:MAX(DEFAULT;60dlu):NONE" // combo
						+ ","
						+ "FILL:4DLU:GROW(0.3)"
						+",FILL:DEFAULT:NONE"
						+ "," + "FILL:4DLU:NONE" + ","
						+ "FILL:MAX(DEFAULT;100dlu):NONE" // txtfield
						+ ", FILL:4DLU:NONE",
				// 1 2 3 4 5
				"FILL:4DLU:NONE,"
						+ " FILL:DEFAULT:GROW(1),"
						+ " FILL:4DLU:NONE," + "   CENTER:DEFAULT:NONE,"
						+ "   FILL:4DLU:NONE");
		CellConstraints cons = new CellConstraints();
		content.setLayout(layout);

		// The table spans seven columns, 2 to 8, above the controls.
		content.add(new JScrollPane(operationsTable), cons.xyw(2, 2, 7));
		content.add(new JLabel(ResourceManager.getInstance().getTextString(
				"body.accounts.curr")), cons.xy(2, 4));
		content.add(currSelector, cons.xy(4, 4));

		content.add(new JLabel(ResourceManager.getInstance().getTextString(
				"body.accounts.balance")), cons.xy(6, 4));
		content.add(balance, cons.xy(8, 4));

		Helper.addFillComponents(content, new int[] { 1, 2, 3, 4, 5, 6, 7, 8,
				9 }, new int[] { 1, 2, 3, 4, 5 });

	}

	@Override
	protected void init(TableModel tModel) {
		// The combo and an empty balance field are created here because buildPanel runs next and
		// adds them to content, and regesterAccount later removes this balance field.
		super.init(tModel);
		currSelector = new JComboBox();
		balance = new JFormattedTextField("");
	}

	@Override
	protected TableModel getTableModel() {
		return new OperationTableModelAccount(model.getOperationsSelection());
	}

	@Override
	protected void setRenderers() {
		// This table model has no account or getGb() columns, so the renderers move to date,
		// category, sum, sum in account currency and comment.
		operationsTable.getColumnModel().getColumn(0).setCellRenderer(
				new OperationsPanel.DateTypeRenderer());
		operationsTable.getColumnModel().getColumn(1).setCellRenderer(
				new OperationsPanel.CategoryRenderer());
		operationsTable.getColumnModel().getColumn(2).setCellRenderer(
				new OperationsPanel.SumRenderer());
		operationsTable.getColumnModel().getColumn(3).setCellRenderer(
				new SumAccountRenderer());
		operationsTable.getColumnModel().getColumn(4).setCellRenderer(
				new TextAreaRenderer());

	}

	@Override
	protected void setCollWidth() {
		operationsTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(1).setPreferredWidth(15);
		operationsTable.getColumnModel().getColumn(2).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(3).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(4).setPreferredWidth(140);
	}

	@Override
	protected void setCollSorters() {
		// The two sum columns and the comment column cannot be sorted; date and category use the
		// same comparisons as the parent panel.
		operationsTable.getColumnExt(4).setSortable(false);
		operationsTable.getColumnExt(2).setSortable(false);
		operationsTable.getColumnExt(3).setSortable(false);
		Comparator comparatorDate = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return l1.getDate().compareTo((Date) l2.getDate()); // по дате
			}
		};
		Comparator comparatorCategory = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return Integer.valueOf(l1.getOperCategory().getId())
						.compareTo(l2.getOperCategory().getId());
			}
		};
		operationsTable.getColumnExt(0).setComparator(comparatorDate);
		operationsTable.getColumnExt(1).setComparator(comparatorCategory);
	};

	public int getAccID() {
		return accID;
	}

	public void setAccID(int accID) {
		this.accID = accID;
	}

	/**
	 * Assumes the model's main operations list is an OperationAccountDecorator; any other type
	 * throws ClassCastException.
	 */
	public void dispose() {

		((OperationAccountDecorator) model.getOperationsMainList()).dispose();
	}

	/**
	 * Holds the currency picked in the combo and the account balance converted into it. The
	 * property names must match the getter and setter names, because PropertyAdapter reaches them
	 * by name.
	 */
	public class AccountPresentationModel extends Model {
		private static final long serialVersionUID = 1L;

		private CurrencyItem currCurrency;
		private Float currBalance;

		public static final String PARAM_CURRCURR = "currCurrency";
		public static final String PARAM_CURRBALANCE = "currBalance";

		private final AccountElement parentModel;

		/**
		 * Starts in the account's own currency, so the balance is taken unconverted. It listens to
		 * the account so later currency or balance changes reach the view.
		 */
		public AccountPresentationModel(AccountElement model) {
			parentModel = model;

			currCurrency = new CurrencyItem(parentModel.getCurrencyName(),
					parentModel.getCurrency().intValue());
			currBalance = parentModel.getSelfBalance();

			parentModel.addPropertyChangeListener("currency",
					new CurrChangeListener());
			parentModel.addPropertyChangeListener(
					"selfBalance",
					new BalanceChangeListener());
		};

		public CurrencyItem getCurrCurrency() {
			return currCurrency;
		}

		/**
		 * The balance is recomputed after the currency event fires. A self balance of 100 times a
		 * rate of 0.5 between the account currency and the chosen one gives 50.
		 */
		public void setCurrCurrency(CurrencyItem newCurrCurrency) {
			CurrencyItem oldCurrCurrency = getCurrCurrency();
			currCurrency = newCurrCurrency;
			firePropertyChange(PARAM_CURRCURR, oldCurrCurrency, newCurrCurrency);
			ExRateObject rates = MainModel.getInstance().getErates();
			setCurrBalance(parentModel.getSelfBalance()
					* rates.getEr(parentModel.getCurrency(), currCurrency
							.getId()));
		}

		public Float getCurrBalance() {
			return currBalance;
		}

		public void setCurrBalance(Float newCurrBalance) {
			Float oldCurrCurrency = getCurrBalance();
			currBalance = newCurrBalance;
			firePropertyChange(PARAM_CURRBALANCE, oldCurrCurrency,
					newCurrBalance);

		}

		private class CurrChangeListener implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				// When the account's currency changes, the selection is reset to the new account
				// currency, which also reconverts the balance.
				AccountPresentationModel.this
						.setCurrCurrency(new CurrencyItem(parentModel
								.getCurrencyName(), parentModel.getCurrency().intValue()));
			}
		}

		private class BalanceChangeListener implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				// Takes the new balance from the event and converts it into the currently selected
				// currency, so the field stays in the user's choice.
				Float newVal = (Float) evt.getNewValue();
				ExRateObject rates = MainModel.getInstance().getErates();
				AccountPresentationModel.this
						.setCurrBalance(newVal
								* rates.getEr(parentModel.getCurrency(),
										currCurrency.getId()));
			}
		}

	}

	/**
	 * Rebinds after the main model reports loaded accounts, but only when the element found by id
	 * differs from the bound one.
	 */
	private class AccLoadedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			AccountElement temp = MainModel.getInstance().getAccModel()
					.getDataModel().findElement(
							OperationsPanelAccount.this.getAccID());
			// A null lookup keeps the old binding. On the first load accModel is null, so any
			// element found is bound.
			if (temp != null && !temp.equals(accModel)) {
				accModel = temp;
				regesterAccount();
			}
		}

	}

}
