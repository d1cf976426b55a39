/*
 * Builds the report settings screen. The left side holds a report type chooser, a run button and
 * collapsible groups for budget, period, balance date, accounts, categories, currency and
 * planning. The right side stays empty until it receives the report output. Every control is bound
 * through JGoodies property adapters to one shared ReportModel, and each group's visibility
 * follows a boolean model property, so the model decides which settings a report type shows.
 * Changing the report type clears the output and reattaches the gb or budget listeners that
 * rebuild the trees and enable the run button. Pressing the button hands the model and the right
 * panel to CommonOutputHelper.
 */
package ru.selvotro.grossbuch2.reports.forms;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.utils.UIFSplitPane;
import ru.selvotro.grossbuch2.reports.forms.elements.ReportType;
import ru.selvotro.grossbuch2.reports.forms.output.CommonOutputHelper;
import ru.selvotro.grossbuch2.reports.forms.trees.AccJXTree;
import ru.selvotro.grossbuch2.reports.forms.trees.CatJXTree;
import ru.selvotro.grossbuch2.reports.model.ReportModel;
import ru.selvotro.grossbuch2.reports.model.tree.AccountTreeModel;
import ru.selvotro.grossbuch2.reports.model.tree.CategoryTreeModel;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

public class ReportMainPanel extends JPanel implements ActionListener
{

    private static final long serialVersionUID = 1L;
    private JPanel left;
    private JPanel right;
    private ReportModel model;
    private JComboBox reportTypeChooser; // Выбор типа отчета
    private JComboBox gbChooser;
    private JComboBox budgetChooser;
    private DateField startDate;
    private DateField endDate;
    private DateField balDate;
    private JRadioButton detaileChooserDay; // Признак формирования отчета
                                            // по дням
    private JRadioButton detaileChooserWeek; // по неделям
    private JRadioButton detaileChooserMonth; // по месяцам
    private JRadioButton planningChooserYes; // Учитывать планирование
    private JRadioButton planningChooserNo; // Не учитывать планирование
    /**
     * Holds one radio button per user currency, in the order CurrencyConfig lists them. The
     * buttons are created in initLeftComponents and placed in the currency group.
     */
    private Vector<JRadioButton> currList;
    private CatJXTree categoryTree;
    private AccJXTree accountsTree;
    private JButton engage;
    /**
     * Close handler passed in by the owning dialog. It is stored here and returned through
     * getCloaser.
     */
    private IClose cloaser;

    /**
     * These are the default and minimum sizes of the split pane (widthC, heightC) and of the tree
     * scroll panes (widthCL, heightCL). The constructor can only enlarge them.
     */
    private int widthC = 1000;
    private int heightC = 600;
    private int widthCL = 300;
    private int heightCL = 300;

    /**
     * Container of the collapsible setting groups. It is filled in buildLeftPanel and shown in a
     * scroll pane on the left side.
     */
    JTaskPane taskPaneContainer = null;

    /**
     * Single listener instances are kept so that setGBandBudgetListeners can remove the same
     * objects it added before attaching new ones.
     */
    private GbChangeListener gbchl = new GbChangeListener();
    private GbSimpleChangeListener gbschl = new GbSimpleChangeListener();
    private BudgetChangeListener bchl = new BudgetChangeListener();

    /**
     * These adapters observe the model's gb and budget properties. The listeners above fire when
     * these properties change, including through setGb at the end of buildLeftPanel.
     */
    private PropertyAdapter<ReportModel> gbValue;
    private PropertyAdapter<ReportModel> budgetValue;

    /**
     * ds is the parent frame's preferred size; null keeps the default sizes.
     */
    public ReportMainPanel(ReportModel rm, IClose cl, Dimension ds)
    {
        super();
        if (ds  != null)
        {
            // Each size is taken from ds minus a 20 margin only when that is larger than the
            // default. Example: a 1400x900 size gives widthC 1380 and heightC 880, then widthCL
            // 345 (1380/4) and heightCL 440 (880/2). A 1000x600 size keeps every default.
            widthC = (ds.width) - 20 > widthC ? ds.width - 20 : widthC;
            heightC = (ds.height) - 20 > heightC ? ds.height - 20 : heightC;
            widthCL = new Float(widthC / 4).floatValue() > widthCL ? new Float(widthC / 4).intValue() : widthCL;
            heightCL = new Float(heightC / 2).floatValue() > heightCL ? new Float(heightC / 2).intValue() : heightCL;

        }

        // The model must be set before the adapters below are created, because they read the model
        // field.
        this.setModel(rm);

        gbValue = new PropertyAdapter<ReportModel>(model, "gb", true);
        budgetValue = new PropertyAdapter<ReportModel>(model, "budget", true);

        // setGBandBudgetListeners removes and adds listeners on gbValue and budgetValue, so it
        // must follow their creation.
        rm.addPropertyChangeListener("reportType", new ReportTypeListener());
        setGBandBudgetListeners();

        this.setCloaser(cl);

        this.setLayout(new BorderLayout());

        JSplitPane wholeFrameLayout;
        left = new JPanel();
        right = new JPanel();
        right.setLayout(new BorderLayout());
        // The left side holds the settings. The right side uses BorderLayout and receives the
        // report output.
        wholeFrameLayout = UIFSplitPane.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        wholeFrameLayout.setPreferredSize(new Dimension(widthC, heightC));
        wholeFrameLayout.setDividerLocation(widthCL);
        wholeFrameLayout.setDividerSize(5);
        wholeFrameLayout.setOneTouchExpandable(true);
        this.add(wholeFrameLayout);
        // This is built last because it ends by setting gb on the model. That fires the listeners
        // attached above, which use the trees and the button created inside it.
        buildLeftPanel();

    }

    /**
     * Creates every left-side control and binds it to the model. The day, week and month radio
     * buttons select displayType 0, 1 and 2, and the planning buttons select planIncluded true or
     * false. This must run before any gb or budget listener fires, since those listeners touch
     * engage and categoryTree.
     */
    private void initLeftComponents()
    {
        // Выбор типа отчета
        ComboBoxAdapter cb = new ComboBoxAdapter(ReportType.getTypeList(), new PropertyAdapter<ReportModel>(model,
                "reportType", true));
        // The chooser lists ReportType.getTypeList() and writes the selection to reportType, which
        // triggers ReportTypeListener.
        reportTypeChooser = new JComboBox(cb);

        // Бюджеты
        ComboBoxAdapter cbb = new ComboBoxAdapter(model.getBudgetLists(), new PropertyAdapter<ReportModel>(model,
                "budget"));
        budgetChooser = new JComboBox(cbb);

        // Начало периода
        PropertyAdapter<ReportModel> sd = new PropertyAdapter<ReportModel>(model, "startDate", true);
        this.startDate = CalendarFactory.createDateField();
        // DateConnector keeps the field and the model in step both ways. The setValue after it
        // copies the model's current date into the field, which then writes the same value back to
        // the model.
        this.startDate.addChangeListener(new DateConnector(sd, this.startDate));
        this.startDate.setValue(sd.getValue());

        // конец периода
        PropertyAdapter<ReportModel> ed = new PropertyAdapter<ReportModel>(model, "endDate", true);
        this.endDate = CalendarFactory.createDateField();
        this.endDate.addChangeListener(new DateConnector(ed, this.endDate));
        this.endDate.setValue(ed.getValue());

        // Дата движения
        PropertyAdapter<ReportModel> bd = new PropertyAdapter<ReportModel>(model, "balanceDate", true);
        this.balDate = CalendarFactory.createDateField();
        this.balDate.addChangeListener(new DateConnector(bd, this.balDate));
        this.balDate.setValue(bd.getValue());

        // Признак "по дням"
        detaileChooserDay = BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model,
                "displayType", true), 0, ReportHelper
                .getStringByKey("report.displaytype.day"));
        // Признак "по неделям"
        detaileChooserWeek = BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model,
                "displayType", true), 1, ReportHelper
                .getStringByKey("report.displaytype.week"));
        // Признак "по месяцам"
        detaileChooserMonth = BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model,
                "displayType", true), 2, ReportHelper
                .getStringByKey("report.displaytype.month"));

        // Признак учитывать плановые операции
        planningChooserYes = BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model,
                "planIncluded", true), new Boolean(true), ReportHelper.getStringByKey("report.planing.include"));
        // Признак не учитывать плановые операции
        planningChooserNo = BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model,
                "planIncluded", true), new Boolean(false), ReportHelper.getStringByKey("report.planing.exclude"));

        // Кнопка запуска генерации отчета
        this.engage = new JButton(ReportHelper.getStringByKey("report.name.show"));
        // actionPerformed does not read this command, so any action from this button runs the
        // report.
        this.engage.setActionCommand("SHOW_ME REPORT");
        this.engage.addActionListener(this);
        // The button starts disabled. The gb and budget listeners enable it once gb has an id of
        // zero or more.
        this.engage.setEnabled(false);

        // Категории для выбора
        categoryTree = new CatJXTree();
        // Built from the model's current categories, and rebuilt whenever gb or budget changes.
        categoryTree.setModel(getCatTreeModel());
        PropertyAdapter<ReportModel> expCat = new PropertyAdapter<ReportModel>(model, "expandCat", true);
        // Any change of the model's expandCat property expands the whole category tree.
        expCat.addPropertyChangeListener(new CatExpandListener());

        // Счета для выбора
        accountsTree = new AccJXTree();
        accountsTree.setModel(getAccTreeModel());

        // Радио-кнопки для выбора валюты
        currList = new Vector<JRadioButton>();
        // Each user currency becomes a radio button whose choice value is the CurrencyItem itself
        // and whose label is its name. A button is selected when the model's curr equals its item.
        // An empty list leaves the currency group without buttons.
        List userCurr = CurrencyConfig.getInstance().getUserCurr();
        for (int i = 0; i < userCurr.size(); i++)
        {
            currList.add(BasicComponentFactory.createRadioButton(new PropertyAdapter<ReportModel>(model, "curr", true),
                    userCurr.get(i), ((CurrencyItem) userCurr.get(i)).getName()));
        }

    }

    /**
     * Lays out the left side on a seven-column, five-row FormLayout. The header label, type
     * chooser and run button sit on row 2, and the scrollable group pane sits on row 4, the only
     * row that grows. The method ends by loading the current user's gb into the model.
     */
    private void buildLeftPanel()
    {
        initLeftComponents();
        CellConstraints cc;
        FormLayout layoutLeftPre = new FormLayout("FILL:4DLU:NONE,FILL:DEFAULT:GROW(0.4),FILL:4DLU:NONE,FILL:DEFAULT:GROW(0.6),FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE",
                "FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:GROW(1.0),FILL:4DLU:NONE");
        // This layout has five columns and eleven rows. Labels go in column 2, date fields in the
        // growing column 4, and the three detail radio buttons span columns 2 to 4 on rows 6, 8
        // and 10.
        FormLayout layoutLeftPeriod = new FormLayout("FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:GROW(1.0),FILL:4DLU:NONE",
                "FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE");
        cc = new CellConstraints();

        left.setLayout(layoutLeftPre);
        left.add(new JLabel(ReportHelper.getStringByKey("report.name.header")), cc.xy(2, 2));
        left.add(this.reportTypeChooser, cc.xy(4, 2));
        left.add(this.engage, cc.xy(6, 2));

        taskPaneContainer = new JTaskPane();

        // Настройка бюджета
        JTaskPaneGroup budgetConfigGroup = new JTaskPaneGroup();
        budgetConfigGroup = new JTaskPaneGroup();
        budgetConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.budget.header"));
        budgetConfigGroup.add(budgetChooser);
        budgetConfigGroup.setSpecial(true);
        budgetConfigGroup.setExpanded(false);
        // connectAndUpdate copies the model's current flag to the group's visible property at once
        // and keeps it in step afterwards. The other groups are bound the same way, so switching
        // the report type can show or hide whole groups.
        PropertyAdapter<ReportModel> BVisible = new PropertyAdapter<ReportModel>(model, "isBudgetsVisible", true);
        PropertyConnector.connectAndUpdate(BVisible, budgetConfigGroup, "visible");
        taskPaneContainer.add(budgetConfigGroup);

        // Настройка временного интервала
        JTaskPaneGroup periodConfigGroup = new JTaskPaneGroup();
        periodConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.period.header"));
        JPanel periodPanel = new JPanel();
        periodPanel.setLayout(layoutLeftPeriod);
        periodPanel.add(new JLabel(ReportHelper.getStringByKey("report.period.start")), cc.xy(2, 2));
        periodPanel.add(startDate, cc.xy(4, 2));
        periodPanel.add(new JLabel(ReportHelper.getStringByKey("report.period.finish")), cc.xy(2, 4));
        periodPanel.add(endDate, cc.xy(4, 4));
        periodPanel.add(detaileChooserDay, cc.xyw(2, 6, 3));
        periodPanel.add(detaileChooserWeek, cc.xyw(2, 8, 3));
        periodPanel.add(detaileChooserMonth, cc.xyw(2, 10, 3));
        periodConfigGroup.setSpecial(true);
        periodConfigGroup.setExpanded(false);
        periodConfigGroup.add(periodPanel);
        PropertyAdapter<ReportModel> PVisible = new PropertyAdapter<ReportModel>(model, "isPeriodVisible", true);
        PropertyConnector.connectAndUpdate(PVisible, periodConfigGroup, "visible");
        taskPaneContainer.add(periodConfigGroup);

        // дата на которую показываются остатки
        JTaskPaneGroup balanceDateConfigGroup = new JTaskPaneGroup();
        balanceDateConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.bal.period.header"));
        balanceDateConfigGroup.setSpecial(true);
        balanceDateConfigGroup.setExpanded(false);
        balanceDateConfigGroup.add(this.balDate);
        // Visibility here follows expandBalanceDate, unlike the other groups, which follow
        // is-prefixed flags.
        PropertyAdapter<ReportModel> BDVisible = new PropertyAdapter<ReportModel>(model, "expandBalanceDate", true);
        PropertyConnector.connectAndUpdate(BDVisible, balanceDateConfigGroup, "visible");
        taskPaneContainer.add(balanceDateConfigGroup);

        // Счета
        JTaskPaneGroup catConfigGroup = new JTaskPaneGroup();
        catConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.account.header"));
        JScrollPane accpan = new JScrollPane(accountsTree);
        // The tree scroll panes use the sizes derived in the constructor, for example 345x440 for
        // a 1400x900 parent size.
        accpan.setPreferredSize(new Dimension(widthCL, heightCL));
        catConfigGroup.setSpecial(true);
        catConfigGroup.setExpanded(false);
        catConfigGroup.add(accpan);
        PropertyAdapter<ReportModel> accountsVisible = new PropertyAdapter<ReportModel>(model, "isAccountsVisible",
                true);
        PropertyConnector.connectAndUpdate(accountsVisible, catConfigGroup, "visible");
        taskPaneContainer.add(catConfigGroup);

        // Категории
        JTaskPaneGroup catConfigGroupT = new JTaskPaneGroup();
        catConfigGroupT.setTitle(ReportHelper.getStringByKey("report.description.group.categories.header"));
        JScrollPane catpan = new JScrollPane(categoryTree);
        catpan.setPreferredSize(new Dimension(widthCL, heightCL));
        catConfigGroupT.setSpecial(true);
        catConfigGroupT.setExpanded(false);
        catConfigGroupT.add(catpan);
        PropertyAdapter<ReportModel> catVisible = new PropertyAdapter<ReportModel>(model, "isCategoriesVisible", true);
        PropertyConnector.connectAndUpdate(catVisible, catConfigGroupT, "visible");
        taskPaneContainer.add(catConfigGroupT);

        // Валюта
        JTaskPaneGroup currencyConfigGroup = new JTaskPaneGroup();
        currencyConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.curr.header"));
        currencyConfigGroup.setSpecial(true);
        currencyConfigGroup.setExpanded(false);
        for (int i = 0; i < currList.size(); i++)
        {
            currencyConfigGroup.add(currList.get(i));
        }
        PropertyAdapter<ReportModel> CVisible = new PropertyAdapter<ReportModel>(model, "isCurrencyVisible", true);
        PropertyConnector.connectAndUpdate(CVisible, currencyConfigGroup, "visible");
        taskPaneContainer.add(currencyConfigGroup);

        // Плановые операции
        JTaskPaneGroup planningConfigGroup = new JTaskPaneGroup();
        planningConfigGroup.setTitle(ReportHelper.getStringByKey("report.description.group.planning.header"));
        planningConfigGroup.setSpecial(true);
        planningConfigGroup.setExpanded(false);
        planningConfigGroup.add(planningChooserYes);
        planningConfigGroup.add(planningChooserNo);
        PropertyAdapter<ReportModel> PLVisible = new PropertyAdapter<ReportModel>(model, "isPlaningVisible", true);
        PropertyConnector.connectAndUpdate(PLVisible, planningConfigGroup, "visible");
        taskPaneContainer.add(planningConfigGroup);

        // The task pane spans columns 2 to 6 on the growing row 4, so it takes the leftover
        // height.
        this.left.add(new JScrollPane(taskPaneContainer), cc.xyw(2, 4, 5));

        // Add fill components
        Helper.addFillComponents(left, new int[]
        { 1, 2, 3, 4, 5, 6, 7 },
                new int[]
                { 1, 2, 3, 4, 5 });

        // The current user's gb structure is looked up by the same id three times to build a
        // GbItem from its name, id and UID. Setting it fires the gb listener chosen for the report
        // type, which can rebuild the trees and enables the run button for a non-negative id.
        int currentUserGBID = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
        int gbId = GBInternalEngine.getInstance().getUm().getGBStructureById(currentUserGBID).getId();
        String gbName = GBInternalEngine.getInstance().getUm().getGBStructureById(currentUserGBID).getName();
        String gbUid = GBInternalEngine.getInstance().getUm().getGBStructureById(currentUserGBID).getUID();

        model.setGb(new GbItem(gbName, gbId, gbUid));
    }

    /**
     * A new tree model is built on every call, so each caller gets the model's current root
     * categories and category list.
     */
    private CategoryTreeModel getCatTreeModel()
    {
        CategoryTreeModel ctm = new CategoryTreeModel(model.getRootCategories(), model.getCategories());
        return ctm;
    }

    private AccountTreeModel getAccTreeModel()
    {
        AccountTreeModel atm = new AccountTreeModel(model.getRootAccounts(), model.getAccounts());
        return atm;
    }

    /**
     * Expands every node whenever expandCat changes, whatever the new value is.
     */
    private class CatExpandListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent pce)
        {
            categoryTree.expandAll();
        }
    }

    /**
     * On a new report type, the old output is removed from the right side, the side is repainted,
     * and the gb and budget listeners are swapped to suit the new type.
     */
    private class ReportTypeListener implements PropertyChangeListener
    {

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            right.removeAll();
            right.update(right.getGraphics());
            setGBandBudgetListeners();
        }

    }

    /**
     * Two-way link between a date field and a model property: field edits write to the model, and
     * model changes write to the field. It registers on the model in its constructor, while the
     * caller adds it to the field as a change listener.
     */
    private class DateConnector implements ChangeListener, PropertyChangeListener
    {
        private ValueModel model;
        private DateField container;

        /**
         * Constructor.
         *
         * @param model
         *            model
         * @param container
         *            container
         */
        public DateConnector(ValueModel model, DateField container)
        {
            super();
            this.model = model;
            this.container = container;
            this.model.addValueChangeListener(this);
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent evt)
        {
            this.model.setValue(this.container.getValue());
        }

        /*
         * (non-Javadoc)
         *
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Runs on every value change of the property, including changes made by other controls
            // bound to it.
            this.container.setValue(this.model.getValue());
        }

    }

    public ReportModel getModel()
    {
        return model;
    }

    public void setModel(ReportModel model)
    {
        this.model = model;
    }

    /**
     * Detaches gbchl and bchl, then attaches one listener by report type id. Ids 0 and 1 get
     * GbChangeListener, id 3 gets BudgetChangeListener and id 2 gets GbSimpleChangeListener. Any
     * other id, such as 4, gets none, so gb changes then leave the trees and the button untouched.
     * This runs from the constructor and after each report type change.
     */
    public void setGBandBudgetListeners()
    {
        gbValue.removeValueChangeListener(gbchl);
        budgetValue.removeValueChangeListener(bchl);

        if ((model.getReportType().getId() == 0)
                || (model.getReportType().getId() == 1))
        {
            gbValue.addValueChangeListener(gbchl);
        }
        else if (model.getReportType().getId() == 3)
        {
            budgetValue.addValueChangeListener(bchl);
        }
        else if (model.getReportType().getId() == 2)
        {
            gbValue.addValueChangeListener(gbschl);
        }
    }

    /**
     * Used for report types 0 and 1. A new gb rebuilds both trees from the model, and the button
     * is enabled only for an id of zero or more, so an id of -1 disables it.
     */
    private class GbChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Change category tree model
            categoryTree.setModel(getCatTreeModel());

            // Change accounts tree model
            accountsTree.setModel(getAccTreeModel());

            // Change button enabled
            boolean button = model.getGb().getId() >= 0;
            engage.setEnabled(button);

        }
    }

    /**
     * Used for report type 2. Only the button follows the gb id; the trees are not rebuilt.
     */
    private class GbSimpleChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Change button enabled
            boolean button = model.getGb().getId() >= 0;
            engage.setEnabled(button);
        }
    }

    /**
     * Used for report type 3. A selected budget rebuilds the category tree and a null budget
     * clears it. The button still depends on the gb id, not on the budget.
     */
    private class BudgetChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getNewValue() != null)
            {
                categoryTree.setModel(getCatTreeModel());
            }
            else
            {
                categoryTree.setModel(null);
            }

            // Change button enabled
            boolean button = model.getGb().getId() >= 0;
            engage.setEnabled(button);
        }
    }

    public IClose getCloaser()
    {
        return cloaser;
    }

    public void setCloaser(IClose cloaser)
    {
        this.cloaser = cloaser;
    }

    /**
     * Only the run button registers this listener. CommonOutputHelper receives the model and the
     * right panel and builds the report output from them.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        CommonOutputHelper.createOutputData(this.model, this.right);

    }

}
