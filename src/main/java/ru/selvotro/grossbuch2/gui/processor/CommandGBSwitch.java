/*
 * Switches the logged-in user to another book as a background step, then re-logs the user and
 * backs up the data. When online, it queues server commands (payment check, SMS, rates,
 * synchronization, plan, budget, advert, version, time) and runs them through the engine; offline,
 * only a message is shown. switchGB starts the work by calling process with the application and
 * true, and processNotGUI reports progress between startNotification and notifyClose. Connection
 * failures from the queued commands are not rethrown: they only set a status bar message, and
 * login, backup and the finalize offer still run.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.AdvertSystemCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PaymentCheckCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PlanSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SMSCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.TimeGetCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.VersionGetCommand;
import ru.selvotro.grossbuch.client.custom.log.LogProducer;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandGBSwitch extends CommandPrototype {

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		GBInternalEngine engine = GBInternalEngine.getInstance();
		// The new book is selected before anything is queued, and getUserSelectedGrossbuch reads
		// this value back at the end: a value of -1 or less there skips the finalize offer.
		engine.setUserSelectedGrossbuch(this.idGB);

		ResourceBundle processorResources = ResourceBundle
				.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");

		startNotification();

		notifyStart(processorResources.getString("gb.switch.start"));

		// prepareForIntrenalCommand is called before this batch of addCommnad calls and again
		// before setLoggedUser, the same pattern as the other commands in this package.
		GBInternalEngine.getInstance().prepareForIntrenalCommand();

		if (!EnvEngine.getInstance().isOffline()) {

			// The payment check is queued only when isNotGBregistered returns false for gbUID; the
			// other commands are always queued while online.
			if (!GBInternalEngine.getInstance().getUm()
					.isNotGBregistered(this.gbUID))
				GBInternalEngine.getInstance().addCommnad(
						new PaymentCheckCommand(gbUID), 11);

			GBInternalEngine.getInstance().addCommnad(new SMSCommand(), 11);
			GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
					13);
			GBInternalEngine.getInstance().addCommnad(
					new SynchronizeCommand(), 7);
			GBInternalEngine.getInstance().addCommnad(
					new PlanSynchronizeCommand(), 14);
			GBInternalEngine.getInstance().addCommnad(
					new BudgetSynchronizeCommand(), 14);
			GBInternalEngine.getInstance().addCommnad(
					new AdvertSystemCommand(), 7);

			// The version command carries the name reported by LogProducer.
			VersionGetCommand versionGetCommand = new VersionGetCommand();
			versionGetCommand
					.setVersionName(LogProducer.getInstance().getVersionName());
			GBInternalEngine.getInstance().addCommnad(versionGetCommand, 7);
			
			GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(), 12);

			notifyFinish(processorResources.getString("user.login.finish"));

			// A LightException from running the queued commands is swallowed. invokeAndWait blocks
			// this worker until the Swing thread has shown the failure text, and errors from that
			// call are only printed.
			try {
				GBInternalEngine.getInstance().processExternalCommnad(this);
			} catch (LightException e) {
				try {
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							((Application) Application.getInstance())
									.setMessage2StatusBar(ResourceManager
											.getInstance().getTextString(
													"ststus.bar.connectiong.fail"));
						}
					});
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}

		} else {
			// Offline, no server command is queued or run; the flow goes straight on to re-login
			// and backup.
			notifyStart(processorResources.getString("offline.text"));
		}

		notifyStart(processorResources.getString("data.start"));

		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		// The user is logged in again with the id, password, name and icon given to the
		// constructor.
		GBInternalEngine.getInstance().setLoggedUser(id, password, name,
				iconName);

		notifyStart(processorResources.getString("data.finish"));

		// isGBValid is true when getGBActionsInfo for the user id returns an empty collection.
		// Finalizing is offered only when it is not empty and the client is online.
		boolean isGBValid = GBInternalEngine.getInstance().getUm()
				.getGBActionsInfo(id).isEmpty();

		// The backup is skipped when MainModel reports a fatal error.
		if (!MainModel.getInstance().getHasFatalError()) {
			notifyStart(processorResources.getString("data.backup.start"));
			BackupProcessor.createCurrentBackup();
			notifyStart(processorResources.getString("data.backup.finish"));
		}

		notifyStart(processorResources.getString("gb.switch.end"));

		finishNotification();

		notifyClose();

		if (!EnvEngine.getInstance().isOffline() && !isGBValid) {
			if (GBInternalEngine.getInstance().getUserSelectedGrossbuch() <= -1) {
				return;
			}

			// With auto-finalize on, the CommandFinalize is built here on the worker thread with
			// the current book UID, and fixing runs later on the Swing thread.
			if (EnvEngine.getInstance().isAutoFinalize()) {
				final CommandFinalize finCommand = new CommandFinalize(
						GBInternalEngine.getInstance().getUm()
								.getCurrentUserGBUID());

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finCommand.fixing();
					}
				});
			} else {
				// Otherwise a yes/no dialog is shown on the Swing thread. The book UID is read
				// only after the user answers yes, and any other answer does nothing.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int result = JOptionPane
								.showConfirmDialog(
										null,
										ResourceManager
												.getInstance()
												.getTextString(
														"dialog.login.fix.message"),
										ResourceManager
												.getInstance()
												.getTextString(
														"dialog.login.fix.header"),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.INFORMATION_MESSAGE);
						if (result == JOptionPane.YES_OPTION) {
							new CommandFinalize(
									GBInternalEngine.getInstance().getUm()
											.getCurrentUserGBUID()).fixing();
						}
					}
				});
			}
		}

	}

	/**
	 * id, password, name and iconName are only passed to setLoggedUser.
	 */
	private int id;

	private String password;

	private String name;

	private String iconName;

	/**
	 * Passed to setUserSelectedGrossbuch.
	 */
	private int idGB;

	/**
	 * Used for the registration check and the PaymentCheckCommand.
	 */
	private String gbUID;

	/**
	 * All three GUI hooks are empty; every step runs in processNotGUI.
	 */
	@Override
	protected void preDoGUI() {
	}

	@Override
	protected void normalDoGUI() {
	}

	@Override
	protected void postDoGUI() {
	}

	public void switchGB() {
		process((Application) Application.getInstance(), true);
	}

	public CommandGBSwitch(int id, String password, String name,
			String iconName, int idGB, String gbUID) {
		super();
		this.id = id;
		this.password = password;
		this.name = name;
		this.iconName = iconName;
		this.idGB = idGB;
		this.gbUID = gbUID;
	}

}
