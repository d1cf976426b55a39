/*
 * Adds currency rates to the ledger gbUID by finalizing it and running one batch of engine
 * commands: current rates, the rate addition, finalization, SMS, three synchronizations and a time
 * query. The commands are queued on GBInternalEngine and executed through processExternalCommnad.
 * Before the batch it saves the logged-in user's id, password, name and icon; afterwards it logs
 * that user back in and writes a backup unless MainModel reports a fatal error. When offline only
 * the first progress message is sent. A LightException from the batch is shown on the status bar
 * and the flow carries on.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.BudgetSynchronizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.FinalizeCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBAddCRatesCommand;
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

public class CommandAddCurrency extends CommandPrototype {

    private final String gbUID;
    private Vector<GBActionInfo> actionData = null;

    public CommandAddCurrency(String gbUID) {
	super();
	this.gbUID = gbUID;
    }

    public void setActionData(Vector<GBActionInfo> actionData) {
	this.actionData = actionData;
    }

    /**
     * Entry point; hands this command to CommandPrototype.process with the running Application.
     */
    public void fixing() {
	process((Application) Application.getInstance(), true);
    }

    protected void processNotGUI() throws HeavyException, LightException {
	ResourceBundle r = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");

	// The user's credentials are captured before the engine runs the batch so that setLoggedUser
	// below can restore the same user.
	UserManager um = GBInternalEngine.getInstance().getUm();
	int usrId = um.getUserID();
	String initPW = um.getUserPassword();
	String initCaption = um.getUserName();
	String initIcon = um.getUserIcon();

	notifyStart(r.getString("addcurr.start"));
	FinalizeCommand fCommand = new FinalizeCommand();
	// fCommand targets the same ledger and is queued after the rate addition.
	fCommand.setGbUID(gbUID);

	// The ledger password stored for gbUID is what GBAddCRatesCommand receives.
	String pw = um.getPasswordBygbUID(gbUID);
	if (!EnvEngine.getInstance().isOffline()) {

	    // fnalazeGB runs directly, before the engine is prepared and the batch is queued.
	    GBInternalEngine.getInstance().fnalazeGB(gbUID);
	    GBInternalEngine.getInstance().prepareForIntrenalCommand();
	    GBInternalEngine.getInstance().addCommnad(new CurrRatesCommand(),
		    13);
	    GBInternalEngine.getInstance().addCommnad(new GBAddCRatesCommand(pw,
		    gbUID), 6);
	    GBInternalEngine.getInstance().addCommnad(fCommand,
		    6);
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

	    notifyStart(r.getString("addcurr.finish"));
	    try {
		GBInternalEngine.getInstance().processExternalCommnad(this);
		finalaizeOK();
	    } catch (LightException e) {
		// Only LightException is absorbed here; a HeavyException leaves processNotGUI and skips
		// the re-login and backup.
		finalizeFailed(e);
	    }

	    notifyStart(r.getString("data.start"));
	    // prepareForIntrenalCommand is called again, as before the batch, before the saved user is
	    // logged back in.
	    GBInternalEngine.getInstance().prepareForIntrenalCommand();
	    GBInternalEngine.getInstance().setLoggedUser(usrId,
		    initPW,
		    initCaption,
		    initIcon);
	    notifyStart(r.getString("data.finish"));
	    // No backup is taken when MainModel has a fatal error flagged.
	    if (!MainModel.getInstance().getHasFatalError()) {
		notifyStart(r.getString("data.backup.start"));
		BackupProcessor.createCurrentBackup();
		notifyStart(r.getString("data.backup.finish"));
	    }
	    notifyStart(r.getString("addcurr.end"));
	}
    }

    /**
     * Empty hook, called only after the batch completes without a LightException.
     */
    protected void finalaizeOK() {
    }

    protected void finalizeFailed(LightException e) {
	System.out.println("finalization failed " + e.getExceptionString());
	try {
	    // invokeAndWait blocks this worker thread until the status bar is updated on the event
	    // dispatch thread. It throws an Error if called on that thread, so this path must run off
	    // it.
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

    protected void preDoGUI() {

    }

    protected void normalDoGUI() {

    }

    /**
     * Clears the status bar message in the post-GUI hook.
     */
    protected void postDoGUI() {
	((Application) Application.getInstance()).setMessage2StatusBar("");
    }

}
