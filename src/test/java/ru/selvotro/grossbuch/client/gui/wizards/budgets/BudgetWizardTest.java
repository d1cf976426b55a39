/*
 * Tests the budget wizard through its model and BudgetProcessor. newModel builds a
 * BudgetCreationModel for the current book, enter types category sums into its tree table model,
 * and finishEnabled runs the Finish validator. BudgetProcessor then saves the budget, and edit
 * reloads the single TB_BUDGETS row as an edit-mode model. start gives the book a Wallet cash
 * account of 5000 and the expense categories Food and Transport. expense posts an operation from
 * Wallet to a category on a given date.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCategoryObject;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.processors.BudgetProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;

/**
 * Мастер бюджета без окна: модель, как ее собирают WizardFactory и BudgetEditAction, суммы
 * категорий через модель дерева (как их правит BudgetTreeTable), проверка кнопки "Готово" и
 * BudgetProcessor.
 */
public class BudgetWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String GB = "HomUID000000";
	private final TestBook book = new TestBook();
	private final GBInternalEngine engine = book.engine;
	private final String expenses = book.expenses;

	@Before
	public void start() throws Exception {
		book.open(tmp.newFolder("data"), null);
		book.createIvan(GB, 1);
		// счет и две категории расходов
		run(ActionFactory.getActionCreateTopAccountCash(GB, new String[0], "Wallet", 1, 5000f, ""),
				ActionFactory.getSimpleCategoryCreate(new String[] {expenses}, GB, "Food", ""),
				ActionFactory.getSimpleCategoryCreate(new String[] {expenses}, GB, "Transport", ""));
	}

	@After
	public void stop() {
		book.stop();
	}

	/**
	 * clear() zeroes the time fields, so the dates fall at midnight and compare equal after a save
	 * and reload. The month is passed 1-based and shifted to Calendar's 0-based value.
	 */
	private static Date day(int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, month - 1, day);
		return c.getTime();
	}

	/** новый бюджет текущей книги, как его открывает WizardFactory */
	private BudgetCreationModel newModel() {
		GBStructure s = engine.getUm().getGBStructureById(engine.getUm().getCurrentUserGBID());
		BudgetSaveModelWrapper w = new BudgetSaveModelWrapper();
		w.setGB(new GbItem(s.getName(), s.getId(), s.getUID(), true));
		return new BudgetCreationModel(w, 0f);
	}

	/** бюджет на май на 1000 */
	private BudgetCreationModel may() {
		BudgetCreationModel m = newModel();
		m.setBgName("May");
		m.setGbStartDate(day(5, 1));
		m.setGbEndDate(day(5, 31));
		m.setBgSum(1000f);
		return m;
	}

	private static BudgetCategoryObject cat(BudgetCreationModel m, String name) {
		for (BudgetCategoryObject c : m.getCatList().keySet())
			if (c.getName().equals(name))
				return c;
		throw new AssertionError("no category " + name);
	}

	/** сумма категории, введенная в дерево бюджета */
	private static void enter(BudgetCreationModel m, String name, float sum) {
		// Column 1 of the tree table holds the sum. The row is the tree node mapped to the
		// category.
		m.getTreeTableModel().setValueAt(sum, m.getCatList().get(cat(m, name)), 1);
	}

	private static boolean finishEnabled(BudgetCreationModel m) {
		// True when the validator finds no errors, which is when the Finish button would be
		// enabled.
		return !new ButtonsValidator(m).validate().hasErrors();
	}

	/** сохраненный бюджет, открытый на изменение, как это делают BudgetEditAction и WizardFactory */
	private BudgetCreationModel edit() throws Exception {
		// Exactly one budget must be stored. Its id and date are passed to the edit constructor,
		// so a second save updates that row.
		ResultSet rs = DBController.prepare(engine.getMainConnection(), "SELECT ID_BUDGET, BUDGET_DATE, BUDGET_DATA FROM TB_BUDGETS").executeQuery();
		assertTrue(rs.next());
		BudgetSaveModel saved = (BudgetSaveModel) DataTransformer.getSerializedObject(new ByteArrayInputStream(rs.getBytes(3)));
		BudgetCreationModel m = new BudgetCreationModel(new BudgetSaveModelWrapper(saved), 0f, rs.getInt(1), rs.getTimestamp(2).getTime());
		assertFalse("one budget", rs.next());
		rs.close();
		m.setCurrState(3);
		return m;
	}

	private void expense(String category, Date date, float sum) {
		run(ActionFactory.getOperationWoErCreator(new String[] {"Wallet"}, new String[] {expenses, category}, GB, date.getTime(), 1, "",
				sum));
	}

	@Test
	public void createBudget() throws Exception {
		BudgetCreationModel m = may();
		enter(m, "Food", 600f);
		enter(m, "Transport", 300f);
		// 600 + 300 = 900 is allocated, which is 0.9 of the 1000 budget.
		assertEquals(900f, m.getAlloc(), 0.001f);
		assertEquals(0.9f, m.getBgAlloc(), 0.001f);
		assertTrue(finishEnabled(m));
		new BudgetProcessor(m).process();

		BudgetCreationModel e = edit();
		assertEquals("May", e.getBgName());
		assertEquals(1000f, e.getBgSum(), 0.001f);
		assertEquals(day(5, 1), e.getGbStartDate());
		assertEquals(day(5, 31), e.getGbEndDate());
		assertEquals(GB, e.getGrossBuch().getGuid());
		assertEquals(600f, cat(e, "Food").getBudgetSum(), 0.001f);
		assertEquals(300f, cat(e, "Transport").getBudgetSum(), 0.001f);
	}

	@Test
	public void sumBeyondWhatIsLeftIsRefused() throws Exception {
		BudgetCreationModel m = may();
		enter(m, "Food", 600f);
		enter(m, "Transport", 500f);
		// 600 + 500 = 1100 would exceed 1000, so the entry is rejected and Transport stays 0. Then
		// 400 fits exactly.
		assertEquals(0f, cat(m, "Transport").getBudgetSum(), 0.001f);
		enter(m, "Transport", 400f);
		assertEquals(400f, cat(m, "Transport").getBudgetSum(), 0.001f);
		assertTrue(finishEnabled(m));
		// сумма бюджета меньше распределенного - "Готово" недоступна
		m.setBgSum(900f);
		// The allocated 1000 now exceeds the budget sum of 900, so Finish is blocked.
		assertFalse(finishEnabled(m));
	}

	@Test
	public void editBudget() throws Exception {
		BudgetCreationModel m = may();
		enter(m, "Food", 600f);
		new BudgetProcessor(m).process();

		BudgetCreationModel e = edit();
		int id = e.getBudgetId();
		e.setBgName("May 2");
		e.setBgSum(1200f);
		enter(e, "Food", 700f);
		enter(e, "Transport", 500f);
		assertTrue(finishEnabled(e));
		new BudgetProcessor(e).process();

		e = edit();
		// The id is unchanged, so the second save replaced the stored budget rather than adding
		// one.
		assertEquals(id, e.getBudgetId());
		assertEquals("May 2", e.getBgName());
		assertEquals(1200f, e.getBgSum(), 0.001f);
		assertEquals(700f, cat(e, "Food").getBudgetSum(), 0.001f);
		assertEquals(500f, cat(e, "Transport").getBudgetSum(), 0.001f);
	}

	@Test
	public void actualSumsFollowOperationsInPeriod() throws Exception {
		expense("Food", day(5, 10), 100f);
		// 18:00 on the last day still counts, so Food has 100 + 20 = 120 in the period. The April
		// operation falls outside it.
		expense("Food", new Date(day(5, 31).getTime() + 18 * 3600 * 1000L), 20f);
		expense("Food", day(4, 20), 50f);
		expense("Transport", day(5, 12), 30f);
		BudgetCreationModel m = may();
		enter(m, "Food", 600f);
		new BudgetProcessor(m).process();

		BudgetCreationModel e = edit();
		assertEquals(120f, cat(e, "Food").getActualSum(), 0.001f);
		// The difference is the budgeted 600 minus the actual 120, which gives 480.
		assertEquals(480f, cat(e, "Food").getDiff(), 0.001f);
		// Transport reports its actual sum even though no budget was entered for it.
		assertEquals(30f, cat(e, "Transport").getActualSum(), 0.001f);
		// обычный бюджет считает только категории с бюджетом, особый - все расходы
		assertEquals(120f, e.getActualSumm(), 0.001f);
		e.setSpecialBudget(Boolean.TRUE);
		// The special budget also counts Transport: 120 + 30 = 150.
		assertEquals(150f, e.getActualSumm(), 0.001f);
		// период с апреля
		e.setGbStartDate(day(4, 1));
		// The period now includes the April 20 operation, so Food has 120 + 50 = 170.
		assertEquals(170f, cat(e, "Food").getActualSum(), 0.001f);
		// This matches 200 of the 1000 budget: Food 170 plus Transport 30, counted because the
		// budget is still special.
		assertEquals(0.2f, e.getBgExPc(), 0.001f);
	}
}
