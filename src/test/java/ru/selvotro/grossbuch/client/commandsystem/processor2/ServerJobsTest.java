/*
 * Runs the server commands against a local HTTP server on a free port, whose URL reaches the code
 * through the server.url system property, with two temporary data folders standing for two
 * computers. on() reopens TestBook on one folder. The helpers login, sync, addBook and
 * finalizeOnline each queue a fixed set of numbered commands between prepareForIntrenalCommand
 * calls, run the queue silently and then reload the logged user. Tests compare SQL results on the
 * two folders after syncing, and some read the server's files or set its state directly. stop()
 * clears the property and stops the server, so the next test starts fresh.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.pribero.mobile.elements.cripto.MetaBalanceEncriptors;
import ru.pribero.mobile.elements.meta.AccountBalanceDO;
import ru.pribero.mobile.elements.meta.AccountDO;
import ru.pribero.mobile.elements.meta.GBMetaDO;
import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.advert.journal.JournalAdvert;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.sms.SMSDataModel;
import ru.selvotro.grossbuch2.gui.processor.CommandAddGB;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.standin.StandInServer;

/**
 * Задачи сервера на заглушке сервера (свободный порт) и двух папках данных - двух компьютерах.
 * Команды ставятся в очередь движка так же, как их ставят CommandUserLogin, CommandSync,
 * CommandAddGB, CommandFinalize и UserCreator.
 */
public class ServerJobsTest {

	/**
	 * One book UID for every test. The second computer attaches to the book by this UID and GB_PW.
	 */
	private static final String UID = "HomUID000001";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TestBook book = new TestBook();
	private final GBInternalEngine engine = book.engine;
	private final String expenses = book.expenses;
	private StandInServer server;
	private File serverDir;
	private File compA;
	private File compB;

	@Before
	public void start() throws Exception {
		serverDir = tmp.newFolder("server");
		// Port 0 lets the server take a free port, which getPort reads back to build the URL.
		server = new StandInServer(serverDir, 0);
		server.start();
		System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/");
		compA = tmp.newFolder("a");
		compB = tmp.newFolder("b");
	}

	@After
	public void stop() {
		// Tests that stop the server themselves set the field to null, so it is not stopped a
		// second time here.
		if (server != null)
			server.stop();
		System.clearProperty("server.url");
		// The user is logged off before the book is stopped.
		engine.logoffUser();
		book.stop();
	}

	/** работа на компьютере (папке данных) */
	private void on(File comp) throws Exception {
		// No observer is passed. A folder keeps its users and books, so calling on() again with it
		// returns to that computer's earlier data.
		book.open(comp, null);
	}

	/** пользователь и, если задан uid, первая книга с регистрацией - как UserCreator */
	private void createUser(String name, String pw, String uid, int... currencies) throws Exception {
		// With a null uid only the user is created. Otherwise a GBRegesterCommand carrying this
		// computer's name, the UID and the MD5 of GB_PW is queued together with the first book.
		if (uid == null) {
			book.createUser(name, pw, "icon1");
			return;
		}
		GBRegesterCommand r = new GBRegesterCommand();
		r.setCmpName(EnvEngine.getInstance().getCmpName());
		r.setGbUID(uid);
		r.setMd5pw(md5(GB_PW));
		book.createUser(name, pw, "icon1", book("Дом", uid, name, pw, GB_PW, currencies), r);
	}

	private static String md5(String s) {
		// The digest is computed over the password in EnvEngine's system encoding, so the
		// registration and the later attach must use the same encoding to match.
		return MD5.encodeString(s, EnvEngine.getInstance().getSysEncoding());
	}

	/** вход с командами сервера, как CommandUserLogin; возвращает LightException очереди или null */
	private LightException login(String name, String pw) throws Exception {
		int id = book.userId(name);
		Hashtable<String, Object[]> gbs = engine.getGbListForLogin(id, pw);
		// With exactly one book, it is selected by its id at index 0 and its UID at index 1.
		// Otherwise -1 leaves no book selected, and the payment check below is skipped.
		if (gbs.size() == 1) {
			Object[] gb = gbs.values().iterator().next();
			engine.setUserSelectedGrossbuch((Integer) gb[0]);
			engine.settUserSelectedGrossBuchUID((String) gb[1]);
		} else
			engine.setUserSelectedGrossbuch(-1);
		engine.prepareForIntrenalCommand();
		// PaymentCheckCommand is queued only for a selected book that is registered.
		if (engine.getUm().getUserSelectedGrossbuch() > 0
				&& !engine.getUm().isNotGBregistered(engine.getUm().getUserSelectedGrossBuchUID()))
			engine.addCommnad(new PaymentCheckCommand(engine.getUm().getUserSelectedGrossBuchUID()), 11);
		engine.addCommnad(new SMSCommand(), 11);
		engine.addCommnad(new CurrRatesCommand(), 13);
		engine.addCommnad(new SynchronizeCommand(), 7);
		engine.addCommnad(new PlanSynchronizeCommand(), 14);
		engine.addCommnad(new BudgetSynchronizeCommand(), 14);
		engine.addCommnad(new AdvertSystemCommand(), 7);
		VersionGetCommand vgc = new VersionGetCommand();
		vgc.setVersionName("1.0");
		engine.addCommnad(vgc, 7);
		engine.addCommnad(new TimeGetCommand(), 12);
		LightException res = null;
		// A LightException from the queue is returned rather than thrown, so a test can inspect a
		// failed connection while the user is still logged in below.
		try {
			engine.processExternalCommnad(SILENT);
		} catch (LightException e) {
			res = e;
		}
		engine.prepareForIntrenalCommand();
		// This runs whether or not the queue failed, so the book stays usable without the server.
		engine.setLoggedUser(id, pw, name, "icon1");
		return res;
	}

	/** синхронизация вошедшего пользователя, как CommandSync */
	private void sync() throws Exception {
		engine.prepareForIntrenalCommand();
		engine.addCommnad(new SMSCommand(), 11);
		engine.addCommnad(new CurrRatesCommand(), 13);
		engine.addCommnad(new SynchronizeCommand(), 7);
		engine.addCommnad(new PlanSynchronizeCommand(), 14);
		engine.addCommnad(new BudgetSynchronizeCommand(), 14);
		engine.addCommnad(new TimeGetCommand(), 12);
		engine.processExternalCommnad(SILENT);
		// Rereads the stored id, password, name and icon, so the data that sync brought in is
		// loaded again.
		relogin();
	}

	private void relogin() throws Exception {
		engine.prepareForIntrenalCommand();
		engine.setLoggedUser(engine.getUm().getUserID(), engine.getUm().getUserPassword(), engine.getUm().getUserName(),
				engine.getUm().getUserIcon());
	}

	/** подключение книги, как CommandAddGB; после него - вход в новую книгу */
	private void addBook(String uid, String gbPw) throws Exception {
		GBAddCommand add = new GBAddCommand();
		add.setCaption("Дом");
		add.setInfoHash("");
		add.setGbUID(uid);
		add.setUserID(engine.getUm().getUserID());
		add.setCmpName(EnvEngine.getInstance().getCmpName());
		add.setMd5pw(md5(gbPw));
		add.setPWByUSR(gbPw);
		engine.prepareForIntrenalCommand();
		engine.addCommnad(new CurrRatesCommand(), 13);
		// The add command is queued after the rates command and before the sync commands, so the
		// book's data arrives in the same run.
		engine.addCommnad(add, 5);
		engine.addCommnad(new SMSCommand(), 11);
		engine.addCommnad(new SynchronizeCommand(), 7);
		engine.addCommnad(new PlanSynchronizeCommand(), 14);
		engine.addCommnad(new BudgetSynchronizeCommand(), 14);
		engine.addCommnad(new TimeGetCommand(), 12);
		// finally reloads the user with setLoggedUserNew even when the queue throws, so a failed
		// add still leaves a logged-in user.
		try {
			engine.processExternalCommnad(SILENT);
		} finally {
			engine.prepareForIntrenalCommand();
			engine.setLoggedUserNew(engine.getUm().getUserID(), engine.getUm().getUserPassword(), engine.getUm().getUserName(),
					engine.getUm().getUserIcon());
		}
	}

	/** фиксация онлайн, как CommandFinalize */
	private void finalizeOnline(String uid) throws Exception {
		FinalizeCommand fin = new FinalizeCommand();
		fin.setGbUID(uid);
		// fnalazeGB runs on the engine directly before FinalizeCommand is queued.
		engine.fnalazeGB(uid);
		engine.prepareForIntrenalCommand();
		engine.addCommnad(fin, 6);
		engine.addCommnad(new CurrRatesCommand(), 13);
		engine.addCommnad(new SMSCommand(), 11);
		engine.addCommnad(new SynchronizeCommand(), 7);
		engine.addCommnad(new PlanSynchronizeCommand(), 14);
		engine.addCommnad(new BudgetSynchronizeCommand(), 14);
		engine.addCommnad(new TimeGetCommand(), 12);
		engine.processExternalCommnad(SILENT);
		relogin();
	}

	private List<String> rows(String sql, Object... params) throws Exception {
		List<String> res = new ArrayList<String>();
		// Each row joins its columns with | in column order, and a null column becomes the text
		// null. Whole result sets can then be compared as lists of strings, for example
		// "Wallet|50.0".
		ResultSet rs = DBController.prepare(engine.getMainConnection(), sql, params).executeQuery();
		while (rs.next()) {
			String row = "";
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row += (i > 1 ? "|" : "") + rs.getString(i);
			res.add(row);
		}
		rs.close();
		return res;
	}

	/** счета с остатками и операции загруженных книг */
	private List<String> bookData() throws Exception {
		// Each account name is paired with the sum of CALC_BALANCESUM over its operations,
		// followed by each operation's comment, sum and date. Both parts are in a fixed order, so
		// the lists from two computers compare element by element.
		List<String> res = rows("SELECT A.ACCOUNT_NAME, (SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O "
				+ "WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = A.ID_ACCOUNT) FROM TB_ACCOUNTS A ORDER BY A.ACCOUNT_NAME");
		res.addAll(rows("SELECT O.OPT_COMMENTS, O.OPT_SUMM, O.OPT_DATE FROM TB_OPERATIONS O ORDER BY O.OPT_DATE, O.OPT_COMMENTS"));
		return res;
	}

	private int actionCount(String uid) throws Exception {
		return rows("SELECT ID_ACTION FROM TB_CLIENT_ACTIONS WHERE GBMAIN_NAME = ?", uid).size();
	}

	@Test
	public void newBookIsRegisteredAndAttachedElsewhereWithItsPassword() throws Exception {
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		// login returns null only when the whole queue succeeded, and the book must then no longer
		// be marked unregistered.
		assertNull(login("ivan", "secret1"));
		assertFalse(engine.getUm().isNotGBregistered(UID));

		on(compB);
		createUser("petr", "secret2", null);
		login("petr", "secret2");
		try {
			// сама команда меню: неверный пароль - отказ, а не "нет связи"
			new CommandAddGB("Дом", "wrongpass12", UID) {
				{
					processNotGUI();
				}
			};
			fail("wrong password accepted");
		} catch (LightException e) {
			assertEquals("exception.light.wrong.password", e.getMessage());
		}
		assertTrue(engine.getGbListForLogin(book.userId("petr"), "secret2").isEmpty());

		addBook(UID, GB_PW);
		assertEquals(UID, engine.getUm().getCurrentUserGBUID());
		assertFalse(engine.getUm().isNotGBregistered(UID));
		assertEquals(1, engine.getGbListForLogin(book.userId("petr"), "secret2").size());
	}

	@Test
	public void operationsReachTheOtherComputerAndFinalizeLeavesBothEqual() throws Exception {
		// The operations are dated one and two minutes after now, so ordering by date puts lunch
		// before bread.
		long now = System.currentTimeMillis();
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		login("ivan", "secret1");
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Wallet", 1, 100f, ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, UID, "Food", ""));
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet" }, new String[] { expenses, "Food" }, UID, now + 60000L, 1,
				"lunch", 30f));
		sync();
		List<String> onA = bookData();

		on(compB);
		createUser("petr", "secret2", null);
		login("petr", "secret2");
		addBook(UID, GB_PW);
		// Attaching the book on B must bring over exactly the accounts and operations that A
		// synced.
		assertEquals(onA, bookData());
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet" }, new String[] { expenses, "Food" }, UID, now + 120000L, 1,
				"bread", 20f));
		sync();

		on(compA);
		login("ivan", "secret1");
		// Each computer finalizes in turn. Afterwards no actions remain for the book, and the
		// wallet holds 100 - 30 - 20 = 50 on both.
		finalizeOnline(UID);
		assertEquals(0, actionCount(UID));
		List<String> finalA = bookData();
		assertTrue(finalA.toString(), finalA.contains("Wallet|50.0"));

		on(compB);
		login("petr", "secret2");
		finalizeOnline(UID);
		assertEquals(0, actionCount(UID));
		assertEquals(finalA, bookData());

		// на сервере - мета и остатки для телефона, зашифрованные паролем книги
		server.stop();
		java.io.InputStream in = new java.io.FileInputStream(new File(serverDir, "state.xml.gz"));
		// The server state file is read with DataTransformer and keyed by book UID. Its blob is
		// decrypted with the book password into the meta at index 0 and the balances at index 1.
		java.util.Map book = (java.util.Map) ((java.util.Map) ru.selvotro.common.DataTransformer.getSerializedObject(in)).get(UID);
		in.close();
		server = null;
		Object[] phone = MetaBalanceEncriptors.decriptMetaBalances((byte[]) book.get("blob"), GB_PW);
		AccountDO wallet = (AccountDO) ((GBMetaDO) phone[0]).getAccounts().get(0);
		assertEquals("Wallet", wallet.getName());
		assertEquals(50f, ((AccountBalanceDO) ((java.util.Vector) phone[1]).get(0)).getBalance(), 0.001f);
		List<String> food = new ArrayList<String>();
		for (Object c : ((GBMetaDO) phone[0]).getExpences().getChilds())
			food.add(((ru.pribero.mobile.elements.meta.CategoryDO) c).getName());
		assertTrue(food.toString(), food.contains("Food"));
	}

	@Test
	public void plansAndBudgetsReachTheOtherComputer() throws Exception {
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		login("ivan", "secret1");
		addPlan(UID, new String[0], new String[0], 15f);
		BudgetSaveModel bm = new BudgetSaveModel();
		bm.setGbUID(UID);
		bm.setName("Май");
		addBudget(bm);
		sync();
		List<String> plansA = rows("SELECT PLAN_DATE, PLAN_DATA FROM TB_PLANS");
		List<String> budgetsA = rows("SELECT BUDGET_DATE, BUDGET_DATA FROM TB_BUDGETS");

		on(compB);
		createUser("petr", "secret2", null);
		login("petr", "secret2");
		addBook(UID, GB_PW);
		assertEquals(plansA, rows("SELECT PLAN_DATE, PLAN_DATA FROM TB_PLANS"));
		assertEquals(budgetsA, rows("SELECT BUDGET_DATE, BUDGET_DATA FROM TB_BUDGETS"));

		// удалённый здесь бюджет уходит и с другого компьютера
		int id = Integer.parseInt(rows("SELECT ID_BUDGET FROM TB_BUDGETS").get(0));
		BudgetObject gone = new BudgetObject(id, 0, bm);
		gone.setDelete(true);
		new Processor_SimpleBudget(gone).process();
		sync();
		on(compA);
		login("ivan", "secret1");
		assertEquals(0, rows("SELECT ID_BUDGET FROM TB_BUDGETS").size());
		assertEquals(plansA, rows("SELECT PLAN_DATE, PLAN_DATA FROM TB_PLANS"));
	}

	@Test
	public void smsFromTheBookInboxShowsAfterLogin() throws Exception {
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		// The message is placed on the server for this book before the first login.
		server.addSms(UID, "+79001234567", "Покупка 300 руб");
		login("ivan", "secret1");
		// Login runs twice, and the message list is read only after the second one.
		login("ivan", "secret1");
		SMSDataModel list = new SMSDataModel();
		list.fillSms();
		assertEquals(1, list.getSmsList().getSize());
		SMSDataModel.SmsElement sms = (SMSDataModel.SmsElement) list.getSmsList().getElementAt(0);
		assertEquals("Дом", sms.getGbName());
		assertEquals("+79001234567", sms.getTel());
		assertEquals("Покупка 300 руб", sms.getText());
	}

	@Test
	public void serverRatesChangeTheConversionAndServerTimeIsTaken() throws Exception {
		// One rates line: currency 2, yesterday's date, rate 35.5, written before login so that
		// the login's rates command can read it.
		Files.write(new File(serverDir, "rates.txt").toPath(),
				("2;" + new java.sql.Date(System.currentTimeMillis() - 86400000L) + ";35.5\n").getBytes("UTF-8"));
		on(compA);
		createUser("ivan", "secret1", UID, 1, 2);
		// Server time is set to 0, so a value within one minute of now shows that the login's
		// TimeGetCommand set it.
		EnvEngine.getInstance().setCurrentServerTime(0);
		login("ivan", "secret1");
		assertEquals(System.currentTimeMillis(), EnvEngine.getInstance().getCurrentServerTime(), 60000);
		// After login the book holds two rate rows for currency 2.
		assertEquals(2, rows("SELECT ER_RATE FROM TB_CURR_RATE WHERE ID_CURRENCY = 2").size());

		final MainModel mm = MainModel.getInstance();
		// Selections change on the Swing thread through invokeAndWait. After moving through state
		// 0 to AccountsSelection, MainModel must convert currency 2 to 1 at 35.5, and the second
		// block moves back to state 0.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StateSelection welcome = new StateSelection();
				welcome.setCurrentState(0);
				mm.setSelection(welcome);
				mm.setSelection(new AccountsSelection());
			}
		});
		assertEquals(35.5f, mm.getErates().getEr(2, 1), 0.001f);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StateSelection welcome = new StateSelection();
				welcome.setCurrentState(0);
				mm.setSelection(welcome);
			}
		});
	}

	@Test
	public void paymentCheckAnswersUnpaidAndThereAreNoAdverts() throws Exception {
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		login("ivan", "secret1");
		PaymentCheckCommand check = new PaymentCheckCommand(UID);
		// The same command is processed twice, and after setPaid on the server the second run must
		// report the book as paid.
		check.process();
		assertFalse(check.isPaid());
		server.setPaid(UID, true);
		check.process();
		assertTrue(check.isPaid());

		// With nothing set up on the server, every advert source is empty except the bank adverts,
		// which hold one entry.
		new AdvertSystemCommand().process();
		assertFalse(AdvertGetter.getInstance().getSponsorAdvert().isAdvertExists());
		assertFalse(AdvertGetter.getInstance().getAfterStartAdvert().isAdvertExists());
		assertFalse(AdvertGetter.getInstance().getBeforeStartAdvert().isBeforeStartAdvertExists());
		assertFalse(JournalAdvert.getInstance().hasArticles());
		assertNull(AdvertGetter.getInstance().getTreeAdvert("x"));
		assertEquals(1, AdvertGetter.getInstance().getBankAdvert().size());
	}

	@Test
	public void withTheServerDownLoginWorksAndSaysThereIsNoConnection() throws Exception {
		on(compA);
		createUser("ivan", "secret1", UID, 1);
		// With the server stopped, login must return the default-key LightException in less than
		// CONNECT_TIMEOUT and still leave the book current. The field is then nulled so the
		// teardown skips the stop.
		server.stop();
		long t = System.currentTimeMillis();
		LightException e = login("ivan", "secret1");
		assertNotNull(e);
		assertEquals(LightException.DEFAULT_KEY, e.getMessage());
		assertTrue(System.currentTimeMillis() - t < ServerTransport.CONNECT_TIMEOUT);
		assertEquals(UID, engine.getUm().getCurrentUserGBUID());
		server = null;
	}

	@Test
	public void cancelAbortsAHangingRequest() throws Exception {
		on(compA);
		// A second server whose handler waits up to 30 seconds on a latch, so any request sent to
		// it hangs.
		com.sun.net.httpserver.HttpServer hang = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		hang.createContext("/", ex -> {
			try {
				release.await(30, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		hang.start();
		System.setProperty("server.url", "http://127.0.0.1:" + hang.getAddress().getPort() + "/");
		final Exception[] got = new Exception[1];
		// TimeGetCommand runs on its own thread, and any exception it throws is stored in got for
		// the checks below.
		Thread t = new Thread(() -> {
			try {
				new TimeGetCommand().process();
			} catch (Exception e) {
				got[0] = e;
			}
		});
		long start = System.currentTimeMillis();
		t.start();
		// After half a second the request is in flight. cancelCommandProcessing must end it, so
		// the thread finishes within five seconds with a LightException.
		Thread.sleep(500);
		engine.cancelCommandProcessing();
		t.join(5000);
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertTrue(got[0] instanceof LightException);
		// Releasing the latch ends the waiting handler before the hanging server is stopped.
		release.countDown();
		hang.stop(0);
	}
}
