/*
 * Builds the wizard's input form and binds each control to the shared MainFullReportModel. The
 * controls are start and end dates, a read-only destination folder with a chooser, an export
 * format combo, a currency combo, a validation report and an optional help pane. Date fields push
 * their values through change listeners into property adapters. The chooser writes the folder with
 * setDataHolder, the format combo writes exportType through a ComboBoxAdapter, and the currency
 * combo calls setCurrency from an action listener. A presentation model reruns FormValidator on
 * any model change and feeds the report pane. initComponents has to create every control before
 * the constructor lays them out.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.ExportTypeItem;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * That class provides form and fields for for them.
 */
public class FormFullReport extends JPanel {
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Field for holding start perid date.
     */
    private DateField periodStartDate;

    /**
     * Field for holding end perid date.
     */
    private DateField periodEndDate;

    /**
     * Field for holding type of export.
     */
    private JComboBox typeList;

    /**
     * Field for holding destination directory.
     */
    private JTextField destination;

    /**
     * Choosing directory.
     */
    private JButton destinationButton;

    /**
     * Model.
     */
    private MainFullReportModel model;

    /**
     * Inner reference.
     */
    private FormFullReport self;

    /**
     * Scroll.
     */
    private JComponent errorReportPane;

    /**
     * Help pane.
     */
    private JEditorPane helpPane;

    /**
     * Add help.
     */
    private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

    /**
     * Combo with currencies.
     */
    private JComboBox currencyList;

    /**
     * Selection.
     */
    private SelectionInList currencySelectionInList;

    /**
     * Constructor.
     * 
     * @param mo
     *            Model
     */
    public FormFullReport(final MainFullReportModel mo) {
        this.model = mo;
        // Creates all fields and the validation pane; without it the add calls below would receive
        // null components.
        initComponents();

        CellConstraints cc = new CellConstraints();

        // Nine columns: margin, first label, gap, first field, wider gap, second label, gap,
        // second field, margin. Labels span the margin and label columns via xyw(…, 2). Odd rows
        // hold the 13DLU input lines separated by small gaps. Row 9 is the 40DLU validation area,
        // and row 11 is the help area, which takes the remaining height.
        setLayout(new FormLayout("2DLU,LEFT:70DLU:NONE,2DLU,LEFT:65DLU:GROW,"
                + "4DLU,LEFT:80DLU:NONE,2DLU,LEFT:65DLU:GROW,2DLU", // columns
                "CENTER:13DLU:NONE,CENTER:3DLU:NONE,CENTER:13DLU:NONE,CENTER:"
                        + "3DLU:NONE,CENTER:13DLU:NONE,CENTER:3DLU:NONE,CENTER:13DLU"
                        + ":NONE,CENTER:4DLU:NONE,CENTER:40DLU:NONE,"
                        + "CENTER:4DLU:NONE,[DEFAULT,66DLU]:GROW,FILL:2DLU:NONE")); // rows

        // start date
        add(new JLabel(Helper.getFullReportTextStringByKey("lebel.start")), cc.xyw(1, 1, 2, CellConstraints.FILL,
                CellConstraints.FILL));

        // Start date sits in column 4 of row 1, and the end date mirrors it in column 8.
        add(periodStartDate, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));

        // end date
        add(new JLabel(Helper.getFullReportTextStringByKey("lebel.end")), cc.xyw(6, 1, 2, CellConstraints.FILL,
                CellConstraints.FILL));

        add(periodEndDate, cc.xy(8, 1, CellConstraints.FILL, CellConstraints.FILL));

        // folder
        add(new JLabel(Helper.getFullReportTextStringByKey("lebel.folder")), cc.xyw(1, 3, 2, CellConstraints.FILL,
                CellConstraints.FILL));

        // The folder field spans columns 4 to 6, covering the gap and the second label column, so
        // the chooser button gets column 8 alone.
        add(destination, cc.xyw(4, 3, 3, CellConstraints.FILL, CellConstraints.FILL));

        add(destinationButton, cc.xy(8, 3, CellConstraints.FILL, CellConstraints.FILL));

        // format
        add(new JLabel(Helper.getFullReportTextStringByKey("lebel.format")), cc.xyw(1, 5, 2, CellConstraints.FILL,
                CellConstraints.FILL));

        add(typeList, cc.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));

        // currency
        add(new JLabel(Helper.getFullReportTextStringByKey("report.title.report.currency")), cc.xyw(6, 5, 2,
                CellConstraints.FILL, CellConstraints.FILL));

        add(currencyList, cc.xy(8, 5, CellConstraints.FILL, CellConstraints.FILL));

        // just border
        JScrollPane scrollValidation = new JScrollPane(errorReportPane);

        TitledBorder tb = BorderFactory.createTitledBorder(Helper.getFullReportTextStringByKey("lebel.info"));
        tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        tb.setTitleColor(Color.BLACK);
        tb.setTitleFont(new JLabel().getFont());
        tb.setTitleJustification(TitledBorder.CENTER);

        scrollValidation.setBorder(tb);

        // Spans all nine columns of the 40DLU row 9.
        add(scrollValidation, cc.xywh(1, 9, 9, 1));

        // helpPanel was read from EnvEngine when the field was initialized. initComponents creates
        // helpPane only under the same flag, so helpPane is non-null here.
        if (helpPanel) {
            JScrollPane spH = new JScrollPane();
            spH.setViewportView(helpPane);
            spH.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            spH.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            add(spH, cc.xywh(1, 11, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
        }

        // The chooser uses self as its dialog parent. It is set last, but the chooser runs only on
        // a user click after construction.
        this.self = this;
    }

    /**
     * Setup components.
     */
    private void initComponents() {
        // end and start
        periodStartDate = CalendarFactory.createDateField();

        periodEndDate = CalendarFactory.createDateField();

        // Copies the fields' initial dates into the model before any listener exists. This lets
        // the first validation, run by SimpleFormModel's constructor just below, see real dates
        // rather than the model's previous values.
        model.setPeriodStart((Date) periodStartDate.getValue());
        model.setPeriodEnd((Date) periodEndDate.getValue());

        // Model
        SimpleFormModel sfm = new SimpleFormModel(model);

        // The adapter is the write target for DateConnector; the third argument makes it observe
        // changes to periodStart on the model.
        PropertyAdapter<MainFullReportModel> beanModelStart = new PropertyAdapter<MainFullReportModel>(model,
                "periodStart", true);

        // From here on every change in the start field is copied into periodStart; periodEnd is
        // wired the same way below.
        periodStartDate.addChangeListener(new DateConnector(beanModelStart, periodStartDate));

        PropertyAdapter<MainFullReportModel> beanModelEnd = new PropertyAdapter<MainFullReportModel>(model,
                "periodEnd", true);

        periodEndDate.addChangeListener(new DateConnector(beanModelEnd, periodEndDate));

        // destination
        destination = BasicComponentFactory.createTextField(new PropertyAdapter<MainFullReportModel>(model,
                "dataHolder", true));

        // The field is read-only, so the folder can change only through the chooser button. The
        // bound adapter still shows the path the chooser writes into dataHolder.
        destination.setEditable(false);
        destination.setBackground(Color.WHITE);

        // button for selecting folder
        destinationButton = new JButton(new ChooseFileButton(Helper.getFullReportTextStringByKey("lebel.folderchoose")));

        // combo
        PropertyAdapter<MainFullReportModel> valueHolder = new PropertyAdapter<MainFullReportModel>(model,
                "exportType", true);

        // Only the Excel type is offered, so the format combo holds exactly one item.
        List<ExportTypeItem> listExportCombo = new ArrayList<ExportTypeItem>();

        listExportCombo.add(new ExportTypeItem(ExportTypeItem.TYPE_EXCEL));

        // Selecting an item in the combo writes it into exportType through valueHolder.
        ComboBoxAdapter cba = new ComboBoxAdapter(listExportCombo, valueHolder);

        typeList = new JComboBox(cba);

        typeList.setBackground(Color.WHITE);
        // Selecting index 0 pushes the Excel item into the model's exportType, so the model starts
        // with a format instead of none.
        typeList.setSelectedIndex(0); // excel

        // currency
        currencySelectionInList = new SelectionInList();

        // The combo shows the SelectionInList's list model. The cast below assumes the no-arg
        // SelectionInList created above holds an ArrayListModel.
        currencyList = BasicComponentFactory.createComboBox(currencySelectionInList);

        // Registered before the list is filled, so the selection that setupBaseCurrency makes
        // reaches the model through setCurrency.
        currencyList.addActionListener(new MyActionListener());

        currencyList.setBackground(Color.WHITE);

        // Loads the currencies of the ledger whose id comes from the model's grossbuch, so the
        // model must already have its grossbuch set when this form is built.
        List clist = CurrencyConfig.getInstance().getCurrencyListbyGB(
                model.getGrossbuch().getId());

        ArrayListModel list = (ArrayListModel) currencySelectionInList.getListModel();

        int size = clist.size();

        // Copies every element into the combo's list, casting each to CurrencyItem.
        for (int i = 0; i < size; i++) {
            list.add((CurrencyItem) clist.get(i));
        }

        // setups base currency as default
        setupBaseCurrency();

        if (helpPanel) {
            // The help text is HTML read from a classpath resource.
            helpPane = new JEditorPane("text/html",
                    Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/fullrep/res/FullReport_help.res"));

            helpPane.setEditable(false);

            // Places the caret at the start so the help pane opens scrolled to the top.
            helpPane.setCaretPosition(0);
        }

        // Shows sfm's result model; each revalidation sets a new result there and the pane redraws
        // it.
        errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(sfm.getValidationResultModel());
    }

    /**
     * Setups base currency as default
     */
    private void setupBaseCurrency() {
        // Scans the combo for the item whose id equals the base currency id and selects the first
        // match. For example, with item ids 3, 7 and 9 and base id 7, index 1 is selected and the
        // loop stops.
        int size = currencyList.getItemCount();

        CurrencyItem item = null;

        // search for base currency
        boolean isPresent = false;
        for (int i = 0; i < size; i++) {
            // get currency from this position
            item = (CurrencyItem) currencyList.getItemAt(i);

            // compare with base currency
            if (item.getId() == CurrencyConfig.getInstance().getBaseCurrencyItem().getId()) {
                // select this currency as default
                currencyList.setSelectedIndex(i);

                isPresent = true;
                break;
            }
        }

        // No id matched: if the combo has items, the base currency for exchange is selected
        // instead. With an empty combo nothing is selected, and the model's currency is left
        // unchanged.
        if (!isPresent) {
            if (currencyList.getModel().getSize() > 0) {
                currencyList.setSelectedItem(CurrencyConfig.getInstance().getBaseCurrencyItemForExchange());
            }
        }
    }

    /**
     * Pushes the date field value into the value model when it changes.
     * 
     */
    public class DateConnector implements ChangeListener {

        /**
         * Model.
         */
        private ValueModel model;

        /**
         * Date field.
         */
        private DateField container;

        /**
         * Constructor.
         * 
         * @param m
         *            Value model
         * @param k
         *            Container
         */
        public DateConnector(final ValueModel m, final DateField k) {
            this.model = m;
            this.container = k;
        }

        /**
         * Called then state changes.
         * 
         * @param e
         *            event
         */
        public void stateChanged(final ChangeEvent e) {
            // Passes the field's value through unchanged on every state change, including changes
            // made programmatically.
            model.setValue(container.getValue());
        }
    }

    /**
     * Presentation model.
     */
    private class SimpleFormModel extends PresentationModel<MainFullReportModel> {

        /**
         * UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Holds ValidationResult and a set of listeners to be notified of any
         * changes.
         */
        private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        /**
         * Constructor.
         * 
         * @param mainFullReportModel
         *            Mode
         */
        public SimpleFormModel(final MainFullReportModel mainFullReportModel) {
            // Same order as in the buttons panel: handlers are registered before the first
            // validation runs.
            super(mainFullReportModel);
            initEventHandling();
            updateValidationResult();
        }

        /**
         * Returns the ValidationResultModel of this presentation model.
         * 
         * @return Model
         */
        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }

        /**
         * Initialize events that require attention.
         */
        private void initEventHandling() {
            ValidationUpdateHandler val = new ValidationUpdateHandler();
            addBeanPropertyChangeListener(val);
            // The bean channel listener also revalidates when the whole model is replaced.
            getBeanChannel().addValueChangeListener(val);
        }

        /**
         * Just update validation.
         */
        private void updateValidationResult() {
            MainFullReportModel mfr = (MainFullReportModel) getBean();

            FormValidator bval = new FormValidator(mfr);

            ValidationResult result = bval.validate();
            // Only publishes the result for the report pane; this form enables and disables
            // nothing itself.
            validationResultModel.setResult(result);
        }

        /**
         * Helper class for handling event rise.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {

            /**
             * Event called.
             * 
             * @param evt
             *            Event
             */
            public void propertyChange(final java.beans.PropertyChangeEvent evt) {
                updateValidationResult();
            }
        }
    }

    /**
     * Class for dir only filter.
     */
    private class DirFilter extends FileFilter {

        /**
         * if the file is directory then accept.
         * 
         * @param f
         *            File
         * @return Test result
         */
        public boolean accept(final File f) {
            // Only directories pass, matching the chooser's DIRECTORIES_ONLY mode, so plain files
            // are never listed.
            return f.isDirectory();
        }

        /**
         * Description of this filter.
         * 
         * @return Description
         */
        public String getDescription() {
            return Helper.getFullReportTextStringByKey("lebel.export.types");
        }
    }

    /**
     * Action that opens a directory chooser.
     */
    private class ChooseFileButton extends AbstractAction {

        /**
         * UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         * 
         * @param title
         *            Title
         */
        public ChooseFileButton(final String title) {
            super(title);
        }

        /**
         * Show dialog and just select folder.
         * 
         * @param e
         *            Event
         */
        public void actionPerformed(final ActionEvent e) {

            // The chooser always opens at the user's home directory; a previously chosen folder is
            // not reused as the start point.
            String home = System.getProperty("user.home");

            JFileChooser chooser = new JFileChooser(home);

            // type of chooser
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            // dir only
            chooser.setFileFilter(new DirFilter());
            // disable "ALL filter"
            chooser.setAcceptAllFileFilterUsed(false);

            // disable multi selection
            chooser.setMultiSelectionEnabled(false);

            // directories only
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // advanced
            chooser.setApproveButtonText(Helper.getGbTextStringByKey("gb.import.gbsd.obtn"));
            chooser.setDialogTitle(Helper.getFullReportTextStringByKey("lebel.export.title"));

            // The dialog is modal, so this call returns only after the user approves or cancels.
            int retvalue = chooser.showOpenDialog(self);

            // OK
            if (retvalue == JFileChooser.APPROVE_OPTION) {
                // Only an approved choice updates dataHolder. Cancelling or closing the chooser
                // leaves the previous folder in the model.
                model.setDataHolder(chooser.getSelectedFile().getPath());
            }
        }
    }

    /**
     * Sets the currency selected in the combo box on the model.
     */
    public class MyActionListener implements ActionListener, PropertyChangeListener {
        /**
         * Constructor.
         */
        public MyActionListener() {
            super();
        }

        /** {@inheritDoc} */
        public void actionPerformed(final ActionEvent e) {
            // This listener is registered only on currencyList, so the source is that combo.
            JComboBox cb = (JComboBox) e.getSource();
            Object selected = cb.getSelectedItem();
            // The selection is null when nothing is selected, for example with an empty list. The
            // model then keeps its previous currency.
            if (selected != null) {
                CurrencyItem currencyItem = (CurrencyItem) cb.getSelectedItem();

                model.setCurrency(currencyItem);
            }
        }

        /** {@inheritDoc} */
        public void propertyChange(final PropertyChangeEvent evt) {
        }
    }
}
