/*
 * Test fixture that points engine storage at a given folder, creates a user and book through the
 * engine command queue, logs in without the network and runs book actions, plans and budgets
 * through the processors the GUI uses. With openWithModel, engine notifications are forwarded into
 * MainModel on the Swing thread, so MainModel lists follow the book during report tests. The
 * expected order is open or openWithModel, then user creation and login, then the helpers, and
 * stop at the end to close the database and restore the storage path.
 */
package ru.selvotro;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

import org.hsqldb.DatabaseManager;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.commandsystem.UserStatusNotifier;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCreateCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.ICommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.UserCreateCommand;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Общая подготовка тестов: временная папка данных вместо хранилища, пользователь и книга через
 * очередь команд движка (как их ставит UserCreator), вход, как его делает CommandUserLogin без
 * сети, и действия книги через Processor_SimpleActionPlan.
 */
public class TestBook {

	public static final String GB_PW = "homepass123";

	/**
	 * Ignores every status call, for command runs with no user interface.
	 */
	public static final UserStatusNotifier SILENT = new UserStatusNotifier() {
		public void notifyStart(String d) {
		}

		public void notifyFinish(String d) {
		}

		public void notifyError(String d) {
		}

		public void notifyWarning(String d) {
		}

		public void notifyClose() {
		}
	};

	/**
	 * Root category names are read from resources at construction; fill() uses them as the first
	 * element of category paths.
	 */
	public final String expenses = ResourceManager.getInstance().getTextString("category.expenses");
	public final String income = ResourceManager.getInstance().getTextString("category.income");
	public final GBInternalEngine engine = GBInternalEngine.getInstance();

	/**
	 * Captured at construction so stop() can put the storage path back.
	 */
	private final String oldPath = MainConfigSingletone.getInstance().getPathToStore();
	/**
	 * The observer added in open, removed again in stop.
	 */
	private Observer observer;
	/**
	 * Set only by openWithModel; tells stop to log the user off.
	 */
	private boolean toModel;
	public String uid;

	/**
	 * Передает уведомления движка в MainModel так же, как TiersConnector (сигналы 1, 2, 4-7, 10 и
	 * объекты данных).
	 */
	private final Observer connector = new Observer() {
		public void update(Observable o, final Object arg) {
			try {
				// invokeAndWait blocks the notifying thread until MainModel is updated on the
				// Swing thread, and checked exceptions are rethrown as RuntimeException; calling
				// it on the Swing thread itself throws an Error.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						MainModel mm = MainModel.getInstance();
						if (arg instanceof SimpleSignalWrapper) {
							SimpleSignalWrapper w = (SimpleSignalWrapper) arg;
							int s = w.getSgnal();
							// Signals 2 and 5 select accounts, 4 and 6 pass a GBHolder in their
							// parameter, and 1, 7 and 10 select a state, 3 for signal 7 and 0
							// otherwise; any other signal is ignored.
							if (s == 2 || s == 5)
								mm.setSelection(new AccountsSelection());
							else if (s == 4 || s == 6)
								mm.setGbh((GBHolder) w.getParam());
							else if (s == 1 || s == 7 || s == 10) {
								StateSelection ss = new StateSelection();
								ss.setCurrentState(s == 7 ? 3 : 0);
								mm.setSelection(ss);
							}
						} else if (arg instanceof AccountObject)
							mm.setAccount((AccountObject) arg);
						else if (arg instanceof CategoryObject)
							mm.setCategory((CategoryObject) arg);
						else if (arg instanceof OperationObject)
							mm.setOperation((OperationObject) arg);
						else if (arg instanceof PlanObject)
							mm.setPlan((PlanObject) arg);
						else if (arg instanceof BudgetObject)
							mm.setBudget((BudgetObject) arg);
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};

	/** Хранилище в папке data; o (если не null) слушает движок. */
	public void open(File data, Observer o) throws Exception {
		// The path is set before initInternalDataBase so the database opens inside data.
		MainConfigSingletone.getInstance().setPathToStore(data.getPath());
		observer = o;
		// Attached before init, so any notification sent during init reaches it as well.
		if (o != null)
			engine.addExportObserver(o);
		engine.initInternalDataBase();
	}

	/** То же с уведомлениями в MainModel; stop() выводит пользователя (MainModel - к приветствию). */
	public void openWithModel(File data) throws Exception {
		toModel = true;
		open(data, connector);
	}

	/** Пользователь ivan (пароль secret1) с книгой Home (uid, валюты currencies) и вход в нее. */
	public void createIvan(String uid, int... currencies) throws Exception {
		this.uid = uid;
		// The book command is queued in the same run as the user, and login then selects that
		// book.
		createUser("ivan", "secret1", "icon1", book("Home", uid, "ivan", "secret1", GB_PW, currencies));
		login();
	}

	/** Пользователь и команды после него (книги, регистрация) через очередь движка. */
	public void createUser(String name, String pw, String icon, ICommand... after) throws Exception {
		UserCreateCommand u = new UserCreateCommand();
		u.setUserName(name);
		u.setPassword(pw);
		u.setIconName(icon);
		// The queue is prepared before the user command is added, and the user command goes in
		// ahead of the commands in after.
		engine.prepareForIntrenalCommand();
		engine.addCommnad(u, u.getType());
		for (ICommand c : after)
			engine.addCommnad(c, c.getType());
		engine.processExternalCommnad(SILENT);
		engine.prepareForIntrenalCommand();
	}

	/** Первая книга пользователя, как ее ставит в очередь UserCreator. */
	public static GBCreateCommand book(String caption, String uid, String name, String pw, String gbPw, int... currencies) {
		GBCreateCommand g = new GBCreateCommand();
		g.setCaption(caption);
		g.setGbInfo("");
		g.setGbUID(uid);
		g.setUserPW(pw);
		g.setUserName(name);
		// The book password is passed as the bytes of the string in the platform default charset.
		g.setGbPW(gbPw.getBytes());
		g.setCurrencyList(currencies);
		return g;
	}

	public void login() throws Exception {
		login("ivan", "secret1");
	}

	/** Вход в (первую) книгу пользователя, как его делает CommandUserLogin без сети. */
	public void login(String name, String pw) throws Exception {
		int id = userId(name);
		Hashtable<String, Object[]> gbs = engine.getGbListForLogin(id, pw);
		// Takes the first Hashtable entry, whose order is not defined, so this picks a known book
		// only when the user has exactly one; an empty table throws NoSuchElementException. Index
		// 0 holds the book id, index 1 its UID.
		Object[] gb = gbs.values().iterator().next();
		engine.setUserSelectedGrossbuch((Integer) gb[0]);
		engine.settUserSelectedGrossBuchUID((String) gb[1]);
		engine.prepareForIntrenalCommand();
		// The user is logged in only after the book has been selected.
		engine.setLoggedUser(id, pw, name, "icon1");
	}

	public int userId(String name) throws Exception {
		// The user id comes back through count, which reads the query result as a number.
		return count("SELECT ID_USR FROM TB_USERS WHERE USR_LOGIN = ?", name);
	}

	public void stop() {
		// Logoff is sent only when MainModel receives notifications, and the observer is removed
		// afterwards so the logoff still reaches it.
		if (toModel)
			engine.logoffUser();
		if (observer != null)
			engine.deleteObserver(observer);
		// The HSQLDB databases are closed before the path is restored, so the next test can open a
		// different folder.
		DatabaseManager.closeDatabases(0);
		MainConfigSingletone.getInstance().setPathToStore(oldPath);
	}

	public static void run(SingleAction... actions) {
		new Processor_SimpleActionPlan(actions).process();
	}

	/** План на сумму sum со счета account по категории category, как его сохраняет мастер операций. */
	public static void addPlan(String uid, String[] account, String[] category, float sum) {
		MainOperationModelBase plan = new MainOperationModelBase();
		plan.setGbUID(uid);
		plan.setAccount(account);
		plan.setCategory(category);
		plan.setSum(sum);
		// The plan carries id 0 and the operation date of the wizard model, and no other actions
		// run in the same plan.
		new Processor_SimpleActionPlan(new SingleAction[0], new PlanObject[] { new PlanObject(0, uid, plan.getOperDate(), plan) })
				.process();
	}

	/** Новый бюджет, как его сохраняет мастер бюджетов. */
	public static void addBudget(BudgetSaveModel bm) {
		// Marked as created before processing, as a new budget.
		BudgetObject budget = new BudgetObject(0, 0, bm);
		budget.setCreated(true);
		new Processor_SimpleBudget(budget).process();
	}

	public static void addBudget(String uid, String name) {
		BudgetSaveModel bm = new BudgetSaveModel();
		bm.setGbUID(uid);
		bm.setName(name);
		addBudget(bm);
	}

	public Object value(String sql, Object... params) throws Exception {
		return DBController.value(engine.getMainConnection(), sql, params);
	}

	public int count(String sql, Object... params) throws Exception {
		// Any numeric column type is accepted through Number; a null value throws
		// NullPointerException.
		return ((Number) value(sql, params)).intValue();
	}

	/** Счет из списка счетов MainModel. */
	public static AccountElement account(String name) {
		// Linear search by exact name in MainModel's account list model; the first match wins, and
		// null means there is no such account.
		ListModel l = MainModel.getInstance().getAccModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			if (((AccountElement) l.getElementAt(i)).getName().equals(name))
				return (AccountElement) l.getElementAt(i);
		return null;
	}

	/** Категория из списка категорий MainModel. */
	public static CategoryElement category(String name) {
		ListModel l = MainModel.getInstance().getCatModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			if (((CategoryElement) l.getElementAt(i)).getName().equals(name))
				return (CategoryElement) l.getElementAt(i);
		return null;
	}

	// ---- книга отчетов ----

	/** Пользователь ivan с книгой Home (рубли и доллары), уведомления в MainModel и fill(). */
	public void startReportBook(File data) throws Exception {
		openWithModel(data);
		createIvan("RepUID000000", 1, 2);
		fill();
	}

	/**
	 * Кошелек (наличные, 1000 руб.) и карта (банк, 0 руб., лимит 500); расходы Еда 100 и 50,
	 * Транспорт 30 с кошелька, доход Зарплата 2000 на карту - все сегодня, после создания счетов.
	 */
	public void fill() {
		// Each operation is dated one second after the one before it, so ordering by date gives
		// the order written here.
		long now = System.currentTimeMillis();
		// Accounts and categories are created in an earlier plan than the operations that name
		// them by path.
		run(ActionFactory.getActionCreateTopAccountCash(uid, new String[0], "Кошелек", 1, 1000f, ""),
				ActionFactory.getActionCreateTopAccountBank(uid, new String[0], "Карта", 1, 0f, 500f, ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, uid, "Еда", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, uid, "Транспорт", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { income }, uid, "Зарплата", ""));
		// Totals from this data: 180 spent from the wallet (Еда 150, Транспорт 30) and 2000
		// received on the card.
		run(op("Кошелек", expenses, "Еда", now + 1000, "хлеб", 100f),
				op("Кошелек", expenses, "Еда", now + 2000, "сыр", 50f),
				op("Кошелек", expenses, "Транспорт", now + 3000, "метро", 30f),
				op("Карта", income, "Зарплата", now + 4000, "аванс", 2000f));
	}

	private SingleAction op(String account, String root, String category, long time, String comment, float sum) {
		// The category path is the root name followed by the category name.
		return ActionFactory.getOperationWoErCreator(new String[] { account }, new String[] { root, category }, uid,
				time, 1, comment, sum);
	}

	/** Текущая книга, как ее берут окно отчетов и мастер выгрузки. */
	public GbItem currentBook() {
		// Reads the current book id from the user manager and builds a GbItem from that book's
		// name, id and UID.
		int cur = engine.getUm().getCurrentUserGBID();
		return new GbItem(engine.getUm().getGBStructureById(cur).getName(), engine.getUm().getGBStructureById(cur)
				.getId(), engine.getUm().getGBStructureById(cur).getUID());
	}

	/** Отчет, показанный в просмотре (поле JRViewer). */
	public static JasperPrint print(Object viewer) throws Exception {
		// Reads JRViewer's private jasperPrint field by reflection; if the field is absent,
		// NoSuchFieldException is thrown.
		Field f = JRViewer.class.getDeclaredField("jasperPrint");
		f.setAccessible(true);
		return (JasperPrint) f.get(viewer);
	}

	/** Все тексты заполненного отчета по порядку. */
	public static List<String> texts(JasperPrint print) {
		List<String> res = new ArrayList<String>();
		// Pages and their top-level elements are walked in stored order; elements nested inside
		// other elements are not visited.
		for (Object page : print.getPages())
			for (Object el : ((JRPrintPage) page).getElements())
				if (el instanceof JRPrintText)
					res.add(((JRPrintText) el).getText());
		return res;
	}

	/** Число картинок в отчете. */
	public static int images(JasperPrint print) {
		// Counts only top-level image elements on each page.
		int n = 0;
		for (Object page : print.getPages())
			for (Object el : ((JRPrintPage) page).getElements())
				if (el instanceof JRPrintImage)
					n++;
		return n;
	}

	/** первый компонент данного класса внутри контейнера */
	public static <T> T find(Container c, Class<T> type) {
		// Depth-first in component order: a child is tested before its own contents are searched,
		// and null means no match anywhere.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
