/*
 * Builds and shows the modal report dialogs, one method per kind of report. Each method creates a
 * fresh ReportModel over a new ReportBaseModel, sets its report type from a numeric id and the
 * name ReportType gives that id, and opens a ReportDialog owned by the application frame.
 */
package ru.selvotro.grossbuch2.reports;

import javax.swing.JDialog;

import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.reports.forms.ReportDialog;
import ru.selvotro.grossbuch2.reports.forms.elements.ReportType;
import ru.selvotro.grossbuch2.reports.model.ReportBaseModel;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

public class ReportFactory
{

    /**
     * Ids used here are simple 0, income 1, account 2, budget 3 and extract 4. ReportMainPanel
     * chooses its gb and budget listeners by these ids. The dialog is modal and shown inside its
     * constructor, so each method returns only after the user closes it.
     */
    public static JDialog getSimpleReport()
    {
        ReportModel rm = new ReportModel(new ReportBaseModel());
        rm.setReportType(new ReportType(0, ReportType.getReportName(0)));
        return new ReportDialog(Application.getInstance(), rm);
    }

    public static JDialog getAccountReport()
    {
        ReportModel rm = new ReportModel(new ReportBaseModel());
        rm.setReportType(new ReportType(2, ReportType.getReportName(2)));
        return new ReportDialog(Application.getInstance(), rm);
    }

    public static JDialog getIncomReport()
    {
        ReportModel rm = new ReportModel(new ReportBaseModel());
        rm.setReportType(new ReportType(1, ReportType.getReportName(1)));
        return new ReportDialog(Application.getInstance(), rm);
    }

    public static JDialog getBudgetReport()
    {
        ReportModel rm = new ReportModel(new ReportBaseModel());
        rm.setReportType(new ReportType(3, ReportType.getReportName(3)));
        return new ReportDialog(Application.getInstance(), rm);
    }

    public static JDialog getExtractReport()
    {
        ReportModel rm = new ReportModel(new ReportBaseModel());
        rm.setReportType(new ReportType(4, ReportType.getReportName(4)));
        return new ReportDialog(Application.getInstance(), rm);
    }

}
