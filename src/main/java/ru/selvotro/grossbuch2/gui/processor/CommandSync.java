/*
 * Synchronizes the current book with the server when online. It queues SMS, rates,
 * synchronization, plan, budget and time commands, runs them, logs in again the user captured at
 * the start and backs up. Offline, only the sync.start message appears and nothing else runs,
 * including the sync.end message. suncghronize starts the work by calling process with the
 * application and true.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PlanSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SMSCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.TimeGetCommand;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandSync extends CommandPrototype {

	@Override
	protected void processNotGUI() throws HeavyException, LightException {

		ResourceBundle processorResources = ResourceBundle
				.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");		

		notifyStart(processorResources.getString("sync.start"));
		
		UserManager um = GBInternalEngine.getInstance().getUm();

		// The user details are captured before the engine work so that setLoggedUser can restore
		// the same user afterwards.
		final int userId = um.getUserID();
		final String userPassword = um.getUserPassword();
		final String userName = um.getUserName();
		final String userIcon = um.getUserIcon();
		
		// The whole synchronization, including re-login and backup, happens only when EnvEngine is
		// not offline.
		if(!EnvEngine.getInstance().isOffline()){
			
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			GBInternalEngine.getInstance().addCommnad(new SMSCommand(),11);
			GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),13);
			GBInternalEngine.getInstance().addCommnad(new SynchronizeCommand(),7);
			GBInternalEngine.getInstance().addCommnad(new PlanSynchronizeCommand(),14);
			GBInternalEngine.getInstance().addCommnad(new BudgetSynchronizeCommand(),14);
			GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(),12);
			
			notifyFinish(processorResources.getString("sync.finish"));
			
			// A LightException from the queued commands is swallowed. invokeAndWait blocks this
			// worker until the status bar shows the failure, and re-login and backup still follow.
			try {
				GBInternalEngine.getInstance().processExternalCommnad(this);
			} catch (LightException e) {
				try {
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						  public void run() {
							  ((Application) Application.getInstance()).setMessage2StatusBar(ResourceManager.getInstance().getTextString("ststus.bar.connectiong.fail"));			
						   }
					});
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
			
			notifyStart(processorResources.getString("data.start"));
			
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			// Logs the same user in again with the details captured above, after
			// prepareForIntrenalCommand.
			GBInternalEngine.getInstance().setLoggedUser(userId, userPassword, userName,userIcon);
			
			notifyStart(processorResources.getString("data.finish"));
			
			// The backup is skipped when MainModel reports a fatal error.
			if (!MainModel.getInstance().getHasFatalError()) {
				notifyStart(processorResources.getString("data.backup.start"));
				BackupProcessor.createCurrentBackup();
				notifyStart(processorResources.getString("data.backup.finish"));
			}
			
			notifyStart(processorResources.getString("sync.end"));
			
		}
		
		
		
	}

	/**
	 * Clears the status bar before the background work starts.
	 */
	@Override
	protected void preDoGUI() {
		((Application)Application.getInstance()).setMessage2StatusBar("");		
		
	}

	@Override
	protected void normalDoGUI() {

	}

	@Override
	protected void postDoGUI() {

	}

	public void suncghronize() {
		process((Application) Application.getInstance(), true);
	}

}
