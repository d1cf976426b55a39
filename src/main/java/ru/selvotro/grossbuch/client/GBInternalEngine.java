/*
 * Runs the local storage engine behind one main database connection. initInternalDataBase must run
 * first: it opens the main connection and copies users into it. Login then wipes the work tables,
 * copies the user's books from the user database, loads each book's data from its own database,
 * replays recorded actions, and sends accounts, categories and numbered signals to observers.
 * Folding writes the main tables back into a fresh book database and swaps its files in, while the
 * command queue runs server commands in type order with cancellation. connLock guards the
 * connection state, and the queue list is its own lock.
 */
package ru.selvotro.grossbuch.client;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.hsqldb.DatabaseManager;
import org.hsqldb.lib.MD5;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.serializers.OperationSerializer;
import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_DeleteOperation2;
import ru.selvotro.grossbuch.client.commandsystem.UserStatusNotifier;
import ru.selvotro.grossbuch.client.commandsystem.processor2.ICommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.ServerTransport;
import ru.selvotro.grossbuch.client.database.ActionProcessorState;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.database.helpers.TriggerManagerHelper;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.saver.Storer_EtalonAbstract;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch.utils.CipherHelper;

/**
 * Движок внутренней базы. Основное соединение - база actiondb: журнал действий
 * TB_CLIENT_ACTIONS, валюты и курсы, копии пользователей и книг вошедшего пользователя из
 * userdb и данные его загруженных книг. При входе данные книги берутся из её базы
 * (system/gbs/uid/gbdatabase), затем заново выполняются записанные действия.
 * Наблюдатели (TiersConnector) получают сигналы SimpleSignalWrapper и объекты данных; уведомления
 * идут из рабочего потока, не из потока событий.
 */
public class GBInternalEngine extends Observable {

	private static Logger gbLogger = Logger.getLogger(GBInternalEngine.class.getName());

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static GBInternalEngine instance;

	/** столбцы копии TB_GBMAIN */
	private static final String GBMAIN_COLS = "ID_GBMAIN, GBMAIN_UID, GBMAIN_SMSID, GBMAIN_CREATED, GBMAIN_PW_HASH, GBMAIN_INFO";

	/** рабочие таблицы основного соединения, в порядке очистки */
	private static final String[] WORK_TABLES = { "TB_OPER_CALC", "TB_OPERATIONS_EXCHRATE", "TB_OPERATIONS",
		"TB_ACCOUNT_HELPER", "TB_ACCOUNTS", "TB_CAT_TYPE", "TB_CATEGORIES", "TB_GB_CURRENCY", "TB_USER_GB", "TB_GBMAIN" };

	/** допустимые элементы, классы и методы в XML записанного действия */
	private static final Set<String> ACTION_XML_TAGS = new HashSet<String>(Arrays.asList("java", "object", "void", "array",
		"null", "string", "char", "boolean", "byte", "short", "int", "long", "float", "double"));
	/**
	 * Class names that checkActionXml accepts besides SingleAction subtypes. Primitive type names
	 * are listed too, so arrays and values of primitive type pass.
	 */
	private static final Set<String> ACTION_XML_CLASSES = new HashSet<String>(Arrays.asList("java.lang.String",
		"java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Float", "java.lang.Double",
		"java.lang.Boolean", "java.lang.Character", "java.util.Date", "java.sql.Timestamp", "java.sql.Date",
		"java.util.ArrayList", "java.util.HashMap", "java.util.Hashtable", "int", "long", "short", "byte", "float", "double",
		"boolean", "char"));
	/**
	 * Allowed values of a method attribute. An element that has no method attribute passes this
	 * test.
	 */
	private static final Set<String> ACTION_XML_METHODS = new HashSet<String>(Arrays.asList("add", "put", "set"));

	private final UserManager um = new UserManager();

	/**
	 * Guards mainConnection and mainPath, which initInternalDataBase sets and getMainConnection
	 * may replace on a later call from another thread.
	 */
	private final Object connLock = new Object();
	private Connection mainConnection;
	/** путь actiondb; null до initInternalDataBase */
	private String mainPath;

	/** очередь команд: {тип, команда} */
	private final List<Object[]> commands = new ArrayList<Object[]>();
	/**
	 * volatile so that a cancel set by cancelCommandProcessing on another thread is seen by the
	 * queue loop before its next command.
	 */
	private volatile boolean canceled = false;

	/**
	 * synchronized so that two first calls at the same time still create a single instance.
	 */
	public static synchronized GBInternalEngine getInstance() {
		if (instance == null)
			instance = new GBInternalEngine();
		return instance;
	}

	private GBInternalEngine() {
	}

	public void addExportObserver(Observer o) {
		addObserver(o);
	}

	/** уведомляет наблюдателей: сигнал, объект данных или состояние обработки */
	public void notifyExport(Object arg) {
		// Observable skips delivery unless setChanged is called first. Observers run synchronously
		// on the calling thread, before this method returns.
		setChanged();
		notifyObservers(arg);
	}

	public UserManager getUm() {
		return um;
	}

	// ------------------------------------------------------------------
	// базы
	// ------------------------------------------------------------------

	/**
	 * Готовит хранилище (новое - папки, userdb, actiondb, схема, валюты 1..6), открывает основное
	 * соединение и копирует в него пользователей; затем сигнал 1.
	 */
	public void initInternalDataBase() throws HeavyException, LightException {
		try {
			// The path is stored together with the connection so that getMainConnection can later
			// tell whether the same store is still current and reopen it.
			synchronized (connLock) {
				mainPath = EnvEngine.getInstance().getJDBCactiondbPath();
				mainConnection = FactoryDBCreator.getActionDBCreator().getConnection();
			}
			// The user-database connection is saved and closed in finally, even when copying the
			// users fails.
			Connection user = DBController.getConnect2UserDB();
			try {
				DBController.copyUsers(user, getMainConnection());
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (FatalException e) {
			// FatalException carries no message, so it is not logged. SQL errors are logged before
			// being turned into the same HeavyException.
			throw new HeavyException();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			throw new HeavyException();
		}
		// The user manager and currency list are reset only after the database work succeeds; a
		// failure above leaves them as they were and sends no signal 1.
		um.clear();
		CurrencyConfig.getInstance().initCurrencyList();
		notifyExport(new SimpleSignalWrapper(1));
	}

	/**
	 * Основное соединение; null до initInternalDataBase. Закрытую базу того же хранилища
	 * (резервная копия закрывает все базы) открывает заново.
	 */
	public Connection getMainConnection() {
		// It reopens the connection only when a path was set, the database is no longer registered
		// as open, and the environment still points at the same store. After a switch to another
		// store, the old connection is returned as is. A failed reopen is logged, and the previous
		// connection object is returned.
		synchronized (connLock) {
			if (mainPath != null && !isOpen(mainPath) && mainPath.equals(EnvEngine.getInstance().getJDBCactiondbPath()))
				try {
					mainConnection = FactoryDBCreator.getActionDBCreator().getConnection();
				} catch (FatalException e) {
					gbLogger.severe("main connection: " + mainPath);
				}
			return mainConnection;
		}
	}

	private static boolean isOpen(String path) {
		try {
			// Open file databases are registered under a file: URI built from the canonical path,
			// so a relative or non-canonical mainPath is first resolved. If resolving the path
			// fails, the database counts as closed, which leads the caller to try a reopen.
			return DatabaseManager.getDatabaseURIs().contains("file:" + new File(path).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------
	// пользователи и книги
	// ------------------------------------------------------------------

	public boolean isUserValid(int id, String password) throws HeavyException {
		// An unknown user id gives a null hash and returns false, and so does a null password. The
		// MD5 of the password in the system encoding is compared ignoring case, so stored hex in
		// either case matches.
		Object hash = userValue("SELECT USR_PASSWORD_HASH FROM TB_USERS WHERE ID_USR = ?", id);
		return hash != null && password != null
				&& hash.toString().equalsIgnoreCase(MD5.encodeString(password, EnvEngine.getInstance().getSysEncoding()));
	}

	/** книги пользователя: название - {ИД книги, UID} */
	public Hashtable<String, Object[]> getGbListForLogin(int id, String password) throws HeavyException {
		// Keyed by caption, so two books with the same caption collapse into one entry, with the
		// later row winning.
		Hashtable<String, Object[]> res = new Hashtable<String, Object[]>();
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				PreparedStatement ps = DBController.prepare(user, "SELECT U.GB_CAPTION, G.ID_GBMAIN, G.GBMAIN_UID "
						+ "FROM TB_USER_GB U, TB_GBMAIN G WHERE U.ID_GBMAIN = G.ID_GBMAIN AND U.ID_USR = ?", id);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					res.put(rs.getString(1), new Object[] { Integer.valueOf(rs.getInt(2)), rs.getString(3) });
				rs.close();
				ps.close();
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
		return res;
	}

	/** книгу выбирают при входе, когда их у пользователя несколько */
	public boolean needToSelectGBForLogin(int id, String password) throws HeavyException {
		// Counts entries after captions collapse. For example, two books both captioned the same
		// give size 1, and no choice is offered.
		return getGbListForLogin(id, password).size() > 1;
	}

	public void setUserSelectedGrossbuch(int id) {
		um.setUserSelectedGrossbuch(id);
	}

	public int getUserSelectedGrossbuch() {
		return um.getUserSelectedGrossbuch();
	}

	public void settUserSelectedGrossBuchUID(String uid) {
		um.setUserSelectedGrossBuchUID(uid);
	}

	/**
	 * Вход: сигнал 7, загрузка книг (выбранной, или всех при выборе -1), счета и категории по
	 * одному, затем сигнал 2 или, если действие книги не выполнилось, 4 с GBHolder.
	 */
	public void setLoggedUser(int id, String password, String name, String icon) throws HeavyException {
		login(id, password, name, icon, false);
	}

	/** То же после создания, копирования или удаления книги: выбирается новейшая книга; сигналы 5 и 6 */
	public void setLoggedUserNew(int id, String password, String name, String icon) throws HeavyException {
		// MAX returns null when the user has no books; this is stored as -1, which means load
		// every book. Otherwise the highest book id becomes the selection.
		Object newest = userValue("SELECT MAX(ID_GBMAIN) FROM TB_USER_GB WHERE ID_USR = ?", id);
		um.setUserSelectedGrossbuch(newest == null ? -1 : ((Number) newest).intValue());
		login(id, password, name, icon, true);
	}

	/** выход пользователя: рабочие таблицы очищаются, сигнал 10 */
	public void logoffUser() {
		try {
			// A failure while clearing the tables is logged, but the user state is still reset and
			// signal 10 is still sent.
			clearMain(getMainConnection());
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		um.clear();
		CurrencyConfig.getInstance().initCurrencyList();
		notifyExport(new SimpleSignalWrapper(10));
	}

	/**
	 * Shared by both login entry points; isNew only changes the numbers of the final signal.
	 */
	private void login(int id, String password, String name, String icon, boolean isNew) throws HeavyException {
		// Signal 7 marks the start of the login, and 100 and 101 bracket the loading phase. 101 is
		// sent in finally, so observers see the end of loading even when it fails.
		notifyExport(new SimpleSignalWrapper(7));
		notifyExport(new SimpleSignalWrapper(100));
		GBHolder dirty;
		List<Object> objects = new ArrayList<Object>();
		try {
			// load fills the main tables before the currency list is rebuilt and before
			// collectObjects reads accounts and categories from those same tables.
			dirty = load(id, password, name, icon);
			CurrencyConfig.getInstance().initCurrencyList();
			collectObjects(objects);
		} catch (SQLException e) {
			gbLogger.log(Level.SEVERE, "login", e);
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		} finally {
			notifyExport(new SimpleSignalWrapper(101));
		}
		// Objects are announced after 101 and before the closing signal, so observers receive
		// every account and category before 2, 4, 5 or 6 arrives.
		for (Object o : objects)
			notifyExport(o);
		// The dirty book chooses the signal. For an existing login that is 4 when dirty and 2 when
		// clean; after create or copy it is 6 or 5. Only the dirty signals carry the GBHolder.
		if (dirty != null)
			notifyExport(new SimpleSignalWrapper(isNew ? 6 : 4, dirty));
		else
			notifyExport(new SimpleSignalWrapper(isNew ? 5 : 2));
	}

	/** грузит пользователя и его книги; возвращает первую грязную книгу или null */
	private GBHolder load(int id, String password, String name, String icon) throws SQLException, FatalException {
		Connection main = getMainConnection();
		// Every work table is wiped first, so rows from the previous user's books are not mixed
		// with the new ones.
		clearMain(main);
		um.getUserGBFullList().clear();
		um.getUserGBs().clear();
		List<GBStructure> toLoad = new ArrayList<GBStructure>();
		// The selection is read before reloading; it is reset to -1 below if the user does not own
		// that book.
		int sel = um.getUserSelectedGrossbuch();
		Connection user = DBController.getConnect2UserDB();
		try {
			DBController.copyUsers(user, main);
			// A missing user row gives null, which is stored as collision type 0.
			Object coll = DBController.value(user, "SELECT USR_COLLISION_TYPE FROM TB_USERS WHERE ID_USR = ?", id);
			um.setUserData(id, name, password, icon, coll == null ? 0 : ((Number) coll).intValue());
			Object[] byUser = { Integer.valueOf(id) };
			DBController.copy(user, main, "TB_GBMAIN", GBMAIN_COLS,
					"WHERE ID_GBMAIN IN (SELECT ID_GBMAIN FROM TB_USER_GB WHERE ID_USR = ?)", byUser);
			DBController.copy(user, main, "TB_USER_GB", "ID_USR, ID_GBMAIN, GB_CAPTION, UGB_PASSWORD", "WHERE ID_USR = ?", byUser);

			List<GBStructure> deciphered = new ArrayList<GBStructure>();
			PreparedStatement ps = DBController.prepare(user, "SELECT G.ID_GBMAIN, U.GB_CAPTION, G.GBMAIN_UID, U.UGB_PASSWORD, "
					+ "G.GBMAIN_SMSID, G.GBMAIN_PW_HASH FROM TB_GBMAIN G, TB_USER_GB U "
					+ "WHERE G.ID_GBMAIN = U.ID_GBMAIN AND U.ID_USR = ? ORDER BY G.ID_GBMAIN", id);
			ResultSet rs = ps.executeQuery();
			// Each book password is stored enciphered with the user's password. A failed decipher
			// is logged and leaves pw empty. The book still enters the full list, but it is loaded
			// only if the hash check below passes.
			while (rs.next()) {
				String pw = "";
				try {
					pw = new String(CipherHelper.decipherByteArray(rs.getBytes(4), password));
				} catch (Exception e) {
					gbLogger.warning(e.getMessage());
				}
				GBStructure gb = new GBStructure(rs.getInt(1), rs.getString(2), rs.getString(3), pw, rs.getString(5));
				um.getUserGBFullList().put(gb.getId(), gb);
				// пароль пользователя подходит к книге
				if (MD5.encodeString(pw, EnvEngine.getInstance().getSysEncoding()).equalsIgnoreCase(rs.getString(6)))
					deciphered.add(gb);
			}
			rs.close();
			ps.close();
			// A selection the user does not own falls back to -1. For example, with sel 5 and
			// books 2 and 3 owned, sel becomes -1 and both deciphered books load.
			if (!um.getUserGBFullList().containsKey(sel))
				sel = -1;
			// Currency links are copied only for the books that will be loaded.
			for (GBStructure gb : deciphered)
				if (sel == -1 || gb.getId() == sel) {
					toLoad.add(gb);
					DBController.copy(user, main, "TB_GB_CURRENCY", "ID_GBMAIN, ID_CURRENCY", "WHERE ID_GBMAIN = ?",
							new Object[] { Integer.valueOf(gb.getId()) });
				}
		} finally {
			// The user database is closed before the book data is loaded, because the rest needs
			// only the main connection.
			DBController.dataBaseSaveAndDisconnet(user);
		}
		// The selection is written back, so a fallback to -1 is visible to later calls.
		um.setUserSelectedGrossbuch(sel);
		for (GBStructure gb : toLoad) {
			DBController.exec(main, "UPDATE TB_USER_GB SET IS_DECIPHERED = TRUE WHERE ID_GBMAIN = ?", gb.getId());
			loadBook(main, gb);
			um.getUserGBs().put(gb.getId(), gb);
			// The UID is set only for an explicit selection; with -1, no book UID is recorded
			// here.
			if (gb.getId() == sel)
				um.setUserSelectedGrossBuchUID(gb.getUID());
		}
		GBHolder dirty = null;
		// Replay starts only after every book is loaded. Every book is replayed even after one
		// fails, but only the first failing book is returned as dirty.
		for (GBStructure gb : toLoad)
			if (!replay(main, gb) && dirty == null)
				dirty = new GBHolder(gb.getId(), gb.getName());
		return dirty;
	}

	/** очищает рабочие таблицы (триггеры удаления на это время снимаются) */
	private static void clearMain(Connection main) throws SQLException {
		// The triggers are restored in finally, so they come back even if one of the DELETE
		// statements throws.
		TriggerManagerHelper triggers = TriggerManagerHelper.getOperationDeleteManagementHelper(main);
		triggers.disactivateTriggers();
		try {
			for (String t : WORK_TABLES)
				DBController.exec(main, "DELETE FROM " + t);
		} finally {
			triggers.activateTriggers();
		}
	}

	/**
	 * Копирует данные книги из её базы в основное соединение: ИД базы книги становятся OLD_ID,
	 * ссылки пересчитываются; остатки (TB_OPER_CALC) считают триггеры.
	 */
	private static void loadBook(Connection main, GBStructure gb) throws SQLException, FatalException {
		Integer gbId = Integer.valueOf(gb.getId());
		// The book's own database is opened with its deciphered password and is always closed in
		// finally.
		Connection book = FactoryDBCreator.getGBFinReadyDBCreator(gb.getUID(), gb.getPassword()).getConnection();
		try {
			// категории, затем их родители и типы (тип - ИД корня: 1 баланс, 2 доход, 3 расход)
			Map<Integer, Integer> cats = new HashMap<Integer, Integer>();
			Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
			ResultSet rs = book.createStatement().executeQuery("SELECT ID_CATEGORY, PAR_ID_CATEGORY, CATEGORY_NAME, "
					+ "CATEGORY_COMMENTS, CATEGORY_SYS, CATEGORY_ADDABLE FROM TB_CATEGORIES ORDER BY ID_CATEGORY");
			while (rs.next()) {
				DBController.exec(main, "INSERT INTO TB_CATEGORIES (OLD_ID_CATEGORY, ID_GBMAIN, CATEGORY_NAME, CATEGORY_COMMENTS, "
						+ "CATEGORY_SYS, CATEGORY_ADDABLE) VALUES (?, ?, ?, ?, ?, ?)", rs.getObject(1), gbId, rs.getString(3),
						rs.getString(4), rs.getObject(5), rs.getObject(6));
				// identity returns the id that the main database just generated. cats maps each
				// book id to its new id; for example, book category 12 inserted as main id 340
				// gives 12 to 340.
				cats.put(rs.getInt(1), DBController.identity(main));
				if (rs.getObject(2) != null)
					parents.put(rs.getInt(1), rs.getInt(2));
			}
			rs.close();
			// Parents are linked in a second pass because a parent with a larger id than its child
			// has not been inserted yet when the child is read. A parent missing from the book
			// leaves the category at the top level.
			for (Integer old : cats.keySet()) {
				Integer par = parents.get(old);
				if (par != null && cats.containsKey(par))
					DBController.exec(main, "UPDATE TB_CATEGORIES SET PAR_ID_CATEGORY = ? WHERE ID_CATEGORY = ?", cats.get(par), cats.get(old));
				// Walks up to the root, with the walk capped at cats.size() steps so that a cycle
				// of parents cannot loop forever. For example, the chain 15, 4, 2 gives root 2,
				// which is income. A root outside 1 to 3 is stored as 3.
				int root = old;
				for (int i = 0; i < cats.size() && parents.containsKey(root); i++)
					root = parents.get(root);
				DBController.exec(main, "INSERT INTO TB_CAT_TYPE (ID_CATEGORY, CAT_TYPE) VALUES (?, ?)", cats.get(old),
						Integer.valueOf(root >= 1 && root <= 3 ? root : 3));
			}

			// счета: сначала верхнего уровня, затем субсчета
			Map<Integer, Integer> accs = new HashMap<Integer, Integer>();
			// Top-level accounts are copied first, so subaccounts find their parent's new id in
			// accs. A subaccount whose parent has not been copied yet, because the parent is
			// missing or has a larger id, is skipped.
			for (String level : new String[] { "NULL", "NOT NULL" }) {
				rs = book.createStatement().executeQuery("SELECT ID_ACCOUNT, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, ACCOUNT_COMMENTS, "
						+ "PAR_ID_ACCOUNT, SUMM_LIMIT FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT IS " + level + " ORDER BY ID_ACCOUNT");
				while (rs.next()) {
					Integer par = rs.getObject(6) == null ? null : accs.get(rs.getInt(6));
					if (rs.getObject(6) != null && par == null)
						continue;
					// Only the first six parameters are bound here. The parent and limit are set
					// afterwards because the parent can be NULL and the limit needs a float.
					PreparedStatement ps = DBController.prepare(main, "INSERT INTO TB_ACCOUNTS (OLD_ID_ACCOUNT, ID_GBMAIN, ID_CURRENCY, "
							+ "ID_ACTTYPE, ACCOUNT_NAME, ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
							rs.getObject(1), gbId, rs.getObject(2), rs.getObject(3), rs.getString(4), rs.getString(5));
					if (par == null)
						ps.setNull(7, Types.INTEGER);
					else
						ps.setInt(7, par);
					// getFloat returns 0 for a NULL limit, so a missing limit is stored as 0.
					ps.setFloat(8, rs.getFloat(7));
					ps.execute();
					ps.close();
					accs.put(rs.getInt(1), DBController.identity(main));
				}
				rs.close();
			}

			// операции по дате, затем их курсы
			Map<Integer, Integer> opts = new HashMap<Integer, Integer>();
			// Rows are inserted by date and then by id, so the new ids rise in time order as the
			// rows arrive in the main tables.
			rs = book.createStatement().executeQuery("SELECT ID_OPT, ID_ACCOUNT, ID_CATEGORY, ID_CURRENCY, OPT_DATE, OPT_SUMM, "
					+ "OPT_COMMENTS, OPT_ARC_FLAG FROM TB_OPERATIONS ORDER BY OPT_DATE, ID_OPT");
			while (rs.next()) {
				// Operations on accounts that were skipped above are dropped.
				Integer acc = accs.get(rs.getInt(2));
				if (acc == null)
					continue;
				PreparedStatement ps = DBController.prepare(main, "INSERT INTO TB_OPERATIONS (OLD_ID_OPT, ID_ACCOUNT, ID_CATEGORY, "
						+ "ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS, OPT_ARC_FLAG) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
						rs.getObject(1), acc);
				// A NULL or unknown category is stored as NULL, and the operation is kept.
				Integer cat = rs.getObject(3) == null ? null : cats.get(rs.getInt(3));
				if (cat == null)
					ps.setNull(3, Types.INTEGER);
				else
					ps.setInt(3, cat);
				// getInt yields 0 for NULL currency and NULL archive-flag values.
				ps.setInt(4, rs.getInt(4));
				ps.setTimestamp(5, rs.getTimestamp(5));
				ps.setFloat(6, rs.getFloat(6));
				ps.setString(7, rs.getString(7));
				ps.setInt(8, rs.getInt(8));
				ps.execute();
				ps.close();
				opts.put(rs.getInt(1), DBController.identity(main));
			}
			rs.close();
			// Rates are kept only for copied operations, and they are stored under the operation's
			// new id.
			rs = book.createStatement().executeQuery("SELECT ID_OPT, ER FROM TB_OPERATIONS_EXCHRATE");
			while (rs.next())
				if (opts.containsKey(rs.getInt(1)))
					DBController.exec(main, "INSERT INTO TB_OPERATIONS_EXCHRATE (ID_OPT, ER) VALUES (?, ?)", opts.get(rs.getInt(1)),
							rs.getObject(2));
			rs.close();
		} finally {
			DBController.dataBaseSaveAndDisconnet(book);
		}
	}

	/**
	 * Заново выполняет записанные действия книги (по времени). Невыполнившееся помечается
	 * ACT_FAILED, и книга становится грязной (false).
	 */
	private boolean replay(Connection main, GBStructure gb) throws SQLException {
		// действия с другого компьютера несут чужой ИД книги
		DBController.exec(main, "UPDATE TB_CLIENT_ACTIONS SET ID_GBMAIN = ? WHERE GBMAIN_NAME = ?", gb.getId(), gb.getUID());
		// All rows are read and the statement is closed before any action runs, so the result set
		// is not open while the actions write through the same connection.
		List<Object[]> rows = new ArrayList<Object[]>();
		// Only executable actions are selected, ordered by recorded time and then by id, so
		// actions with the same time replay in insertion order. Actions left non-executable by
		// fnalazeGB are skipped.
		PreparedStatement ps = DBController.prepare(main, "SELECT ID_ACTION, ACT_TYPE, ACT_DATA FROM TB_CLIENT_ACTIONS "
				+ "WHERE GBMAIN_NAME = ? AND ACT_EXECUTABLE = TRUE ORDER BY ACT_TIME, ID_ACTION", gb.getUID());
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			rows.add(new Object[] { rs.getObject(1), Integer.valueOf(rs.getInt(2)), rs.getBytes(3) });
		rs.close();
		ps.close();
		boolean clean = true;
		for (Object[] row : rows) {
			String descr = "";
			boolean ok = true;
			try {
				// Type 0 is a gzip-compressed XML form of a SingleAction, which checkActionXml
				// inspects before XMLDecoder builds anything from it. Every other type is treated
				// as a mobile record.
				if (((Integer) row[1]).intValue() == 0) {
					byte[] xml = gunzip((byte[]) row[2]);
					checkActionXml(xml);
					XMLDecoder in = new XMLDecoder(new ByteArrayInputStream(xml));
					SingleAction action = (SingleAction) in.readObject();
					in.close();
					// The description is taken before process runs, so a failure in process still
					// reports which action failed. A failure while decoding leaves the description
					// empty.
					descr = action.getDescription();
					action.process(main);
				} else
					replayRecord(main, gb.getId(), (byte[]) row[2]);
			} catch (Exception e) {
				// Any exception marks only this action as failed; the later actions still run.
				gbLogger.log(Level.WARNING, "action " + row[0], e);
				ok = false;
			}
			// Both flags are written for every row on each replay, so an action that fails once
			// and succeeds at a later login loses its ACT_FAILED mark.
			DBController.exec(main, "UPDATE TB_CLIENT_ACTIONS SET ACT_PROCESSED = ?, ACT_FAILED = ? WHERE ID_ACTION = ?",
					Boolean.valueOf(ok), Boolean.valueOf(!ok), row[0]);
			if (!ok) {
				clean = false;
				notifyExport(new ActionProcessorState(descr));
			}
		}
		return clean;
	}

	/**
	 * Inflates a whole gzip byte array in memory, reading 4 KB at a time until read reports the
	 * end.
	 */
	public static byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** XML действия содержит только действия, простые значения и их свойства */
	public static void checkActionXml(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// A document that contains any DOCTYPE is rejected, so it cannot declare entities of its
		// own.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// The "*" pattern visits every element in the document, in document order.
		NodeList all = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			String tag = e.getTagName(), cls = e.getAttribute("class"), method = e.getAttribute("method");
			// Each element must use an allowed tag, must not set the property named class, and may
			// name only add, put or set as its method. For example, a void element with method put
			// passes, but any other method name fails.
			boolean ok = ACTION_XML_TAGS.contains(tag) && !"class".equals(e.getAttribute("property"))
					&& (method.isEmpty() || ACTION_XML_METHODS.contains(method));
			// The root element may name only XMLDecoder as its class. Every other class attribute
			// must be on the list or name a SingleAction type. forName with initialize set to
			// false loads the class without running its static initialisers, and an unknown name
			// throws, which also rejects the document.
			if (tag.equals("java"))
				ok &= cls.isEmpty() || cls.equals("java.beans.XMLDecoder");
			else if (!cls.isEmpty())
				ok &= ACTION_XML_CLASSES.contains(cls)
						|| SingleAction.class.isAssignableFrom(Class.forName(cls, false, GBInternalEngine.class.getClassLoader()));
			if (!ok)
				throw new IOException("action xml: " + tag);
		}
	}

	/**
	 * Мобильная запись (ACT_TYPE 1): операция (счёт и категория - по OLD_ID) или, тип 8, удаление
	 * операции (по дате и MD5 в комментарии).
	 */
	private static void replayRecord(Connection main, int gbId, byte[] data) throws SQLException, IOException {
		OperationDO op = OperationSerializer.deserializeOperation(data);
		// Type 8 is a delete, matched by date and by a hash carried in the comment field rather
		// than by ids.
		if (op.getOperationType() == 8) {
			Action_DeleteOperation2 del = new Action_DeleteOperation2();
			del.setGbId(gbId);
			del.setDate(op.getOperationDate());
			del.setMd5Hash(op.getOperationComment());
			del.process(main);
			return;
		}
		// Mobile records carry the book's own ids, so they are looked up through the OLD_ID
		// columns of this book. An unknown account throws, which marks the action failed; an
		// unknown category just stores NULL.
		Object acc = DBController.value(main, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND OLD_ID_ACCOUNT = ?",
				gbId, op.getAccountID());
		if (acc == null)
			throw new SQLException("account " + op.getAccountID());
		Object cat = DBController.value(main, "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE ID_GBMAIN = ? AND OLD_ID_CATEGORY = ?",
				gbId, op.getCategoryID());
		PreparedStatement ps = DBController.prepare(main, "INSERT INTO TB_OPERATIONS (ID_ACCOUNT, ID_CATEGORY, ID_CURRENCY, OPT_DATE, "
				+ "OPT_SUMM, OPT_COMMENTS) VALUES (?, ?, ?, ?, ?, ?)", acc);
		if (cat == null)
			ps.setNull(2, Types.INTEGER);
		else
			ps.setObject(2, cat);
		ps.setInt(3, op.getOperationCurrencyID());
		ps.setTimestamp(4, new Timestamp(op.getOperationDate()));
		ps.setFloat(5, op.getOperationSum());
		ps.setString(6, op.getOperationComment());
		ps.execute();
		ps.close();
		// Type 3 also stores its exchange rate. identity here refers to the operation just
		// inserted, so this step must directly follow that insert.
		if (op.getOperationType() == 3)
			DBController.exec(main, "INSERT INTO TB_OPERATIONS_EXCHRATE (ID_OPT, ER) VALUES (?, ?)", DBController.identity(main),
					Float.valueOf(op.getExchangeRate()));
	}

	/** счета и категории загруженных книг для уведомления (тип 0 - добавлен) */
	private void collectObjects(List<Object> objects) throws SQLException {
		Connection main = getMainConnection();
		// Rows are buffered and the result set is closed before the account objects are built and
		// filled.
		List<Object[]> rows = new ArrayList<Object[]>();
		ResultSet rs = main.createStatement().executeQuery("SELECT ID_ACCOUNT, ID_GBMAIN, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, "
				+ "ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT FROM TB_ACCOUNTS ORDER BY ID_ACCOUNT");
		// A NULL parent is turned into -1, both here and for categories below.
		while (rs.next())
			rows.add(new Object[] { rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getString(5), rs.getString(6),
				rs.getObject(7) == null ? -1 : rs.getInt(7), rs.getFloat(8) });
		rs.close();
		for (Object[] r : rows) {
			AccountObject acc = new AccountObject((Integer) r[0], (Integer) r[1], (Integer) r[2], (Integer) r[3], (String) r[4],
					(String) r[5], (Integer) r[6], (Float) r[7]);
			acc.setBalanceData();
			acc.setSelfBalanceData();
			acc.setGBData();
			acc.setAccTypeData();
			acc.setCurrData();
			objects.add(acc);
		}
		rows.clear();
		rs = main.createStatement().executeQuery("SELECT ID_CATEGORY, CATEGORY_NAME, CATEGORY_COMMENTS, ID_GBMAIN, "
				+ "PAR_ID_CATEGORY, CATEGORY_SYS FROM TB_CATEGORIES ORDER BY ID_CATEGORY");
		while (rs.next())
			rows.add(new Object[] { rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4),
				rs.getObject(5) == null ? -1 : rs.getInt(5), rs.getBoolean(6) });
		rs.close();
		for (Object[] r : rows)
			objects.add(new CategoryObject((Integer) r[0], (String) r[1], (String) r[2], (Integer) r[3], (Integer) r[4], 0,
					(Boolean) r[5]));
	}

	/**
	 * Opens a short-lived user-database connection for each call. Every failure becomes
	 * HeavyException, and SQL errors are logged first.
	 */
	private static Object userValue(String sql, Object... params) throws HeavyException {
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				return DBController.value(user, sql, params);
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}

	// ------------------------------------------------------------------
	// фиксация
	// ------------------------------------------------------------------

	/**
	 * Локальная фиксация: данные книги из основного соединения переписываются в новую базу книги
	 * (Storer_EtalonAbstract), она заменяет старую, записанные действия книги удаляются.
	 */
	public void fnalazeGBLocal(String gbUID) throws HeavyException {
		fold(gbUID, "DELETE FROM TB_CLIENT_ACTIONS WHERE GBMAIN_NAME = ?");
	}

	/**
	 * Фиксация перед командой сервера FinalizeCommand: как локальная, но действия книги остаются
	 * невыполняемыми (ACT_EXECUTABLE = FALSE), пока сервер их не получит; удаляют их команды сервера.
	 */
	public void fnalazeGB(String gbUID) throws HeavyException {
		fold(gbUID, "UPDATE TB_CLIENT_ACTIONS SET ACT_EXECUTABLE = FALSE WHERE GBMAIN_NAME = ?");
	}

	/** то же для книги из нескольких подряд (кроме последней) */
	public void fnalazeGBCycle(String gbUID) throws HeavyException {
		fnalazeGB(gbUID);
	}

	/** переписывает базу книги, затем выполняет actionsSql над её действиями */
	private void fold(String gbUID, String actionsSql) throws HeavyException {
		GBStructure gb = null;
		// Finds the loaded book by UID. A book that was not loaded in this session is missing from
		// getUserGBs, so folding it throws HeavyException.
		for (GBStructure g : um.getUserGBs().values())
			if (g.getUID().equals(gbUID))
				gb = g;
		if (gb == null)
			throw new HeavyException();
		Connection main = getMainConnection();
		FactoryDBCreator creator = FactoryDBCreator.getGBTempDBCreator(gbUID, gb.getPassword());
		// The temporary database lives in its own folder, whose parent is the book's folder. Files
		// already there are deleted so that leftovers from an earlier attempt are not reused.
		File tmpDir = new File(creator.getPath()).getAbsoluteFile().getParentFile();
		deleteFiles(tmpDir);
		try {
			Connection book = creator.getConnection();
			try {
				// Rates are copied into the new database before the storer writes the book data
				// from the main connection.
				DBController.copyRates(book, gbUID);
				Storer_EtalonAbstract storer = new Storer_EtalonAbstract();
				storer.setGbUId(gbUID);
				storer.store(main, book);
			} finally {
				DBController.dataBaseSaveAndDisconnet(book);
			}
			// Swaps the files: the book folder's files are deleted and the temporary files are
			// moved in, while subfolders, including the temporary one, are kept. A failed rename
			// throws before the actions are changed.
			File gbDir = tmpDir.getParentFile();
			deleteFiles(gbDir);
			for (File f : tmpDir.listFiles())
				if (!f.renameTo(new File(gbDir, f.getName())))
					throw new HeavyException();
			tmpDir.delete();
			// The actions are changed only after the new files are in place.
			DBController.exec(main, actionsSql, gbUID);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}

	/** удаляет файлы папки (не вложенные папки) */
	private static void deleteFiles(File dir) {
		// listFiles returns null when the folder does not exist or cannot be read, and that case
		// deletes nothing.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile())
					f.delete();
	}

	// ------------------------------------------------------------------
	// очередь команд
	// ------------------------------------------------------------------

	/** перед новой серией команд: снимает отмену */
	public void prepareForIntrenalCommand() throws LightException {
		// Only the cancel flag is reset; commands already queued stay in the queue.
		canceled = false;
	}

	/** ставит команду (ICommand) в очередь; type - её место */
	public void addCommnad(Object command, int type) {
		synchronized (commands) {
			// The type is stored boxed as the sort key, with the command beside it.
			commands.add(new Object[] { Integer.valueOf(type), command });
		}
	}

	/**
	 * Выполняет очередь по возрастанию типа. LightException (нет связи) не останавливает
	 * остальные команды: первая из них бросается после всех; отмена прерывает очередь.
	 */
	public void processExternalCommnad(UserStatusNotifier notifier) throws HeavyException, LightException {
		List<Object[]> run;
		synchronized (commands) {
			// The queue is copied and cleared under the lock, so commands added while this runs
			// wait for the next call.
			run = new ArrayList<Object[]>(commands);
			commands.clear();
		}
		// List.sort is stable, so commands of the same type keep the order in which they were
		// added. For example, commands added with types 3, 1, 3 run as 1, then the first 3, then
		// the second 3.
		run.sort(Comparator.comparingInt(c -> ((Integer) c[0]).intValue()));
		LightException first = null;
		notifyExport("activate.waitdialog.cancel");
		try {
			for (Object[] c : run) {
				// Cancellation is checked between commands, and the running command is not stopped
				// here. A cancel becomes a LightException when no earlier one was kept.
				if (canceled) {
					if (first == null)
						first = new LightException();
					break;
				}
				try {
					((ICommand) c[1]).process();
				} catch (LightException e) {
					gbLogger.warning(c[1].getClass().getSimpleName() + ": " + e.getMessage());
					if (first == null)
						first = e;
				}
			}
		} finally {
			// Sent in finally so that the cancel option is withdrawn even when a command throws.
			notifyExport("deactivate.waitdialog.cancel");
		}
		if (first != null)
			throw first;
	}

	/** отменяет очередь и прерывает запрос к серверу */
	public void cancelCommandProcessing() {
		canceled = true;
		// The transport request in progress is aborted as well, so the command running now can
		// return without waiting for the server.
		ServerTransport.cancel();
	}
}
