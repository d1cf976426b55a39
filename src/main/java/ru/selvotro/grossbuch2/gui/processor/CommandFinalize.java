/*
 * Finalizes a book, or a chain of books, and then resyncs with the server. processNotGUI picks one
 * of three paths. With action data set, it finalizes each listed book in turn (processNotGUI2).
 * With setForClean called, it first deletes operations in a date window and then runs the
 * single-book path (processNotGUI1). Otherwise it runs the single-book path directly. Online, the
 * book is marked finalized in the engine, then a FinalizeCommand is queued with synchronize,
 * rates, SMS, plan, budget and time commands and sent. Offline, only local finalization happens.
 * Callers set options first and then call fixing.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.FinalizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PlanSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SMSCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.TimeGetCommand;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.database.helpers.GBActionInfo;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * 
 * Finalization GB process
 *
 */
public class CommandFinalize extends CommandPrototype
{
	static private Logger log = Logger.getLogger(CommandFinalize.class.getName());

	private final String gbUID;
	
	/**
	 * When non-null, the chain path is taken and the clean window is ignored.
	 */
	private Vector<GBActionInfo> actionData = null;
	/**
	 * Set only by setForClean; together with startD and endD it selects the delete-then-finalize
	 * path.
	 */
	private boolean cleanFirst = false;
	private Timestamp startD;
	private Timestamp endD;
	
	public CommandFinalize(String gbUID)
	{
		this.gbUID = gbUID;
	}
	
	public void setActionData(Vector<GBActionInfo> actionData)
	{
		this.actionData = actionData;
	}
	private boolean hasActionData()
	{
		return this.actionData != null;
	}
	
	public void fixing()
	{
		process((Application) Application.getInstance(), true);
	}
	
	
	/**
	 * Must be called before fixing to take effect; the window is applied in deleteRecords.
	 */
	public void setForClean(Timestamp startD, Timestamp endD)
	{
		this.cleanFirst = true;
		this.startD = startD;
		this.endD = endD;
	}
	
	@Override
	protected void processNotGUI() throws HeavyException, LightException
	{	
		// actionData is checked first, so setForClean has no effect once action data is set.
		if(hasActionData()) processNotGUI2();
		else if(cleanFirst)
		{
			try {
				// If the delete throws SQLException, finalization is not attempted. A warning is
				// logged and a dialog is posted with invokeLater, which does not wait for it to
				// show.
				deleteRecords();
				
				processNotGUI1();
				
			}
			catch(SQLException se)
			{
				log.warning(se.getMessage());
				
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// Show dialog
						JOptionPane.showMessageDialog(null, 
								// message
								ResourceManager.getInstance().getTextString("dialog.error.system.deletefail"),
								ResourceManager.getInstance().getTextString("dialog.error.system.title"),
								JOptionPane.WARNING_MESSAGE);	
					}
				});
				
			}
		} else {
			processNotGUI1();
		}
	}
	
	protected void processNotGUI1() throws HeavyException, LightException
	{
		ResourceBundle bundle = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		
		// All specific references
		UserManager um = GBInternalEngine.getInstance().getUm();
					
		// Captured before the engine is reset, so setLoggedUser restores the same user.
		int userID = um.getUserID();
		String userPassword = um.getUserPassword();
		String userName = um.getUserName();
		String userIcon = um.getUserIcon();

		notifyStart(bundle.getString("finalize.start")); // <-------------------- notify process

		FinalizeCommand cmdFin = new FinalizeCommand();
		cmdFin.setGbUID(this.gbUID);

		
		if (!EnvEngine.getInstance().isOffline()) // online mode
		{
			// Impossible to add data after this command
			GBInternalEngine.getInstance().fnalazeGB(this.gbUID);

			// Create to engine all need command for creation process
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			// The book is already marked finalized in the engine before any command is queued, so
			// that mark holds even when the server run below fails.
			GBInternalEngine.getInstance().addCommnad(cmdFin,
					6);

			GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
					13);
			GBInternalEngine.getInstance().addCommnad(new SMSCommand(),
					11);

			GBInternalEngine.getInstance().addCommnad(new SynchronizeCommand(),
					7);
			
			// Schedule 
			GBInternalEngine.getInstance().addCommnad(new PlanSynchronizeCommand(),
					14);
						
			// Budget 
			GBInternalEngine.getInstance().addCommnad(
					new BudgetSynchronizeCommand(),
					14);

			GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(),
					12);

			// Connect to server and do all commands
			notifyStart(bundle.getString("finalize.finish")); // <-------------------- notify process
			try {
				// On LightException, finalaizeOK is skipped and finalizeFailed reports the
				// failure; the reload and backup still follow.
				GBInternalEngine.getInstance().processExternalCommnad(this);
				finalaizeOK();
				
				
			} catch (LightException lex) {
				// Exception occure - ignore it
				// in this case we have only local information - no
				// synchronization

				// Display status information on status-bar
				finalizeFailed(lex);
				
			}

			// Reset data and reload - use
			
			notifyStart(bundle.getString("data.start")); // <-------------------- notify process
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			GBInternalEngine.getInstance().setLoggedUser(userID, userPassword,
					userName, userIcon);
			notifyStart(bundle.getString("data.finish")); // <-------------------- notify process
			
			// If NO FATAL ERROR
			if (!MainModel.getInstance().getHasFatalError()) {
				// Create backup
				notifyStart(bundle.getString("data.backup.start")); // <-------------------- notify process
				BackupProcessor.createCurrentBackup();
				notifyStart(bundle.getString("data.backup.finish")); // <-------------------- notify process
			}
			
			notifyStart(bundle.getString("finalize.end")); // <-------------------- notify process
		} else {
			// Offline there is no server run: the book is finalized locally, the data is reloaded
			// and a backup is taken.
			GBInternalEngine.getInstance().fnalazeGBLocal(this.gbUID);

			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			GBInternalEngine.getInstance().setLoggedUser(userID, userPassword,
					userName, userIcon);

			// If NO FATAL ERROR
			if (!MainModel.getInstance().getHasFatalError()) {
				
				// Create backup
				notifyStart(bundle.getString("data.backup.start")); // <-------------------- notify process
				BackupProcessor.createCurrentBackup();
				notifyStart(bundle.getString("data.backup.finish")); // <-------------------- notify process
			}
			
			notifyStart(bundle.getString("finalize.end")); // <-------------------- notify process
			
		}
	}
	
	
	protected void processNotGUI2() throws HeavyException, LightException
	{
		// The size is taken once, so the list must not shrink while the loop runs.
		final int _size = this.actionData.size();
		
		ResourceBundle bundle = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		
		// All specific references
		UserManager um = GBInternalEngine.getInstance().getUm();
					
		int userID = um.getUserID();
		String userPassword = um.getUserPassword();
		String userName = um.getUserName();
		String userIcon = um.getUserIcon();

		notifyStart(bundle.getString("finalize.cycle.start")); // <-------------------- notify process
		
		FinalizeCommand cmdFin = null;

		if (!EnvEngine.getInstance().isOffline()) // online mode
		{
			boolean result = true;
			
			// Each book goes to the server in its own run with a single FinalizeCommand. Example
			// with three books: the first two go through fnalazeGBCycle and the last through
			// fnalazeGB.
			for(int i=0; i<_size; i++)
			{
				notifyStart(bundle.getString("finalize.cycle.item.start") + " " + this.actionData.get(i).getName()); // <-------------------- notify process
				
				cmdFin = new FinalizeCommand();
				cmdFin.setGbUID(this.actionData.get(i).getUid());
				
				if(i < _size-1)
				{
					// Impossible to add data after this command - without last object
					GBInternalEngine.getInstance().fnalazeGBCycle(this.actionData.get(i).getUid());
				}
				else
				{
					GBInternalEngine.getInstance().fnalazeGB(this.actionData.get(i).getUid());
				}
				
				GBInternalEngine.getInstance().addCommnad(cmdFin,
						6);
	
				// Connect to server and do all commands
				
				try
				{
					GBInternalEngine.getInstance().processExternalCommnad(this);
					finalaizeOK();
				}
				catch (LightException lex)
				{
					// The first failure stops the loop, leaving later books unfinalized. result
					// false then skips the follow-up commands and the reload below, but the backup
					// check still runs.
					result = false;
					// Exception occure - ignore it
					// in this case we have only local information - no synchronization
					
					finalizeFailed(lex);
					break;
				}
			}
			
			// With an empty list the loop does nothing, result stays true and the follow-up sync
			// still runs.
			if(result)
			{
				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				// Prepare backgroud to future
				// after this operation GB come back - we SHOULD add NORMALL commands
				
				// Create to engine all need command for creation process
				GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
						13);
				GBInternalEngine.getInstance().addCommnad(new SMSCommand(),
						11);
		
				GBInternalEngine.getInstance().addCommnad(new SynchronizeCommand(),
						7);
				
				// Schedule 
				GBInternalEngine.getInstance().addCommnad(new PlanSynchronizeCommand(),
						14);
				
				// Budget 
				GBInternalEngine.getInstance().addCommnad(new BudgetSynchronizeCommand(),
						14);
				
				GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(),
						12);
				
				try
				{
					GBInternalEngine.getInstance().processExternalCommnad(this);
					// Final state
					finalaizeOK();
				}
				catch (LightException lex)
				{
					
					finalizeFailed(lex);
				}
				
				// Reset data and reload - use
				
				notifyStart(bundle.getString("data.start")); // <-------------------- notify process
				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				GBInternalEngine.getInstance().setLoggedUser(userID, userPassword,
						userName, userIcon);
				notifyStart(bundle.getString("data.finish")); // <-------------------- notify process
				
			}
			
		// If NO FATAL ERROR
		if (!MainModel.getInstance().getHasFatalError()) {
			// Create backup
			notifyStart(bundle.getString("data.backup.start")); // <-------------------- notify process
			BackupProcessor.createCurrentBackup();
			notifyStart(bundle.getString("data.backup.finish")); // <-------------------- notify process
		}
			
		notifyStart(bundle.getString("finalize.cycle.stop")); // <-------------------- notify process

		}
	}
	
	/**
	 * Empty hook called after each successful server run; subclasses can override it.
	 */
	protected void finalaizeOK()
	{
		
	}

	private void deleteRecords() throws SQLException{
		
		// Deletes operations strictly between startD and endD, so rows dated exactly at either
		// bound are kept. Parameter 1 is the upper bound and parameter 2 the lower.
		PreparedStatement ps = GBInternalEngine.getInstance().getMainConnection().prepareStatement("DELETE FROM TB_OPERATIONS WHERE OPT_DATE<? AND OPT_DATE >?");
		ps.setTimestamp(1, endD);
		ps.setTimestamp(2, startD);
		ps.execute();
		ps.close();
		
	}
	
	protected void finalizeFailed(LightException lex)
	{
		// Prints the exception text to standard output, then puts the connection-failure message
		// on the status bar.
		System.out.println("finalization failed " + lex.getExceptionString());
		
		// Exception occure - ignore it
		// in this case we have only local information - no synchronization
		
		// Diplay status information on status-bar
		try {
			// invokeAndWait blocks until the message is set; it cannot be called from the event
			// dispatch thread itself.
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
		
	@Override
	protected void preDoGUI()
	{
	}

	@Override
	protected void normalDoGUI()
	{

	}

	@Override
	protected void postDoGUI()
	{
		// Reset status line
		((Application) Application.getInstance())
			.setMessage2StatusBar("");
		
	}
}
