/*
 * Writes a workbook with a header row and one row per operation from the start day through the end
 * day, giving each sum both in its own currency and in the report currency, to the path in the
 * model's dataHolder. Control runs in order: check the target folder, compute the time range, load
 * the operations through OperationDataModel, fill the sheet, then write the file. Failures are
 * logged rather than thrown.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep.generator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.ListModel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.date.DateHelper;

/**
 * Writes the book's operations of the period to an .xls file (model's dataHolder), with each sum
 * also in the chosen currency.
 */
public class XLSGenerator {

    private static Logger gbLogger = Logger.getLogger(XLSGenerator.class.getName());

    /**
     * Resource keys for the header cells; index 5 also gets the report currency's name appended.
     */
    private static final String[] COLUMNS = {"report.column.date", "report.column.account",
            "report.column.category", "report.column.sum", "report.column.currency",
            "report.column.sum.report", "report.column.comment"};

    private final MainFullReportModel model;

    public XLSGenerator(final MainFullReportModel model) {
        this.model = model;
    }

    /**
     * Writes the file. A missing file name or folder is refused: nothing is written.
     */
    public void generate() {
        // getAbsoluteFile resolves a bare file name against the working directory, so it still has
        // a parent folder; a null dataHolder gives no parent and is refused.
        File parent = model.getDataHolder() == null ? null : new File(model.getDataHolder()).getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            gbLogger.severe("full report: no folder for " + model.getDataHolder());
            return;
        }
        // whole days: from the start day's midnight to the end day's last moment
        Date start = DateHelper.getDateWithInitTime(model.getPeriodStart());
        Calendar end = Calendar.getInstance();
        // For an end day of 10 March, adding a day gives midnight on 11 March, and subtracting 1
        // ms gives 10 March 23:59:59.999.
        end.setTime(DateHelper.getDateWithInitTime(model.getPeriodEnd()));
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);

        OperationDataModel dm = new OperationDataModel();
        dm.fillOperations(start, end.getTime());
        ListModel operations = dm.getOperationList();
        // The report currency's id, the target of the conversion in column 5.
        int curr = model.getCurrency().getId();

        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        HSSFCellStyle dateStyle = wb.createCellStyle();
        // Excel's day.month.year display format for the date column.
        dateStyle.setDataFormat(wb.createDataFormat().getFormat("dd.mm.yyyy"));

        HSSFRow row = sheet.createRow(0);
        for (int i = 0; i < COLUMNS.length; i++) {
            String title = Helper.getFullReportTextStringByKey(COLUMNS[i]);
            if (i == 5) {
                title = title + " (" + model.getCurrency().getName() + ")";
            }
            row.createCell(i).setCellValue(new HSSFRichTextString(title));
        }
        for (int i = 0; i < operations.getSize(); i++) {
            OperationElement el = (OperationElement) operations.getElementAt(i);
            // Data rows start at 1, because row 0 holds the header.
            row = sheet.createRow(i + 1);
            // Copied into a java.util.Date so the date overload of setCellValue is used.
            row.createCell(0).setCellValue(new Date(el.getDate().getTime()));
            row.getCell(0).setCellStyle(dateStyle);
            row.createCell(1).setCellValue(new HSSFRichTextString(
                    AccountItem.createMainPath(el.getOperAccount().getMainPath())));
            row.createCell(2).setCellValue(new HSSFRichTextString(
                    CategoryItem.createMainPath(el.getOperCategory().getMainPath())));
            // Column 3 keeps the sum in the operation's currency, while column 5 multiplies the
            // same float by getEr(operation currency, report currency); for example, 100 at a rate
            // of 0.5 gives 50.
            row.createCell(3).setCellValue(toDouble(el.getSum().floatValue()));
            row.createCell(4).setCellValue(new HSSFRichTextString(el.getOperCurrency().getName()));
            // the operation's own rates, as in the reports
            row.createCell(5).setCellValue(toDouble(el.getSum().floatValue()
                    * el.getExchRates().getEr(el.getOperCurrency().getId(), curr)));
            row.createCell(6).setCellValue(new HSSFRichTextString(el.getComment()));
        }

        try {
            // Creates the file or overwrites an existing one.
            OutputStream out = new FileOutputStream(model.getDataHolder());
            try {
                wb.write(out);
            } finally {
                // Closing in finally releases the file even when write fails.
                out.close();
            }
        } catch (IOException e) {
            // An IO failure is only logged, and the file may be left partly written.
            gbLogger.severe("full report: " + e.getMessage());
        }
    }

    /** 12.3f as 12.3, not 12.300000190734863. */
    private static double toDouble(final float value) {
        // Float.toString gives the shortest decimal that identifies the float, and parsing that
        // text produces the double nearest to it.
        return Double.parseDouble(Float.toString(value));
    }
}
