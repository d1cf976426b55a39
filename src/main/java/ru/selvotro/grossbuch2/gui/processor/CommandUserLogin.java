/*
 * Logs a user in: it checks the id and password, lets the user pick a grossbuch when the engine
 * asks for a choice, queues and runs the server commands when online, then loads the user's data
 * and makes a backup. processNotGUI does all of this on the calling thread and uses invokeAndWait
 * or invokeLater for every dialog. preDoGUI clears the status bar and the password field.
 * normalDoGUI shows the version-change wizard when a version.notify file exists. id, password,
 * name and iconName come from the constructor or the setters and must be set before loginUser
 * runs.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.AdvertSystemCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PaymentCheckCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.PlanSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SMSCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.ServerTransport;
import ru.selvotro.grossbuch.client.commandsystem.processor2.SynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.TimeGetCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.VersionGetCommand;
import ru.selvotro.grossbuch.client.custom.log.LogProducer;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandUserLogin extends CommandPrototype {

	private int id;
	private String password;
	private String name;
	private String iconName;
	private JPasswordField jcomp;
	
	
	/**
	 * comp is kept so that loginUser can pass it to process and preDoGUI can empty it.
	 */
	public CommandUserLogin(int id, String password, String name, String icon, JPasswordField comp) {
		this.id = id;
		this.password = password;
		this.name = name;
		this.iconName = icon;
		this.jcomp = comp;
	}
	
	public void loginUser(){
		process(jcomp, false);
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		// Wrong credentials skip everything below and end in the LightException with code 7 at the
		// bottom of this method.
		if (GBInternalEngine.getInstance().isUserValid(id, password)){
			
			boolean no_abort = true;
			Hashtable gbs = GBInternalEngine.getInstance().getGbListForLogin(id, password);
			// Each table entry fills one slot. Its key becomes the shown name, and its value must
			// be an Object[] with an Integer uid at index 0 and a String grossbuch UID at index 1,
			// or the casts fail.
			final SimpleGBElement possibleValues[] = new SimpleGBElement[gbs.size()];
			
			SimpleGBElement sgbe= null;
			
			int indx = 0;
			Enumeration enumer = gbs.keys();
			while (enumer.hasMoreElements()){
				String key = (String)enumer.nextElement();
				Object obb[] = (Object[])gbs.get(key);
				possibleValues[indx] = new SimpleGBElement(key, (Integer)obb[0], (String)obb[1]);
				++indx;
			}
			
			if (GBInternalEngine.getInstance().needToSelectGBForLogin(id, password)){
				try {
					// invokeAndWait blocks this thread until the user answers, so the choice is
					// stored before login goes on. An exception thrown inside run, such as the
					// cancel exception or an index error when possibleValues is empty, arrives
					// wrapped as InvocationTargetException and sets no_abort to false.
					SwingUtilities.invokeAndWait(new Runnable() {
						
						@Override
						public void run() {
							Object selectedValue1 = null;
							selectedValue1 = JOptionPane.showInputDialog(null,
									ResourceManager.getInstance().getTextString("dialog.login.gbchooser"),
									ResourceManager.getInstance().getTextString("dialog.login.gbchooser.header"),
									JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
									possibleValues[0]);
				            if (selectedValue1 == null)
				                throw new RuntimeException("GrossbuchSelectionCanceled");
				            
				            GBInternalEngine.getInstance().setUserSelectedGrossbuch(((SimpleGBElement)selectedValue1).getUid());
				            GBInternalEngine.getInstance().settUserSelectedGrossBuchUID(((SimpleGBElement)selectedValue1).getGbUID());
						}
					});
				} catch (InterruptedException e) {
					no_abort = false;
				} catch (InvocationTargetException e) {
					no_abort = false;
				}
				catch (RuntimeException e1){
					no_abort = false;
				}
				
			} else {
				// With no choice required, a single grossbuch is selected automatically. Otherwise
				// -1 means none, which later blocks the payment check (needs > 0) and the finalize
				// offer (needs > -1).
				if (possibleValues.length == 1){
					GBInternalEngine.getInstance().setUserSelectedGrossbuch(possibleValues[0].getUid());
					GBInternalEngine.getInstance().settUserSelectedGrossBuchUID(possibleValues[0].getGbUID());
				}
				else
					GBInternalEngine.getInstance().setUserSelectedGrossbuch(-1);				
			}
			
			if (no_abort){
				ResourceBundle res = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
				startNotification();
				notifyStart(res.getString("user.login.start"));
				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				if (!EnvEngine.getInstance().isOffline()){
					// payments check for a registered grossbuch
					if (GBInternalEngine.getInstance().getUm().getUserSelectedGrossbuch() > 0){
						String uid = GBInternalEngine.getInstance().getUm().getUserSelectedGrossBuchUID();
						if (!GBInternalEngine.getInstance().getUm().isNotGBregistered(uid)){
							// The payment check is queued only when isNotGBregistered returns
							// false for the selected UID. The second argument of each addCommnad
							// call is passed as given.
							GBInternalEngine.getInstance().addCommnad(new PaymentCheckCommand(uid), 11);
						}
					}
					
					//check SMS-events
					GBInternalEngine.getInstance().addCommnad(new SMSCommand(), 11);
					
					// check currencies rates
					GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(), 13);
					//check Synchronizations with Server
					GBInternalEngine.getInstance().addCommnad(new SynchronizeCommand(), 7);
					//plans synch
					GBInternalEngine.getInstance().addCommnad(new PlanSynchronizeCommand(), 14);
					// budget synch
					GBInternalEngine.getInstance().addCommnad(new BudgetSynchronizeCommand(), 14);
					//adverts
					GBInternalEngine.getInstance().addCommnad(new AdvertSystemCommand(), 7);
					//version get
					VersionGetCommand vgc = new VersionGetCommand();
					vgc.setVersionName(LogProducer.getInstance().getVersionName());
					GBInternalEngine.getInstance().addCommnad(vgc, 7);
					// обновить настройки даты и времени
					GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(), 12);
					
					// The finish notice is sent before processExternalCommnad runs the queued
					// work.
					notifyFinish(res.getString("user.login.finish"));

					try {
						// A LightException here only puts a connection-failure text on the status
						// bar, and login goes on to load the data. Other exceptions leave the
						// method.
						GBInternalEngine.getInstance().processExternalCommnad(this);
					} catch (LightException lex) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {						
								@Override
								public void run() {
									((Application)Application.getInstance()).setMessage2StatusBar(ResourceManager.getInstance().getTextString("ststus.bar.connectiong.fail"));
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}	
					}
				} else {
					notifyStart(res.getString("offline.text"));
				}
				
				
				notifyStart(res.getString("data.start"));
				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				// The user is registered with the values held in the fields at this moment.
				GBInternalEngine.getInstance().setLoggedUser(id, password, name, iconName);			
				notifyStart(res.getString("data.finish"));
				// hasTrans is true when the action list is empty, so !hasTrans below means there
				// are actions to fix.
				boolean hasTrans = GBInternalEngine.getInstance().getUm().getGBActionsInfo(id).isEmpty();
				// The backup is skipped when MainModel reports a fatal error.
				if (!MainModel.getInstance().getHasFatalError()){
					
					notifyStart(res.getString("data.backup.start"));
					BackupProcessor.createCurrentBackup();
					notifyStart(res.getString("data.backup.finish"));
				}
				notifyStart(res.getString("user.login.end"));
				finishNotification();
				notifyClose();
				// offer to finalize the grossbuch when there are actions to fix
				if (!EnvEngine.getInstance().isOffline() && !hasTrans && GBInternalEngine.getInstance().getUserSelectedGrossbuch() > -1 ){
					// With auto-finalize on, fixing runs with no question. Otherwise it runs only
					// if the user answers YES.
					if (EnvEngine.getInstance().isAutoFinalize()){
						final CommandFinalize finCommand = 
							new CommandFinalize(GBInternalEngine.getInstance().getUm().getCurrentUserGBUID());
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								finCommand.fixing();
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								 boolean dofix = (JOptionPane.showConfirmDialog(null, 
										 ResourceManager.getInstance().getTextString("dialog.login.fix.message"), 
										 ResourceManager.getInstance().getTextString("dialog.login.fix.header"), 
										 JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION);
								 
								 if (dofix)
									 new CommandFinalize(GBInternalEngine.getInstance().getUm().getCurrentUserGBUID()).fixing();
							}
						});
						
					}
				}
			}
		}
		else {
			throw new LightException(7, "exception.light.wrong.password");
		}		
		
	}


	@Override
	protected void preDoGUI() {
		((Application)Application.getInstance()).setMessage2StatusBar("");
		// Only the text in the field is cleared. Login uses the password stored in the field of
		// this class.
		this.jcomp.setText("");
		
	}


	@Override
	protected void normalDoGUI() {
		// новая версия на сервере: VersionGetCommand записал её описание в version.notify
		File notify = new File(ServerTransport.getStoreDir(), "version.notify");
		// A missing file does nothing. The "notes" property, or "NOCHANGES" if it is absent, goes
		// to the wizard, and a read error is only printed.
		if (notify.isFile())
			try (InputStream in = new FileInputStream(notify)) {
				Properties p = new Properties();
				p.load(in);
				WizardFactory.getVersionChangeWizard(p.getProperty("notes", "NOCHANGES"));
			} catch (IOException e) {
				e.printStackTrace();
			}
	}


	@Override
	protected void postDoGUI() {
	}
	
	/**
	 * Item shown in the grossbuch chooser: toString returns the name for the list, uid is passed
	 * to setUserSelectedGrossbuch, and gbUID is passed to settUserSelectedGrossBuchUID.
	 */
	public class SimpleGBElement {
		private final String name;
		private final Integer uid;
		private final String gbUID; 

		public SimpleGBElement(final String name, final Integer uid, final String gbUID){
			this.name = name;
			this.uid = uid;
			
			this.gbUID = gbUID;
		}
		
		public String getName(){
			return name;
		}
		
		public Integer getUid(){
			return uid;
		}
		
		public String toString(){
			return this.name;
		}

		public String getGbUID() {
			return gbUID;
		}
		
	}



}
