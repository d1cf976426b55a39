/*
 * Connects a ledger to the current user by building a GBAddCommand and running it in one batch on
 * GBInternalEngine. The command carries the caption, gbUID, user id, computer name, an MD5 of the
 * password in the system encoding, and the plain password. It is queued with current rates, SMS,
 * three synchronizations and a time query. Afterwards the saved user is logged back in with
 * setLoggedUserNew, and a backup is written unless MainModel reports a fatal error. Offline, the
 * command is built but nothing is queued. A LightException carrying DEFAULT_KEY only puts a
 * failure message on the status bar; any other one ends the command.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBAddCommand;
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

public class CommandAddGB extends CommandPrototype {
    private final String gbCaption;
    private final String gbPassword;
    private final String gbUID;

    public CommandAddGB(String gbCaption, String gbPassword, String gbUID) {
	super();
	this.gbCaption = gbCaption;
	this.gbPassword = gbPassword;
	this.gbUID = gbUID;
    }

    /**
     * Entry point; passes this command to CommandPrototype.process with the running Application.
     */
    public void addGB() {
	process((Application) Application.getInstance(), true);
    }

    protected void processNotGUI() throws HeavyException, LightException {
	ResourceBundle r = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");

	// User credentials are read before the batch so setLoggedUserNew can restore the same user
	// afterwards.
	UserManager um = GBInternalEngine.getInstance().getUm();
	int usrId = um.getUserID();
	String initPW = um.getUserPassword();
	String initCaption = um.getUserName();
	String initIcon = um.getUserIcon();

	notifyStart(r.getString("gbadd.start"));
	GBAddCommand gbAddCommand = new GBAddCommand();
	gbAddCommand.setCaption(gbCaption);
	gbAddCommand.setInfoHash("");
	gbAddCommand.setGbUID(gbUID);
	gbAddCommand.setUserID(usrId);
	gbAddCommand.setCmpName(EnvEngine.getInstance().getCmpName());

	// The MD5 digest uses EnvEngine's system encoding to turn the password into bytes; the plain
	// password is passed along as well.
	gbAddCommand.setMd5pw(MD5.encodeString(gbPassword,
		EnvEngine.getInstance().getSysEncoding()));
	gbAddCommand.setPWByUSR(gbPassword);

	if (!EnvEngine.getInstance().isOffline()) {


	    GBInternalEngine.getInstance().prepareForIntrenalCommand();
	    GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
		    13);
	    // gbAddCommand is queued second, after the rates request.
	    GBInternalEngine.getInstance().addCommnad(gbAddCommand,
		    5);
	    GBInternalEngine.getInstance().addCommnad(new SMSCommand(),
		    11);
	    GBInternalEngine.getInstance().addCommnad(new SynchronizeCommand(),
		    7);
	    GBInternalEngine.getInstance().addCommnad(new PlanSynchronizeCommand(),
		    14);
	    GBInternalEngine.getInstance().addCommnad(new BudgetSynchronizeCommand(),
		    14);
	    GBInternalEngine.getInstance().addCommnad(new TimeGetCommand(),
		    12);

	    notifyStart(r.getString("gbadd.finish"));
	    try {
		GBInternalEngine.getInstance().processExternalCommnad(this);
	    } catch (LightException e) {
		// A rethrown exception leaves processNotGUI at once, so the re-login and backup below do
		// not run.
		if (!LightException.DEFAULT_KEY.equals(e.getMessage()))
		    throw e; // неверный пароль: книга не подключена
		try {
		    // invokeAndWait waits for the status bar update on the event dispatch thread and
		    // throws an Error if called from that thread.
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
	    // Uses setLoggedUserNew, whereas CommandAddCurrency calls setLoggedUser.
	    GBInternalEngine.getInstance().setLoggedUserNew(usrId,
		    initPW,
		    initCaption,
		    initIcon);
	    notifyStart(r.getString("data.finish"));
	    // The backup is skipped when a fatal error has been flagged.
	    if (!MainModel.getInstance().getHasFatalError()) {
		notifyStart(r.getString("data.backup.start"));
		BackupProcessor.createCurrentBackup();
		notifyStart(r.getString("data.backup.finish"));
	    }
	    notifyStart(r.getString("gbadd.end"));
	}
    }

    /**
     * Clears the status bar message in the pre-GUI hook.
     */
    protected void preDoGUI() {
	((Application) Application.getInstance()).setMessage2StatusBar("");
    }

    protected void normalDoGUI() {

    }

    protected void postDoGUI() {

    }
}
