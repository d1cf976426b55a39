/*
 * Builds the MainOperationModel objects that set up the operation wizard for creating, editing and
 * cloning both ordinary and planned operations. Each factory fills or takes a
 * MainOperationModelBase holding the operation's data, wraps it in a MainOperationModel, and then
 * sets flags on the wrapper: which operation codes may be chosen, whether the operation, account
 * or category may change, the setRemVisible flag, an operation type code and a header text looked
 * up through Helper. Edit and clone factories receive an already filled base and only overwrite
 * its current operation and GB identity. GB identity comes from getGbItem, which searches the
 * current user's GBs held by GBInternalEngine. The category and account variants call the plain
 * edit or clone factory first and then narrow or lock its result.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.builders;

import java.util.Date;
import java.util.Enumeration;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class MOMBuilder
{
    /**
     * Sets the defaults for a new operation with no GB preselected: operation 0, zero balance and
     * sum, empty account and category paths, exchange rate 1, empty comment, a blank CurrencyItem
     * and the current time in epoch milliseconds. No GB id or GUID is set on either object, so
     * nothing here calls getGbItem.
     */
    public static MainOperationModel getOperationCreateModel()
    {
        MainOperationModelBase mod = new MainOperationModelBase();
        mod.setCurrentOperation(0);
        mod.setBalance(0);
        mod.setSum(0.0f);
        mod.setAccount(new String[] {});
        mod.setCategory(new String[] {});
        mod.setExRate(1.0f);
        mod.setComment("");
        mod.setCurr(new CurrencyItem());
        mod.setOperDate((new Date()).getTime());
                
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        // This is the widest operation set of the create factories, and code 0, preselected above,
        // is its first entry.
        model.setOperationSet(new int[] {0, 1, 2, 3, 4, 5, 6, 9, 10});
        model.setAccountChangable(true);
        model.setRemVisible(false);
        model.setOperType(0);
        
        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header"));
 
                
        return model;
    }
    
    /**
     * Uses the same defaults as getOperationCreateModel, but fixes the given account path and ties
     * the operation to the GB with id gbId. The account is locked, the operation set is narrowed
     * to {0, 1, 2}, and the type code is 4.
     */
    public static MainOperationModel getOperationCreateModelForAccount(String[] account, int gbId, String gbGUID)
    {
        MainOperationModelBase mod = new MainOperationModelBase();
        GbItem gbItem = getGbItem(gbId);
        mod.setCurrentOperation(0);
        mod.setBalance(0);
        mod.setSum(0.0f);
        mod.setGbUID(gbGUID);
        // The GUID comes from the caller while the id comes from getGbItem. That id always equals
        // gbId, even when no GB of the user matches it.
        mod.setIdGB(gbItem.getId());
        mod.setAccount(account);
        mod.setCategory(new String[] {});
        mod.setExRate(1.0f);
        mod.setComment("");
        mod.setCurr(new CurrencyItem());
        mod.setOperDate((new Date()).getTime());
                
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(new int[] {0, 1, 2});
        model.setGbID(gbId);
        model.setAccountChangable(false);
        model.setRemVisible(false);
        model.setOperType(4);
        
        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header"));
 
                
        return model;
    }

    /**
     * Matches getOperationCreateModelForAccount in every setting except the operation set, which
     * here is only {0, 1}.
     */
    public static MainOperationModel getOperationCreateModelForSubAccount(String[] account, int gbId, String gbGUID)
    {
        MainOperationModelBase mod = new MainOperationModelBase();
        GbItem gbItem = getGbItem(gbId);
        mod.setCurrentOperation(0);
        mod.setBalance(0);
        mod.setSum(0.0f);
        mod.setGbUID(gbGUID);
        mod.setIdGB(gbItem.getId());
        mod.setAccount(account);
        mod.setCategory(new String[] {});
        mod.setExRate(1.0f);
        mod.setComment("");
        mod.setCurr(new CurrencyItem());
        mod.setOperDate((new Date()).getTime());
                
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(new int[] {0, 1});
        model.setGbID(gbId);
        model.setAccountChangable(false);
        model.setRemVisible(false);
        model.setOperType(4);
        
        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header"));
 
                
        return model;
    }

    /**
     * Creates an operation for a fixed category path with an empty account. The caller's type
     * picks a single allowed operation, and the operation cannot be switched afterwards.
     */
    public static MainOperationModel getOperationCreateModelForCategory(String[] catPath, 
            int gbId, 
            String gbGUID, 
            int type)
    {
        MainOperationModelBase mod = new MainOperationModelBase();
        GbItem gbItem = getGbItem(gbId);
        int currentOperation;
        int[] operationSet;
        // type 1 selects operation 2, type 2 selects operation 1, anything else operation 0
        if (type == 1)
        {
            currentOperation = 2;
            operationSet = new int[] {2};
        }
        else if (type == 2)
        {
            currentOperation = 1;
            operationSet = new int[] {1};
        }
        else
        {
            currentOperation = 0;
            operationSet = new int[] {0};            
        }
        // For example, type 5 falls through to the else branch, giving current operation 0 and the
        // set {0}.
        mod.setCurrentOperation(currentOperation);
        mod.setBalance(0);
        mod.setSum(0.0f);
        mod.setGbUID(gbGUID);
        mod.setIdGB(gbItem.getId());
        mod.setAccount(new String[] {});
        mod.setCategory(catPath);
        mod.setExRate(1.0f);
        mod.setComment("");
        mod.setCurr(new CurrencyItem());
        mod.setOperDate((new Date()).getTime());
                
        MainOperationModel model = new MainOperationModel(mod);
        // With operation switching off and a one-element set, the only selectable operation is the
        // one that type mapped to above.
        model.setOperationChangeable(false);
        model.setOperationSet(operationSet);
        model.setGbID(gbId);
        model.setCategoryChangable(false);
        model.setRemVisible(false);
        model.setOperType(5);
        
        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header"));

                
        return model;
    }

    
    /**
     * Reuses every default of the no-argument factory and only adds the caller's comment to the
     * wrapper.
     */
    public static MainOperationModel getOperationCreateModel(String comment)
    {
        MainOperationModel model = getOperationCreateModel();
        model.setComment(comment);
        
        return model;
    }

    
    /**
     * mod carries the values of the operation being edited. Only its current operation is
     * replaced, mapped from type (1 gives 2, 2 gives 1, anything else gives 0), together with its
     * GB GUID and id. operNum is used as the GB id, both for the lookup and for setGbID.
     */
    public static MainOperationModel getOperationEditModel(int operNum,
            MainOperationModelBase mod, int type)
    {
        int[] operationSet = {0,1,2};
        GbItem gbItem = getGbItem(operNum);

        int currentOperation;
        if (type == 1)
            currentOperation = 2;
        else if (type == 2)
            currentOperation = 1;
        else
            currentOperation = 0;

        mod.setCurrentOperation(currentOperation);
        // When no GB of the current user has id operNum, the GbItem comes back with only its id
        // set, so the GUID written here is whatever an untouched GbItem holds.
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());

        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(operationSet);
        model.setGbID(operNum);
        model.setRemVisible(false);
        model.setOperType(2);
        
        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header.eidit"));
        
        return model;
    }

    /**
     * Builds an edit model and then restricts it to the one operation matching type, locking both
     * the operation and the category.
     */
    public static MainOperationModel getOperationCategoryEditModel(int operNum,
            MainOperationModelBase mod, int type)
    {
        GbItem gbItem = getGbItem(operNum);
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());
        
        // The GUID and id were already written above, and getOperationEditModel writes them again
        // from the same lookup, so the values stay the same. The narrowing below has to follow
        // this call, because the call sets the set {0, 1, 2} and turns operation switching on.
        MainOperationModel model = getOperationEditModel(operNum, mod, type);
        int currentOperation;
        int[] operationSet;
        if (type == 1)
        {
            currentOperation = 2;
            operationSet = new int[] {2};
        }
        else if (type == 2)
        {
            currentOperation = 1;
            operationSet = new int[] {1};
        }
        else
        {
            currentOperation = 0;
            operationSet = new int[] {0};
        }
        // This uses the same type mapping as getOperationEditModel, so the base keeps the value
        // that call already set.
        mod.setCurrentOperation(currentOperation);
        
        model.setOperationSet(operationSet);
        model.setGbID(operNum);
        model.setOperationChangeable(false);
        model.setCategoryChangable(false);

        return model;

    }

    /**
     * Keeps the plain edit model's settings and only locks the account. Operation switching is set
     * to true, just as getOperationEditModel already set it.
     */
    public static MainOperationModel getOperationAccountEditModel(int operNum,
            MainOperationModelBase mod, int type)
    {
        MainOperationModel model = getOperationEditModel(operNum, mod, type);
        model.setOperationChangeable(true);
        model.setAccountChangable(false);

        return model;

    }

    /**
     * Mirrors getOperationEditModel step for step. It differs only in type code 6 and the clone
     * header key.
     */
    public static MainOperationModel getOperationCloneModel(int operNum,
            MainOperationModelBase mod, int type)
    {
        int[] operationSet = {0,1,2};
        GbItem gbItem = getGbItem(operNum);
        int currentOperation;
        if (type == 1)
            currentOperation = 2;
        else if (type == 2)
            currentOperation = 1;
        else
            currentOperation = 0;

        mod.setCurrentOperation(currentOperation);
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());

        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(operationSet);
        model.setGbID(operNum);
        model.setRemVisible(false);
        model.setOperType(6);

        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header.clone"));
        return model;
    }

    /**
     * Works like getOperationCategoryEditModel, but on top of the clone model: the operation set
     * is narrowed to the single operation mapped from type, and the operation and category are
     * locked.
     */
    public static MainOperationModel getOperationCategoryCloneModel(int operNum, 
            MainOperationModelBase mod,
            int type)
    {
        GbItem gbItem = getGbItem(operNum);
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());
        
        MainOperationModel model = getOperationCloneModel(operNum, mod, type);
        int currentOperation;
        int[] operationSet;
        if (type == 1)
        {
            currentOperation = 2;
            operationSet = new int[] {2};
        }
        else if (type == 2)
        {
            currentOperation = 1;
            operationSet = new int[] {1};
        }
        else
        {
            currentOperation = 0;
            operationSet = new int[] {0};
        }
        mod.setCurrentOperation(currentOperation);
        
        model.setOperationSet(operationSet);
        model.setGbID(operNum);
        model.setOperationChangeable(false);
        model.setCategoryChangable(false);

        return model;
    }

    /**
     * A clone model with the account locked. It is otherwise unchanged from
     * getOperationCloneModel.
     */
    public static MainOperationModel getOperationAccountCloneModel(int operNum,
            MainOperationModelBase mod, int type)
    {
        MainOperationModel model = getOperationCloneModel(operNum, mod, type);
        model.setOperationChangeable(true);
        model.setAccountChangable(false);

        return model;
    }

    /**
     * Uses the same base defaults as getOperationCreateModel for a new planned operation. The
     * differences are the set {0, 1, 2, 6, 9, 10}, setRemVisible(true), type code 1 and the plan
     * header.
     */
    public static MainOperationModel getPlainigCreatorModel()
    {
        MainOperationModelBase mod = new MainOperationModelBase();
        mod.setCurrentOperation(0);
        mod.setBalance(0);
        mod.setSum(0.0f);
        mod.setAccount(new String[] {});
        mod.setCategory(new String[] {});
        mod.setExRate(1.0f);
        mod.setComment("");
        mod.setCurr(new CurrencyItem());
        mod.setOperDate((new Date()).getTime());
        
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(new int[] {0, 1, 2, 6, 9, 10});
        model.setAccountChangable(true);
        model.setRemVisible(true);
        model.setOperType(1);

        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header.plan"));
        return model;
    }

    /**
     * Unlike the ordinary edit factory, this leaves the base's current operation and account
     * changeability untouched. It only fills the GB identity from operNum and sets type code 3.
     */
    public static MainOperationModel getPlaningEditModel(int operNum, 
    															MainOperationModelBase mod)
    {
    	GbItem gbItem = getGbItem(operNum);
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());
        
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(new int[] {0, 1, 2, 6, 9, 10});
        model.setRemVisible(true);
        model.setOperType(3);

        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header.plan.eidit"));
        
        model.setGbID(operNum);

        return model;
    }

    /**
     * Identical to getPlaningEditModel except for type code 7 and the plan clone header.
     */
    public static MainOperationModel getPlaningCloneModel(int operNum,
                                                          MainOperationModelBase mod)
    {
    	GbItem gbItem = getGbItem(operNum);
        mod.setGbUID(gbItem.getGuid());
        mod.setIdGB(gbItem.getId());
        
        MainOperationModel model = new MainOperationModel(mod);
        model.setOperationChangeable(true);
        model.setOperationSet(new int[] {0, 1, 2, 6, 9, 10});
        model.setRemVisible(true);
        model.setOperType(7);

        model.setMainHeader(Helper.getOperationsTextStringByKey("operation.header.plan.clone"));
        
        model.setGbID(operNum);
        return model;
    }

    /**
     * Walks the elements of the current user's GB collection in order, comparing each GBStructure
     * id with gbId. The id is set before the search, so the result is never null and its id is
     * always the argument, whether or not a match is found. Only a match copies the UID and name.
     */
    private static GbItem getGbItem(int gbId)
    {
    	Enumeration<GBStructure> gbs = GBInternalEngine.getInstance().getUm().getUserGBs().elements();
    	GbItem gbItem  = new GbItem();
    	gbItem.setId(gbId);
    	while(gbs.hasMoreElements())
    	{
    		GBStructure structure = gbs.nextElement();
    		if (structure.getId() == gbId)
    		{
    			gbItem.setGuid(structure.getUID());
    			gbItem.setName(structure.getName());
    			// Stops at the first match, so a later GB with the same id is never read.
    			break;
    		}
    	}
    	
    	return gbItem;
    }
}
