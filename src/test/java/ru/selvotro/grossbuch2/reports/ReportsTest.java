/*
 * Checks reports over the small book set up by startReportBook, built the way the report window's
 * show button builds them. Each test prepares a ReportModel for today, calls the panel's action
 * handler directly, finds the shown tabbed pane or viewer and reads texts, images and sums from
 * its JasperPrint through TestBook helpers. The expense figures rest on food 150 and transport 30,
 * 180 in all, and income is 2000. Without a display every test is skipped, because the viewer
 * needs a screen.
 */
package ru.selvotro.grossbuch2.reports;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTabbedPane;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRSaveContributor;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch2.reports.forms.elements.ReportType;
import ru.selvotro.grossbuch2.reports.forms.ReportMainPanel;
import ru.selvotro.grossbuch2.reports.forms.output.data.ParamGetter;
import ru.selvotro.grossbuch2.reports.forms.output.data.TableModelGetter;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;
import ru.selvotro.grossbuch2.reports.model.ReportBaseModel;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

/**
 * Отчеты по небольшой книге, как их строит кнопка "Показать" окна отчетов: расходы (список, по
 * категориям с диаграммой, динамика) с сохранением в PDF и XLS, доходы, баланс, бюджет.
 * Просмотр (JRViewer) требует экрана.
 */
public class ReportsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TestBook book = new TestBook();

	@Before
	public void start() throws Exception {
		// A failed assumption skips the test, but JUnit still runs the @After method, so stop
		// repeats the check and does not stop a book that was never started.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		book.startReportBook(tmp.newFolder("data"));
	}

	@After
	public void stop() {
		if (!GraphicsEnvironment.isHeadless())
			book.stop();
	}

	/** Модель отчета, как ее готовят ReportFactory и окно отчетов, за сегодня. */
	private ReportModel model(int type) {
		// The period is today only, and the balance date is set a minute past the current time.
		ReportModel rm = new ReportModel(new ReportBaseModel());
		rm.setReportType(new ReportType(type, ReportType.getReportName(type)));
		rm.setGb(book.currentBook());
		rm.setStartDate(new Date());
		rm.setEndDate(new Date());
		rm.setBalanceDate(new Date(System.currentTimeMillis() + 60000L));
		return rm;
	}

	/** Панель окна отчетов, кнопка "Показать"; возвращает показанный результат. */
	private static Component show(ReportModel rm) {
		ReportMainPanel panel = new ReportMainPanel(rm, null, null);
		// A null event is passed. The handler is called directly as the show button would call it.
		panel.actionPerformed(null);
		return output(panel);
	}

	/**
	 * Searches depth-first and returns the first tabbed pane or viewer found. Returns null if the
	 * panel shows neither.
	 */
	private static Component output(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTabbedPane || child instanceof CommonViewer)
				return child;
			Component found = child instanceof Container ? output((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The component must be a tabbed pane, or the cast fails.
	 */
	private static JasperPrint tab(Component tabs, int i) throws Exception {
		return print(((JTabbedPane) tabs).getComponentAt(i));
	}

	/**
	 * Sums are compared as strings formatted by the report's own currency formatter, so expected
	 * and shown amounts use the same format.
	 */
	private static String rub(float sum) {
		return TableModelGetter.getCurrencyImage(sum, 1);
	}

	@Test
	public void expensesListByCategoryAndDynamicsSaveAsPdfAndXls() throws Exception {
		ReportModel rm = model(0);
		Component tabs = show(rm);
		// Expense reports show three tabs: the list, the split by category and the dynamics.
		assertEquals(3, ((JTabbedPane) tabs).getTabCount());

		List<String> list = texts(tab(tabs, 0));
		assertTrue(list.contains("хлеб") && list.contains("сыр") && list.contains("метро"));
		assertFalse(list.contains("аванс"));
		assertTrue(list.contains("Итого: " + rub(180)));

		// по категориям: Еда 150, Транспорт 30, больше - выше; диаграмма
		JasperPrint cat = tab(tabs, 1);
		List<String> cats = texts(cat);
		// The category may be printed with or without its parent path, so both labels are tried.
		int food = cats.indexOf(book.expenses + " / Еда");
		if (food < 0)
			food = cats.indexOf("Еда");
		assertTrue(cats.toString(), food >= 0);
		// The sum is the text right after the category name. Transport's 30 comes later because a
		// larger sum is listed higher.
		assertEquals(rub(150), cats.get(food + 1));
		assertTrue(cats.indexOf(rub(30)) > food);
		assertEquals(1, images(cat));

		// динамика по дням, неделям и месяцам: график
		for (int type = 0; type < 3; type++) {
			rm.setDisplayType(type);
			assertEquals(1, images(tab(show(rm), 2)));
		}

		// сохранение из просмотра
		CommonViewer viewer = (CommonViewer) ((JTabbedPane) tabs).getComponentAt(0);
		JRSaveContributor[] savers = viewer.getSaveContributors();
		assertEquals(2, savers.length);
		File pdf = new File(tmp.getRoot(), "list.pdf");
		File xls = new File(tmp.getRoot(), "list.xls");
		// Contributor 0 writes the PDF and contributor 1 the XLS, as the assertions below check.
		savers[0].save(print(viewer), pdf);
		savers[1].save(print(viewer), xls);
		// ISO-8859-1 maps every byte to one character, so the first four bytes decode exactly to
		// the PDF header.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		StringBuilder all = new StringBuilder();
		// HSSF returns null for rows and cells that are absent, so they are skipped. Every cell
		// ends with '|', so "|хлеб|" only matches a whole cell.
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++)
			if (sheet.getRow(r) != null)
				for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++)
					if (sheet.getRow(r).getCell(c) != null)
						all.append(sheet.getRow(r).getCell(c).toString()).append('|');
		assertTrue(all.toString(), all.indexOf("|хлеб|") >= 0 && all.indexOf("Итого: " + rub(180)) >= 0);
	}

	/** сумма категории из нескольких дробных операций */
	@Test
	public void categorySumKeepsFractions() throws Exception {
		long now = System.currentTimeMillis();
		// The two fractional operations add 0.7 + 0.6 = 1.3 to the food sum of 150, so the
		// category must show 151.3.
		run(ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { book.expenses, "Еда" }, book.uid, now + 5000,
				1, "чай", 0.7f),
				ActionFactory.getOperationWoErCreator(new String[] { "Кошелек" }, new String[] { book.expenses, "Еда" }, book.uid,
						now + 6000, 1, "мед", 0.6f));
		List<String> cats = texts(tab(show(model(0)), 1));
		// Whichever label is absent gives -1, so max picks the one that is present.
		int food = Math.max(cats.indexOf(book.expenses + " / Еда"), cats.indexOf("Еда"));
		assertEquals(rub(151.3f), cats.get(food + 1));
	}

	@Test
	public void incomeReportShowsIncomeRowsAndTotal() throws Exception {
		Component tabs = show(model(1));
		List<String> list = texts(tab(tabs, 0));
		assertTrue(list.contains("аванс"));
		assertFalse(list.contains("хлеб"));
		assertTrue(list.contains("Итого: " + rub(2000)));
		assertTrue(texts(tab(tabs, 1)).contains(rub(2000)));
	}

	/** параметры выписки называют ее счета */
	@Test
	public void extractParamsNameItsAccounts() {
		assertEquals("Кошелек, Карта", ParamGetter.getParams(model(4)).get("AccountNamePRM"));
	}

	@Test
	public void balanceReportShowsAccountsAndTotals() throws Exception {
		List<String> texts = texts(print(show(model(2))));
		// кошелек 1000 - 180 = 820; карта 2000, с лимитом 500 доступно 2500
		int wallet = texts.indexOf("Кошелек");
		assertTrue(texts.toString(), wallet >= 0);
		// The wallet's 820 is looked for among the five texts starting at its name.
		assertTrue(texts.subList(wallet, wallet + 5).contains(rub(820)));
		int card = texts.indexOf("Карта");
		// The card's limit, balance and available amount follow its name at offsets 2, 3 and 4.
		assertEquals(rub(500), texts.get(card + 2));
		assertEquals(rub(2000), texts.get(card + 3));
		assertEquals(rub(2500), texts.get(card + 4));
		// итоги: остаток 2820, доступно 820 + 2500
		assertTrue(texts.contains(rub(2820)) && texts.contains(rub(3320)));
	}

	@Test
	public void budgetReportShowsPlanAndActualPerCategory() throws Exception {
		BudgetSaveModel bm = new BudgetSaveModel();
		bm.setGbUID(book.uid);
		bm.setName("Декабрь");
		bm.setSum(400f);
		bm.setStartDate(new Date());
		bm.setEndDate(new Date());
		// Each entry is the category's old id and its planned amount joined by '='. Food 200 plus
		// transport 100 make the plan total of 300.
		bm.setCatHolder(new Object[] { category("Еда").getOldID() + "=200", category("Транспорт").getOldID() + "=100" });
		addBudget(bm);

		ReportModel rm = model(3);
		rm.setBudget(rm.getBudgetLists().get(0));
		List<String> texts = texts(print(show(rm)));
		// The budget report prints plain grouped numbers with two decimals, not currency strings,
		// so expected values use this format.
		DecimalFormat f = new DecimalFormat("#,##0.00");
		// Еда: план 200, факт 150, остаток 50; итого план 300, факт 180, остаток 120
		int food = texts.indexOf(book.expenses + " / Еда");
		assertTrue(texts.toString(), food >= 0);
		assertEquals(f.format(200), texts.get(food + 1));
		// The plan, actual and remainder values sit at every second text after the category name:
		// 200, 150 and 200 - 150 = 50.
		assertEquals(f.format(150), texts.get(food + 3));
		assertEquals(f.format(50), texts.get(food + 5));
		assertTrue(texts.contains(book.expenses + " / Транспорт"));
		int total = texts.indexOf("Итого");
		assertEquals(Arrays.asList(f.format(300), f.format(180), f.format(120)), texts.subList(total + 1, total + 4));
	}
}
