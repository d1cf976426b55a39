/*
 * Clones the ledger gbOldUID into a new one with its own caption, password and info, optionally
 * with records, then registers the new ledger. The new UID is a 12-character random string chosen
 * in the constructor. processNotGUI prepares a GBCloneCommand and a GBRegesterCommand, queues them
 * on GBInternalEngine and runs them as one batch. It then logs the saved user back in with
 * setLoggedUserNew and writes a backup unless MainModel reports a fatal error. Any LightException
 * from the batch is only reported on the status bar.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.util.random.RandomString;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCloneCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBRegesterCommand;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandCloneGB extends CommandPrototype {

    private final String gbUID;
    private final String gbOldUID;
    private final String gbPassword;
    private final String gbCaption;
    private final String gbInfo;
    private final Boolean cloneWithRecords;

    public CommandCloneGB(String gbOldUID, String gbCaption, String gbPassword,
	    String gbInfo, Boolean cloneWithRecords) {
	super();

	this.gbOldUID = gbOldUID;
	this.gbPassword = gbPassword;
	this.gbCaption = gbCaption;
	// The UID is generated once per instance, so running the same command twice reuses it for both
	// clone and registration.
	gbUID = RandomString.string(12);
	this.gbInfo = gbInfo;
	this.cloneWithRecords = cloneWithRecords;
    }

    public void cloneGB() {
	process((Application) Application.getInstance(), true);
    }

    protected void processNotGUI() throws HeavyException, LightException {
	ResourceBundle r = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
	UserManager um = GBInternalEngine.getInstance().getUm();
	// The current user's id, password, name and icon are captured first; they go into the clone
	// command and restore the user after the batch.
	final int usrId = um.getUserID();
	String initPW = um.getUserPassword();
	String initCaption = um.getUserName();
	String initIcon = um.getUserIcon();
	notifyStart(r.getString("gbclone.start"));
	// The password is passed as bytes from String.getBytes, which uses the platform default
	// charset.
	GBCloneCommand cloneGBCommand = new GBCloneCommand(gbCaption,
		gbPassword.getBytes(),
		gbOldUID,
		usrId,
		initCaption,
		initPW,
		gbUID,
		gbInfo,
		cloneWithRecords);
	// prepareToClone runs before the offline check, so it happens even when nothing is queued.
	cloneGBCommand.prepareToClone();
	GBRegesterCommand regDataCommand = new GBRegesterCommand();
	regDataCommand.setCmpName(EnvEngine.getInstance().getCmpName());
	regDataCommand.setGbUID(gbUID);
	// The registration carries an MD5 of the same password, encoded with EnvEngine's system
	// encoding.
	regDataCommand.setMd5pw(MD5.encodeString(gbPassword,
		EnvEngine.getInstance().getSysEncoding()));
	if (!EnvEngine.getInstance().isOffline()) {

	    GBInternalEngine.getInstance().prepareForIntrenalCommand();
	    // The clone command is queued before the registration command.
	    GBInternalEngine.getInstance().addCommnad(cloneGBCommand,
		    2);
	    GBInternalEngine.getInstance().addCommnad(regDataCommand,
		    3);
	    notifyFinish(r.getString("gbclone.finish"));
	    try {
		GBInternalEngine.getInstance().processExternalCommnad(this);
	    } catch (LightException e) {
		// Every LightException is absorbed here, unlike in CommandAddGB, so the re-login and
		// backup still run.
		try {
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			    ((Application) Application.getInstance()).setMessage2StatusBar(ResourceManager.getInstance()
				    .getTextString("ststus.bar.connectiong.fail"));
			}
		    });
		} catch (InterruptedException e1) {
		    e1.printStackTrace();
		} catch (InvocationTargetException e1) {
		    e1.printStackTrace();
		}
	    }
	    notifyStart(r.getString("data.start"));
	    GBInternalEngine.getInstance().prepareForIntrenalCommand();
	    GBInternalEngine.getInstance().setLoggedUserNew(usrId,
		    initPW,
		    initCaption,
		    initIcon);
	    notifyStart(r.getString("data.finish"));
	    if (!MainModel.getInstance().getHasFatalError()) {
		notifyStart(r.getString("data.backup.start"));
		BackupProcessor.createCurrentBackup();
		notifyStart(r.getString("data.backup.finish"));
	    }
	    notifyStart(r.getString("gbclone.end"));
	}
    }

    protected void preDoGUI() {
	((Application) Application.getInstance()).setMessage2StatusBar("");

    }

    protected void normalDoGUI() {

    }

    protected void postDoGUI() {

    }
}
