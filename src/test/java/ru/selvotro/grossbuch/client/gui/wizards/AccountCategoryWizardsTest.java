/*
 * Drives the account and category wizard panels without a window: a fresh book and user per test,
 * components found by walking the container tree, private fields reached by reflection, and tree
 * nodes picked by synthetic mouse clicks. Results are checked through SQL counts and through
 * account lists read the way the main window reads them. The closer counts appClose calls, so each
 * test can check how many wizards actually finished.
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.MainScreen;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.Screen3Credit;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.Screen3Deposit;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentItem;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentList;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.PaymentValidator;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.PositiveDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountDataModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

/**
 * Мастера счетов и категорий без окна: их панели на книге вошедшего пользователя, кнопки
 * нажимаются, как в диалоге; "Готово" недоступна, пока проверка находит ошибки.
 */
public class AccountCategoryWizardsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The book UID passed to createIvan and to actions built directly through ActionFactory.
	 */
	private static final String UID = "HomUID000000";
	/**
	 * Name of the expenses root in the current resources; choose matches tree nodes ending with
	 * it.
	 */
	private static final String EXPENSES = ResourceManager.getInstance().getTextString("category.expenses");
	private final TestBook book = new TestBook();
	/**
	 * Counts appClose calls; each finished wizard adds one, giving 6 for the account test, 3 for
	 * the category test (two helper wizards plus the move) and 1 for the edit test.
	 */
	private int closed;
	private final IClose closer = new IClose() {
		public void appClose() {
			closed++;
		}

		public void appDispose() {
		}

		public void appHide() {
		}
	};

	/** пользователь с книгой в рублях, вход в нее */
	@Before
	public void start() throws Exception {
		// A new database folder per test comes from TemporaryFolder, so the tests share no data.
		book.open(tmp.newFolder("data"), null);
		book.createIvan(UID, 1);
	}

	@After
	public void stop() {
		book.stop();
	}

	@Test
	public void accountsOfEachKindAndSubAccount() throws Exception {
		// The kind is the index of the first screen's radio button; kinds 0 to 4 here produce
		// account types 1 to 5.
		MainScreen w = accountWizard(0);
		assertFalse("пустое имя", finish(w).isEnabled());
		nameField(w).setText("Кошелек");
		formatted(w).get(0).setValue(100.0);
		finish(w).doClick();
		// Cash account: type 1, balance 100, limit 0.
		assertAccount("Кошелек", 1, 100f, 0f);

		w = accountWizard(0);
		nameField(w).setText("Кошелек");
		assertFalse("такое имя уже есть", finish(w).isEnabled());

		w = accountWizard(1);
		nameField(w).setText("Банк");
		formatted(w).get(0).setValue(500.0); // остаток
		formatted(w).get(1).setValue(1000.0); // овердрафт
		finish(w).doClick();
		assertAccount("Банк", 2, 500f, 1000f);

		w = accountWizard(2);
		nameField(w).setText("Карта");
		// The card screen lists the limit first and the balance second, the reverse of the bank
		// screen.
		formatted(w).get(0).setValue(300.0); // лимит
		formatted(w).get(1).setValue(-50.0); // остаток
		finish(w).doClick();
		assertAccount("Карта", 3, -50f, 300f);

		// кредит на счет "Банк" с графиком из двух платежей
		w = accountWizard(3);
		nameField(w).setText("Ипотека");
		formatted(w).get(0).setValue(1000.0);
		assertFalse("счет получения не выбран", button(w, "wizard.button.next").isEnabled());
		choose(find(w, ComboTreeElement.class).get(0), "Банк");
		button(w, "wizard.button.next").doClick();
		addPayment(w, 1, 600.0, 400.0);
		addPayment(w, 2, 400.0, 0.0);
		finish(w).doClick();
		// The 1000 loan is credited to Банк: Ипотека shows -1000 and Банк goes from 500 to 1500;
		// each schedule payment becomes one plan, so 2 rows.
		assertAccount("Ипотека", 4, -1000f, 0f);
		assertAccount("Банк", 2, 1500f, 1000f);
		assertEquals(2, num("SELECT COUNT(*) FROM TB_PLANS"));
		// первый платеж - погашение кредита (операция 9) со счета "Банк", остаток кредита -400
		MainOperationModelBase plan = (MainOperationModelBase) DataTransformer.getSerializedObject(new ByteArrayInputStream(
				(byte[]) book.value("SELECT PLAN_DATA FROM TB_PLANS ORDER BY PLAN_DATE LIMIT 1")));
		// The earliest-dated plan is the payment one month ahead.
		assertEquals(9, plan.getCurrentOperation());
		assertEquals(Arrays.asList("Ипотека"), Arrays.asList(plan.getAccount()));
		assertEquals(Arrays.asList("Банк"), Arrays.asList(plan.getAccount2()));
		assertEquals(600f, plan.getSum(), 0.001f);
		assertEquals(-400f, plan.getBalance(), 0.001f);

		// вклад со счета "Банк" с одной выплатой
		w = accountWizard(4);
		nameField(w).setText("Вклад");
		formatted(w).get(0).setValue(200.0);
		choose(find(w, ComboTreeElement.class).get(0), "Банк");
		button(w, "wizard.button.next").doClick();
		addPayment(w, 12, 210.0, 0.0);
		finish(w).doClick();
		assertAccount("Вклад", 5, 200f, 0f);
		// The 200 deposit is taken from Банк, 1500 to 1300, and its single payment adds a third
		// plan.
		assertAccount("Банк", 2, 1300f, 1000f);
		assertEquals(3, num("SELECT COUNT(*) FROM TB_PLANS"));

		w = accountWizard(5);
		nameField(w).setText("Копилка");
		assertFalse("основной счет не выбран", finish(w).isEnabled());
		choose(find(w, ComboTreeElement.class).get(0), "Кошелек");
		finish(w).doClick();
		AccountElement sub = account("Копилка");
		assertEquals(account("Кошелек").getId().intValue(), sub.getParentID());
		assertEquals(1, sub.getAccType().intValue());
		// The sub-account has the parent's id and type 1; the parent's balance stays 100.
		assertEquals(100f, account("Кошелек").getBalance(), 0.001f);
		assertEquals(6, closed);
	}

	/** платежи экрана графика, покинутого кнопкой "Назад", не становятся планами */
	@Test
	public void backFromScheduleDropsItsPayments() throws Exception {
		// Банк is created by an action rather than a wizard, so it does not count in closed.
		run(ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Банк", 1, 500f, 0f, ""));
		MainScreen w = accountWizard(3);
		nameField(w).setText("Ипотека");
		formatted(w).get(0).setValue(1000.0);
		choose(find(w, ComboTreeElement.class).get(0), "Банк");
		button(w, "wizard.button.next").doClick();
		addPayment(w, 1, 600.0, 400.0);
		// After going back from the schedule, finish still creates the account, but the payment
		// added before stays out of TB_PLANS.
		button(w, "wizard.button.back").doClick();
		finish(w).doClick();
		assertAccount("Ипотека", 4, -1000f, 0f);
		assertEquals(0, num("SELECT COUNT(*) FROM TB_PLANS"));
	}

	/** большие суммы счета не теряют копеек */
	@Test
	public void amountsKeepTheirCents() throws Exception {
		NumberFormat us = NumberFormat.getInstance(Locale.US);
		// 123456789.12 needs more digits than a float holds, so the 1e-9 tolerance checks a double
		// result; the positive formatter drops the minus sign.
		assertEquals(123456789.12, (Double) new CustomDoubleFormatter(us).stringToValue("123456789.12"), 1e-9);
		assertEquals(123456789.12, (Double) new PositiveDoubleFormatter(us).stringToValue("-123456789.12"), 1e-9);
	}

	@Test
	public void accountNameAndLimitAreEdited() throws Exception {
		// Accounts made directly; only the edit screen's save counts in closed.
		run(ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Банк", 1, 500f, 1000f, ""));
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 10f, ""));
		AccountEditModel m = new AccountEditModel(account("Банк"));
		ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.MainScreen w =
				new ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.MainScreen(m, closer);
		JButton save = button(w, "wizard.button.finish.edit");
		nameField(w).setText("");
		assertFalse("пустое имя", save.isEnabled());
		nameField(w).setText("Кошелек");
		// Renaming to another existing account's name keeps save disabled.
		assertFalse("такое имя уже есть", save.isEnabled());
		nameField(w).setText("Зарплатный");
		formatted(w).get(0).setValue(2000f);
		save.doClick();
		AccountElement acc = account("Зарплатный");
		assertEquals(2000f, acc.getLimit(), 0.001f);
		// Editing the limit leaves the balance at 500, and the old name is gone.
		assertEquals(500f, acc.getBalance(), 0.001f);
		assertNull(account("Банк"));
		assertEquals(1, closed);
		// экран без диалога: сохраняет и закрывать нечего
		w = new ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.MainScreen(new AccountEditModel(account("Зарплатный")));
		// This screen has no closer, so closed stays 1 while the rename is still saved.
		nameField(w).setText("Основной");
		button(w, "wizard.button.finish.edit").doClick();
		assertNotNull(account("Основной"));
	}

	@Test
	public void categoryIsCreatedEditedAndMoved() throws Exception {
		GbItem gb = ComponentFactoryManager.getInstance().getGbItem(book.engine.getUm().getCurrentUserGBID());
		createCategory(gb, "Еда");
		createCategory(gb, "Продукты");
		// A model on the book with a new CategoryItem, as in createCategory.
		ru.selvotro.grossbuch.client.gui.wizards.categories.MainScreen w = categoryWizard(
				new CategoryCreationModel(gb, new CategoryItem()));
		nameField(w).setText("Еда");
		assertFalse("родитель не выбран", finish(w).isEnabled());
		choose(find(w, ComboTreeElement.class).get(0), EXPENSES);
		assertFalse("такая категория уже есть", finish(w).isEnabled());
		// A single space counts as an empty name.
		nameField(w).setText(" ");
		assertFalse("пустое имя", finish(w).isEnabled());

		// "Продукты" становится "Овощи" под "Едой"
		int food = categoryId("Еда");
		CategoryItem cat = ComponentFactoryManager.getInstance().getCategoryItem(categoryId("Продукты"));
		// A model over an existing category starts with finish enabled.
		w = categoryWizard(new CategoryCreationModel(cat, ""));
		assertTrue(finish(w).isEnabled());
		nameField(w).setText("Овощи");
		choose(find(w, ComboTreeElement.class).get(0), "Еда");
		finish(w).doClick();
		// The moved category sits under Еда, the old name is gone, and CAT_TYPE stays 3, the value
		// createCategory checks.
		assertEquals(food, num("SELECT PAR_ID_CATEGORY FROM TB_CATEGORIES WHERE CATEGORY_NAME = ?", "Овощи"));
		assertEquals(0, num("SELECT COUNT(*) FROM TB_CATEGORIES WHERE CATEGORY_NAME = ?", "Продукты"));
		assertEquals(3, num("SELECT CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", categoryId("Овощи")));
		assertEquals(3, closed);
	}

	/** новая категория расходов name через мастер */
	private void createCategory(GbItem gb, String name) throws Exception {
		ru.selvotro.grossbuch.client.gui.wizards.categories.MainScreen w = categoryWizard(
				new CategoryCreationModel(gb, new CategoryItem()));
		nameField(w).setText(name);
		choose(find(w, ComboTreeElement.class).get(0), EXPENSES);
		finish(w).doClick();
		assertEquals(3, num("SELECT CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", categoryId(name)));
	}

	private ru.selvotro.grossbuch.client.gui.wizards.categories.MainScreen categoryWizard(CategoryCreationModel m) {
		return new ru.selvotro.grossbuch.client.gui.wizards.categories.MainScreen(m, closer);
	}

	private int categoryId(String name) throws Exception {
		return num("SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE CATEGORY_NAME = ?", name);
	}

	/** мастер счетов на втором экране: вид счета kind выбран на первом */
	private MainScreen accountWizard(int kind) {
		// Two clicks, the kind's radio button and then Next, leave the wizard on its second
		// screen.
		MainScreen w = new MainScreen();
		w.setCOp(closer);
		find(w, JRadioButton.class).get(kind).doClick();
		button(w, "wizard.button.next").doClick();
		return w;
	}

	/**
	 * Платеж графика (экран 3 кредита или вклада) через monthsLater месяцев, счет платежа "Банк", как
	 * его добавляет диалог платежа:
	 * новый элемент списка, проверка PaymentValidator (нулевая сумма не проходит), добавление.
	 */
	private void addPayment(MainScreen w, int monthsLater, double sum, double balance) throws Exception {
		// Reads the private "model" field of whichever schedule screen is present; a credit screen
		// is preferred over a deposit screen.
		Container screen3 = find(w, Screen3Credit.class).isEmpty() ? find(w, Screen3Deposit.class).get(0) : find(w, Screen3Credit.class).get(0);
		Field f = screen3.getClass().getDeclaredField("model");
		f.setAccessible(true);
		PaymentList list = (PaymentList) f.get(screen3);
		PaymentItem p = list.createNewPaymentItem();
		Calendar c = Calendar.getInstance();
		// Dates count from today, so plans sort by monthsLater; the payment one month ahead is the
		// earliest.
		c.add(Calendar.MONTH, monthsLater);
		p.setPaymentDate(c.getTime());
		p.setPayment2Account(ComponentFactoryManager.getInstance().getAccountItem(p.getPaymentGb(), new String[] { "Банк" }));
		// The validator rejects a zero sum and accepts the given one before the item is filled and
		// added.
		assertTrue(validate(p, 0.0).hasErrors());
		assertFalse(validate(p, sum).hasErrors());
		p.setPaymentSum(sum);
		p.setPaymentBalance(balance);
		list.addPaymentItem(p);
	}

	private com.jgoodies.validation.ValidationResult validate(PaymentItem p, double sum) {
		return new PaymentValidator(p.getPaymentDate(), sum, p.getPaymentBalance(), p.getPayment2Account(),
				p.getPaymentReminder()).validate();
	}

	/** выбор узла дерева, чье имя кончается на name, щелчком мыши */
	private static void choose(ComboTreeElement c, String name) throws Exception {
		// The private tree is reached by reflection; the click lands 2 pixels inside the row's
		// corner so it hits that row.
		Field f = ComboTreeElement.class.getDeclaredField("tree");
		f.setAccessible(true);
		JTree tree = (JTree) f.get(c);
		for (int row = 0; row < tree.getRowCount(); row++) {
			// The first visible row whose text ends with name wins; collapsed nodes are not rows
			// and cannot match.
			if (tree.getPathForRow(row).getLastPathComponent().toString().endsWith(name)) {
				Rectangle r = tree.getRowBounds(row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
				assertTrue(c.getSelectedObject().toString().endsWith(name));
				return;
			}
		}
		fail("нет узла " + name);
	}

	/**
	 * Depth-first in component order, nested children included; tests rely on this order when they
	 * pick by index.
	 */
	private static <T> List<T> find(Container c, Class<T> cls) {
		List<T> res = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child))
				res.add(cls.cast(child));
			if (child instanceof Container)
				res.addAll(find((Container) child, cls));
		}
		return res;
	}

	/** кнопка с надписью по ключу мастера счетов или категорий */
	private static JButton button(Container c, String key) {
		// Matches the text from either the account or the category wizard resources, so one helper
		// serves both.
		for (JButton b : find(c, JButton.class))
			if (b.getText().equals(Helper.getAccountTextStringByKey(key)) || b.getText().equals(Helper.getCatTextStringByKey(key)))
				return b;
		throw new AssertionError("нет кнопки " + key);
	}

	private static JButton finish(Container c) {
		return button(c, "wizard.button.finish");
	}

	/** поле имени - первое редактируемое простое текстовое поле */
	private static JTextField nameField(Container c) {
		// The exact-class check skips JFormattedTextField and other subclasses.
		for (JTextField t : find(c, JTextField.class))
			if (t.getClass() == JTextField.class && t.isEditable())
				return t;
		throw new AssertionError("нет поля имени");
	}

	private static List<JFormattedTextField> formatted(Container c) {
		return find(c, JFormattedTextField.class);
	}

	private AccountElement account(String name) {
		// A new data model is filled on every call, so it sees the latest database state; returns
		// null when no account has the name.
		AccountDataModel dm = new AccountDataModel();
		dm.fillAccounts();
		for (int i = 0; i < dm.getAccountList().getSize(); i++) {
			AccountElement e = (AccountElement) dm.getAccountList().getElementAt(i);
			if (e.getName().equals(name))
				return e;
		}
		return null;
	}

	private void assertAccount(String name, int type, float balance, float limit) {
		AccountElement e = account(name);
		assertNotNull(name, e);
		assertEquals(name, type, e.getAccType().intValue());
		assertEquals(name, balance, e.getBalance(), 0.001f);
		assertEquals(name, limit, e.getLimit(), 0.001f);
	}

	private int num(String sql, Object... params) throws Exception {
		// Used for any single integer result, ids and parent ids included, not only counts.
		return book.count(sql, params);
	}
}
