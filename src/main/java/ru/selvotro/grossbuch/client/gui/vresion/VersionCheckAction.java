/*
 * Swing action that checks for an update marker file under the configured store path. If the
 * marker is missing, it tells the user the version is current. If the marker exists, it runs
 * Application.updateSystem on a new thread. When that update throws an IOException, the error is
 * logged and an error dialog is shown on the event thread.
 */
package ru.selvotro.grossbuch.client.gui.vresion;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;

/**
 * Also a Runnable, so the action itself serves as the background task that actionPerformed starts.
 */
public class VersionCheckAction extends AbstractAction implements Runnable {
    private static Logger logger = Logger.getLogger(VersionCheckAction.class.getName());
    private static final long serialVersionUID = 1L;

    public VersionCheckAction() {
        putValue(Action.NAME, ResourceManager.getInstance().getTextString("dialog.update.title"));
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        final File exchange = new File(MainConfigSingletone.getInstance().getPathToStore());
        final File updateFolder = new File(exchange, "RU_SELVOTRO_GROSSBUCH");
        final File versionFile = new File(updateFolder, "version.notify");

        // The update runs only when <store>/RU_SELVOTRO_GROSSBUCH/version.notify is a regular
        // file; otherwise the user is told the version is current.
        if (!versionFile.exists() || !versionFile.isFile())
            noUpdateFound();
        else
            new Thread(this).start();
    }

    public void run() {
        // Runs on the background thread, so a long update does not freeze the event thread.
        try {
            Application.updateSystem();
        } catch (IOException e) {
            logger.severe(e.getMessage());

            try {
                // invokeAndWait shows the dialog on the event thread, and the background thread
                // waits until the dialog is dismissed. Interruption or a failure inside the dialog
                // is only logged.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        failToFindUpdateFound();
                    }
                });
            } catch (InterruptedException e1) {
                logger.severe(e1.getMessage());
            } catch (InvocationTargetException e1) {
                logger.severe(e1.getMessage());
            }
        }
    }

    /**
     * Called on the event thread directly from actionPerformed, so no hand-off is needed.
     */
    private void noUpdateFound() {
        JOptionPane.showMessageDialog(null,
                ResourceManager.getInstance().getTextString("dialog.update.latest"),
                "",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void failToFindUpdateFound() {
        JOptionPane.showMessageDialog(null,
                ResourceManager.getInstance().getTextString("dialog.update.error"),
                "",
                JOptionPane.ERROR_MESSAGE);
    }

}
