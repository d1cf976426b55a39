/*
 * Manages the main body area. A "holder" panel shows the view for the current selection, and an
 * optional help section can sit below it in a vertical split pane. The constructor creates the
 * fixed views and registers `MainModel` listeners. Help-visibility changes re-lay out the body.
 * Selection changes call `updateHolder`, which picks a view by state and by selection type.
 * Account and category change events create or remove per-item operation panels in
 * `operAccsHolder` and `operCatsHolder`, and `dispatchNormalState` later finds those panels by id.
 * Category panels for a selection carrying a gb id are created lazily and cached in
 * `gbCatsHolder`.
 */
package ru.selvotro.grossbuch2.gui.bodys;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.gui.ApplicationDimensionHelper;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch.gui.utils.UIFSplitPane;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accounts.AccountsPanel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountsModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.decorators.AccountMainDecorator;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetsModel;
import ru.selvotro.grossbuch2.gui.bodys.budgets.BudgetsPanel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoriesModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoriesPanel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoriesPanelGB;
import ru.selvotro.grossbuch2.gui.bodys.categories.decorator.CategoryGBDecorator;
import ru.selvotro.grossbuch2.gui.bodys.dirty.DirtyPanel;
import ru.selvotro.grossbuch2.gui.bodys.help.HelpContent;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanelAccount;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationsPanelCategory;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationAccountDecorator;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationCategoryDecorator;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlansModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlansPanel;
import ru.selvotro.grossbuch2.gui.bodys.sms.SMSDataModel;
import ru.selvotro.grossbuch2.gui.bodys.sms.SmsPanel;
import ru.selvotro.grossbuch2.gui.bodys.welcome.WelcomePanel;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.BudgetSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.CatsSelection;
import ru.selvotro.grossbuch2.gui.selections.GBCatSelection;
import ru.selvotro.grossbuch2.gui.selections.OperationsSelected;
import ru.selvotro.grossbuch2.gui.selections.PlanSelection;
import ru.selvotro.grossbuch2.gui.selections.SMSSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

public class BodyManager extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Used only by `StateChangeListener` to log each selection change at `FINEST` level.
     */
    Logger log = Logger.getLogger(BodyManager.class.getName());
    
    private SimpleInternalFrame	help;									// Секция "Помощь" 
	private JPanel				holder; 								// Секция "Холдер"
   
	/**
	 * These views are created once in the constructor and swapped in and out of `holder`. They are
	 * never recreated, so switching back shows the same instance.
	 */
	private WelcomePanel wp;
	private AccountsPanel ap;
	private CategoriesPanel cp;
	private OperationsPanel opsp;
	private PlansPanel plp;
	private BudgetsPanel bap;
    private EmptyPanel testPanel;
    private DirtyPanel dirtypanel;
    private SmsPanel smsPanel;
 
    // Панели для информации операций самого высокого уровня (Счета, Категории, Кош. Потоки)
    // В этих холдерах хранится инфа об операциях для конкретного счета, категории.
    private Vector<CategoriesPanelGB> gbCatsHolder = new Vector<CategoriesPanelGB>();
    /**
     * One panel per account, added on an account event of type 0 and removed on type 1.
     * `dispatchNormalState` finds a panel by comparing `getAccID` with the selected account or
     * sub-account id.
     */
    private Vector<OperationsPanelAccount> operAccsHolder = new Vector<OperationsPanelAccount>();
    /**
     * One panel per category, keyed by `getCatID`, kept in step with category events the same way
     * as `operAccsHolder`.
     */
    private Vector<OperationsPanelCategory> operCatsHolder = new Vector<OperationsPanelCategory>();
    
    /**
     * Конструктор.
     */
    public BodyManager() {
        super();
        // `BorderLayout` lets either `holder` alone or the split pane fill the whole body.
        this.setLayout(new BorderLayout());
        
        // Создание панелей; 
		holder = new JPanel(); 
		holder.setLayout(new BorderLayout());
		// The minimum size keeps the holder from being squeezed below the table size when the
		// split divider moves.
		holder.setMinimumSize(ApplicationDimensionHelper.getInstance().getTablePreferedSize());
		help = new HelpContent();
		help.setPreferredSize(ApplicationDimensionHelper.getInstance().getBodyHelpPreferedSize());
		
		// Создание всех внутренних панелей
	    wp = new WelcomePanel();
	    // Every list view wraps the shared list model held by `MainModel`; the accounts view adds
	    // an extra decorator on top.
	    ap = new AccountsPanel(new AccountsModel(new AccountMainDecorator(MainModel.getInstance().getAccModel().getListModel())));
	    cp = new CategoriesPanel(new CategoriesModel(MainModel.getInstance().getCatModel().getListModel()));
	    
	    opsp = new OperationsPanel(new OperationsModel(MainModel.getInstance().getOperModel().getListModel()));
	    plp = new PlansPanel(new PlansModel(MainModel.getInstance().getPlanModel().getPlanListModel()));
	    bap = new BudgetsPanel(new BudgetsModel(MainModel.getInstance().getBudgetModel().getBudgetListModel()));
	    dirtypanel = new DirtyPanel();
	    smsPanel = new SmsPanel(new SMSDataModel());
	    testPanel =  new EmptyPanel();

        // Добавим слушателя на видимость поля помощи
        MainModel.getInstance().addPropertyChangeListener("helpContextShow", new HelpVisibilityChangeListener());
        
        // Добавим слушателя на изменение модели для данной панели
        MainModel.getInstance().addPropertyChangeListener("selection", new StateChangeListener()); 
        
        // Only account and category events whose new value differs from the old one are acted on.
        // The new value is then cast to `AccountObject` or `CategoryObject`.
        MainModel.getInstance().addPropertyChangeListener("account", new AccountChangeListener());
        MainModel.getInstance().addPropertyChangeListener("category", new CategoryChangeListener());
        // Runs before `updateHolder` so that `holder` is already inside this panel, alone or in
        // the split pane, when its content is first set.
        updateHelpVisibility();
        // Both arguments are the current selection. In state 0 or 2 the welcome or dirty panel is
        // shown regardless. In state 1, branches that need the type or value to differ from the
        // old one do not fire.
        updateHolder(MainModel.getInstance().getSelection(), MainModel.getInstance().getSelection());
    };    
    
    /**
     * Метод обновления секции помощи...
     *
     */
    private void updateHelpVisibility(){
        // Both branches clear this panel first. `holder` is then re-added either inside a new
        // vertical split pane with `help` below it, or on its own.
        if(MainModel.getInstance().getHelpContextShow()){
            removeAll();
            holder.setPreferredSize(ApplicationDimensionHelper.getInstance().getHolderPreferedSize());
            JSplitPane splitPane = UIFSplitPane.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT, holder, help);
            splitPane.setPreferredSize(ApplicationDimensionHelper.getInstance().getBodyPreferedSize());
            // Puts the divider back at the position given by the preferred sizes just set, instead
            // of keeping an earlier one.
            splitPane.resetToPreferredSizes();
            add(splitPane);
        } else {
            removeAll();
            add(holder);
           }
        // Repaints immediately so the swap between the split and the plain holder shows without
        // waiting for a later repaint.
        paintAll(getGraphics());
    }
    
    /**
     * Метод обновления секции холдера...
     *
     */
    private void updateHolder(Object oldValue, Object newValue){
        // Состояния: 0 - начальное, 1 - рабочее, 2 - "грязное"
        switch (MainModel.getInstance().getSelection().getCurrentState()) {
            // The state is read from `MainModel` at call time, not from `newValue`. States other
            // than 0, 1 and 2 leave the holder's content unchanged, but still revalidate and
            // repaint it.
            case 0:{
                holder.removeAll();
                holder.add(wp);
            } break;
            case 1:{
                dispatchNormalState(oldValue, newValue);
            } break;
            case 2:{
                holder.removeAll();
                holder.add(dirtypanel);
            } break;
        }
        // `revalidate` is needed after swapping children so the new panel is laid out; it is
        // followed by an immediate repaint.
        holder.revalidate();
        holder.paintAll(holder.getGraphics());
    }

    /**
     * Выбор панели холдера по новому выделению в рабочем состоянии.
     */
    private void dispatchNormalState(Object oldValue, Object newValue){
        // List views (accounts, category list, operations, plans, budgets) are swapped in only
        // when the selection type changes, so reselecting within the same view keeps it. Per-item
        // selections compare with `equals` instead, so choosing a different item switches panels.
        if((newValue instanceof AccountsSelection)&&(!(oldValue instanceof AccountsSelection))){
            holder.removeAll();
            holder.add(ap);
        } else if((newValue instanceof CatsSelection)&&(!(oldValue instanceof CatsSelection))){
            holder.removeAll();
            holder.add(cp);
        } else if((newValue instanceof GBCatSelection)&&(!newValue.equals(oldValue))){
            GBCatSelection gbcs = (GBCatSelection)newValue;
            holder.removeAll();
            CategoriesPanelGB cat = null;
            int gbID = gbcs.getGbID();
            // A linear search of the cache by gb id. On a miss, a panel is built over the shared
            // category list filtered by a `CategoryGBDecorator` for that id, and it is cached for
            // later selections.
            for(int i=0;i<gbCatsHolder.size();i++){
                CategoriesPanelGB catTmp = gbCatsHolder.get(i);
                if(catTmp.getGbID()==gbID){
                    cat = catTmp;
                    break;
                }
            }
            if(cat==null){
                cat = new CategoriesPanelGB(new CategoriesModel(new CategoryGBDecorator(MainModel.getInstance().getCatModel().getListModel(), gbcs.getGbID())),gbcs.getGbName(),gbcs.getGbID());
                gbCatsHolder.add(cat);
            }
            holder.add(cat);
        } else if((newValue instanceof OperationsSelected)&&(!(oldValue instanceof OperationsSelected))){
            holder.removeAll();
            holder.add(opsp);
        } else if((newValue instanceof SubAccountSelection)&&(!(oldValue.equals(newValue)))){
            SubAccountSelection oas = (SubAccountSelection)newValue;
            int saID = oas.getSubAccID(); 
            for(int i=0;i<operAccsHolder.size();i++){
                OperationsPanelAccount oa = operAccsHolder.get(i);
                if(oa.getAccID()==saID){
                    holder.removeAll();
                    holder.add(oa);
                    break;
                }
            }
        } else if((newValue instanceof AccountSelection)&&(!(oldValue.equals(newValue)))){
            AccountSelection oas = (AccountSelection)newValue;
            int aID = oas.getAccID(); 
            for(int i=0;i<operAccsHolder.size();i++){
                OperationsPanelAccount oa = operAccsHolder.get(i);
                if(oa.getAccID()==aID){
                    holder.removeAll();
                    holder.add(oa);
                    break;
                }
            }
        } else if((newValue instanceof CatSelection)&&(!(oldValue.equals(newValue)))){
            CatSelection ocs = (CatSelection)newValue;
            int cID = ocs.getCatID(); 
            for(int i=0;i<operCatsHolder.size();i++){
                OperationsPanelCategory oc = operCatsHolder.get(i);
                if(oc.getCatID()==cID){
                    holder.removeAll();
                    holder.add(oc);
                    break;
                }
            }
        } else if((newValue instanceof PlanSelection)&&(!(oldValue instanceof PlanSelection))){
            holder.removeAll();
            holder.add(plp);
        } else if((newValue instanceof BudgetSelection)&&(!(oldValue instanceof BudgetSelection))){
            holder.removeAll();
            holder.add(bap);
        } else if(newValue instanceof SMSSelection){
            holder.removeAll();
            holder.add(smsPanel);
        } else if((!(newValue instanceof AccountsSelection))&&
                (!(newValue instanceof CatsSelection))&&
                (!(newValue instanceof GBCatSelection))&&                
                (!(newValue instanceof OperationsSelected))&&
                (!(newValue instanceof AccountSelection))&&
                (!(newValue instanceof CatSelection))&&
                (!(newValue instanceof SMSSelection))&&
                (!(newValue instanceof PlanSelection))&&
                (!(newValue instanceof BudgetSelection))){
            holder.removeAll();
            holder.add(testPanel);
        }
    }
    
    /**
     * Слушатель для возможности изменения видимости секции помощи.
     */
    private class HelpVisibilityChangeListener implements PropertyChangeListener{
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Repeated events with an unchanged value are ignored, so the body is not rebuilt
            // without need.
            if(!evt.getNewValue().equals(evt.getOldValue())) updateHelpVisibility();
        }
    }
    
    /**
     * Слушатель изменения состояния.
     */
    private class StateChangeListener implements PropertyChangeListener{
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Fires `updateHolder` only when the selection object actually changed by `equals`.
            // Both old and new values are passed on for the per-branch comparisons.
            if(!evt.getOldValue().equals(evt.getNewValue())){
                log.log(Level.FINEST, evt.toString());
                updateHolder(evt.getOldValue(),evt.getNewValue());
            }
        }
    }

    /**
     * Обновление коллекции опреаций на случай добавления или удаления счета.
     */
    private class AccountChangeListener implements PropertyChangeListener{
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The event carries the affected account. Its type decides whether a per-account
            // operations panel is created (0) or dropped (1).
            if(!evt.getNewValue().equals(evt.getOldValue())){
                AccountObject obj = (AccountObject)evt.getNewValue();
        
                // Тип 0 - создать панель операций, 1 - удалить её
                switch (obj.getType()) {
                    case 0:
                        // The new panel shows only the operations of this account, through an
                        // `OperationAccountDecorator` over the shared operations list keyed by the
                        // account id.
                        OperationsPanelAccount account = new OperationsPanelAccount(new OperationsModel(new OperationAccountDecorator(MainModel.getInstance().getOperModel().getListModel(), obj.getId())),obj.getName(),obj);
                        operAccsHolder.add(account);
                        break;
                        
                    case 1:
                        // Only the first panel whose account id matches is cleaned and removed.
                        // The loop stops at once, so a duplicate id would leave any later panels
                        // in place.
                        for(int i=0;i<operAccsHolder.size();i++){
                            OperationsPanelAccount accTmp = operAccsHolder.get(i);
                            if(obj.getId()==accTmp.getAccID()){
                                // `removeClean` is called while the panel is still in the list;
                                // the panel is then removed and disposed. No other code here keeps
                                // a reference to it afterwards.
                                operAccsHolder.get(i).removeClean();
                                operAccsHolder.remove(i);
                                accTmp.dispose();
                                break;
                            }
                        }
                        break;
    
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Обновление коллекции опреаций на случай добавления или удаления категории.
     */
    private class CategoryChangeListener implements PropertyChangeListener{
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if(!evt.getNewValue().equals(evt.getOldValue())){
                CategoryObject obj = (CategoryObject)evt.getNewValue();

                // Тип 0 - создать панель операций, 1 - удалить её
                switch (obj.getType()) {
                    case 0:
                        // Mirrors the account case, but the panel is keyed by the category id and
                        // filtered through an `OperationCategoryDecorator`.
                        OperationsPanelCategory category = new OperationsPanelCategory(new OperationsModel(new OperationCategoryDecorator(MainModel.getInstance().getOperModel().getListModel(), obj.getId())),obj.getName(),obj.getId());
                        operCatsHolder.add(category);
                        break;

                    case 1:
                        // Removes and disposes only the first panel with a matching category id.
                        // Unlike accounts, no `removeClean` call comes before disposal.
                        for(int i=0;i<operCatsHolder.size();i++){
                            OperationsPanelCategory catTmp = operCatsHolder.get(i);
                            if(obj.getId()==catTmp.getCatID()){
                                operCatsHolder.remove(i);
                                catTmp.dispose();
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
