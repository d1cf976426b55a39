/*
 * Drives GBInternalEngine on a fresh data folder for each test. start() opens TestBook there with
 * an Observer that records every notification argument in events, and stop() shuts the book down.
 * Users and first books are created through TestBook's command queue. The tests then call the
 * engine in a fixed order: prepareForIntrenalCommand, addCommnad, processExternalCommnad,
 * prepareForIntrenalCommand again, and setLoggedUser or setLoggedUserNew. Results are read through
 * SQL counts, through files under RU_SELVOTRO_GROSSBUCH, and through the singletons CurrencyConfig
 * and EnvEngine, so all tests share that global state.
 */
package ru.selvotro.grossbuch.client;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipFile;

import org.hsqldb.DatabaseManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBAddCRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCloneCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBDeleteCommand;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.fstructure.errorprc.IerrorPrcData;
import ru.selvotro.grossbuch.client.fstructure.validation.DataCheckProcessor;
import ru.selvotro.grossbuch.client.fstructure.validation.ErrorHolder;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;

/**
 * Движок на временной папке данных: подготовка хранилища, пользователь с книгой через очередь
 * команд, вход, копия/удаление книги и валюта, резервная копия и проверка данных.
 */
public class GBInternalEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TestBook book = new TestBook();
	/**
	 * Taken from the same TestBook, so both fields refer to one engine. Field initializers run
	 * before start(), so the engine exists before any folder is opened.
	 */
	private final GBInternalEngine engine = book.engine;
	private final List<Object> events = new ArrayList<Object>();
	/**
	 * Appends every notification argument, of any type, in arrival order. Tests read the last
	 * element, or clear the list before a step and then check the whole sequence.
	 */
	private final Observer recorder = new Observer() {
		public void update(Observable o, Object arg) {
			events.add(arg);
		}
	};
	private File data;

	@Before
	public void start() throws Exception {
		// A new folder per test, so each test starts from an empty store.
		data = tmp.newFolder("data");
		book.open(data, recorder);
	}

	@After
	public void stop() {
		book.stop();
	}

	/** пользователь и первая книга - как их ставит в очередь UserCreator */
	private void createUser(String name, String pw, String gb, String gbPw, int... currencies) throws Exception {
		// The book UID is the first three letters of the book name plus a fixed suffix, so "Home"
		// gives HomUID000000, the UID the tests look up later.
		book.createUser(name, pw, "icon1", TestBook.book(gb, gb.substring(0, 3) + "UID000000", name, pw, gbPw, currencies));
	}

	private int count(String sql, Object... params) throws Exception {
		return book.count(sql, params);
	}

	@Test
	public void newStoreIsMadeReadyAndOpenedAgain() throws Exception {
		// These files exist only if opening a blank folder built both the user database and the
		// action database under RU_SELVOTRO_GROSSBUCH.
		File root = new File(data, "RU_SELVOTRO_GROSSBUCH");
		assertTrue(new File(root, "changed/userdb/userdb.script").isFile());
		assertTrue(new File(root, "changed/actiondb/actiondb.properties").isFile());
		// The last notification recorded while start() ran must be a signal wrapper whose value is
		// 1.
		assertEquals(1, ((SimpleSignalWrapper) events.get(events.size() - 1)).getSgnal());
		assertEquals(6, count("SELECT COUNT(*) FROM TB_CURRENCY"));
		assertEquals("USD", CurrencyConfig.getInstance().getCurrencyNameByID(2));
		createUser("ivan", "secret1", "Home", "homepass123", 1);

		// следующий запуск
		DatabaseManager.closeDatabases(0);
		// Closing every HSQLDB database and calling initInternalDataBase again acts as a restart:
		// the currency table must still hold six rows rather than gain a second set, and the user
		// created earlier must remain.
		engine.initInternalDataBase();
		assertEquals(6, count("SELECT COUNT(*) FROM TB_CURRENCY"));
		assertEquals(1, count("SELECT COUNT(*) FROM TB_USERS WHERE USR_LOGIN = 'ivan'"));
	}

	@Test
	public void userWithFirstBookAndPasswordCheck() throws Exception {
		createUser("ivan", "secret1", "Home", "homepass123", 1, 2);
		int id = book.userId("ivan");
		assertTrue(engine.isUserValid(id, "secret1"));
		assertFalse(engine.isUserValid(id, "secret2"));
		Hashtable<String, Object[]> gbs = engine.getGbListForLogin(id, "secret1");
		// The map is keyed by book name, and index 1 of each value array is the book UID.
		assertEquals(Arrays.asList("Home"), new ArrayList<String>(gbs.keySet()));
		assertEquals("HomUID000000", gbs.get("Home")[1]);
		// With only one book the user is not asked to choose one.
		assertFalse(engine.needToSelectGBForLogin(id, "secret1"));
		// The book's HSQLDB script file exists at its JDBC path as soon as the user is created,
		// before any login.
		assertTrue(new File(EnvEngine.getInstance().getJDBCgbPath("HomUID000000") + ".script").isFile());
	}

	@Test
	public void loginLoadsBookAndNotifiesInOrder() throws Exception {
		createUser("ivan", "secret1", "Home", "homepass123", 1);
		book.login("ivan", "secret1");
		UserManager um = engine.getUm();
		assertEquals("HomUID000000", um.getCurrentUserGBUID());
		// After login the book holds five categories, and the category whose OLD_ID_CATEGORY is 4
		// has two type rows.
		assertEquals(5, count("SELECT COUNT(*) FROM TB_CATEGORIES"));
		assertEquals(2, count("SELECT CAT_TYPE FROM TB_CAT_TYPE T, TB_CATEGORIES C WHERE T.ID_CATEGORY = C.ID_CATEGORY AND C.OLD_ID_CATEGORY = 4"));

		// счёт, записанный действием, при следующем входе выполняется заново
		SingleAction act = ActionFactory.getActionCreateTopAccountCash("HomUID000000", new String[0], "Wallet", 1, 100f, "");
		// The action is saved to the action table and also processed. events is then cleared, so
		// only the second login's notifications are compared.
		act.save(engine.getMainConnection());
		act.process(engine.getMainConnection());
		events.clear();
		book.login("ivan", "secret1");

		List<Integer> signals = new ArrayList<Integer>();
		// Each event becomes one number: a signal's own value, -1 for an account, -2 for a
		// category and -3 for anything else, so the whole sequence is compared as one list.
		for (Object e : events)
			signals.add(e instanceof SimpleSignalWrapper ? ((SimpleSignalWrapper) e).getSgnal() : e instanceof AccountObject ? -1
					: e instanceof CategoryObject ? -2 : -3);
		// Three signals, the replayed account, five categories, then a closing signal. The account
		// at position 3 is why events.get(3) below is cast to AccountObject.
		assertEquals(Arrays.asList(7, 100, 101, -1, -2, -2, -2, -2, -2, 2), signals);
		AccountObject acc = (AccountObject) events.get(3);
		assertEquals("Wallet", acc.getName());
		assertEquals(100f, acc.getBalance(), 0.001f);
		assertEquals("Home", acc.getGbName());
		// Exactly one action row is processed and not failed, so the replay did not record the
		// account a second time.
		assertEquals(1, count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS WHERE ACT_PROCESSED = TRUE AND ACT_FAILED = FALSE"));
	}

	@Test
	public void bookIsClonedDeletedAndGetsCurrency() throws Exception {
		createUser("ivan", "secret1", "Home", "homepass123", 1);
		book.login("ivan", "secret1");
		UserManager um = engine.getUm();
		int id = um.getUserID();

		GBCloneCommand clone = new GBCloneCommand("Copy", "copypass123".getBytes(), "HomUID000000", id, "ivan", "secret1",
				"CopUID000000", "", Boolean.FALSE);
		// prepareToClone runs before the command is queued.
		clone.prepareToClone();
		// After the queue runs, setLoggedUserNew reloads the user: there are now two books, the
		// copy is current, and it holds the same five categories with RUB as its only currency.
		engine.prepareForIntrenalCommand();
		engine.addCommnad(clone, 2);
		engine.processExternalCommnad(TestBook.SILENT);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUserNew(id, "secret1", "ivan", "icon1");
		assertEquals(2, um.getUserGBFullList().size());
		assertEquals("CopUID000000", um.getCurrentUserGBUID());
		assertEquals(5, count("SELECT COUNT(*) FROM TB_CATEGORIES"));
		assertEquals(Arrays.asList(new CurrencyItem("RUB", 1)), CurrencyConfig.getInstance().getUserCurr());

		GBDeleteCommand del = new GBDeleteCommand();
		del.setUserID(id);
		del.setGbUID("CopUID000000");
		engine.prepareForIntrenalCommand();
		// Deleting the current book switches the current one back to Home and removes the copy's
		// folder, which is checked through the parent of its JDBC path.
		engine.addCommnad(del, 8);
		engine.processExternalCommnad(TestBook.SILENT);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUserNew(id, "secret1", "ivan", "icon1");
		assertEquals(1, um.getUserGBFullList().size());
		assertEquals("HomUID000000", um.getCurrentUserGBUID());
		assertFalse(new File(EnvEngine.getInstance().getJDBCgbPath("CopUID000000")).getParentFile().exists());

		// валюта книге, как её добавляет мастер валют и CommandAddCurrency
		int gbId = um.getCurrentUserGBID();
		// The currency is first recorded in CurrencyConfig for the book id. Then the rates command
		// is queued with the password stored for the book UID, and setLoggedUser reloads the
		// currency list that the next assertion reads.
		CurrencyConfig.getInstance().addCurrencyToGrossbuch(new ArrayList<CurrencyItem>(Arrays.asList(new CurrencyItem("USD", 2))), gbId);
		engine.prepareForIntrenalCommand();
		engine.addCommnad(new GBAddCRatesCommand(um.getPasswordBygbUID("HomUID000000"), "HomUID000000"), 6);
		engine.processExternalCommnad(TestBook.SILENT);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUser(id, "secret1", "ivan", "icon1");
		assertTrue(CurrencyConfig.getInstance().getCurrencyListbyGB(gbId).contains(new CurrencyItem("USD", 2)));
		// The book database is opened directly with its own password, so the rate row is checked
		// in the book itself and not only in the configuration.
		Connection book = FactoryDBCreator.getGBFinReadyDBCreator("HomUID000000", "homepass123").getConnection();
		assertNotNull(DBController.value(book, "SELECT ER_RATE FROM TB_CURR_RATE WHERE ID_CURRENCY = 2"));
		// This connection was opened outside the engine, so it is saved and closed here.
		DBController.dataBaseSaveAndDisconnet(book);
	}

	@Test
	public void backupZipsStoreAndDataCheckRestoresIt() throws Exception {
		createUser("ivan", "secret1", "Home", "homepass123", 1);
		// The backup is taken while only ivan exists, so it holds the user database and Home's
		// script under system/gbs.
		BackupProcessor.createCurrentBackup();
		File zip = BackupProcessor.getBackupFile(data);
		ZipFile z = new ZipFile(zip);
		assertNotNull(z.getEntry("changed/userdb/userdb.script"));
		assertNotNull(z.getEntry("system/gbs/HomUID000000/gbdatabase.script"));
		z.close();

		// после копии: ещё пользователь, затем неудачный запуск и новая версия
		createUser("petr", "secret2", "Work", "workpass123", 1);
		File root = new File(data, "RU_SELVOTRO_GROSSBUCH");
		assertTrue(new File(root, "reboot.lck").createNewFile());
		assertTrue(new File(root, "version.notify").createNewFile());
		DatabaseManager.closeDatabases(0);

		final List<Integer> types = new ArrayList<Integer>();
		// The error data object records every type set on it, and getErrType returns the first
		// one, so types collects the whole sequence across both checks.
		ErrorHolder.setDataDescrIbject(new IerrorPrcData() {
			public IerrorPrcData duplicate() {
				return this;
			}

			public int getErrType() {
				return types.get(0);
			}

			public void setErrType(int errType) {
				types.add(errType);
			}

			public void setBUDate(long date) {
			}

			public String getWarningString() {
				return "";
			}
		});
		DataCheckProcessor checker = new DataCheckProcessor(data);
		checker.process();
		// The first check records error type 3 only, reports the new-version notice and removes
		// reboot.lck. After reopening, ivan is present and petr is gone, so the store was replaced
		// from the backup.
		assertEquals(Arrays.asList(3), types);
		assertTrue(checker.hasNotification("notify.newversion"));
		assertFalse(new File(root, "reboot.lck").exists());

		engine.initInternalDataBase();
		assertEquals(1, count("SELECT COUNT(*) FROM TB_USERS WHERE USR_LOGIN = 'ivan'"));
		assertEquals(0, count("SELECT COUNT(*) FROM TB_USERS WHERE USR_LOGIN = 'petr'"));

		// обрезанная копия не восстанавливается, и хранилище остаётся как было
		createUser("petr", "secret2", "Work", "workpass123", 1);
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// The zip is cut to half its length, so it cannot be restored. The second check adds type
		// 2, and petr, created after this backup, is still there because the store was left as it
		// was.
		Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		assertTrue(new File(root, "reboot.lck").createNewFile());
		DatabaseManager.closeDatabases(0);
		new DataCheckProcessor(data).process();
		assertEquals(Arrays.asList(3, 2), types);
		engine.initInternalDataBase();
		assertEquals(1, count("SELECT COUNT(*) FROM TB_USERS WHERE USR_LOGIN = 'petr'"));
	}
}
