/*
 * Swing panel whose constructors and protected refreshOutput hook do nothing; the model passed in
 * is ignored, so the panel stays empty.
 */
package ru.selvotro.grossbuch2.reports.forms.output;

import javax.swing.JPanel;

import ru.selvotro.grossbuch2.reports.model.ReportModel;

public class CommonOutput extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public CommonOutput() {
	}
	
	public CommonOutput(ReportModel model) {
	}
	
	protected void refreshOutput() {
	}
}
