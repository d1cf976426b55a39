package ru.selvotro.grossbuch2.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.hsqldb.DatabaseManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.OperationsSelected;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

/**
 * MainModel после входа через движок: счета с балансами и субсчетами, дерево категорий,
 * операции по фильтру, планы и бюджеты; изменения через Processor_SimpleActionPlan; выбор в
 * левом меню.
 */
public class MainModelTest {

	private static final String UID = "HomUID000000";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String oldPath = MainConfigSingletone.getInstance().getPathToStore();
	private final GBInternalEngine engine = GBInternalEngine.getInstance();
	private final MainModel mm = MainModel.getInstance();

	/**
	 * Передает уведомления движка в MainModel так же, как TiersConnector (сигналы 1, 2, 5, 7, 10
	 * и объекты данных), пока TiersConnector не собирается (ждет WaitDialog).
	 */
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

	private final String expenses = ResourceManager.getInstance().getTextString("category.expenses");

	@Before
	public void start() throws Exception {
		File data = tmp.newFolder("data");
		MainConfigSingletone.getInstance().setPathToStore(data.getPath());
		engine.addExportObserver(connector);
		engine.initInternalDataBase();
		assertEquals(0, mm.getSelection().getCurrentState());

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
		g.setCurrencyList(new int[] { 1 });
		engine.prepareForIntrenalCommand();
		engine.addCommnad(u, u.getType());
		engine.addCommnad(g, g.getType());
		engine.processExternalCommnad(SILENT);
		login();
	}

	@After
	public void stop() {
		engine.logoffUser();
		engine.deleteObserver(connector);
		DatabaseManager.closeDatabases(0);
		MainConfigSingletone.getInstance().setPathToStore(oldPath);
	}

	/** вход, как его делает CommandUserLogin без сети */
	private void login() throws Exception {
		int id = ((Number) DBController.value(engine.getMainConnection(), "SELECT ID_USR FROM TB_USERS WHERE USR_LOGIN = 'ivan'"))
				.intValue();
		Hashtable<String, Object[]> gbs = engine.getGbListForLogin(id, "secret1");
		Object[] gb = gbs.values().iterator().next();
		engine.setUserSelectedGrossbuch((Integer) gb[0]);
		engine.settUserSelectedGrossBuchUID((String) gb[1]);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUser(id, "secret1", "ivan", "icon1");
	}

	private static void run(SingleAction... actions) {
		new Processor_SimpleActionPlan(actions).process();
	}

	private AccountElement account(String name) {
		ListModel l = mm.getAccModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			if (((AccountElement) l.getElementAt(i)).getName().equals(name))
				return (AccountElement) l.getElementAt(i);
		return null;
	}

	private CategoryElement category(String name) {
		ListModel l = mm.getCatModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			if (((CategoryElement) l.getElementAt(i)).getName().equals(name))
				return (CategoryElement) l.getElementAt(i);
		return null;
	}

	private List<String> operationComments() {
		List<String> res = new ArrayList<String>();
		ListModel l = mm.getOperModel().getListModel();
		for (int i = 0; i < l.getSize(); i++)
			res.add(((OperationElement) l.getElementAt(i)).getComment());
		return res;
	}

	/** кошелек 100, субсчет, категория "Еда", расход 30 сейчас и 20 два месяца назад с субсчета */
	private void fillBook() {
		long now = System.currentTimeMillis();
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Wallet", 1, 100f, ""),
				ActionFactory.getActionCreateSubAccount(UID, new String[] { "Wallet" }, "Coins", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, UID, "Food", ""));
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet" }, new String[] { expenses, "Food" }, UID, now + 60000L,
				1, "lunch", 30f),
				ActionFactory.getOperationWoErCreator(new String[] { "Wallet", "Coins" }, new String[] { expenses, "Food" }, UID,
						now - 60L * 24 * 3600 * 1000, 1, "old", 20f));
	}

	@Test
	public void holdsAccountsCategoriesOperationsPlansAndBudgets() throws Exception {
		fillBook();
		MainOperationModelBase plan = new MainOperationModelBase();
		plan.setGbUID(UID);
		plan.setAccount(new String[] { "Wallet" });
		plan.setCategory(new String[] { expenses, "Food" });
		plan.setSum(15f);
		new Processor_SimpleActionPlan(new SingleAction[0], new PlanObject[] { new PlanObject(0, UID, plan.getOperDate(), plan) })
				.process();
		BudgetSaveModel bm = new BudgetSaveModel();
		bm.setGbUID(UID);
		bm.setName("May");
		BudgetObject budget = new BudgetObject(0, 0, bm);
		budget.setCreated(true);
		new Processor_SimpleBudget(budget).process();

		// заново из базы при следующем входе
		login();
		assertEquals(1, mm.getSelection().getCurrentState());
		assertTrue(mm.getAccountLoaded());

		AccountElement wallet = account("Wallet");
		AccountElement coins = account("Coins");
		assertEquals(50f, wallet.getBalance(), 0.001f);
		assertEquals(70f, wallet.getSelfBalance(), 0.001f);
		assertEquals(-20f, coins.getSelfBalance(), 0.001f);
		assertEquals(Arrays.asList("Coins"), Arrays.asList(wallet.getSubAccounts()));
		assertEquals(coins.getId().intValue(), wallet.getSubAccountsIDs()[0]);
		assertEquals(Arrays.asList("Wallet", "Coins"), Arrays.asList(coins.getPath()));
		assertEquals("Home", wallet.getGbName());
		assertSame(wallet, mm.getAccModel().getDataModel().findElement(wallet.getId()));

		assertEquals(6, mm.getCatModel().getListModel().getSize());
		CategoryElement food = category("Food");
		assertEquals(Arrays.asList(expenses, "Food"), Arrays.asList(food.getPath()));
		assertEquals(3, food.getType().intValue());
		CategoryElement root = category(expenses);
		assertEquals(root.getId().intValue(), food.getParID());
		assertTrue(Arrays.toString(root.getChilds()).contains(food.getId().toString()));
		assertSame(food, mm.getCatModel().getDataModel().findElementByID(food.getId()));

		// фильтр по умолчанию - последний месяц: старая операция не видна
		assertTrue(operationComments().contains("lunch"));
		assertFalse(operationComments().contains("old"));

		ListModel plans = mm.getPlanModel().getPlanListModel();
		assertEquals(1, plans.getSize());
		PlanElement pe = (PlanElement) plans.getElementAt(0);
		assertTrue(pe.getModel().getPlanID() > 0);
		assertEquals(15f, pe.getModel().getSum(), 0.001f);
		assertSame(pe, mm.getPlanModel().getPlanModel().findElementById(pe.getModel().getPlanID()));

		assertEquals(1, mm.getBudgetModel().getBudgetListModel().getSize());
		assertEquals("May", ((BudgetObject) mm.getBudgetModel().getBudgetListModel().getElementAt(0)).getPersistentModel().getName());
	}

	@Test
	public void changesThroughActionPlanShowInModels() throws Exception {
		fillBook();
		assertEquals(50f, account("Wallet").getBalance(), 0.001f);
		assertTrue(operationComments().contains("lunch"));
		assertNotNull(category("Food"));

		run(ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Card", 1, 500f, 1000f, ""),
				ActionFactory.getOperationWoErCreator(new String[] { "Card" }, new String[] { expenses, "Food" }, UID,
						System.currentTimeMillis() + 120000L, 1, "shop", 40f));
		AccountElement card = account("Card");
		assertNotNull(card);
		assertEquals(460f, card.getBalance(), 0.001f);
		assertEquals(1460f, card.getRest(), 0.001f);
		assertTrue(operationComments().contains("shop"));
	}

	@Test
	public void choosingSetsSelectionAndSelectedIds() throws Exception {
		fillBook();
		int wallet = account("Wallet").getId();
		int coins = account("Coins").getId();
		int food = category("Food").getId();

		mm.setSelection(new AccountSelection(wallet));
		assertEquals(wallet, mm.getAccSelected().intValue());
		assertEquals(-1, mm.getCatSelected().intValue());

		mm.setSelection(new SubAccountSelection(wallet, coins));
		assertEquals(coins, mm.getAccSelected().intValue());

		mm.setSelection(new CatSelection(food));
		assertEquals(food, mm.getCatSelected().intValue());
		assertEquals(-1, mm.getAccSelected().intValue());

		mm.setOperSelected(5);
		mm.setSelection(new OperationsSelected());
		assertEquals(-1, mm.getCatSelected().intValue());
		assertEquals(-1, mm.getOperSelected().intValue());
		assertTrue(mm.getSelection() instanceof OperationsSelected);

		// выбор внутри рабочего состояния списков не сбрасывает
		assertNotNull(account("Wallet"));

		// equals - класс, состояние и ИД; precizeEquals - класс и состояние
		assertEquals(new AccountSelection(wallet), new AccountSelection(wallet));
		assertFalse(new AccountSelection(wallet).equals(new AccountSelection(coins)));
		assertTrue(new AccountSelection(wallet).precizeEquals(new AccountSelection(coins)));
		assertFalse(new SubAccountSelection(wallet, coins).equals(new AccountSelection(wallet)));
		assertEquals(-1, new StateSelection().getCurrentState());
		assertEquals(1, new AccountsSelection().getCurrentState());
	}
}
