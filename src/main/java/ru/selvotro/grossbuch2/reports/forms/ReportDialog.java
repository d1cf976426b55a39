/*
 * Shows a ReportMainPanel in a modal dialog sized from the parent frame, and lets the panel close,
 * dispose or hide the dialog through IClose.
 */
package ru.selvotro.grossbuch2.reports.forms;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

public class ReportDialog extends JDialog implements IClose {

    private static final long serialVersionUID = 1L;
    private static final int SIZE_SHIFT = 5;

    public ReportDialog(JFrame parentFrame, ReportModel rm) {
        super(parentFrame);
        this.setModal(true);
        // A parent of 800x600 gives a dialog of 795x595.
        this.setSize(parentFrame.getWidth()-SIZE_SHIFT,parentFrame.getHeight()-SIZE_SHIFT);
        Helper.locateOnScreenCenter(this);
        this.getContentPane().add(new ReportMainPanel(rm, this, parentFrame.getPreferredSize()));
        this.update(this.getGraphics());
        // The dialog is modal, so this call blocks until the dialog is hidden.
        this.setVisible(true);
    }

    @Override
    public void appClose() {
        this.setVisible(false);
        this.dispose();
    }

    @Override
    public void appDispose() {
        this.dispose();
    }

    @Override
    public void appHide() {
        this.setVisible(false);
    }
}
