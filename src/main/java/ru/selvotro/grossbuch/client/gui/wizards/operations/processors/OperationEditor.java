/*
 * Saves an edit to an existing operation by replacing the old record with a new one. save picks
 * one of three edit methods from the model's operation code. Each edit method builds a two-slot
 * action plan and hands it to Processor_SimpleActionPlan. Slot 0 deletes the old record, found by
 * the ledger UID, the old date and an MD5 string of its fields. Slot 1 creates the new record from
 * the model's current values. The three edit methods have the same body, so a change to one
 * usually has to be made in all three.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.utils.CipherHelper;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

public class OperationEditor implements ISaver {

    public OperationEditor() {
    }

    public void save(MainOperationModelBase model) {
        // Code 0 selects payment, 1 income and 2 balance; any other code leaves the model and the
        // ledger untouched and raises no error.
        switch (model.getCurrentOperation()) {
            case 0: {
                editPayment(model);
                break;
            }
            case 1: {
                editIncome(model);
                break;
            }
            case 2: {
                editBalance(model);
                break;
            }
            default: {
            }
        }
    }

    protected void editBalance(MainOperationModelBase model) {
    	// The hash identifies the old record for deletion. When the model holds the old
    	// OperationElement, the hash comes from that element's own fields. Otherwise the model's
    	// current account, category, currency name, sum and comment are hashed together with the
    	// old date.
    	String md5;
    	if(model.getOldOperationDel()!=null){
    		OperationElement oe=model.getOldOperationDel();
    		md5=CipherHelper.makeOperationMD5String(oe.getDate().getTime(), oe.getOperAccount().getMainPath(), oe.getOperCategory().getMainPath(), 
    				oe.getOperCurrency().getName(), oe.getSum(), oe.getComment());
    	}else
    		md5=CipherHelper.makeOperationMD5String(model.getOperOldDate(),model.getAccount(),
                    model.getCategory(),model.getCurr().getName(), model.getSum(), model.getComment());
        // Slot order matters: the deletion sits at index 0, ahead of the creation at index 1. The
        // deletion is keyed by the old date, while the creation uses the new operation date.
        SingleAction sa[]=new SingleAction[2];
        sa[0] = ActionFactory.getActionDeleter2(model.getGbUID(),
                                                model.getOperOldDate(),md5);

        // The two creators differ only in whether the exchange rate is passed as an extra
        // argument.
        if (model.isExRateSet()) {
            sa[1] = ActionFactory.getOperationWErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum(),
                    model.getExRate());
        } else {
            sa[1] = ActionFactory.getOperationWoErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum());
        }
        Processor_SimpleActionPlan p1 = new Processor_SimpleActionPlan(sa);
        p1.process();

    }

    /**
     * Builds the same delete-then-create plan as editBalance.
     */
    protected void editIncome(MainOperationModelBase model) {
    	String md5;
    	if(model.getOldOperationDel()!=null){
    		OperationElement oe=model.getOldOperationDel();
    		md5=CipherHelper.makeOperationMD5String(oe.getDate().getTime(), oe.getOperAccount().getMainPath(), oe.getOperCategory().getMainPath(), 
    				oe.getOperCurrency().getName(), oe.getSum(), oe.getComment());
    	}else
    		md5=CipherHelper.makeOperationMD5String(model.getOperOldDate(),model.getAccount(),
                    model.getCategory(),model.getCurr().getName(), model.getSum(), model.getComment());
        SingleAction sa[]=new SingleAction[2];     
        sa[0] = ActionFactory.getActionDeleter2(model.getGbUID(),
                                                model.getOperOldDate(),md5);

        if (model.isExRateSet()) {
            sa[1] = ActionFactory.getOperationWErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum(),
                    model.getExRate());
        } else {
            sa[1] = ActionFactory.getOperationWoErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum());
        }
        Processor_SimpleActionPlan p1 = new Processor_SimpleActionPlan(sa);
        p1.process();
    }

    /**
     * Builds the same delete-then-create plan as editBalance.
     */
    protected void editPayment(MainOperationModelBase model) {
    	String md5;
    	if(model.getOldOperationDel()!=null){
    		OperationElement oe=model.getOldOperationDel();
    		md5=CipherHelper.makeOperationMD5String(oe.getDate().getTime(), oe.getOperAccount().getMainPath(), oe.getOperCategory().getMainPath(), 
    				oe.getOperCurrency().getName(), oe.getSum(), oe.getComment());
    	}else
    		md5=CipherHelper.makeOperationMD5String(model.getOperOldDate(),model.getAccount(),
                    model.getCategory(),model.getCurr().getName(), model.getSum(), model.getComment());
        SingleAction sa[]=new SingleAction[2];
        sa[0] = ActionFactory.getActionDeleter2(model.getGbUID(),
                                                model.getOperOldDate(),md5);
        if (model.isExRateSet()) {
            sa[1] = ActionFactory.getOperationWErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum(),
                    model.getExRate());
        } else {
            sa[1] = ActionFactory.getOperationWoErCreator(model.getAccount(),
                    model.getCategory(), model.getGbUID(), model.getOperDate(),
                    model.getCurr().getId(), model.getComment(), model.getSum());
        }
        Processor_SimpleActionPlan p1 = new Processor_SimpleActionPlan(sa);
        p1.process();
    }

}
