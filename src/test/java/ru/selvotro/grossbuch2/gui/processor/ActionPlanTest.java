/*
 * Runs book actions from ActionFactory through TestBook.run, as the wizards do, and checks the
 * results with raw SQL, with balances from AccountObject and with the notifications captured by
 * the recorder Observer. start opens the engine with the recorder attached, creates the book and
 * reads the income and expense category names (OLD_ID_CATEGORY 2 and 3) that category paths start
 * from. The last tests finalize the book with fnalazeGBLocal, log off and log in again, to check
 * that the stored data is rebuilt and which actions remain in TB_CLIENT_ACTIONS.
 */
package ru.selvotro.grossbuch2.gui.processor;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.helpers.GBActionInfo;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch.utils.CipherHelper;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyDataModel;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyElement;

/**
 * Действия книги через ActionFactory и Processor_SimpleActionPlan, как их вызывают мастера, после
 * входа через движок на временной папке данных.
 */
public class ActionPlanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String UID = "HomUID000000";
	/**
	 * 86,400,000 ms; a long, so multiples such as t + DAY cannot overflow.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private final TestBook book = new TestBook();
	private final GBInternalEngine engine = book.engine;
	/**
	 * Every argument the engine passes to its observers, in order; tests clear it just before the
	 * step they inspect.
	 */
	private final List<Object> events = new ArrayList<Object>();
	private final Observer recorder = new Observer() {
		public void update(Observable o, Object arg) {
			events.add(arg);
		}
	};
	/** даты операций: после начальных остатков счетов */
	private final long t = System.currentTimeMillis() + DAY;
	private String income, expense;

	@Before
	public void start() throws Exception {
		// The recorder is attached at open, so notifications from creating the book and from later
		// logins are captured too.
		book.open(tmp.newFolder("data"), recorder);
		book.createIvan(UID, 1, 2);
		income = str("SELECT CATEGORY_NAME FROM TB_CATEGORIES WHERE OLD_ID_CATEGORY = 2");
		expense = str("SELECT CATEGORY_NAME FROM TB_CATEGORIES WHERE OLD_ID_CATEGORY = 3");
	}

	@After
	public void stop() {
		book.stop();
	}

	private String str(String sql, Object... params) throws Exception {
		// A null result stays null instead of becoming the text "null".
		Object v = book.value(sql, params);
		return v == null ? null : v.toString();
	}

	/** остаток счета с субсчетами, как его считает AccountObject */
	private float balance(String name) throws Exception {
		// book.count here returns the account's id; the other constructor values are zeros and
		// placeholders, and setBalanceData loads the balance.
		AccountObject a = new AccountObject(book.count("SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ACCOUNT_NAME = ?", name), 0, 0, 0, name, "", -1, 0);
		a.setBalanceData();
		return a.getBalance();
	}

	/** строки запроса через "|", по строке на запись */
	private String rows(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		ResultSet rs = engine.getMainConnection().createStatement().executeQuery(sql);
		while (rs.next()) {
			// Each column is followed by '|' and each row by a newline; a null value prints as
			// "null", as in the parent column checked later.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				b.append(rs.getObject(i)).append('|');
			b.append('\n');
		}
		rs.close();
		return b.toString();
	}

	@Test
	public void accountsOfEachKindRenamedLimitedAndDeleted() throws Exception {
		String[] top = new String[0];
		// One top account of each kind; the assertion below shows ID_ACTTYPE 1 to 5 in creation
		// order and the subaccount taking its parent's type 2.
		run(ActionFactory.getActionCreateTopAccountCash(UID, top, "Кошелек", 1, 100f, ""),
				ActionFactory.getActionCreateTopAccountBank(UID, top, "Банк", 1, 0f, 500f, ""),
				ActionFactory.getActionCreateTopAccountCC(UID, top, "Карта", 2, 0f, 1000f, ""),
				ActionFactory.getActionCreateTopAccountCredit(UID, top, "Кредит", 1, -5000f, ""),
				ActionFactory.getActionCreateTopAccountDeposit(UID, top, "Вклад", 1, 2000f, ""));
		run(ActionFactory.getActionCreateSubAccount(UID, new String[] { "Банк" }, "Зарплатный", ""));
		assertEquals("Кошелек|1|\nБанк|2|\nКарта|3|\nКредит|4|\nВклад|5|\nЗарплатный|2|\n",
				rows("SELECT ACCOUNT_NAME, ID_ACTTYPE FROM TB_ACCOUNTS ORDER BY ID_ACCOUNT"));
		// Only the subaccount has a parent, so this join returns exactly one name.
		assertEquals("Банк", str("SELECT P.ACCOUNT_NAME FROM TB_ACCOUNTS A, TB_ACCOUNTS P WHERE A.PAR_ID_ACCOUNT = P.ID_ACCOUNT"));
		assertEquals(100f, balance("Кошелек"), 0.001f);
		assertEquals(-5000f, balance("Кредит"), 0.001f);
		assertEquals(2000f, balance("Вклад"), 0.001f);

		// Cleared so that events.get(0) is the notification of the rename.
		events.clear();
		run(ActionFactory.getSimpleAccountUpdate(UID, new String[] { "Банк" }, "Банк2"));
		// Same name, new limit 800; the query below finds the top account of type 2
		// (PAR_ID_ACCOUNT IS NULL skips the subaccount).
		run(ActionFactory.getSimpleAccountUpdate(UID, new String[] { "Банк2" }, "Банк2", 800f));
		assertEquals("Банк2|800.0|", rows("SELECT ACCOUNT_NAME, SUMM_LIMIT FROM TB_ACCOUNTS WHERE ID_ACTTYPE = 2 AND PAR_ID_ACCOUNT IS NULL").trim());
		assertEquals("Банк2", ((AccountObject) events.get(0)).getName());
		assertEquals(2, ((AccountObject) events.get(0)).getType());

		run(ActionFactory.getOperationWoErCreator(new String[] { "Банк2", "Зарплатный" }, new String[] { income }, UID, t, 1, "", 300f));
		// The parent's balance includes its subaccount: opening 0 plus the 300 income booked on
		// Зарплатный.
		assertEquals(300f, balance("Банк2"), 0.001f);
		events.clear();
		// Deleting the parent also removes the subaccount, along with their operations and calc
		// rows; the remaining counts are checked below.
		run(ActionFactory.getSimpleAccountDelete(new String[] { "Банк2" }, UID));
		assertEquals(0, book.count("SELECT COUNT(*) FROM TB_ACCOUNTS WHERE ACCOUNT_NAME IN ('Банк2', 'Зарплатный')"));
		assertEquals(3, book.count("SELECT COUNT(*) FROM TB_OPERATIONS"));
		assertEquals(3, book.count("SELECT COUNT(*) FROM TB_OPER_CALC"));
		assertEquals(4, book.count("SELECT COUNT(*) FROM TB_ACCOUNT_HELPER"));
		boolean noticed = false;
		// The matching notification need not come first, so every event is scanned for an
		// AccountObject named Банк2 with type 1.
		for (Object e : events)
			noticed |= e instanceof AccountObject && ((AccountObject) e).getName().equals("Банк2") && ((AccountObject) e).getType() == 1;
		assertTrue(noticed);
	}

	@Test
	public void categoriesCreatedRenamedMovedAndDeleted() throws Exception {
		run(ActionFactory.getSimpleCategoryCreate(new String[] { expense }, UID, "Еда", ""));
		run(ActionFactory.getSimpleCategoryCreate(new String[] { expense, "Еда" }, UID, "Кафе", "обеды"));
		run(ActionFactory.getSimpleCategoryUpdate(UID, new String[] { expense, "Еда" }, "Питание"));
		// Both new categories carry CAT_TYPE 3, the same as the expense category; CATEGORY_SYS =
		// FALSE leaves out the system categories.
		assertEquals("Питание|3|\nКафе|3|\n", rows("SELECT C.CATEGORY_NAME, T.CAT_TYPE FROM TB_CATEGORIES C, TB_CAT_TYPE T "
				+ "WHERE C.ID_CATEGORY = T.ID_CATEGORY AND C.CATEGORY_SYS = FALSE ORDER BY C.ID_CATEGORY"));

		// Wallet opens at 0, so spending 50 in Кафе gives -50.
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 0f, ""),
				ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense, "Питание", "Кафе" }, UID, t, 1, "", 50f));
		assertEquals(-50f, balance("Кошелек"), 0.001f);
		// перенос в доходы: ветка получает тип нового родителя, остаток - знак операции
		run(ActionFactory.getComplexCategoryUpdate(UID, new String[] { income }, new String[] { expense, "Питание" }, "Еда", "к", true));
		assertEquals("Еда|" + income + "|к|2|\nКафе|Еда|обеды|2|\n", rows("SELECT C.CATEGORY_NAME, P.CATEGORY_NAME, C.CATEGORY_COMMENTS, "
				+ "T.CAT_TYPE FROM TB_CATEGORIES C, TB_CATEGORIES P, TB_CAT_TYPE T WHERE C.PAR_ID_CATEGORY = P.ID_CATEGORY "
				+ "AND C.ID_CATEGORY = T.ID_CATEGORY AND C.CATEGORY_SYS = FALSE ORDER BY C.ID_CATEGORY"));
		// The same 50 operation now counts as income, so the balance flips from -50 to 50.
		assertEquals(50f, balance("Кошелек"), 0.001f);

		// Deletes Еда together with its child Кафе and the operation on it, leaving five
		// categories, five type rows and a zero balance.
		run(ActionFactory.getSimpleDeleteCategory(new String[] { income, "Еда" }, UID));
		assertEquals(5, book.count("SELECT COUNT(*) FROM TB_CATEGORIES"));
		assertEquals(5, book.count("SELECT COUNT(*) FROM TB_CAT_TYPE"));
		assertEquals(0f, balance("Кошелек"), 0.001f);
	}

	@Test
	public void operationsKeepBalances() throws Exception {
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 0f, ""),
				ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Банк", 1, 0f, 0f, ""));
		// Worked balances: 0 + 1000 = 1000, then minus 100 = 900, then minus 10 USD at 30 = 600,
		// then plus 10 at 35 = 950.
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { income }, UID, t, 1, "зарплата", 1000f));
		assertEquals(1000f, balance("Кошелек"), 0.001f);
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense }, UID, t + 1000, 1, "хлеб", 100f));
		assertEquals(900f, balance("Кошелек"), 0.001f);
		// 10 долларов по курсу книги (30) и по курсу операции (35)
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense }, UID, t + 2000, 2, "книга", 10f));
		assertEquals(600f, balance("Кошелек"), 0.001f);
		run(ActionFactory.getOperationWErCreator(new String[] { "Кошелек" }, new String[] { income }, UID, t + 3000, 2, "подарок", 10f, 35f));
		assertEquals(950f, balance("Кошелек"), 0.001f);
		// перевод, как его делает мастер операций
		run(ActionFactory.getTransferFromWoErCreator(new String[] { "Кошелек" }, UID, t + 4000, 1, "перевод", 200f),
				ActionFactory.getTransferToWoErCreator(new String[] { "Банк" }, UID, t + 4500, 1, "перевод", 200f));
		// The transfer moves 200 from Кошелек (950 to 750) to Банк (0 to 200).
		assertEquals(750f, balance("Кошелек"), 0.001f);
		assertEquals(200f, balance("Банк"), 0.001f);
		// A balance operation sets the account to 700 outright, whatever came before.
		run(ActionFactory.getBalanceWoErCreator(new String[] { "Кошелек" }, UID, t + 5000, 1, "пересчет", 700f));
		assertEquals(700f, balance("Кошелек"), 0.001f);

		// удаление операции до остатка: остаток счета тот же
		String md5 = CipherHelper.makeOperationMD5String(t + 1000, new String[] { "Кошелек" }, new String[] { expense }, "RUB", 100f, "хлеб");
		run(ActionFactory.getActionDeleter2(UID, t + 1000, md5));
		// Bread is gone, leaving five operations on Кошелек; the later balance operation keeps the
		// total at 700.
		assertEquals(5, book.count("SELECT COUNT(*) FROM TB_OPERATIONS WHERE ID_ACCOUNT = (SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ACCOUNT_NAME = 'Кошелек')"));
		assertEquals(700f, balance("Кошелек"), 0.001f);
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense }, UID, t + 6000, 1, "сыр", 70f));
		assertEquals(630f, balance("Кошелек"), 0.001f);
		// Called with the date t + 6000 and an empty hash, the deleter removes сыр, so 630 goes
		// back up to 700.
		run(ActionFactory.getActionDeleter2(UID, t + 6000, ""));
		assertEquals(700f, balance("Кошелек"), 0.001f);
	}

	@Test
	public void finalizedBookLoadsTheSameAfterLogin() throws Exception {
		// Nine actions in one run, so the journal holds nine rows (checked below).
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 500f, ""),
				ActionFactory.getActionCreateTopAccountCC(UID, new String[0], "Карта", 1, 0f, 1000f, ""),
				ActionFactory.getActionCreateSubAccount(UID, new String[] { "Карта" }, "Доп", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expense }, UID, "Еда", ""),
				ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense, "Еда" }, UID, t, 1, "обед", 150f),
				ActionFactory.getOperationWErCreator(new String[] { "Карта", "Доп" }, new String[] { income }, UID, t + 1000, 2, "", 10f, 35f),
				ActionFactory.getTransferFromWoErCreator(new String[] { "Кошелек" }, UID, t + 2000, 1, "", 100f),
				ActionFactory.getTransferToWoErCreator(new String[] { "Карта" }, UID, t + 2500, 1, "", 100f),
				ActionFactory.getBalanceWoErCreator(new String[] { "Кошелек" }, UID, t + 3000, 1, "", 200f));
		// Each account row carries its type, currency, limit, parent name and the sum of
		// CALC_BALANCESUM over its operations.
		String accounts = "SELECT A.ACCOUNT_NAME, A.ID_ACTTYPE, A.ID_CURRENCY, A.SUMM_LIMIT, P.ACCOUNT_NAME, "
				+ "(SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = A.ID_ACCOUNT) "
				+ "FROM TB_ACCOUNTS A LEFT OUTER JOIN TB_ACCOUNTS P ON A.PAR_ID_ACCOUNT = P.ID_ACCOUNT ORDER BY A.ACCOUNT_NAME";
		String categories = "SELECT C.CATEGORY_NAME, P.CATEGORY_NAME, T.CAT_TYPE FROM TB_CATEGORIES C LEFT OUTER JOIN TB_CATEGORIES P "
				+ "ON C.PAR_ID_CATEGORY = P.ID_CATEGORY, TB_CAT_TYPE T WHERE C.ID_CATEGORY = T.ID_CATEGORY ORDER BY C.CATEGORY_NAME";
		String operations = "SELECT O.OPT_DATE, A.ACCOUNT_NAME, C.CATEGORY_NAME, O.ID_CURRENCY, O.OPT_SUMM, O.OPT_COMMENTS, E.ER "
				+ "FROM TB_OPERATIONS O JOIN TB_ACCOUNTS A ON O.ID_ACCOUNT = A.ID_ACCOUNT JOIN TB_CATEGORIES C ON O.ID_CATEGORY = C.ID_CATEGORY "
				+ "LEFT OUTER JOIN TB_OPERATIONS_EXCHRATE E ON O.ID_OPT = E.ID_OPT ORDER BY O.OPT_DATE";
		// Snapshots taken before finalizing; after the second login the same queries must give
		// identical text.
		String a = rows(accounts), c = rows(categories), o = rows(operations);
		// Кошелек: 500 - 150 - 100, then set to 200 by the balance operation. Доп: inherits type 3
		// from Карта and gets 10 at rate 35, which is 350.
		assertTrue(a, a.contains("Кошелек|1|1|0.0|null|200.0|") && a.contains("Доп|3|1|0.0|Карта|350.0|"));
		assertEquals(9, book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS"));

		// Finalizing and logging off empties TB_ACCOUNTS; the login then rebuilds the book from
		// its stored data and leaves the journal empty.
		engine.fnalazeGBLocal(UID);
		engine.logoffUser();
		assertEquals(0, book.count("SELECT COUNT(*) FROM TB_ACCOUNTS"));
		book.login();
		assertEquals(a, rows(accounts));
		assertEquals(c, rows(categories));
		assertEquals(o, rows(operations));
		assertEquals(0, book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS"));
	}

	@Test
	public void operationsAfterFinalizeAreRecordedForThePhoneAndReplayed() throws Exception {
		// Кошелек is held in currency 2 and starts at 100 in that currency.
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 2, 0f, ""),
				ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { income }, UID, t, 2, "", 100f));
		engine.fnalazeGBLocal(UID);
		// журнал пуст: операции пишутся записями OperationSerializer (ACT_TYPE 1)
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense }, UID, t + 1000, 1, "обед", 600f),
				ActionFactory.getActionDeleter2(UID, t, ""));
		assertEquals(2, book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS WHERE ACT_TYPE = 1"));
		assertEquals(-20f, balance("Кошелек"), 0.001f);

		events.clear();
		book.login();
		// The login ends with a signal whose code is 2, and the replay keeps the balance at -20.
		assertEquals(2, ((SimpleSignalWrapper) events.get(events.size() - 1)).getSgnal());
		assertEquals(-20f, balance("Кошелек"), 0.001f);
		DirtyDataModel log = new DirtyDataModel();
		log.setGbID(engine.getUm().getCurrentUserGBID());
		log.fillDirty();
		// The first journal entry describes the 600 expense.
		assertTrue(((DirtyElement) log.getDirtyList().getElementAt(0)).getDescription().contains("600.0"));

		// до первого курса валюты счета операция тоже записывается
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { expense }, UID, DAY, 1, "", 5f));
		assertEquals(3, book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS WHERE ACT_TYPE = 1"));
	}

	@Test
	public void failedActionMarksBookDirtyAndIsListed() throws Exception {
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 0f, ""));
		// The same name again fails, leaving one account and one journal row marked ACT_FAILED.
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 0f, ""));
		assertEquals(1, book.count("SELECT COUNT(*) FROM TB_ACCOUNTS"));
		assertEquals(1, book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS WHERE ACT_FAILED = TRUE"));

		events.clear();
		book.login();
		Object last = events.get(events.size() - 1);
		// The last notification of the login carries signal 4 and the GBHolder of the book that
		// holds the failed action.
		assertEquals(4, ((SimpleSignalWrapper) last).getSgnal());
		GBHolder gbh = (GBHolder) ((SimpleSignalWrapper) last).getParam();
		assertEquals("Home", gbh.getGbName());

		List<GBActionInfo> info = engine.getUm().getGBActionsInfo(engine.getUm().getUserID());
		assertEquals(UID, info.get(0).getUid());
		DirtyDataModel dirty = new DirtyDataModel();
		dirty.setGbID(gbh.getIdGB());
		dirty.fillDirty();
		// Both runs are listed in order: the successful one first, not dirty, and the failed one
		// second, dirty, with the account name in its description.
		assertEquals(2, dirty.getDirtyList().getSize());
		DirtyElement failed = (DirtyElement) dirty.getDirtyList().getElementAt(1);
		assertTrue(failed.isDirty());
		assertFalse(((DirtyElement) dirty.getDirtyList().getElementAt(0)).isDirty());
		assertTrue(failed.getDescription(), failed.getDescription().contains("Кошелек"));
	}
}
