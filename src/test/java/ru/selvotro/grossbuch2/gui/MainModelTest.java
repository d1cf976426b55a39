/*
 * Checks the singleton MainModel against a real book opened by TestBook. start opens the data
 * folder with the model attached and creates the user. fillBook adds an account, a subaccount, a
 * category and two operations through ActionFactory. Each test then reads the model's account,
 * category, operation, plan and budget lists. One test logs in again to load everything from the
 * database; another checks that actions run while logged in show up without reloading.
 */
package ru.selvotro.grossbuch2.gui;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;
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

	private final TestBook book = new TestBook();
	private final MainModel mm = MainModel.getInstance();
	/**
	 * Name of the expenses root category in this book; category paths start with it.
	 */
	private final String expenses = book.expenses;

	@Before
	public void start() throws Exception {
		book.openWithModel(tmp.newFolder("data"));
		// Before login the selection state is 0.
		assertEquals(0, mm.getSelection().getCurrentState());
		book.createIvan(UID, 1);
	}

	@After
	public void stop() {
		book.stop();
	}

	private List<String> operationComments() {
		List<String> res = new ArrayList<String>();
		// Reads the operation list as currently filtered, not every stored operation.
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
		// lunch is dated one minute ahead and old 60 days back (60 * 24 * 3600 * 1000 ms), which
		// puts old outside the default one-month filter.
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet" }, new String[] { expenses, "Food" }, UID, now + 60000L,
				1, "lunch", 30f),
				ActionFactory.getOperationWoErCreator(new String[] { "Wallet", "Coins" }, new String[] { expenses, "Food" }, UID,
						now - 60L * 24 * 3600 * 1000, 1, "old", 20f));
	}

	@Test
	public void holdsAccountsCategoriesOperationsPlansAndBudgets() throws Exception {
		fillBook();
		// addPlan and addBudget are TestBook's static helpers.
		addPlan(UID, new String[] { "Wallet" }, new String[] { expenses, "Food" }, 15f);
		addBudget(UID, "May");

		// заново из базы при следующем входе
		book.login();
		assertEquals(1, mm.getSelection().getCurrentState());
		assertTrue(mm.getAccountLoaded());

		AccountElement wallet = account("Wallet");
		AccountElement coins = account("Coins");
		// Wallet starts at 100. lunch takes 30 from Wallet itself and old takes 20 from Coins, so
		// the self balances are 70 and -20 and the total is 70 - 20 = 50.
		assertEquals(50f, wallet.getBalance(), 0.001f);
		assertEquals(70f, wallet.getSelfBalance(), 0.001f);
		assertEquals(-20f, coins.getSelfBalance(), 0.001f);
		assertEquals(Arrays.asList("Coins"), Arrays.asList(wallet.getSubAccounts()));
		// Subaccount names and IDs are parallel arrays, and Coins' path starts with its parent.
		assertEquals(coins.getId().intValue(), wallet.getSubAccountsIDs()[0]);
		assertEquals(Arrays.asList("Wallet", "Coins"), Arrays.asList(coins.getPath()));
		assertEquals("Home", wallet.getGbName());
		// findElement returns the very instance held in the list.
		assertSame(wallet, mm.getAccModel().getDataModel().findElement(wallet.getId()));

		// Six category entries are expected in the list, and Food's type must be 3.
		assertEquals(6, mm.getCatModel().getListModel().getSize());
		CategoryElement food = category("Food");
		assertEquals(Arrays.asList(expenses, "Food"), Arrays.asList(food.getPath()));
		assertEquals(3, food.getType().intValue());
		CategoryElement root = category(expenses);
		// Food's parent ID is the expenses root, and the root's child list holds Food's ID.
		assertEquals(root.getId().intValue(), food.getParID());
		assertTrue(Arrays.toString(root.getChilds()).contains(food.getId().toString()));
		assertSame(food, mm.getCatModel().getDataModel().findElementByID(food.getId()));

		// фильтр по умолчанию - последний месяц: старая операция не видна
		assertTrue(operationComments().contains("lunch"));
		assertFalse(operationComments().contains("old"));

		ListModel plans = mm.getPlanModel().getPlanListModel();
		assertEquals(1, plans.getSize());
		PlanElement pe = (PlanElement) plans.getElementAt(0);
		// A stored plan gets a positive ID, and lookup by that ID returns the listed element.
		assertTrue(pe.getModel().getPlanID() > 0);
		assertEquals(15f, pe.getModel().getSum(), 0.001f);
		assertSame(pe, mm.getPlanModel().getPlanModel().findElementById(pe.getModel().getPlanID()));

		// The budget name is read from the persistent model behind the BudgetObject.
		assertEquals(1, mm.getBudgetModel().getBudgetListModel().getSize());
		assertEquals("May", ((BudgetObject) mm.getBudgetModel().getBudgetListModel().getElementAt(0)).getPersistentModel().getName());
	}

	@Test
	public void changesThroughActionPlanShowInModels() throws Exception {
		fillBook();
		// No re-login here: the model already holds what fillBook wrote.
		assertEquals(50f, account("Wallet").getBalance(), 0.001f);
		assertTrue(operationComments().contains("lunch"));
		assertNotNull(category("Food"));

		run(ActionFactory.getActionCreateTopAccountBank(UID, new String[0], "Card", 1, 500f, 1000f, ""),
				ActionFactory.getOperationWoErCreator(new String[] { "Card" }, new String[] { expenses, "Food" }, UID,
						System.currentTimeMillis() + 120000L, 1, "shop", 40f));
		// Card is created and spent from while logged in, and the model shows it at once: balance
		// 500 - 40 = 460, rest 460 + 1000 = 1460, where 1000 is the extra amount passed when
		// creating it.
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

		// Selecting an account sets the account ID and clears the category to -1.
		mm.setSelection(new AccountSelection(wallet));
		assertEquals(wallet, mm.getAccSelected().intValue());
		assertEquals(-1, mm.getCatSelected().intValue());

		// For a subaccount selection, the selected account is the subaccount, not its parent.
		mm.setSelection(new SubAccountSelection(wallet, coins));
		assertEquals(coins, mm.getAccSelected().intValue());

		// Category selection sets the category and clears the account.
		mm.setSelection(new CatSelection(food));
		assertEquals(food, mm.getCatSelected().intValue());
		assertEquals(-1, mm.getAccSelected().intValue());

		// Selecting the operations view resets both the category and a previously set operation to
		// -1.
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
		// StateSelection reports -1 and AccountsSelection 1 as their state.
		assertEquals(-1, new StateSelection().getCurrentState());
		assertEquals(1, new AccountsSelection().getCurrentState());
	}
}
