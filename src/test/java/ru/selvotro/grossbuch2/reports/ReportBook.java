package ru.selvotro.grossbuch2.reports;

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
import ru.selvotro.grossbuch.client.commandsystem.processor2.UserCreateCommand;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Небольшая книга для тестов отчетов: пользователь ivan, книга Home (рубли и доллары), вход через
 * движок; уведомления движка передаются в MainModel, как это делает TiersConnector.
 */
class ReportBook {

	static final String UID = "RepUID000000";

	final String expenses = ResourceManager.getInstance().getTextString("category.expenses");
	final String income = ResourceManager.getInstance().getTextString("category.income");

	private final String oldPath = MainConfigSingletone.getInstance().getPathToStore();
	private final GBInternalEngine engine = GBInternalEngine.getInstance();
	private final MainModel mm = MainModel.getInstance();

	private final Observer connector = new Observer() {
		public void update(Observable o, final Object arg) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if (arg instanceof SimpleSignalWrapper) {
							int s = ((SimpleSignalWrapper) arg).getSgnal();
							if (s == 2 || s == 5)
								mm.setSelection(new AccountsSelection());
							else if (s == 1 || s == 7 || s == 10) {
								StateSelection ss = new StateSelection();
								ss.setCurrentState(s == 7 ? 3 : 0);
								mm.setSelection(ss);
							}
						} else if (arg instanceof AccountObject)
							mm.setAccount((AccountObject) arg);
						else if (arg instanceof CategoryObject)
							mm.setCategory((CategoryObject) arg);
						else if (arg instanceof BudgetObject)
							mm.setBudget((BudgetObject) arg);
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};

	private static final UserStatusNotifier SILENT = new UserStatusNotifier() {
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

	/** Создает пользователя и книгу в папке data и входит. */
	void start(File data) throws Exception {
		MainConfigSingletone.getInstance().setPathToStore(data.getPath());
		engine.addExportObserver(connector);
		engine.initInternalDataBase();
		UserCreateCommand u = new UserCreateCommand();
		u.setUserName("ivan");
		u.setPassword("secret1");
		u.setIconName("icon1");
		GBCreateCommand g = new GBCreateCommand();
		g.setCaption("Home");
		g.setGbInfo("");
		g.setGbUID(UID);
		g.setUserPW("secret1");
		g.setUserName("ivan");
		g.setGbPW("homepass123".getBytes());
		g.setCurrencyList(new int[] { 1, 2 });
		engine.prepareForIntrenalCommand();
		engine.addCommnad(u, u.getType());
		engine.addCommnad(g, g.getType());
		engine.processExternalCommnad(SILENT);
		login();
	}

	void stop() {
		engine.logoffUser();
		engine.deleteObserver(connector);
		DatabaseManager.closeDatabases(0);
		MainConfigSingletone.getInstance().setPathToStore(oldPath);
	}

	private void login() throws Exception {
		int id = ((Number) DBController.value(engine.getMainConnection(),
				"SELECT ID_USR FROM TB_USERS WHERE USR_LOGIN = 'ivan'")).intValue();
		Hashtable<String, Object[]> gbs = engine.getGbListForLogin(id, "secret1");
		Object[] gb = gbs.values().iterator().next();
		engine.setUserSelectedGrossbuch((Integer) gb[0]);
		engine.settUserSelectedGrossBuchUID((String) gb[1]);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUser(id, "secret1", "ivan", "icon1");
	}

	/**
	 * Кошелек (наличные, 1000 руб.) и карта (банк, 0 руб., лимит 500); расходы Еда 100 и 50,
	 * Транспорт 30 с кошелька, доход Зарплата 2000 на карту - все сегодня, после создания счетов.
	 */
	void fill() {
		long now = System.currentTimeMillis();
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Кошелек", 1, 1000f, ""),
				ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Карта", 1, 0f, 500f, ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, UID, "Еда", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, UID, "Транспорт", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { income }, UID, "Зарплата", ""));
		run(op("Кошелек", expenses, "Еда", now + 1000, "хлеб", 100f),
				op("Кошелек", expenses, "Еда", now + 2000, "сыр", 50f),
				op("Кошелек", expenses, "Транспорт", now + 3000, "метро", 30f),
				op("Карта", income, "Зарплата", now + 4000, "аванс", 2000f));
	}

	private SingleAction op(String account, String root, String category, long time, String comment, float sum) {
		return ActionFactory.getOperationWoErCreator(new String[] { account }, new String[] { root, category }, UID,
				time, 1, comment, sum);
	}

	private static void run(SingleAction... actions) {
		new Processor_SimpleActionPlan(actions).process();
	}

	/** Постоянный ИД категории (для распределения бюджета). */
	int oldId(String name) {
		ListModel l = mm.getCatModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			if (((CategoryElement) l.getElementAt(i)).getName().equals(name))
				return ((CategoryElement) l.getElementAt(i)).getOldID().intValue();
		return -1;
	}

	/** Текущая книга, как ее берут окно отчетов и мастер выгрузки. */
	GbItem currentBook() {
		int cur = engine.getUm().getCurrentUserGBID();
		return new GbItem(engine.getUm().getGBStructureById(cur).getName(), engine.getUm().getGBStructureById(cur)
				.getId(), engine.getUm().getGBStructureById(cur).getUID());
	}

	/** Отчет, показанный в просмотре (поле JRViewer). */
	static JasperPrint print(Object viewer) throws Exception {
		Field f = JRViewer.class.getDeclaredField("jasperPrint");
		f.setAccessible(true);
		return (JasperPrint) f.get(viewer);
	}

	/** Все тексты заполненного отчета по порядку. */
	static List<String> texts(JasperPrint print) {
		List<String> res = new ArrayList<String>();
		for (Object page : print.getPages())
			for (Object el : ((JRPrintPage) page).getElements())
				if (el instanceof JRPrintText)
					res.add(((JRPrintText) el).getText());
		return res;
	}

	/** Число картинок в отчете. */
	static int images(JasperPrint print) {
		int n = 0;
		for (Object page : print.getPages())
			for (Object el : ((JRPrintPage) page).getElements())
				if (el instanceof JRPrintImage)
					n++;
		return n;
	}
}
