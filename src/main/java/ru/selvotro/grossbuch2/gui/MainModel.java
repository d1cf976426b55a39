/*
 * Holds the shared state of the main window as one bean whose setters fire property-change events
 * that views listen to. The state covers the current selection, the chosen account, category,
 * operation, plan and budget with their row indexes, the help panel flags and the loaded data
 * holder. A selection change clears every row index, flips userSwitcher and, on entry to state 1,
 * reloads today's exchange rates from the database into erates. The operation filter, category,
 * operation, account, plan and budget models are static, so every caller of getInstance sees the
 * same ones.
 */
package ru.selvotro.grossbuch2.gui;

import com.jgoodies.binding.beans.Model;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.event.HelpModelEvent;
import javax.help.event.HelpModelListener;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.gui.help.HelpEngine;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountDataModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountMainManagementModel;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetDataModel;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetMainManagementModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryDataModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryMainManagementModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationFilterModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationMainManagementModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanDataModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanMainManagementModel;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.DirtyGBSelected;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

public class MainModel extends Model implements HelpModelListener {
    private static final long serialVersionUID = 1L;

    Logger log = Logger.getLogger("ru.selvotro");

    /**
     * Created eagerly, before the static models declared below it, so those are still null while
     * the constructor runs; the constructor must not touch them.
     */
    private static MainModel instance = new MainModel();

    private static OperationFilterModel operFilterModel = new OperationFilterModel();

    private static final CategoryMainManagementModel catModel = new CategoryMainManagementModel(new CategoryDataModel());

    private static final OperationMainManagementModel operModel = new OperationMainManagementModel(new OperationDataModel());

    private static final AccountMainManagementModel accModel = new AccountMainManagementModel(new AccountDataModel());

    private static final PlanMainManagementModel planModel = new PlanMainManagementModel(new PlanDataModel());

    private static final BudgetMainManagementModel budgetModel = new BudgetMainManagementModel(new BudgetDataModel());

    /**
     * Instance field initializers run inside the private constructor, so EnvEngine is read once,
     * when the singleton is built.
     */
    private StateSelection selection = new StateSelection();

    /**
     * Both help flags start from the same help-panel setting and then change independently through
     * their setters.
     */
    private Boolean helpContextShow = EnvEngine.getInstance().isHelpPanelVisible();

    private Boolean helpTopicShow = EnvEngine.getInstance().isHelpPanelVisible();

    private AccountObject account = null;

    private CategoryObject category = null;

    private OperationObject operation = null;

    private PlanObject plan = null;

    private BudgetObject budget = null;

    /**
     * The five row indexes use -1 as the cleared value that setSelection and the object setters
     * write back.
     */
    private Integer accSelected = -1;

    private Integer catSelected = -1;

    private Integer operSelected = -1;

    private Integer planSelected = -1;

    private Integer budgetSelected = -1;

    private Integer postponedPlansCount = 0;

    /**
     * Only ever toggled by setSelection, so each real selection change gives listeners a value
     * different from the last and an event is sure to fire.
     */
    private Boolean userSwitcher = false;

    private Boolean finalSwitcher = false;

    private String serverLocation;

    private Boolean accountLoaded = false;

    private Boolean hasFatalError = false;

    private GBHolder gbh;

    private Boolean operFilterChanged = false;

    private Boolean toolbarChanged = false;

    private ExRateObject erates;

    /**
     * The PARAM strings match the bean property names of the getters and setters here, so
     * name-based listeners and bindings must use these exact values.
     */
    public static final String PARAM_OPERFILTERCHANGED = "operFilterChanged";

    public static final String PARAM_TOOLBARCHANGED = "toolbarChanged";

    public static final String PARAM_SELECTION = "selection";

    public static final String PARAM_HELPCSHOW = "helpContextShow";

    public static final String PARAM_HELPTOPICSHOW = "helpTopicShow";

    public static final String PARAM_ACCOBJECT = "account";

    public static final String PARAM_CATOBJECT = "category";

    public static final String PARAM_OPEROBJECT = "operation";

    public static final String PARAM_PLANOBJECT = "plan";

    public static final String PARAM_BUDGETOBJECT = "budget";

    public static final String PARAM_ACCSELECTED = "accSelected";

    public static final String PARAM_CATSELECTED = "catSelected";

    public static final String PARAM_OPERSELECTED = "operSelected";

    public static final String PARAM_PLANSELECTED = "planSelected";

    public static final String PARAM_BUDGETSELECTED = "budgetSelected";

    public static final String PARAM_USERSWITCHER = "userSwitcher";

    public static final String PARAM_FINALWITCHER = "finalSwitcher";

    public static final String PARAM_SERVERLCATION = "serverLocation";

    public static final String PARAM_POSTPONEDPLANS = "postponedPlansCount";

    public static final String PARAM_ACCOUNTLOADED = "accountLoaded";

    public static final String PARAM_GBH = "gbh";
    

    public static MainModel getInstance() {
        return instance;
    }

    /**
     * Registers the singleton with the help engine so idChanged is called when the help topic id
     * changes.
     */
    private MainModel() {
        HelpEngine.getInstance().setHelpModelListener(this);
    }

    public Boolean getToolbarChanged() {
        return toolbarChanged;
    }

    /**
     * Works as a pulse: the new value is fired and the field is reset to false without an event.
     * Calling with true therefore fires each time (old false, new true), while calling with false
     * fires nothing.
     */
    public void setToolbarChanged(Boolean toolbarChanged) {
        Boolean oldToolbarChanged = getToolbarChanged();
        this.toolbarChanged = toolbarChanged;
        firePropertyChange(PARAM_TOOLBARCHANGED, oldToolbarChanged, toolbarChanged);
        this.toolbarChanged = false;
    }

    public Boolean getOperFilterChanged() {
        return operFilterChanged;
    }

    /**
     * Same pulse as setToolbarChanged, but the operation list is rebuilt after the event, even
     * when no event fired because false was passed.
     */
    public void setOperFilterChanged(Boolean operFilterChanged) {
        Boolean oldOperFilterChanged = getOperFilterChanged();
        this.operFilterChanged = operFilterChanged;
        firePropertyChange(PARAM_OPERFILTERCHANGED, oldOperFilterChanged, operFilterChanged);
        this.operFilterChanged = false;
        // Clearing before filling keeps rows from the previous filter from staying in the list
        // beside the new ones.
        getOperModel().getDataModel().removeAllOperation();
        getOperModel().getDataModel().fillOperations();
    }

    public StateSelection getSelection() {
        return selection;
    }

    public Boolean getHelpContextShow() {
        return helpContextShow;
    }

    public Boolean getHelpTopicShow() {
        return helpTopicShow;
    }

    public AccountObject getAccount() {
        return account;
    }

    public CategoryObject getCategory() {
        return category;
    }

    public OperationObject getOperation() {
        return operation;
    }

    public PlanObject getPlan() {
        return plan;
    }

    public BudgetObject getBudget() {
        return budget;
    }

    /**
     * The argument must not be null, because its state is read for the log message before anything
     * else.
     */
    public void setSelection(StateSelection selection) {
        log.log(Level.FINEST, "selection=" + selection.getCurrentState());
        StateSelection oldSelection = getSelection();
        this.selection = selection;
        // entering state 1 reloads the exchange rate table
        if (oldSelection.getCurrentState() != 1 && selection.getCurrentState() == 1) {
            fillCurrTable();
        }
        // Row indexes are cleared only when the new selection is not equal to the old one;
        // selecting an equal state keeps the current rows but still fires the selection event.
        if (!oldSelection.equals(selection)) {
            setAccSelected(-1);
            setCatSelected(-1);
            setOperSelected(-1);
            setPlanSelected(-1);
            setBudgetSelected(-1);
            setUserSwitcher(!getUserSwitcher());
        }
        // SubAccountSelection is tested first, so a selection of both kinds takes the sub-account
        // id rather than the account id.
        if (selection instanceof SubAccountSelection) {
            setAccSelected(((SubAccountSelection) selection).getSubAccID());
        } else if (selection instanceof AccountSelection) {
            setAccSelected(((AccountSelection) selection).getAccID());
        }
        // Tested separately from the account branch, so one selection can set both the account and
        // the category index.
        if (selection instanceof CatSelection) {
            setCatSelected(((CatSelection) selection).getCatID());
        }
        // Fired last, after the row indexes and userSwitcher have changed, so a selection listener
        // reads the final values.
        firePropertyChange(PARAM_SELECTION, oldSelection, selection);
    }

    /**
     * The argument must not be null, since debug() is called on it for the log. Passing null as
     * the old value makes the event fire even when the same object is set again; the row index is
     * then cleared.
     */
    public void setAccount(AccountObject account) {
        log.log(Level.FINEST, "account = " + account.debug());
        this.account = account;
        firePropertyChange(PARAM_ACCOBJECT, null, account);
        setAccSelected(-1);
    }

    /**
     * Same order as setAccount: store, fire with a null old value so it always fires, then clear
     * catSelected. A null category throws while building the log text.
     */
    public void setCategory(CategoryObject category) {
        log.log(Level.FINEST, "category = " + category.getName());
        this.category = category;
        firePropertyChange(PARAM_CATOBJECT, null, category);
        setCatSelected(-1);
    }

    /**
     * Same order as setAccount, clearing operSelected; the operation must not be null because its
     * id is logged.
     */
    public void setOperation(OperationObject operation) {
        log.log(Level.FINEST, "opearation = " + operation.getId());
        this.operation = operation;
        firePropertyChange(PARAM_OPEROBJECT, null, operation);
        setOperSelected(-1);
    }

    /**
     * Same order as setAccount, clearing planSelected; the plan must not be null because its id is
     * logged.
     */
    public void setPlan(PlanObject plan) {
        log.log(Level.FINEST, "plan = " + plan.getIdPaln());
        this.plan = plan;
        firePropertyChange(PARAM_PLANOBJECT, null, plan);
        setPlanSelected(-1);
    }

    /**
     * Same order as setAccount, clearing budgetSelected; the budget must not be null because its
     * id is logged.
     */
    public void setBudget(BudgetObject budget) {
        log.log(Level.FINEST, "budget = " + budget.getIdBudget());
        this.budget = budget;
        firePropertyChange(PARAM_BUDGETOBJECT, null, budget);
        setBudgetSelected(-1);
    }

    public void setHelpContextShow(Boolean helpContextShow) {
        log.log(Level.FINEST, "helpContext = " + helpContextShow);
        Boolean oldHelpCShow = getHelpContextShow();
        this.helpContextShow = helpContextShow;
        firePropertyChange(PARAM_HELPCSHOW, oldHelpCShow, helpContextShow);
    }

    public void setHelpTopicShow(Boolean helpTopicShow) {
        log.log(Level.FINEST, "helpTopic = " + helpTopicShow);
        Boolean oldHelpTShow = getHelpTopicShow();
        this.helpTopicShow = helpTopicShow;
        firePropertyChange(PARAM_HELPTOPICSHOW, oldHelpTShow, helpTopicShow);
    }

    /**
     * Any change of help topic opens the context help panel; no event fires if it is already true.
     */
    public void idChanged(HelpModelEvent e) {
        log.log(Level.FINEST, "id help changed");
        setHelpContextShow(true);
    }

    /**
     * Replaces erates with a fresh table sized by the total currency count and the user currency
     * count, then fills it only when the user has currencies; with none it stays empty and calc is
     * not called.
     */
    private void fillCurrTable() {
        erates = new ExRateObject(CurrencyConfig.getInstance().getCurrencyCount(), CurrencyConfig.getInstance().getUserCurr().size());
        log.log(Level.FINEST, "fill exchange table");
        if (CurrencyConfig.getInstance().getUserCurr().size() > 0) {
            ArrayList al = CurrencyConfig.getInstance().getUserCurr();
            String ids = "";
            // Builds a comma list of user currency ids for the IN clause, a comma after every id
            // but the last: ids 1, 5 and 7 give "1,5,7".
            for (int i = 0; i < al.size(); i++) {
                ids = ids + ((CurrencyItem)al.get(i)).getId();
                if(i<al.size()-1 && al.size()-1>0) {
                    ids = ids + ",";
                }
            }

            Connection conn = GBInternalEngine.getInstance().getMainConnection();
            // For each listed currency the inner query finds its latest rate date on or before the
            // bound date, so each currency gets its most recent rate up to today; DISTINCT drops
            // duplicate rows for one date.
            String query = "SELECT DISTINCT ID_CURRENCY, ER_RATE FROM TB_CURR_RATE A WHERE " +
                    "ER_DATE IN " +
                        "(SELECT MAX(B.ER_DATE) FROM TB_CURR_RATE B WHERE A.ID_CURRENCY = B.ID_CURRENCY AND B.ER_DATE <= ?) " +
                    "AND A.ID_CURRENCY IN (" + ids + ") " +
                    "ORDER BY ID_CURRENCY";

            try {
                PreparedStatement psmt = conn.prepareStatement(query);
                // Binds the current date, so rates dated in the future are ignored.
                psmt.setDate(1, new Date(new java.util.Date().getTime()));
                ResultSet rs = psmt.executeQuery();
                while (rs.next()) {
                    erates.addRecord(rs.getInt(1), rs.getFloat(2));
                }
                rs.close();
                psmt.close();
                // Derived values are computed only after every row has been added; if the query
                // throws, the error is logged and calc is skipped.
                erates.calc();
            } catch (SQLException e) {
                log.severe(e.getMessage());
            }
        }
    }

    public ExRateObject getErates() {
        return erates;
    }

    public CategoryMainManagementModel getCatModel() {
        return catModel;
    }

    public OperationMainManagementModel getOperModel() {
        return operModel;
    }

    public AccountMainManagementModel getAccModel() {
        return accModel;
    }

    public PlanMainManagementModel getPlanModel() {
        return planModel;
    }

    public BudgetMainManagementModel getBudgetModel() {
        return budgetModel;
    }

    public Integer getAccSelected() {
        return accSelected;
    }

    /**
     * Like the other index setters, no event fires when the same Integer value is set again.
     */
    public void setAccSelected(Integer accSelected) {
        Integer oldAccSelected = getAccSelected();
        this.accSelected = accSelected;
        firePropertyChange(PARAM_ACCSELECTED, oldAccSelected, accSelected);
    }

    public Integer getCatSelected() {
        return catSelected;
    }

    public void setCatSelected(Integer catSelected) {
        Integer oldCatSelected = getCatSelected();
        this.catSelected = catSelected;
        firePropertyChange(PARAM_CATSELECTED, oldCatSelected, catSelected);
    }

    public Integer getOperSelected() {
        return operSelected;
    }

    public void setOperSelected(Integer operSelected) {
        log.log(Level.FINE, "setOperatiotion selected = " + operSelected);
        Integer oldOperSelected = getOperSelected();
        this.operSelected = operSelected;
        firePropertyChange(PARAM_OPERSELECTED, oldOperSelected, operSelected);
    }

    public Integer getPlanSelected() {
        return planSelected;
    }

    public void setPlanSelected(Integer planSelected) {
        Integer oldPlanSelected = getPlanSelected();
        this.planSelected = planSelected;
        firePropertyChange(PARAM_PLANSELECTED, oldPlanSelected, planSelected);
    }

    public Integer getBudgetSelected() {
        return budgetSelected;
    }

    public void setBudgetSelected(Integer budgetSelected) {
        Integer oldBudgetSelected = getBudgetSelected();
        this.budgetSelected = budgetSelected;
        firePropertyChange(PARAM_BUDGETSELECTED, oldBudgetSelected, budgetSelected);
    }

    public Boolean getUserSwitcher() {
        return userSwitcher;
    }

    public void setUserSwitcher(Boolean userSwitcher) {
        Boolean oldUserSwitcher = getUserSwitcher();
        this.userSwitcher = userSwitcher;
        firePropertyChange(PARAM_USERSWITCHER, oldUserSwitcher, userSwitcher);
    }

    public Boolean getFinalSwitcher() {
        return finalSwitcher;
    }

    public void setFinalSwitcher(Boolean finalSwitcher) {
        Boolean oldFinalSwitcher = getFinalSwitcher();
        this.finalSwitcher = finalSwitcher;
        firePropertyChange(PARAM_FINALWITCHER, oldFinalSwitcher, finalSwitcher);
    }

    public String getServerLocation() {
        return serverLocation;
    }

    /**
     * Setting the old value to null for a non-null location makes the event fire even when the
     * location is unchanged; setting null fires only if a location was set before.
     */
    public void setServerLocation(String serverLocation) {
        String oldServerLocation = getServerLocation();
        this.serverLocation = serverLocation;
        if (serverLocation != null) {
            oldServerLocation = null;
        }
        firePropertyChange(PARAM_SERVERLCATION, oldServerLocation, serverLocation);
    }

    public GBHolder getGbh() {
        return gbh;
    }

    /**
     * After the holder event, a DirtyGBSelected selection is applied, which clears the row indexes
     * and flips userSwitcher when it differs from the current selection.
     */
    public void setGbh(GBHolder gbh) {
        GBHolder oldgbh = getGbh();
        this.gbh = gbh;
        firePropertyChange(PARAM_GBH, oldgbh, gbh);
        setSelection(new DirtyGBSelected());
    }

    public Integer getPostponedPlansCount() {
        return postponedPlansCount;
    }

    public void setPostponedPlansCount(Integer postponedPlansCount) {
        Integer old = getPostponedPlansCount();
        this.postponedPlansCount = postponedPlansCount;
        firePropertyChange(PARAM_POSTPONEDPLANS, old, postponedPlansCount);
    }

    public Boolean getAccountLoaded() {
        return accountLoaded;
    }

    public void setAccountLoaded(Boolean accountLoaded) {
        Boolean oldAccountLoaded = getAccountLoaded();
        this.accountLoaded = accountLoaded;
        firePropertyChange(PARAM_ACCOUNTLOADED, oldAccountLoaded, accountLoaded);
    }

    public Boolean getHasFatalError() {
        return hasFatalError;
    }

    /**
     * Unlike the other setters, this fires no event, so listeners must read the flag with
     * getHasFatalError.
     */
    public void setHasFatalError(Boolean hasFatalError) {
        this.hasFatalError = hasFatalError;
    }

    /**
     * Returns the static filter model, shared by every caller of the singleton.
     */
    public OperationFilterModel getOperFilterModel() {
        return operFilterModel;
    }
}
