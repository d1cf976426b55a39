/*
 * Contract for building the output panel of a report from its model.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter;

import javax.swing.JPanel;

import ru.selvotro.grossbuch2.reports.model.ReportModel;

/**
 * Отображение результатов отчета.
 */
public interface IOutputPresenter {

	JPanel getOutputPresenter(ReportModel model);
}
