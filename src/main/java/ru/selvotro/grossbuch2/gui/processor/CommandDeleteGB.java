/*
 * Deletes one book by uid and then reloads the current user's data. processNotGUI queues a
 * GBDeleteCommand for the current user, runs it through GBInternalEngine, resets the engine, logs
 * the same user back in and takes a backup. A LightException from the server run is caught and
 * only shown on the status bar, so the reload and backup still happen. Each stage is announced
 * with notifyStart using the processor bundle's keys.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBDeleteCommand;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * 
 * Delete concrete GB process
 *
 */
public class CommandDeleteGB extends CommandPrototype
{
	private final String gbUID;
	
	public CommandDeleteGB(String gbUID)
	{
		this.gbUID = gbUID;
	}
	
	/**
	 * Create for engine command, Send it!
	 */
	public void deleteGB()
	{
		process((Application) Application.getInstance(), true);
	}
	/**
	 * Create command and add to engine for processing
	 */
	@Override
	protected void processNotGUI() throws HeavyException, LightException
	{
		ResourceBundle bundle = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		
		// All specific references
		UserManager um = GBInternalEngine.getInstance().getUm();
					
		// Read before the engine reset, so setLoggedUserNew can restore the same user afterwards.
		int userID = um.getUserID();
		String userPassword = um.getUserPassword();
		String userName = um.getUserName();
		String userIcon = um.getUserIcon();
		
		notifyStart(bundle.getString("gbdel.start")); // <-------------------- notify process
		
		// Main command - delete
		GBDeleteCommand cmd = new GBDeleteCommand();
		// The delete carries the user id as well as the book uid.
		cmd.setUserID(userID);
		cmd.setGbUID(gbUID);
		
		// Create to engine all need command for creation process
		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		GBInternalEngine.getInstance().addCommnad(cmd, 8);

		// Connect to server and do all commands
		
		try
		{
			// If this throws LightException, the failure is only reported and the steps below run
			// as usual.
			GBInternalEngine.getInstance().processExternalCommnad(this);
		}
		catch (LightException lex)
		{
			// Exception occure - ignore it
			// in this case we have only local information - no synchronization
			
			// Diplay status information on status-bar
			try {
				// invokeAndWait blocks until the message is on the status bar; it throws an Error
				// if called from the event dispatch thread.
				SwingUtilities.invokeAndWait(new Runnable(){
				
						public void run()
						{
							((Application) Application.getInstance())
								.setMessage2StatusBar(ResourceManager.getInstance()
									.getTextString("ststus.bar.connectiong.fail"));
						}
				
				} );
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
				 
		}
		
		// Reset data and reload - use
		notifyStart(bundle.getString("data.start")); // <-------------------- notify process
		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		// The engine is prepared again before the user is logged back in, so the data is reloaded
		// without the deleted book.
		GBInternalEngine.getInstance().setLoggedUserNew(userID, userPassword, userName, userIcon);
		notifyStart(bundle.getString("data.finish")); // <-------------------- notify process
		
		// If NO FATAL ERROR
		if (!MainModel.getInstance().getHasFatalError()) {
			
			// Create backup
			notifyStart(bundle.getString("data.backup.start")); // <-------------------- notify process
			// The backup is taken only when MainModel reports no fatal error.
			BackupProcessor.createCurrentBackup();
			notifyStart(bundle.getString("data.backup.finish")); // <-------------------- notify process
		}
		notifyStart(bundle.getString("gbdel.end")); // <-------------------- notify process
	}
/**
 * Reset status-bar
 */
	@Override
	protected void preDoGUI()
	{
		((Application) Application.getInstance()).setMessage2StatusBar("");
	}

	@Override
	protected void normalDoGUI()
	{

	}

	@Override
	protected void postDoGUI()
	{

	}
}
