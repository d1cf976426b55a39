/*
 * Turns a filled-in UserCreationModel into commands for GBInternalEngine and runs them on a
 * background worker while reporting progress in the shared WaitDialog. process picks one of two
 * paths from createGBLater: user plus book creation with registration, or the user alone. Each
 * path queues commands built by the private factories, then calls processExternalCommnad with this
 * object as the UserStatusNotifier, so the engine can post start, finish, error and warning
 * messages back, each of which is posted to the event thread with invokeLater. Errors caught in
 * the worker are shown once the UI step runs.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users.processors;

import com.jgoodies.binding.list.ArrayListModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.UserStatusNotifier;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCreateCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBRegesterCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.UserCreateCommand;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.dialogs.wait.WaitDialog;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.gui.threadutil.SwingWorkerVariant;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class UserCreator implements UserStatusNotifier {

	
	private UserCreationModel model;
	
	
	private static Logger gbLogger = Logger.getLogger(UserCreator.class.getName());

	
	
	public UserCreator(UserCreationModel model){
		this.model = model;
	}


	public UserCreationModel getModel() {
		return model;
	}


	public void setModel(UserCreationModel model) {
		this.model = model;
	}
	
	
	public void process(){
		
		// createGBLater is false when the book is to be made together with the user (see
		// setGbCreationtype), so the combined path runs; true creates only the user.
		if(!model.getCreateGBLater()){
			userAndGbCreate();
		}
		else {
			singleUserCreate();
		}
		
		
		
	}
	
	
	/**
	 * Inside the anonymous workers, this refers to the worker, so this helper hands the engine the
	 * enclosing UserCreator as its notifier.
	 */
	private UserStatusNotifier getInstance(){
		return this;
	}
	
	
	/**
	 * Creates the user and the book in one engine run; the status-bar text set here, before the
	 * worker starts, is cleared again in doUIUpdateLogic.
	 */
	private void userAndGbCreate(){
		((Application)Application.getInstance()).setMessage2StatusBar(ResourceManager.getInstance().getTextString("ststus.bar.connectiong"));
		SwingWorkerVariant swv = new SwingWorkerVariant(Application.getInstance()) {

			// Receives the message of a HeavyException or LightException caught in doNonUILogic;
			// stays null on success and is read by doUIUpdateLogic.
			private String exceptionString = null;
			
			@Override
			protected void doNonUILogic() {
			
				// startNotification and the notify calls only post to the event queue, so the
				// dialog appears and the messages are appended in the order they are posted here.
				startNotification();
				
				ResourceBundle rb = ResourceBundle.getBundle("ru.selvotro.grossbuch.client.gui.wizards.users.res.creator");

				
				try {
					notifyStart(rb.getString("usercreate.start"));
				
				GBInternalEngine.getInstance().prepareForIntrenalCommand();

				GBInternalEngine.getInstance().addCommnad(createUserCommand(),
						new UserCreateCommand().getType());

				GBInternalEngine.getInstance().addCommnad(createGBCommand(),
						new GBCreateCommand().getType());

				// Built up front in both cases so the same command object can be queued before
				// processing when online, or after it when offline.
				Object regesterCmd = regesterGBCommand();
				
				if(!EnvEngine.getInstance().isOffline()){
					GBInternalEngine.getInstance().addCommnad(regesterCmd,
							new GBRegesterCommand().getType());
				}
					
					notifyStart(rb.getString("usercreate.finish"));
					
					// A LightException from processing is handled here as a warning and leaves
					// exceptionString null, so the offline registration step and the final prepare
					// still run; a LightException from the earlier steps goes to the outer catch
					// instead.
					try {
					GBInternalEngine.getInstance().processExternalCommnad(getInstance());
					
					} catch (LightException ex){
						gbLogger.severe(ex.getMessage());
						
						final String lexString = ResourceManager.getInstance().getTextString("main.msgs.usercreate.connection.exception");						
						
						try {
							// invokeAndWait holds the worker until showWarnMSG has run on the
							// event thread before it goes on.
							SwingUtilities.invokeAndWait( new Runnable(){
								public void run(){
									((Application)Application.getInstance()).showWarnMSG(lexString);
								}
							});
						} catch (InterruptedException e) {
							gbLogger.severe(e.getMessage());
						} catch (InvocationTargetException e) {
							gbLogger.severe(e.getMessage());
						}
						
					}

					
					// Offline, the registration command is queued only after
					// processExternalCommnad has returned, so it is not part of the run above.
					if(EnvEngine.getInstance().isOffline()){
						GBInternalEngine.getInstance().addCommnad(regesterCmd,
								new GBRegesterCommand().getType());										
					}
					
					GBInternalEngine.getInstance().prepareForIntrenalCommand();
					
				} catch (HeavyException ex){
					exceptionString = ex.getExceptionString();
					gbLogger.severe(ex.getMessage());
				}
				
				catch (LightException ex) {
					gbLogger.severe(ex.getMessage());
					exceptionString = ex.getExceptionString();
				}
				
				notifyStart(rb.getString("usercreate.end"));
				finishNotification();
			}

			@Override
			protected void doUIUpdateLogic() {
				((Application)Application.getInstance()).setMessage2StatusBar("");
				// Inverting the flag always yields a value different from the current one,
				// whichever it is.
				MainModel.getInstance().setUserSwitcher(!MainModel.getInstance().getUserSwitcher());
				
				// Only errors from the outer catch reach here; connection warnings were already
				// shown from the worker.
				if(exceptionString != null){
					((Application)Application.getInstance()).showErrorMSG(exceptionString);
				}
			}
		};
		swv.start();		
		
		
	}
	
	/**
	 * Same flow as userAndGbCreate with only the user command queued, no registration step, and a
	 * processing LightException logged as a warning rather than as severe.
	 */
	private void singleUserCreate(){
		((Application)Application.getInstance()).setMessage2StatusBar(ResourceManager.getInstance().getTextString("ststus.bar.connectiong"));
		SwingWorkerVariant swv = new SwingWorkerVariant(Application.getInstance()) {

			private String exceptionString = null;
			
			@Override
			protected void doNonUILogic() {
			
				startNotification();
				
				ResourceBundle rb = ResourceBundle.getBundle("ru.selvotro.grossbuch.client.gui.wizards.users.res.creator");

				
				try {
					notifyStart(rb.getString("usercreate.start"));
				
				GBInternalEngine.getInstance().prepareForIntrenalCommand();

				GBInternalEngine.getInstance().addCommnad(createUserCommand(),
						new UserCreateCommand().getType());

					
					notifyStart(rb.getString("usercreate.finish"));
					
					try {
					GBInternalEngine.getInstance().processExternalCommnad(getInstance());
					
					} catch (LightException ex){
						gbLogger.warning(ex.getMessage());
						
						final String lexString = ResourceManager.getInstance().getTextString("main.msgs.usercreate.connection.exception");						
						
						try {
							SwingUtilities.invokeAndWait( new Runnable(){
								public void run(){
									((Application)Application.getInstance()).showWarnMSG(lexString);
								}
							});
						} catch (InterruptedException e) {
							gbLogger.severe(e.getMessage());
						} catch (InvocationTargetException e) {
							gbLogger.severe(e.getMessage());
						}
						
					}

					GBInternalEngine.getInstance().prepareForIntrenalCommand();
					
				} catch (HeavyException ex){
					exceptionString = ex.getExceptionString();
					gbLogger.severe(ex.getMessage());
				}
				
				catch (LightException ex) {
					gbLogger.severe(ex.getMessage());
					exceptionString = ex.getExceptionString();
				}
				
				notifyStart(rb.getString("usercreate.end"));
				finishNotification();
			}

			@Override
			protected void doUIUpdateLogic() {
				((Application)Application.getInstance()).setMessage2StatusBar("");
				MainModel.getInstance().setUserSwitcher(!MainModel.getInstance().getUserSwitcher());
				
				if(exceptionString != null){
					((Application)Application.getInstance()).showErrorMSG(exceptionString);
				}
			}
		};
		swv.start();		
		
		
	}
	
	//--------------------
	// dialog methods
	//--------------------

	protected void startNotification() {
		// Posted with invokeLater because these methods are called from the worker thread, so the
		// WaitDialog is touched only on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().showMeDialog();
			}
		});
	}

	protected void finishNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().releaseButton();
			}
		});
	}

	/**
	 * The notify methods implement UserStatusNotifier; the description is final so the Runnable
	 * can capture it.
	 */
	public void notifyStart(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageStart(description);
			}
		});
	}

	public void notifyFinish(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageFinish(description);
			}
		});
	}

	public void notifyError(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageError(description);
			}
		});
	}

	public void notifyWarning(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageWarning(description);
			}
		});
	}

	public void notifyClose() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().tryToAutoClose();
			}
		});
	}
	
	
	//-------------------
	// commands
	//-------------------
	
	private Object createUserCommand(){
		// Icon name, user name and password are read from the model at the moment the command is
		// built.
		UserCreateCommand u = new UserCreateCommand();
		u.setIconName(model.getUserIcon().getName());
		u.setUserName(model.getUserName());
		u.setPassword(model.getUserPassword());
	
		return u;
	}
	
	private Object createGBCommand(){
		GBCreateCommand gbc = new GBCreateCommand();
		gbc.setCaption(model.getGbName());
		gbc.setGbInfo("");
		gbc.setGbUID(model.getGbUID());
		gbc.setUserPW(model.getUserPassword());
		gbc.setUserName(model.getUserName());
		// getBytes() without a charset encodes the book password in the platform default charset,
		// whereas the registration hash below uses EnvEngine's system encoding.
		gbc.setGbPW(model.getGbPassword().getBytes());
		gbc.setCurrencyList(getGBCurrencyList());
		
		return gbc;
	}
	
	private Object regesterGBCommand(){
		GBRegesterCommand cmd = new GBRegesterCommand();
		cmd.setCmpName(EnvEngine.getInstance().getCmpName());
		cmd.setGbUID(model.getGbUID());
		// Registration carries the computer name, the same gbUID as the create command, and an MD5
		// of the book password in place of the password itself.
		cmd.setMd5pw(MD5.encodeString(model.getGbPassword(), EnvEngine.getInstance().getSysEncoding()));
		
		return cmd;
	}
	
	/**
	 * Collects the currency ids sent with the new book, keeping list order; an empty model list
	 * gives an empty array.
	 */
	private int[] getGBCurrencyList(){
		
		ArrayListModel<CurrencyElement> currencyList = model.getCurrencyList();
		int size = currencyList.size();
		ArrayList<Integer> buf = new ArrayList<Integer>();
		int[] result = null; 
		
		for(int i=0;i<size;i++){
			CurrencyElement el = currencyList.get(i);
			// An element counts if it is the base currency, or if it is both checked and editable:
			// base id 1 unchecked, id 5 checked and editable, and id 7 checked but not editable
			// give [1, 5].
			if( (el.isChecked() && el.isEditable()) || el.isBase() ){
				buf.add(el.getId());
			}
		}
		
		// The buffer is copied into a primitive array because the command takes int[].
		size = buf.size();
		
		result = new int[size];
		
		for(int i = 0; i < size; i++){
			result[i] = buf.get(i);
		}
		
		return result;
	}
	
}
