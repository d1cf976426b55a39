/*
 * Exercises the operation wizard without showing its dialog. Each test builds a MainOperationModel
 * with MOMBuilder, picks the operation code through HeaderModel, fills a form model the way the
 * dialog's fields would, optionally validates it, and saves with GlobalTypeProcessor. Results are
 * read back from the database through TestBook, either as summed account balances or as rows in
 * TB_OPERATIONS, or through the operation and plan list models. Every test starts from the book
 * built in start, in a fresh temporary folder: Wallet 1000, Bank 5000, Dollars 100, Loan -10000
 * and Deposit 20000.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.builders.MOMBuilder;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.MainScreen;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators.FormSimpleATMValidator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators.FormSimpleValidator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.HeaderModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAForm;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferBankomat;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferBankomatBalance;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferCredit;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferDeposit;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferExchange;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferForm;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferTransfer;
import ru.selvotro.grossbuch.client.gui.wizards.operations.processors.GlobalTypeProcessor;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanDataModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;

/**
 * Мастер операций без окна: модели MOMBuilder, выбор операции в шапке, модель формы (как ее
 * заполняют поля), проверка формы и GlobalTypeProcessor, как по кнопкам диалога.
 */
public class OperationWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Book UID shared by account creation, the account-preset model and the plan check.
	 */
	private static final String GB = "HomUID000000";
	private final TestBook book = new TestBook();

	@Before
	public void start() throws Exception {
		// Loads and initializes the factory class before any model is built, so its static
		// initialization has already run when MOMBuilder is first called.
		Class.forName("ru.selvotro.grossbuch.client.gui.wizards.common.factories.prod.FactoryBuilder");
		// пользователь с книгой (рубли и доллары) и вход
		book.open(tmp.newFolder("data"), null);
		book.createIvan(GB, 1, 2);
		// счета
		run(ActionFactory.getActionCreateTopAccountCash(GB, new String[0], "Wallet", 1, 1000f, ""),
				ActionFactory.getActionCreateTopAccountBank(GB, new String[0], "Bank", 1, 5000f, 0f, ""),
				ActionFactory.getActionCreateTopAccountCash(GB, new String[0], "Dollars", 2, 100f, ""),
				ActionFactory.getActionCreateTopAccountCredit(GB, new String[0], "Loan", 1, -10000f, ""),
				ActionFactory.getActionCreateTopAccountDeposit(GB, new String[0], "Deposit", 1, 20000f, ""));
	}

	@After
	public void stop() {
		book.stop();
	}

	// ---- как это делает диалог ----

	/** выбор операции в шапке мастера */
	private static void choose(MainOperationModel m, int op) {
		HeaderModel h = new HeaderModel(m);
		for (HeaderModel.OperationKind k : h.getList())
			if (k.getCode() == op)
				h.setCurrentOpertation(k);
		// If no kind carries the code, nothing is set and this assertion fails, so an unknown code
		// stops the test here.
		assertEquals(op, m.getCurrentOperation());
	}

	/** счет, выбранный в дереве счетов формы */
	private static AccountItem pick(AccountItem root, String name) {
		// Looks only at the root's direct children and matches the last element of each main path.
		// A subaccount is never found this way, and a missing name throws AssertionError.
		for (int i = 0; i < root.getChildCount(); i++) {
			AccountItem a = (AccountItem) root.getChildAt(i);
			if (a.getMainPath()[a.getMainPath().length - 1].equals(name))
				return a;
		}
		throw new AssertionError("no account " + name);
	}

	/** корневая категория дерева категорий формы (расходы, доходы или баланс) */
	private static CategoryItem topCategory(OperationItemSAForm f) {
		CategoryItem root = f.getRootCategories();
		assertTrue(root.getChildCount() > 0);
		// Takes the first top-level category of whatever tree the chosen operation gives the form.
		return (CategoryItem) root.getChildAt(0);
	}

	/** простая операция: счет, категория, сумма - как их вводят в FormSimple */
	private static OperationItemSAForm simple(MainOperationModel m, String account, float sum) {
		// Every setter writes through to the shared model m. Callers that only save can ignore the
		// returned form, while those that validate need it.
		OperationItemSAForm f = new OperationItemSAForm(m);
		f.setOperationAccount(pick(f.getRootAccounts(), account));
		f.setCategory(topCategory(f));
		f.setSum(sum);
		return f;
	}

	/** операция между счетами - как ее вводят в FormATM / FormATMBalance */
	private static void transfer(OperationTransferForm f, String from, String to, float sum) {
		// The source account comes from getRootAccounts(false) and the target from
		// getRootAccounts(true). Only the sending sum is set; the exchange test reads the
		// receiving sum back.
		f.setAccountFrom(pick(f.getRootAccounts(false), from));
		f.setAccountTo(pick(f.getRootAccounts(true), to));
		f.setSumFrom(sum);
	}

	private static void save(MainOperationModel m) {
		// Saves whatever operation the model currently holds, as the dialog's buttons do.
		new GlobalTypeProcessor(m).process();
	}

	// ---- что стало в книге ----

	private float balance(String account) throws Exception {
		// Sums CALC_BALANCESUM over every operation on accounts with that name. The opening
		// balance counts too: createPlanIsStoredNotBooked reads 1000 with nothing booked. With no
		// matching rows SQL SUM yields null, and the floatValue call below throws.
		Object v = book.value("SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O, TB_ACCOUNTS A "
				+ "WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = A.ID_ACCOUNT AND A.ACCOUNT_NAME = ?", account);
		return ((Number) v).floatValue();
	}

	private int gbId() {
		// Current user's book ID from the engine, which the edit, clone and account-preset
		// builders take alongside the UID.
		return book.engine.getUm().getCurrentUserGBID();
	}

	/** операция в списке операций (оттуда ее берут OperationEditAction и OperationCloneAction) */
	private OperationElement element(float sum) throws Exception {
		OperationDataModel list = new OperationDataModel();
		list.fillAllOperations();
		// book.count here returns the ID_OPT of the row with that sum, so the sum must match
		// exactly one operation. The list is refilled first, so the element reflects what was just
		// saved.
		return list.finadElementbyID(book.count("SELECT ID_OPT FROM TB_OPERATIONS WHERE OPT_SUMM = ?", sum));
	}

	/** модель операции из элемента, как ее собирает OperationEditAction */
	private static MainOperationModelBase fromElement(OperationElement el) {
		// Copies every field the edit model needs. setOldOperationDel(el) ties the model to the
		// stored row, which is why saving in editOperation leaves no 250 row. The exchange rate is
		// looked up from the operation's currency to its account's currency.
		MainOperationModelBase b = new MainOperationModelBase();
		b.setOperDate(el.getDate().getTime());
		b.setAccount(el.getOperAccount().getMainPath());
		b.setCategory(el.getOperCategory().getMainPath());
		b.setCurr(new CurrencyItem(el.getOperCurrency().getName(), el.getOperCurrency().getId()));
		b.setSum(el.getSum());
		b.setOldOperationDel(el);
		b.setComment(el.getComment());
		b.setExRateSet(el.isErSet());
		b.setExRate(el.getExchRates().getEr(el.getOperCurrency().getId(), el.getOperAccount().getCurrID()));
		b.setGbUID(el.getOperAccount().getGb().getGuid());
		return b;
	}

	/** планы книги, как их читает список планов */
	private List<MainOperationModelBase> plans() {
		// Reloads plans from storage on every call, so sizes checked after a save reflect the new
		// state.
		PlanDataModel list = new PlanDataModel();
		list.fillPlans();
		List<MainOperationModelBase> res = new ArrayList<MainOperationModelBase>();
		for (int i = 0; i < list.getplanList().getSize(); i++)
			res.add(((PlanElement) list.getplanList().getElementAt(i)).getModel());
		return res;
	}

	/**
	 * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** новый план: расход на завтра */
	private void createPlan(float sum) {
		MainOperationModel m = MOMBuilder.getPlainigCreatorModel();
		choose(m, 0);
		OperationItemSAForm f = simple(m, "Wallet", sum);
		// Dated a day ahead because the validator refuses a plan that is not in the future, as
		// createPlanIsStoredNotBooked shows.
		f.setOperationDate(new Date(System.currentTimeMillis() + DAY));
		assertFalse(new FormSimpleValidator(f).validate().hasErrors());
		save(m);
	}

	// ---- задания ----

	@Test
	public void expenseAndIncome() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		// With code 0 the 250 leaves Wallet: 1000 - 250 = 750. Code 1 then adds 100, giving 850.
		choose(m, 0);
		OperationItemSAForm f = simple(m, "Wallet", 250f);
		assertFalse(new FormSimpleValidator(f).validate().hasErrors());
		save(m);
		assertEquals(750f, balance("Wallet"), 0.01f);

		m = MOMBuilder.getOperationCreateModel();
		choose(m, 1);
		simple(m, "Wallet", 100f);
		save(m);
		assertEquals(850f, balance("Wallet"), 0.01f);
	}

	/** счет выбран в дереве: операция в валюте счета */
	@Test
	public void expenseForChosenAccount() throws Exception {
		// The model is preset for the Dollars account, so no operation is chosen and no account is
		// picked before saving.
		MainOperationModel m = MOMBuilder.getOperationCreateModelForAccount(new String[] { "Dollars" }, gbId(), GB);
		OperationItemSAForm f = new OperationItemSAForm(m);
		f.setCategory(topCategory(f));
		f.setSum(7f);
		save(m);
		// book.count returns the ID_CURRENCY of the row with sum 7, which must be 2, the currency
		// Dollars was created with. The balance falls 100 - 7 = 93.
		assertEquals(2, book.count("SELECT ID_CURRENCY FROM TB_OPERATIONS WHERE OPT_SUMM = 7"));
		assertEquals(93f, balance("Dollars"), 0.01f);
	}

	@Test
	public void missingAccountOrSumIsRefused() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		// No account is picked, so the validator reports an error even though a sum is set.
		OperationItemSAForm f = new OperationItemSAForm(m);
		f.setSum(100f);
		assertTrue(new FormSimpleValidator(f).validate().hasErrors());

		m = MOMBuilder.getOperationCreateModel();
		choose(m, 6);
		OperationTransferForm t = new OperationTransferTransfer(m);
		// With the same accounts, a zero sum is refused and 10 is accepted.
		transfer(t, "Bank", "Wallet", 0f);
		assertTrue(new FormSimpleATMValidator(t).validate().hasErrors());
		t.setSumFrom(10f);
		assertFalse(new FormSimpleATMValidator(t).validate().hasErrors());
	}

	@Test
	public void cashWithdrawal() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		// Code 3 goes with OperationTransferBankomat: 300 moves Bank 5000 -> 4700 and Wallet 1000
		// -> 1300.
		choose(m, 3);
		OperationTransferForm f = new OperationTransferBankomat(m);
		transfer(f, "Bank", "Wallet", 300f);
		assertFalse(new FormSimpleATMValidator(f).validate().hasErrors());
		save(m);
		assertEquals(4700f, balance("Bank"), 0.01f);
		assertEquals(1300f, balance("Wallet"), 0.01f);
	}

	@Test
	public void cashWithdrawalWithBalance() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 4);
		OperationTransferForm f = new OperationTransferBankomatBalance(m);
		transfer(f, "Bank", "Wallet", 200f);
		// The entered balance decides the source account: Bank ends at 4000, not 5000 - 200 =
		// 4800. Wallet still gets only 200, ending at 1200.
		f.setBalance(4000f);
		save(m);
		assertEquals(4000f, balance("Bank"), 0.01f);
		assertEquals(1200f, balance("Wallet"), 0.01f);
	}

	@Test
	public void currencyExchange() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 5);
		OperationTransferForm f = new OperationTransferExchange(m);
		transfer(f, "Wallet", "Dollars", 900f);
		// Wallet and Dollars differ in currency, so the rate field is enabled. Rate 0.01 turns 900
		// into 900 * 0.01 = 9, leaving Wallet at 100 and Dollars at 109.
		assertTrue(f.getExchRateEnabled());
		f.setExchRate(0.01f);
		assertEquals(9f, f.getSumTo(), 0.001f);
		save(m);
		assertEquals(100f, balance("Wallet"), 0.01f);
		assertEquals(109f, balance("Dollars"), 0.01f);
	}

	@Test
	public void transferBetweenAccounts() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 6);
		OperationTransferForm f = new OperationTransferTransfer(m);
		// Same-currency transfer: Bank 5000 - 500 = 4500, Wallet 1000 + 500 = 1500.
		transfer(f, "Bank", "Wallet", 500f);
		save(m);
		assertEquals(4500f, balance("Bank"), 0.01f);
		assertEquals(1500f, balance("Wallet"), 0.01f);
	}

	@Test
	public void creditPayment() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 9);
		OperationTransferForm f = new OperationTransferCredit(m);
		transfer(f, "Loan", "Bank", 1000f);
		// остаток долга вводят положительным
		f.setBalance(9000f);
		save(m);
		// The loan is held negative: after 1000 is paid on -10000, the entered 9000 is stored as
		// -9000, and Bank goes 5000 - 1000 = 4000.
		assertEquals(-9000f, balance("Loan"), 0.01f);
		assertEquals(4000f, balance("Bank"), 0.01f);
	}

	@Test
	public void depositPayment() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 10);
		OperationTransferForm f = new OperationTransferDeposit(m);
		transfer(f, "Deposit", "Bank", 500f);
		// Deposit 20000 - 500 = 19500 matches the entered balance, and the 500 lands in Bank: 5000
		// + 500 = 5500.
		f.setBalance(19500f);
		save(m);
		assertEquals(19500f, balance("Deposit"), 0.01f);
		assertEquals(5500f, balance("Bank"), 0.01f);
	}

	@Test
	public void editOperation() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 0);
		simple(m, "Wallet", 250f);
		save(m);
		OperationElement el = element(250f);

		// The stored category's type is passed in, and with it the edit model reopens on code 0,
		// as checked next.
		m = MOMBuilder.getOperationEditModel(gbId(), fromElement(el), el.getOperCategory().getType());
		assertEquals(0, m.getCurrentOperation());
		OperationItemSAForm f = new OperationItemSAForm(m);
		assertEquals("Wallet", f.getOperationAccount().getName());
		f.setSum(300f);
		save(m);
		// Saving an edit replaces the old row instead of adding one: no 250 row remains, one 300
		// row exists, and Wallet is 1000 - 300 = 700.
		assertEquals(0, book.count("SELECT COUNT(*) FROM TB_OPERATIONS WHERE OPT_SUMM = 250"));
		assertEquals(1, book.count("SELECT COUNT(*) FROM TB_OPERATIONS WHERE OPT_SUMM = 300"));
		assertEquals(700f, balance("Wallet"), 0.01f);
	}

	@Test
	public void cloneOperation() throws Exception {
		MainOperationModel m = MOMBuilder.getOperationCreateModel();
		choose(m, 0);
		simple(m, "Wallet", 250f);
		save(m);
		OperationElement el = element(250f);

		MainOperationModelBase b = fromElement(el);
		// Clearing the old-operation link that fromElement set leaves the original row in place.
		b.setOldOperationDel(null);
		m = MOMBuilder.getOperationCloneModel(gbId(), b, el.getOperCategory().getType());
		// The copy is dated one minute (60000 ms) after the original. Both rows then stand, and
		// Wallet is 1000 - 250 - 250 = 500.
		new OperationItemSAForm(m).setOperationDate(new Date(el.getDate().getTime() + 60000));
		save(m);
		assertEquals(2, book.count("SELECT COUNT(*) FROM TB_OPERATIONS WHERE OPT_SUMM = 250"));
		assertEquals(500f, balance("Wallet"), 0.01f);
	}

	@Test
	public void createPlanIsStoredNotBooked() throws Exception {
		MainOperationModel m = MOMBuilder.getPlainigCreatorModel();
		choose(m, 0);
		OperationItemSAForm f = simple(m, "Wallet", 70f);
		// план - только на будущее
		assertTrue(new FormSimpleValidator(f).validate().hasErrors());
		createPlan(70f);
		List<MainOperationModelBase> p = plans();
		assertEquals(1, p.size());
		assertEquals(70f, p.get(0).getSum(), 0.001f);
		assertEquals(GB, p.get(0).getGbUID());
		// Storing a plan books nothing: Wallet keeps its opening 1000.
		assertEquals(1000f, balance("Wallet"), 0.01f);
	}

	@Test
	public void editPlan() throws Exception {
		createPlan(70f);
		MainOperationModelBase plan = plans().get(0);
		// Edit model built from the stored plan and its book ID. Saving replaces the plan instead
		// of adding a second one.
		MainOperationModel m = MOMBuilder.getPlaningEditModel(plan.getIdGB(), plan);
		new OperationItemSAForm(m).setSum(80f);
		save(m);
		List<MainOperationModelBase> p = plans();
		assertEquals(1, p.size());
		assertEquals(80f, p.get(0).getSum(), 0.001f);
	}

	@Test
	public void carryOutPlan() throws Exception {
		createPlan(70f);
		MainOperationModelBase plan = plans().get(0);
		MainOperationModel m = MOMBuilder.getPlaningEditModel(plan.getIdGB(), plan);
		// processPlan books the plan as an operation and removes it: no plans remain, and Wallet
		// is 1000 - 70 = 930.
		new GlobalTypeProcessor(m).processPlan();
		assertEquals(0, plans().size());
		assertEquals(930f, balance("Wallet"), 0.01f);
	}

	@Test
	public void clonePlan() throws Exception {
		createPlan(70f);
		MainOperationModelBase plan = plans().get(0);
		MainOperationModel m = MOMBuilder.getPlaningCloneModel(plan.getIdGB(), plan);
		// The clone is dated two days ahead and saved beside the original, giving two plans.
		new OperationItemSAForm(m).setOperationDate(new Date(System.currentTimeMillis() + 2 * DAY));
		save(m);
		assertEquals(2, plans().size());
	}

	/** диалог строит форму каждой операции, выбранной в шапке */
	@Test
	public void dialogShowsEveryForm() throws Exception {
		// Swing components are built and driven on the event thread. invokeAndWait waits for the
		// block and rethrows a failure inside it, wrapped, to the test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainOperationModel m = MOMBuilder.getOperationCreateModel();
				// The IClose callbacks do nothing, so the screen is never closed or hidden.
				MainScreen screen = new MainScreen(m, new IClose() {
					public void appClose() {
					}

					public void appDispose() {
					}

					public void appHide() {
					}
				});
				// Each index of the header combo must select the code at the same index of
				// getOperationSet.
				JComboBox<?> chooser = firstCombo(screen);
				for (int i = 0; i < chooser.getItemCount(); i++) {
					chooser.setSelectedIndex(i);
					assertEquals(m.getOperationSet()[i], m.getCurrentOperation());
				}
			}
		});
	}

	/** первый выбор в окне - выбор операции в шапке */
	private static JComboBox<?> firstCombo(Container c) {
		// Depth-first search that returns the first JComboBox it meets, or null. A nested match is
		// found by recursing twice into the same child.
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				return (JComboBox<?>) child;
			if (child instanceof Container && firstCombo((Container) child) != null)
				return firstCombo((Container) child);
		}
		return null;
	}
}
