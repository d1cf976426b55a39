/*
 * Shows a wizard in a modal, fixed-size dialog owned by the given frame, with a MainScreen as its
 * content; the dialog passes itself to MainScreen as IClose so the screen can hide or dispose it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class GbWizardDialog extends JDialog implements IClose {

    private static final long serialVersionUID = 1L;

    public GbWizardDialog(JFrame frame, MainGbModel model) {
        super(frame);

        this.setResizable(false);

        MainScreen content = new MainScreen(model, this);

        this.getContentPane().add(content);

        this.setModal(true);
        this.pack();

        Helper.locateOnScreenCenter(this);
        // The dialog is modal, so this call blocks and the constructor returns only after the
        // dialog is hidden or disposed.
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
