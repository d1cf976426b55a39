/*
 * Checks the list panels of the window's right part after a book is opened with the main model and
 * a user with UID is created. Tests fill the book through ActionFactory actions and then wrap the
 * list models of the shared MainModel singleton in decorators, models and panels. They assert row
 * counts, cell values, selection ids and the red painting of failed actions. Selection, filter and
 * SMS server settings are global state, so a test that changes them puts them back or switches the
 * selection on the event thread.
 */
package ru.selvotro.grossbuch2.gui.bodys;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.jdesktop.swingx.JXTable;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBRegesterCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SMSCommand;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetsModel;
import ru.selvotro.grossbuch2.gui.bodys.budgets.BudgetsPanel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoriesModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoriesPanelGB;
import ru.selvotro.grossbuch2.gui.bodys.categories.decorator.CategoryGBDecorator;
import ru.selvotro.grossbuch2.gui.bodys.dirty.DirtyPanel;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationFilterModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanelAccount;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanelCategory;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationAccountDecorator;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationCategoryDecorator;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlansModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlansPanel;
import ru.selvotro.grossbuch2.gui.bodys.sms.SMSDataModel;
import ru.selvotro.grossbuch2.gui.bodys.sms.SmsPanel;
import ru.selvotro.grossbuch2.gui.leftmenus.trees.LeftMenuUserObjectPlan;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.CatsSelection;
import ru.selvotro.grossbuch2.gui.selections.PlanSelection;
import ru.selvotro.grossbuch2.gui.selections.SMSSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.standin.StandInServer;

import org.hsqldb.lib.MD5;

/**
 * Списки правой части окна после входа через движок: категории книги, операции счета и
 * категории в пределах фильтра, отбор по периоду, планы, бюджеты, SMS и действия грязной книги.
 */
public class BodiesTest {

	/**
	 * Book user id passed to the user creation and to every action, plan, budget and SMS
	 * registration of the tests.
	 */
	private static final String UID = "BodUID000000";

	/**
	 * Each test gets a fresh folder, used for the book data and, in the SMS test, for the server.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TestBook book = new TestBook();
	/**
	 * Singleton: its selection and operation filter outlive a test, which is why the period test
	 * restores the filter in a finally block.
	 */
	private final MainModel mm = MainModel.getInstance();
	private final String expenses = book.expenses;

	@Before
	public void start() throws Exception {
		// The book is opened on a fresh folder with the model before the user is created, so every
		// test starts from an empty book.
		book.openWithModel(tmp.newFolder("data"));
		book.createIvan(UID, 1);
	}

	@After
	public void stop() {
		// Runs after every test, failed ones included, so the next test can open a book of its
		// own.
		book.stop();
	}

	/** кошелек с субсчетом, "Еда"; обед сейчас с кошелька, кофе сейчас и старая два месяца назад с субсчета */
	private void fillBook() {
		// Lunch and coffee are timed one minute ahead. The old one is 60 days back:
		// 60L*24*3600*1000 = 5,184,000,000 ms, which is more than an int holds, so the long
		// literal keeps the product from overflowing.
		long now = System.currentTimeMillis();
		// The operations below name these accounts and the category by path, so they are created
		// in an earlier run call. The wallet starts at 100, so after lunch (30) it holds 70.
		run(ActionFactory.getActionCreateTopAccountCash(UID, new String[0], "Wallet", 1, 100f, ""),
				ActionFactory.getActionCreateSubAccount(UID, new String[] { "Wallet" }, "Coins", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] { expenses }, UID, "Food", ""));
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet" }, new String[] { expenses, "Food" }, UID, now + 60000L,
				1, "lunch", 30f),
				ActionFactory.getOperationWoErCreator(new String[] { "Wallet", "Coins" }, new String[] { expenses, "Food" }, UID,
						now + 60000L, 1, "coffee", 5f),
				ActionFactory.getOperationWoErCreator(new String[] { "Wallet", "Coins" }, new String[] { expenses, "Food" }, UID,
						now - 60L * 24 * 3600 * 1000, 1, "old", 20f));
	}

	/**
	 * Every element must be an OperationElement or the cast fails. An empty model gives an empty
	 * list.
	 */
	private static List<String> comments(ListModel l) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < l.getSize(); i++)
			res.add(((OperationElement) l.getElementAt(i)).getComment());
		return res;
	}

	/** таблица внутри панели */
	private static JTable table(Container c) {
		return find(c, JTable.class);
	}

	/**
	 * invokeAndWait runs the change on the event thread and blocks until it is done, so listeners
	 * have finished reacting before the next assertion.
	 */
	private void select(final StateSelection s) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				mm.setSelection(s);
			}
		});
	}

	@Test
	public void categoriesOfABookAreListed() throws Exception {
		fillBook();
		int gbId = book.engine.getUm().getCurrentUserGBID();
		CategoriesModel model = new CategoriesModel(new CategoryGBDecorator(mm.getCatModel().getListModel(), gbId));
		CategoriesPanelGB panel = new CategoriesPanelGB(model, "Home", gbId);
		// Row 5 is the Food subcategory, shown with its parent path.
		assertEquals(6, table(panel).getRowCount());
		assertEquals(expenses + " / Food", table(panel).getValueAt(5, 0));
		// A decorator for a different book id shows none of this book's categories.
		assertEquals(0, new CategoryGBDecorator(mm.getCatModel().getListModel(), gbId + 1).getSize());
	}

	@Test
	public void operationsOfAnAccountAndACategoryWithinTheFilter() throws Exception {
		fillBook();
		ListModel all = mm.getOperModel().getListModel();
		// Coffee is posted to the Coins subaccount, so the Wallet list shows only lunch.
		List<String> wallet = comments(new OperationsModel(new OperationAccountDecorator(all, account("Wallet").getId()))
				.getOperationsMainList());
		assertTrue(wallet.contains("lunch"));
		assertFalse(wallet.contains("coffee"));
		// панель уже загруженного счета показывает его валюту и остаток
		AccountElement w = account("Wallet");
		OperationsPanelAccount accPanel = new OperationsPanelAccount(new OperationsModel(new OperationAccountDecorator(all, w.getId())),
				"Wallet", new AccountObject(w.getId(), 0, w.getCurrency(), 1, "Wallet", "", -1, 0));
		// The balance 70.00 is 100 minus lunch 30. Coffee is on the subaccount and does not count.
		assertEquals(1, find(accPanel, JComboBox.class).getItemCount());
		assertEquals("70.00", find(accPanel, JFormattedTextField.class).getText());
		// старая операция вне фильтра
		assertEquals(Arrays.asList("coffee"), comments(new OperationAccountDecorator(all, account("Coins").getId())));
		// категория показывает и операции подкатегорий
		OperationsPanelCategory panel = new OperationsPanelCategory(new OperationsModel(new OperationCategoryDecorator(all,
				category(expenses).getId())), expenses, category(expenses).getId());
		// The two rows are lunch and coffee, taken from the Food subcategory. "old" is outside the
		// default filter.
		assertEquals(2, table(panel).getRowCount());
		// новая операция появляется в отборе счета
		OperationAccountDecorator coins = new OperationAccountDecorator(all, account("Coins").getId());
		// The decorator is created before the new operation and is not rebuilt, so the list after
		// the run shows it follows changes of the underlying list.
		assertEquals(1, coins.getSize());
		run(ActionFactory.getOperationWoErCreator(new String[] { "Wallet", "Coins" }, new String[] { expenses, "Food" }, UID,
				System.currentTimeMillis() + 90000L, 1, "tea", 2f));
		assertEquals(Arrays.asList("coffee", "tea"), comments(coins));
	}

	@Test
	public void operationsFilterByPeriod() throws Exception {
		fillBook();
		OperationsModel main = new OperationsModel(mm.getOperModel().getListModel());
		OperationFilterModel f = mm.getOperFilterModel();
		// The current filter is saved here so that the finally block can restore the shared
		// singleton for the other tests.
		int type = f.getOperationFilterType();
		long startDate = f.getOperationFilterStartDate();
		long endDate = f.getOperationFilterEndDate();
		try {
			long day = 24L * 3600 * 1000;
			// The window 70 to 50 days back holds only "old", which is 60 days back. Lunch and
			// coffee are a minute ahead and fall outside it.
			f.setOperationFilterType(4);
			f.setOperationFilterStartDate(System.currentTimeMillis() - 70 * day);
			f.setOperationFilterEndDate(System.currentTimeMillis() - 50 * day);
			// The changed flag is raised after the fields are set, here and in the finally block.
			// The assertions that follow read the list rebuilt with the new values.
			mm.setOperFilterChanged(true);
			assertEquals(Arrays.asList("old"), comments(main.getOperationsMainList()));
		} finally {
			f.setOperationFilterType(type);
			f.setOperationFilterStartDate(startDate);
			f.setOperationFilterEndDate(endDate);
			mm.setOperFilterChanged(true);
		}
		// With the restored filter, the operations a minute ahead are listed again and the
		// 60-day-old one is not.
		assertTrue(comments(main.getOperationsMainList()).containsAll(Arrays.asList("lunch", "coffee")));
		assertFalse(comments(main.getOperationsMainList()).contains("old"));
	}

	/** выбор в таблице, снятый при уходе из списка, не мешает списку заполниться при новом входе */
	@Test
	public void operationsAreListedAgainAfterAClearedSelection() throws Exception {
		fillBook();
		OperationsModel model = new OperationsModel(mm.getOperModel().getListModel());
		OperationsPanel panel = new OperationsPanel(model);
		// Selecting index 0 of the model sets the main model's selected operation id, so it
		// becomes positive.
		model.getOperationsSelection().setSelectionIndex(0);
		assertTrue(mm.getOperSelected().intValue() > 0);
		// Leaving the operations list clears the table selection to -1. The login afterwards must
		// still fill the panel with all 3 operations.
		select(new CatsSelection());
		assertEquals(-1, model.getOperationsSelection().getSelectionIndex());
		book.login();
		assertEquals(mm.getOperModel().getListModel().getSize(), table(panel).getRowCount());
		assertEquals(3, table(panel).getRowCount());
		// после сортировки выбрана операция выделенной строки
		JXTable t = (JXTable) table(panel);
		// The first row is selected and then sorted twice on column 0. The selected id must match
		// the element shown in view row 0 afterwards.
		t.getSelectionModel().setSelectionInterval(0, 0);
		t.toggleSortOrder(0);
		t.toggleSortOrder(0);
		assertEquals(((OperationElement) t.getValueAt(0, 0)).getId(), mm.getOperSelected().intValue());
	}

	@Test
	public void plansAreListed() throws Exception {
		fillBook();
		// The plan is added before login, so the reloaded plan list contains it.
		addPlan(UID, new String[] { "Wallet" }, new String[] { expenses, "Food" }, 15f);
		book.login();
		PlansModel model = new PlansModel(mm.getPlanModel().getPlanListModel());
		PlansPanel panel = new PlansPanel(model);
		assertEquals(1, table(panel).getRowCount());
		// Column 1 holds the plan's account name.
		assertEquals("Wallet", table(panel).getValueAt(0, 1));
		model.getPlanSelection().setSelectionIndex(0);
		// Selecting a row in the plans model passes that plan's id to the main model.
		assertEquals(((PlanElement) model.getPlanList().getElementAt(0)).getId(), mm.getPlanSelected().intValue());
		// дерево пишет пункт через toString: план на прошедшую дату виден в счетчике
		assertEquals("Планы (1)", new LeftMenuUserObjectPlan("Планы", "", new PlanSelection()).toString());
	}

	@Test
	public void budgetsAreListed() throws Exception {
		// No fillBook here: the budget alone must give exactly one row.
		addBudget(UID, "May");
		book.login();
		BudgetsPanel panel = new BudgetsPanel(new BudgetsModel(mm.getBudgetModel().getBudgetListModel()));
		assertEquals(1, table(panel).getRowCount());
		assertEquals("May", table(panel).getValueAt(0, 0));
		// Column 1 holds the name of the book the budget belongs to.
		assertEquals("Home", table(panel).getValueAt(0, 1));
	}

	@Test
	public void smsOfTheBookInboxAreListed() throws Exception {
		SMSDataModel model = new SMSDataModel();
		SmsPanel panel = new SmsPanel(model);
		// The port is read back through getPort to build the server address.
		StandInServer server = new StandInServer(tmp.newFolder("server"), 0);
		server.start();
		// The SMS commands take the server address from this property. The finally block clears it
		// and stops the server even if registration or fetching fails.
		System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/");
		try {
			GBRegesterCommand reg = new GBRegesterCommand();
			reg.setCmpName(EnvEngine.getInstance().getCmpName());
			reg.setGbUID(UID);
			reg.setMd5pw(MD5.encodeString(GB_PW, EnvEngine.getInstance().getSysEncoding()));
			// The book is registered under UID with the hashed book password before any SMS is
			// addressed to it.
			reg.process();
			server.addSms(UID, "+79001234567", "Покупка 300 руб");
			new SMSCommand().process();
		} finally {
			server.stop();
			System.clearProperty("server.url");
		}
		// Switching to the SMS list is what the panel is checked after. The same switch shows it
		// empty again after the deletion.
		select(new SMSSelection());
		assertEquals(1, table(panel).getRowCount());
		SMSDataModel.SmsElement sms = (SMSDataModel.SmsElement) model.getSmsList().getElementAt(0);
		assertEquals("+79001234567", sms.getTel());
		assertEquals("Home", sms.getGbName());
		select(new AccountsSelection());
		// The deletion happens while another list is selected, and reselecting SMS must no longer
		// show the message.
		model.deleteSms(sms);
		select(new SMSSelection());
		assertEquals(0, table(panel).getRowCount());
	}

	/** строка таблицы, нарисованная в картинку, содержит красный текст */
	private static boolean hasRed(JTable t, int row) {
		// The table is not in a window, so it is given a 600-pixel width and a height of rows
		// times row height to paint every row into the image.
		t.setSize(600, t.getRowHeight() * t.getRowCount());
		BufferedImage img = new BufferedImage(600, t.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		t.paint(g);
		g.dispose();
		// Only the cell of column 1 in the given row is scanned, including its spacing. A pixel
		// like (200, 30, 30) counts as red, while (200, 100, 100) fails the green and blue limits.
		Rectangle r = t.getCellRect(row, 1, true);
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++) {
				Color c = new Color(img.getRGB(x, y));
				if (c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80)
					return true;
			}
		return false;
	}

	@Test
	public void dirtyBookListsItsFailedActions() throws Exception {
		fillBook();
		DirtyPanel panel = new DirtyPanel();
		// действие, которое при загрузке не выполнится: счета нет
		ActionFactory.getOperationWoErCreator(new String[] { "Nope" }, new String[] { expenses, "Food" }, UID,
				System.currentTimeMillis(), 1, "bad", 5f).save(book.engine.getMainConnection());
		book.login();
		assertEquals(2, mm.getSelection().getCurrentState());
		JTable t = table(panel);
		int failed = 0;
		for (int i = 0; i < t.getRowCount(); i++)
			if (((DirtyElement) t.getValueAt(i, 0)).isDirty()) {
				failed++;
				assertTrue("невыполнившееся - красным", hasRed(t, i));
			}
		// Exactly one listed action is marked dirty, and the row count equal to the table count
		// shows the successful actions are listed too.
		assertEquals(1, failed);
		assertEquals(book.count("SELECT COUNT(*) FROM TB_CLIENT_ACTIONS"), t.getRowCount());
	}
}
