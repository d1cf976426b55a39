/*
 * Tests the user's books list, opened from GbsAction into a GbViewDialog, and the full Excel
 * export built from MainFullReportModel, ButtonsValidator and XLSGenerator over the report book
 * prepared by startReportBook. The dialog test needs a display and is skipped when headless. The
 * export tests read Report.xls back with Apache POI, or check that it was not written.
 */
package ru.selvotro.grossbuch2.reports;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;


import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.gb.view.GbViewDialog;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.generator.XLSGenerator;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators.ButtonsValidator;
import ru.selvotro.grossbuch2.gui.buttons.GbsAction;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;

/**
 * Список книг пользователя (меню, GbViewDialog) и выгрузка в Excel за период в выбранной валюте.
 */
public class BooksAndExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TestBook book = new TestBook();

	@Before
	public void start() throws Exception {
		book.startReportBook(tmp.newFolder("data"));
	}

	@After
	public void stop() {
		book.stop();
	}

	@Test
	public void booksListShowsUsersBooks() throws Exception {
		// Skipped rather than failed when no display is available.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final GbsAction action = new GbsAction();
		assertTrue(action.isEnabled());
		// окно модальное: открываем его из меню в потоке событий и читаем, пока оно показано
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
		GbViewDialog dialog = null;
		// Polls up to 100 times at 100 ms, about ten seconds, for a showing GbViewDialog; if none
		// appears, dialog stays null and assertNotNull fails.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof GbViewDialog && w.isShowing())
					dialog = (GbViewDialog) w;
		}
		assertNotNull(dialog);
		final GbViewDialog shown = dialog;
		// The viewer is expected as the first child of the first child of the content pane; any
		// other layout fails the cast.
		CommonViewer viewer = (CommonViewer) ((Container) dialog.getContentPane().getComponent(0)).getComponent(0);
		List<String> texts = texts(print(viewer));
		// The dialog is closed on the event thread, and the test waits for that before asserting,
		// so a failed assertion does not leave the dialog open.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.appClose();
			}
		});
		assertTrue(texts.toString(), texts.contains("Home"));
		assertTrue(texts.contains("Пользователь: ivan"));
	}

	/**
	 * The period runs from this moment yesterday to now; the currency is given by id and name, and
	 * the output goes to the folder's path.
	 */
	private MainFullReportModel exportModel(File folder, int currency, String name) {
		MainFullReportModel m = new MainFullReportModel();
		m.setGrossbuch(book.currentBook());
		Calendar c = Calendar.getInstance();
		m.setPeriodEnd(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -1);
		m.setPeriodStart(c.getTime());
		m.setCurrency(new CurrencyItem(name, currency));
		m.setDataHolder(folder.getPath());
		return m;
	}

	@Test
	public void fullExportWritesXlsInChosenCurrency() throws Exception {
		File out = tmp.newFolder("out");
		// в долларах по курсу книги 30 руб.
		MainFullReportModel m = exportModel(out, 2, "USD");
		assertFalse(new ButtonsValidator(m).validate().hasErrors());
		new XLSGenerator(m).generate();

		// The export writes Report.xls into the chosen folder; only the first sheet is read.
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(new File(out, "Report.xls"))).getSheetAt(0);
		// Header cell 5 names the chosen currency.
		assertTrue(sheet.getRow(0).getCell(5).getRichStringCellValue().getString().contains("USD"));
		boolean bread = false;
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			HSSFRow row = sheet.getRow(r);
			// Column 6 holds the comment, used here to find the bread row.
			if ("хлеб".equals(row.getCell(6).getRichStringCellValue().getString())) {
				bread = true;
				assertEquals(book.expenses + " / Еда", row.getCell(2).getRichStringCellValue().getString());
				assertEquals(100, row.getCell(3).getNumericCellValue(), 0.001);
				assertEquals("RUB", row.getCell(4).getRichStringCellValue().getString());
				// 100 RUB in column 3 becomes 100 / 30 ≈ 3.333 USD in column 5.
				assertEquals(100 / 30.0, row.getCell(5).getNumericCellValue(), 0.001);
				// The operation date must not lie more than a minute ahead of now.
				assertTrue(row.getCell(0).getDateCellValue().before(new Date(System.currentTimeMillis() + 60000L)));
			}
		}
		assertTrue(bread);
	}

	@Test
	public void fullExportRefusesMissingFolder() throws Exception {
		// The folder is never created, so the validator must reject it.
		File missing = new File(tmp.getRoot(), "missing");
		MainFullReportModel m = exportModel(missing, 1, "RUB");
		assertTrue(new ButtonsValidator(m).validate().hasErrors());
		// generate is still called without a valid folder, and no report file may appear.
		new XLSGenerator(m).generate();
		assertFalse(new File(missing, "Report.xls").exists());
	}
}
