/*
 * Creates a new book for the current user by queuing engine commands, running them, then reloading
 * the user's data and taking a backup. The caption, password and currency list come in through the
 * constructor, and createGB hands this instance to process. processNotGUI builds a GBCreateCommand
 * and a GBRegesterCommand that share one generated uid, queues them in GBInternalEngine (with a
 * rate refresh when online) and calls processExternalCommnad. A LightException from that call only
 * puts a failure note on the status bar, so the reload and backup still run. Each stage is
 * announced through notifyStart with a key from the processor bundle.
 */
package ru.selvotro.grossbuch2.gui.processor;

import com.jgoodies.binding.list.ArrayListModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.util.random.RandomString;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCreateCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBRegesterCommand;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * 
 * Create GB process
 *
 */
public class CommandCreateNewGB extends CommandPrototype
{

	private final String gbCaption;
	private final String gbPassword;

	/**
	 * Holds the wizard's currency rows; only the ids picked out by getGBCurrencyList reach the
	 * create command.
	 */
	private final ArrayListModel<CurrencyElement> gbCurrencyList; // CurrencyElement

	public CommandCreateNewGB(String gbCaption, String gbPasswrod,
			ArrayListModel<CurrencyElement> gbCurrencyList) {

		this.gbCaption = gbCaption;
		this.gbPassword = gbPasswrod;

		this.gbCurrencyList = gbCurrencyList;
	}

	/**
	 * Create command and process it
	 */
	public void createGB() {
		process((Application) Application.getInstance(), true);
	}

	/**
	 * Create to engine all need command for creation process
	 */
	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		
		ResourceBundle bundle = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		
		// All specific references
		UserManager um = GBInternalEngine.getInstance().getUm();
					
		// User details are read before the engine is reset, so the same user can be logged back in
		// at the end with setLoggedUserNew.
		int userID = um.getUserID();
		String userPassword = um.getUserPassword();
		String userName = um.getUserName();
		String userIcon = um.getUserIcon();
		
		// The same uid goes to both the create and the registration command, so the registration
		// refers to the book being created here.
		String gbUid = RandomString.string(0xC);
		notifyStart(bundle.getString("gbnew.start")); // <-------------------- notify process

		GBCreateCommand cmd = new GBCreateCommand();
		cmd.setCaption(this.gbCaption);
		cmd.setGbInfo("");
		cmd.setGbUID(gbUid);

		cmd.setUserPW(userPassword);
		cmd.setUserName(userName);

		// getBytes with no charset uses the platform default encoding, while the registration
		// below hashes the same password with the system encoding from EnvEngine.
		cmd.setGbPW(gbPassword.getBytes());

		cmd.setCurrencyList(getGBCurrencyList(this.gbCurrencyList));

		// Autoregistration command
		GBRegesterCommand cmdPrepare2 = new GBRegesterCommand();
		cmdPrepare2.setCmpName(EnvEngine.getInstance().getCmpName());
		cmdPrepare2.setGbUID(gbUid);
		cmdPrepare2.setMd5pw(MD5.encodeString(gbPassword, EnvEngine
				.getInstance().getSysEncoding()));

		// The create command is always queued. Registration and the rate refresh are queued before
		// the server run only when online.
		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		GBInternalEngine.getInstance().addCommnad(cmd,
				2);
		if (!EnvEngine.getInstance().isOffline()) {
			GBInternalEngine.getInstance().addCommnad(cmdPrepare2, 3);
			
			// update currency rates
			GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
					13);
		}
		// Connect to server and do all commands
		notifyStart(bundle.getString("gbnew.finish")); // <-------------------- notify process
		
		try {
			// Runs the queued commands, passing this instance to the engine; a LightException here
			// is absorbed so creation continues locally.
			GBInternalEngine.getInstance().processExternalCommnad(this);
		} catch (LightException lex) {
			
			// Exception occure - ignore it
			// in this case we have only local information - no synchronization
			
			// Diplay status information on status-bar
			try {
				// invokeAndWait blocks this thread until the status-bar message is set; it throws
				// an Error if called from the event dispatch thread itself.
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
		
		// Auto registration
		if(EnvEngine.getInstance().isOffline())
		{
			// Offline, the registration command is queued only after the processing step, so it is
			// not part of that run.
			GBInternalEngine.getInstance().addCommnad(cmdPrepare2, 3);
		}
		
		// Reset data and reload - use
		notifyStart(bundle.getString("data.start")); // <-------------------- notify process
		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		// Restores the user captured at the start, after the engine has been prepared again.
		GBInternalEngine.getInstance().setLoggedUserNew(userID, userPassword, userName, userIcon);
		notifyStart(bundle.getString("data.finish")); // <-------------------- notify process
		
		// If NO FATAL ERROR
		if (!MainModel.getInstance().getHasFatalError()) {
			
			// Create backup
			notifyStart(bundle.getString("data.backup.start")); // <-------------------- notify process
			// The backup is taken only when MainModel reports no fatal error after the reload.
			BackupProcessor.createCurrentBackup();
			notifyStart(bundle.getString("data.backup.finish")); // <-------------------- notify process
		}
		notifyStart(bundle.getString("gbnew.end")); // <-------------------- notify process
	}

	/**
	 * 
	 * Prepare application - reset status-bar
	 */
	@Override
	protected void preDoGUI() {
		((Application) Application.getInstance()).setMessage2StatusBar("");
	}

	@Override
	protected void normalDoGUI() {

	}

	@Override
	protected void postDoGUI() {

	}

	public ArrayListModel<CurrencyElement> getGbCurrencyList() {
		return gbCurrencyList;
	}

	private int[] getGBCurrencyList(ArrayListModel<CurrencyElement> cl) {
		int sz = cl.size();

		ArrayList<Integer> tmplist = new ArrayList<Integer>();

		int arr[] = null;

		for (int i = 0; i < sz; i++) {
			CurrencyElement elem = (CurrencyElement) cl.get(i);

			// A row is kept if it is checked and editable, or if it is the base currency whatever
			// its state. Example: base unchecked id 1, checked non-editable id 2 and checked
			// editable id 3 give {1, 3}. An empty model gives an empty array.
			if ((elem.isChecked() && elem.isEditable()) || elem.isBase()) {
				tmplist.add(elem.getId());
			}
		}

		sz = tmplist.size();
		arr = new int[sz];
		for (int i = 0; i < sz; i++) {
			arr[i] = tmplist.get(i).intValue();
		}

		return arr;
	}
}
