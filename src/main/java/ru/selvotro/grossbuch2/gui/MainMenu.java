/*
 * Builds the application's menu bar in one constructor, which adds the top-level menus left to
 * right in the order of the add calls and ends with a help menu. Each entry wraps a freshly
 * created action object, and every check or radio item takes its initial tick from the current
 * settings held by EnvEngine. The currency options menu always holds a precision radio group. A
 * base-currency submenu is attached to or detached from it later by a listener on MainModel's
 * "selection" property. The constructor and that listener share the currencyMI and
 * currencyBaseListMI fields.
 */
package ru.selvotro.grossbuch2.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.advert.journal.JournalAdvert;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.tips.HistoryAction;
import ru.selvotro.grossbuch.client.gui.vresion.VersionCheckAction;
import ru.selvotro.grossbuch2.gui.buttons.AccountCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.AccountDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.AccountEditAction;
import ru.selvotro.grossbuch2.gui.buttons.BaseCurrencyAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetEditAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetRemoveAction;
import ru.selvotro.grossbuch2.gui.buttons.CalculatorShowAction;
import ru.selvotro.grossbuch2.gui.buttons.CatCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.CatDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.CatEditAction;
import ru.selvotro.grossbuch2.gui.buttons.CopyCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.CopyUploadAction;
import ru.selvotro.grossbuch2.gui.buttons.CurrencyPrecisionAction;
import ru.selvotro.grossbuch2.gui.buttons.ExitAction;
import ru.selvotro.grossbuch2.gui.buttons.FixingAction;
import ru.selvotro.grossbuch2.gui.buttons.FullReportAction;
import ru.selvotro.grossbuch2.gui.buttons.GbAddAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCleanAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCurrencyAddAction;
import ru.selvotro.grossbuch2.gui.buttons.GbRemoveAction;
import ru.selvotro.grossbuch2.gui.buttons.GbsAction;
import ru.selvotro.grossbuch2.gui.buttons.HelpAboutAction;
import ru.selvotro.grossbuch2.gui.buttons.HelpFirstStartAction;
import ru.selvotro.grossbuch2.gui.buttons.HelpLisenseAction;
import ru.selvotro.grossbuch2.gui.buttons.HelpPanelAction;
import ru.selvotro.grossbuch2.gui.buttons.HelpSupportAction;
import ru.selvotro.grossbuch2.gui.buttons.ImportOldDataAction;
import ru.selvotro.grossbuch2.gui.buttons.LogoffAction;
import ru.selvotro.grossbuch2.gui.buttons.MobileHelpAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationEditAction;
import ru.selvotro.grossbuch2.gui.buttons.OptCollTypeAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsAutoUpdateCheckAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsProxyConfigAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsSimpleDataAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsSimpleNetAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsSimpleToolBarAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsSimpleViewAction;
import ru.selvotro.grossbuch2.gui.buttons.OptionsToolBarAction;
import ru.selvotro.grossbuch2.gui.buttons.PasswordChangeAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanProcessAction;
import ru.selvotro.grossbuch2.gui.buttons.ReportBalanceAction;
import ru.selvotro.grossbuch2.gui.buttons.ReportBudgetAction;
import ru.selvotro.grossbuch2.gui.buttons.ReportExpencesAction;
import ru.selvotro.grossbuch2.gui.buttons.ReportIncomeAction;
import ru.selvotro.grossbuch2.gui.buttons.SimpleAction;
import ru.selvotro.grossbuch2.gui.buttons.SyncAction;
import ru.selvotro.grossbuch2.gui.buttons.ViewAutoFinalizeAction;
import ru.selvotro.grossbuch2.gui.buttons.ViewHelpInDialogAction;
import ru.selvotro.grossbuch2.gui.buttons.ViewHelpPanelAction;
import ru.selvotro.grossbuch2.gui.buttons.WorkOfflineAction;
import ru.selvotro.grossbuch2.gui.utils.SpecialMenuItem;

public class MainMenu extends JMenuBar{
  private static final long serialVersionUID = 1L;
  /**
   * All menu labels are looked up by key through this singleton; it is fetched at field
   * initialisation, so it is ready before the constructor body runs.
   */
  private ResourceManager resourceManager = ResourceManager.getInstance();
  /**
   * Options-menu currency submenu; assigned in the constructor before the selection listener is
   * registered, so the listener always finds it non-null when it adds or removes the base-currency
   * list.
   */
  private JMenu currencyMI;
  /**
   * Null means the base-currency submenu is not attached to currencyMI; non-null means it is
   * attached. The listener relies on this to avoid attaching it twice.
   */
  private JMenu currencyBaseListMI = null;
  /**
   * The locals mi, m and mm are reused for every menu. Reordering the add(...) calls reorders the
   * menus and items on screen.
   */
  public MainMenu(){
    JMenuItem mi;
    JMenu m, mm;
    m = new JMenu(resourceManager.getTextString("menu.grossbuch"));
    add(m);
    mi = new JMenuItem(new PasswordChangeAction());
    m.add(mi);
    m.addSeparator();
      mi = new JMenuItem(new CopyCreateAction());
      m.add(mi);
      mi = new JMenuItem(new CopyUploadAction());
      m.add(mi);
    m.addSeparator();
      mm = new JMenu(resourceManager.getTextString("menu.grossbuch.import"));
        mi = new JMenuItem(new ImportOldDataAction());
        mm.add(mi);
      m.add(mm);
    m.addSeparator();
      // The offline tick is read from EnvEngine once, here; nothing in this class updates it
      // afterwards.
      JCheckBoxMenuItem ckbi;
      ckbi = new JCheckBoxMenuItem(new WorkOfflineAction());
      ckbi.setSelected(EnvEngine.getInstance().isOffline());
      m.add(ckbi);
    m.addSeparator();
    mi = new JMenuItem(new LogoffAction());
    m.add(mi);
    mi = new JMenuItem(new ExitAction());
    m.add(mi);
    // Most items below pass false to their action constructors, and every menu item gets its own
    // new action instance.
    m = new JMenu(resourceManager.getTextString("menu.gb"));
    add(m);
    mi = new JMenuItem(new GbCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new GbAddAction(false));
    m.add(mi);
    mi = new JMenuItem(new GbRemoveAction(false));
    m.add(mi);
    mi = new JMenuItem(new GbCleanAction(false));
    m.add(mi);
    mi = new JMenuItem(new GbCloneAction(false));
    m.add(mi);
    mi = new JMenuItem(new GbCurrencyAddAction());
    m.add(mi);
    mi = new JMenuItem(new GbsAction());
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new MobileHelpAction());
    m.add(mi);
    m = new JMenu(resourceManager.getTextString("menu.sync"));
    add(m);
    mi = new JMenuItem(new SyncAction(false));
    m.add(mi);
    mi = new JMenuItem(new FixingAction(false));
    m.add(mi);
    m = new JMenu(resourceManager.getTextString("menu.incsp"));
    add(m);
    mi = new JMenuItem(new AccountCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new AccountDeleteAction(false));
    m.add(mi);
    mi = new JMenuItem(new AccountEditAction(false));
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new CatCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new CatDeleteAction(false));
    m.add(mi);
    mi = new JMenuItem(new CatEditAction(false));
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new OperationCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new OperationDeleteAction(false));
    m.add(mi);
    mi = new JMenuItem(new OperationEditAction(false));
    m.add(mi);
    mi = new JMenuItem(new OperationCloneAction(false));
    m.add(mi);
    m.addSeparator();
    m.add(new JMenuItem(new CalculatorShowAction(false)));
    m = new JMenu(resourceManager.getTextString("menu.planbudget"));
    add(m);
    mi = new JMenuItem(new PlanCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new PlanProcessAction(false));
    m.add(mi);
    mi = new JMenuItem(new PlanCloneAction(false));
    m.add(mi);
    mi = new JMenuItem(new PlanDeleteAction(false));
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new BudgetCreateAction(false));
    m.add(mi);
    mi = new JMenuItem(new BudgetEditAction(false));
    m.add(mi);
    mi = new JMenuItem(new BudgetCloneAction(false));
    m.add(mi);
    mi = new JMenuItem(new BudgetRemoveAction(false));
    m.add(mi);
    m = new JMenu(resourceManager.getTextString("menu.options"));
    add(m);
    // These four submenus are built from actions rather than plain labels, so their text comes
    // from the action. They are filled first and attached to the options menu further down.
    JMenu omi = new JMenu(new OptionsSimpleViewAction());
    JMenu odi = new JMenu(new OptionsSimpleDataAction());
    JMenu osi = new JMenu(new OptionsSimpleToolBarAction());
    JMenu onetmi = new JMenu(new OptionsSimpleNetAction());
    // The precision group is added straight away; the base-currency list joins this menu only when
    // the selection listener sees state 1.
    currencyMI = new JMenu(new SimpleAction(resourceManager.getTextString("menu.options.currency")));
    currencyMI.add(getCurrencyPrecisionMenuItem());
    
    // Each toolbar check item passes the same index to OptionsToolBarAction and to
    // getToolBarMenuItemVisibility, so its tick shows the stored visibility for that index. For
    // example, index 18 appears before 17, and 19–20 come last, because the sequence here alone
    // sets the on-screen order; separators split the indices into groups. A new toolbar entry
    // needs both calls with a matching index.
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(14)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(14));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(15)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(15));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(16)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(16));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(18)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(18));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(17)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(17));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(0)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(0));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(1)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(1));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(2)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(2));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(3)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(3));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(4)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(4));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(5)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(5));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(6)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(6));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(7)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(7));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(8)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(8));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(9)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(9));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(10)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(10));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(11)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(11));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(12)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(12));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(13)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(13));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(21)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(21));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(22)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(22));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(23)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(23));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(24)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(24));
    osi.addSeparator();
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(19)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(19));
    osi.add(ckbi = new JCheckBoxMenuItem(new OptionsToolBarAction(20)));
    ckbi.setSelected(EnvEngine.getInstance().getToolBarMenuItemVisibility(20));
    osi.addSeparator();
    // View submenu: the two help-display check items take their ticks from the matching EnvEngine
    // flags.
    omi.add(ckbi = new JCheckBoxMenuItem(new ViewHelpPanelAction()));
    ckbi.setSelected(EnvEngine.getInstance().isHelpPanelVisible());
    omi.add(ckbi = new JCheckBoxMenuItem(new ViewHelpInDialogAction()));
    ckbi.setSelected(EnvEngine.getInstance().isHelpInDialogVisible());
    // Data submenu: the auto-finalize tick comes from EnvEngine, while the SpecialMenuItem below
    // gets no initial state here.
    odi.add(ckbi = new JCheckBoxMenuItem(new ViewAutoFinalizeAction()));
    ckbi.setSelected(EnvEngine.getInstance().isAutoFinalize());
    SpecialMenuItem cmi = new SpecialMenuItem(new OptCollTypeAction());
    odi.add(cmi);
    // The network submenu holds only the proxy configuration item.
    onetmi.add(new JMenuItem(new OptionsProxyConfigAction(true)));
    // Submenus are attached in view, data, toolbar, currency, network order, with separators
    // between them.
    m.add(omi);  
    m.addSeparator();
    m.add(odi);  
    m.addSeparator();
    m.add(osi);  
    m.addSeparator();
    m.add(currencyMI);
    m.addSeparator();
    m.add(onetmi);  
    // The auto-update check item sits directly in the options menu after the network submenu, not
    // inside it, and its tick mirrors EnvEngine's version-check flag.
    m.add(ckbi = new JCheckBoxMenuItem(new OptionsAutoUpdateCheckAction()));
    ckbi.setSelected(EnvEngine.getInstance().isAutoVersionCheck());
    m.addSeparator();
    m = new JMenu(resourceManager.getTextString("menu.report"));
    add(m);
    mi = new JMenuItem(new ReportExpencesAction());
    m.add(mi);
    mi = new JMenuItem(new ReportIncomeAction());
    m.add(mi);
    mi = new JMenuItem(new ReportBalanceAction());
    m.add(mi);
    mi = new JMenuItem(new ReportBudgetAction());
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new FullReportAction());
    m.add(mi);
    // The journal advert menu is added only if articles exist when the bar is built. It is checked
    // once, so when present it sits between the report and help menus.
    if(JournalAdvert.getInstance().hasArticles()){
      add(AdvertGetter.getInstance().getJournalAdvert());
    }
    m = new JMenu(resourceManager.getTextString("menu.help"));
    add(m);
    mi = new JMenuItem(new HelpFirstStartAction());
    m.add(mi);
    mi = new JMenuItem(new HelpPanelAction());
    m.add(mi);
    mi = new JMenuItem(new HelpLisenseAction());
    m.add(mi);
    m.addSeparator();
    mi = new JMenuItem(new HelpSupportAction());
    m.add(mi);
    m.addSeparator();
    m.add(new JMenuItem(new HistoryAction()));
    m.add(new JMenuItem(new VersionCheckAction()));
    
    m.addSeparator();
    mi = new JMenuItem(new HelpAboutAction());
    m.add(mi);
    // The listener is registered last, once currencyMI exists. It reacts only to the "selection"
    // property of MainModel.
    MainModel.getInstance().addPropertyChangeListener(
        "selection", 
        new StateChangeListener());
  }
  /**
   * Builds a new precision submenu with three radio items for precision values 1, 2 and 0; rb5
   * carries the value 0. Each item is ticked only when getDigitFormatValue equals its value. For
   * example, a stored value of 2 ticks rb2 only, while any value other than 0, 1 or 2 leaves none
   * ticked.
   */
  private JMenu getCurrencyPrecisionMenuItem(){
    JRadioButtonMenuItem rb1 = new JRadioButtonMenuItem(new CurrencyPrecisionAction(1));
    JRadioButtonMenuItem rb2 = new JRadioButtonMenuItem(new CurrencyPrecisionAction(2));
    JRadioButtonMenuItem rb5 = new JRadioButtonMenuItem(new CurrencyPrecisionAction(0));
    rb1.setSelected(EnvEngine.getInstance().getDigitFormatValue() == 1);
    rb2.setSelected(EnvEngine.getInstance().getDigitFormatValue() == 2);
    rb5.setSelected(EnvEngine.getInstance().getDigitFormatValue() == 0);
    // The ButtonGroup makes the three choices mutually exclusive, so picking one clears the
    // others.
    ButtonGroup bg = new ButtonGroup();
    bg.add(rb1);
    bg.add(rb2);
    bg.add(rb5);
    JMenu mi = new JMenu(resourceManager.getTextString("menu.options.currency.precision"));
    mi.add(rb1);
    mi.add(rb2);
    mi.add(rb5);
    return mi;
  }
  /**
   * Builds a fresh base-currency submenu on every call, with one radio item per entry in
   * CurrencyConfig's list, in list order. An empty list yields an empty submenu. Because all items
   * share one ButtonGroup, if several names match the base currency, the last match stays ticked.
   */
  private JMenu getBaseCurrencyMenuItem(){
    ButtonGroup bg = new ButtonGroup();
    JMenu mi = new JMenu(resourceManager.getTextString("menu.options.currency.base"));
    ArrayList<CurrencyItem> ar = CurrencyConfig.getInstance().getCurrencyList();
    int cnt = ar.size();
    JRadioButtonMenuItem cmi = null;
    for(int i = 0; i < cnt; i++){
      CurrencyItem cur = ar.get(i);
      cmi = new JRadioButtonMenuItem(new BaseCurrencyAction(cur));
      bg.add(cmi);
      // The base currency is fetched again on each pass, and names are compared ignoring case, so
      // a list entry "usd" is ticked when the base currency is named "USD".
      if (cur.getName().equalsIgnoreCase(CurrencyConfig.getInstance().getBaseCurrencyItem().getName())){
        cmi.setSelected(true);
      }
      mi.add(cmi);
    }
    return mi;
  }
  // Shows the base currency submenu only while the selection state is 1
  private class StateChangeListener implements PropertyChangeListener{
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // An event whose old and new values are equal changes nothing, so the menu is left as it is.
      if (evt.getOldValue().equals(evt.getNewValue())){
        return;
      }
      // The state is read from MainModel's current selection, not from the event's values.
      if (MainModel.getInstance().getSelection().getCurrentState() == 1){
        // The null check stops a duplicate submenu when a later change still leaves the state at
        // 1. The list is built once per entry into that state, so currencies added while it is
        // shown are not reflected.
        if (currencyBaseListMI == null){
          currencyBaseListMI = getBaseCurrencyMenuItem();
          currencyMI.add(currencyBaseListMI);
        }
      }else{
        // Leaving state 1 detaches the submenu and clears the field. The next entry into state 1
        // then rebuilds it from the current currency list and base currency.
        if (currencyBaseListMI != null){
          currencyMI.remove(currencyBaseListMI);
          currencyBaseListMI = null;
        }
      }
    }
  }
}
