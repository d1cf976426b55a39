/*
 * Routes notifications from an Observable into the Swing application model. Numeric signals are
 * mapped to handlers, domain objects are pushed into the MainModel singleton, processor states
 * feed the wait dialog, advert responses go to the advert dispatcher, and two fixed strings switch
 * the wait dialog's cancel option. Most model changes run through SwingUtilities.invokeAndWait, so
 * the notifying thread blocks until the update has run on the event dispatch thread. Interruption
 * and exceptions thrown inside a task are only logged at severe level, so update always returns
 * normally to the Observable.
 */
package ru.selvotro.grossbuch.gui;

import java.lang.reflect.InvocationTargetException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ru.selvotro.common.advert.GBAdvertSystemResponse;
import ru.selvotro.grossbuch.advert.common.AdvertDispatcher;
import ru.selvotro.grossbuch.client.database.ActionProcessorState;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.dialogs.wait.WaitDialog;
import ru.selvotro.grossbuch.client.states.signals.SimpleSignalWrapper;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class TiersConnector implements Observer {
    /**
     * Changed only by signals 100 (up) and 101 (down), with no lower or upper bound, so an
     * unmatched 101 takes it below zero.
     */
    private int progress = 0;
    private Logger gbLogger = Logger.getLogger(TiersConnector.class.getName());

    public TiersConnector() {
    }

    /**
     * The instanceof tests run in order and the first match wins; a null arg or an unlisted type
     * matches none of them and is ignored, as is any signal code missing from the switch.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof SimpleSignalWrapper) { 
            final SimpleSignalWrapper ssw = (SimpleSignalWrapper) arg;
            // Codes 4 and 6 share one handler that reads a GBHolder from the param, and codes 2
            // and 5 both install a fresh AccountsSelection.
            switch (ssw.getSgnal()) {
            case 7:
                cleanApplication();
                break;
            case 8:
                finalMobileOk();
                break;
            case 9:
                // toString is called here on the notifying thread, so a null param throws
                // NullPointerException from update before any Swing task is queued.
                finalMobileSavedOk(ssw.getParam().toString());
                break;
            case 1:
                startApplication();
                break;
            case 100:
                CurrencyConfig.getInstance(); // make sure the currency config is created
                // The increment comes after the config singleton has been created, so every
                // counted 100 signal has the config in place.
                progress++;
                break;
            case 101:
                progress--;
                break;
            case 4:
                multiTreadLoadUserDirty(ssw);
                break;
            case 6:
                multiTreadLoadUserDirty(ssw);
                break;
            case 5:
                singleTreadLoadUser();
                break;
            case 2:
                multiTreadLoadUser();
                break;
            case 10:
                logoffUser();
                break;
            }
        } else if (arg instanceof AccountObject) {
            final AccountObject account = (AccountObject) arg;
            try {
                // invokeAndWait must not be called from the event dispatch thread, because Swing
                // throws an Error there; notifications are expected from a background thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MainModel.getInstance().setAccount(account);
                    }
                });
            } catch (InterruptedException e) {
                // Interruption is logged and the interrupt flag is not restored, so the account
                // may not have reached the model when update returns.
                gbLogger.severe(e.getMessage());
            } catch (InvocationTargetException e) {
                gbLogger.severe(e.getMessage());
            }
        } else if (arg instanceof CategoryObject) {
            final CategoryObject category = (CategoryObject) arg;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MainModel.getInstance().setCategory(category);
                    }
                });
            } catch (InterruptedException e) {
                gbLogger.severe(e.getMessage());
            } catch (InvocationTargetException e) {
                gbLogger.severe(e.getMessage());
            }
        } else if (arg instanceof OperationObject) {
            final OperationObject operation = (OperationObject) arg;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MainModel.getInstance().setOperation(operation);
                    }
                });
            } catch (InterruptedException e) {
                gbLogger.severe(e.getMessage());
            } catch (InvocationTargetException e) {
                gbLogger.severe(e.getMessage());
            }
        } else if (arg instanceof PlanObject) {
            final PlanObject plan = (PlanObject) arg;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MainModel.getInstance().setPlan(plan);
                    }
                });
            } catch (InterruptedException e) {
                gbLogger.severe(e.getMessage());
            } catch (InvocationTargetException e) {
                gbLogger.severe(e.getMessage());
            }
        } else if (arg instanceof BudgetObject) {
            final BudgetObject budget = (BudgetObject) arg;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MainModel.getInstance().setBudget(budget);
                    }
                });
            } catch (InterruptedException e) {
                gbLogger.severe(e.getMessage());
            } catch (InvocationTargetException e) {
                gbLogger.severe(e.getMessage());
            }
        } else if (arg instanceof ActionProcessorState) {
            final ActionProcessorState currentProcesorState = (ActionProcessorState) arg;
            // invokeLater does not wait, so the message is only queued and the notifying thread
            // carries on before the dialog shows it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WaitDialog.getInstance().addMessageStart(currentProcesorState.getCurrenStateDescription());
                }
            });
        } else if (arg instanceof GBAdvertSystemResponse) {
            GBAdvertSystemResponse sResponse = (GBAdvertSystemResponse) arg;
            // Runs directly on the notifying thread, not on the event dispatch thread, unlike the
            // model updates above.
            AdvertDispatcher.getInstance().updateAdvertData(sResponse);
        } else if (arg instanceof String) {
            // An exact string match is needed; the two checks are independent ifs, and any other
            // string is ignored.
            if(arg.equals("activate.waitdialog.cancel")) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        WaitDialog.getInstance().activateCancel();
                    }
                });
            }
            if(arg.equals("deactivate.waitdialog.cancel")) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        WaitDialog.getInstance().deactivateCancel();
                    }
                });
            }
        }
    }
    /**
     * Builds a new AccountsSelection on the event dispatch thread and makes it the model's current
     * selection, the same work as singleTreadLoadUser.
     */
    private void multiTreadLoadUser() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    AccountsSelection as = new AccountsSelection();
                    MainModel.getInstance().setSelection(as);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }
    }
    private void singleTreadLoadUser() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    AccountsSelection as = new AccountsSelection();
                    MainModel.getInstance().setSelection(as);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }
    }
    /**
     * Resets the model to state 0, the same state startApplication selects.
     */
    private void logoffUser() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    StateSelection ss = new StateSelection();
                    ss.setCurrentState(0);
                    MainModel.getInstance().setSelection(ss);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }
    }
    private void multiTreadLoadUserDirty(SimpleSignalWrapper ssw) {
        // The param is read inside the task rather than here, so the GBHolder is fetched on the
        // event dispatch thread.
        final SimpleSignalWrapper fin_ssw = ssw;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // If the param is not a GBHolder, the ClassCastException thrown inside run
                    // comes back as InvocationTargetException and is only logged, leaving the
                    // model's holder unchanged.
                    GBHolder gbh = (GBHolder) fin_ssw.getParam();
                    MainModel.getInstance().setGbh(gbh);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }   
    }
    /* Switches the main model to the initial state (0).
     */
    public void startApplication() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    StateSelection ss = new StateSelection();
                    ss.setCurrentState(0);
                    MainModel.getInstance().setSelection(ss);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }
    }
    /* Switches the main model to the clean state (3).
     */
    public void cleanApplication() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    StateSelection ss = new StateSelection();
                    ss.setCurrentState(3);
                    MainModel.getInstance().setSelection(ss);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }        
    }
    public void finalMobileOk() {
        // Reading and writing the flag inside one event-thread task keeps other Swing tasks from
        // running between the read and the flip.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    MainModel.getInstance().setFinalSwitcher(!MainModel.getInstance().getFinalSwitcher());
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }          
    }
    public void finalMobileSavedOk(String path) {
        // The copy is final so the anonymous Runnable can capture it and pass it to
        // setServerLocation.
        final String changer = path;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    MainModel.getInstance().setServerLocation(changer);
                }
            });
        } catch (InterruptedException e) {
            gbLogger.severe(e.getMessage());
        } catch (InvocationTargetException e) {
            gbLogger.severe(e.getMessage());
        }          
    }
}
