/*
 * Shows a modal progress dialog that collects start, finish, warning and error messages from a
 * running command and lets the user close it or cancel processing. One shared instance is created
 * lazily through getInstance, and its WaitDialogBody holds all widgets and messages. showMeDialog
 * resets the body and then calls setVisible(true), which on a modal dialog blocks the caller until
 * the dialog is hidden. Clicks on the body's two buttons reach actionPerformed and are routed by
 * action command to appClose or appCancel.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.wait;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.Application;

public class WaitDialog extends JDialog implements IClose, ActionListener {
	private static final long serialVersionUID = 1L;
	private final WaitDialogBody waitDialogBody;

	private final String closeCommand = "CLOSE_ME";
	private final String cancelCommand = "CANCEL_ME";

	ResourceManager resMan;

	private static WaitDialog instance = null;

	/**
	 * The owner is used only when the first instance is created; later calls return the existing
	 * dialog whatever owner is passed.
	 */
	public static WaitDialog getInstance(JFrame ownner) {
		if (instance == null) {
			instance = new WaitDialog(ownner);
		}

		return instance;
	}

	/**
	 * With no owner given, the first creation attaches the dialog to the application frame.
	 */
	public static WaitDialog getInstance() {
		if (instance == null) {
			instance = new WaitDialog(Application.getInstance());
		}

		return instance;
	}

	/**
	 * Picks the header text by offline mode, clears earlier messages, resets the warning flag and
	 * disables both buttons before showing.
	 */
	public void showMeDialog() {

		if (!EnvEngine.getInstance().isOffline()) {
			waitDialogBody.setServerMessage();
		} else {
			waitDialogBody.setLocalMessage();
		}
		waitDialogBody.cleanActions();
		waitDialogBody.disActiveButton();

		// Modal, so this call returns only once the dialog is hidden.
		setVisible(true);
	}

	public WaitDialog(JFrame ownner) {
		super(ownner);
		ResourceBundle rb = ResourceBundle
				.getBundle("ru.selvotro.grossbuch.client.gui.dialogs.wait.resources.dlg");
		resMan = ResourceManager.getInstance();

		setTitle(rb.getString("dlg.title"));
		setModal(true);

		setSize(544, 400);

		Helper.locateOnScreenCenter(this);

		waitDialogBody = new WaitDialogBody();

		// Each button gets its own action command so this single listener can tell them apart in
		// actionPerformed.
		waitDialogBody.getCloseButton().setActionCommand(closeCommand);
		waitDialogBody.getCloseButton().addActionListener(this);

		waitDialogBody.getCancelButton().setActionCommand(cancelCommand);
		waitDialogBody.getCancelButton().addActionListener(this);

		getContentPane().add(waitDialogBody.getPanel());
	}

	/**
	 * Stops the progress animation and enables only the close button, leaving cancel disabled.
	 */
	public void releaseButton() {
		waitDialogBody.enActiveButton();
	}

	public void addMessageStart(String message) {
		waitDialogBody.addStartMessage(message);
	}

	public void addMessageFinish(String message) {
		waitDialogBody.addFinishMessage(message);
	}

	public void addMessageError(String message) {
		waitDialogBody.addErrorMessage(message);
	}

	public void addMessageWarning(String message) {
		waitDialogBody.addWarnMessage(message);
	}

	/**
	 * Closes only when the auto-close box is ticked and no warning or error was added since the
	 * last showMeDialog.
	 */
	public void tryToAutoClose() {
		if (waitDialogBody.tryToClose()) {
			appClose();
		}
	}

	// IClose commands:
	@Override
	public void appClose() {
		setVisible(false);
		this.dispose();
	}

	@Override
	public void activateCancel() {
		waitDialogBody.getCancelButton().setEnabled(true);
	}

	@Override
	public void deactivateCancel() {
		waitDialogBody.getCancelButton().setEnabled(false);
	}

	@Override
	public void appCancel() {
		// Disabling the button first stops further clicks from sending another cancel request.
		waitDialogBody.getCancelButton().setEnabled(false);
		GBInternalEngine.getInstance().cancelCommandProcessing();
	}

	@Override
	public void appDispose() {
		this.dispose();
	}

	@Override
	public void appHide() {
		setVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Commands are matched ignoring case; any other command does nothing.
		if (ae.getActionCommand().equalsIgnoreCase(closeCommand)) {
			appClose();
		} else if (ae.getActionCommand().equalsIgnoreCase(cancelCommand)) {
			appCancel();
		}
	}
}
