/*
 * Builds a wizard's data-entry panel, choosing which fields to create and lay out from the numeric
 * id of the model's type (0, 1, 4, 7 or 8). Each field is bound to a MainGbModel property through
 * JGoodies property adapters, so typing or picking a value writes straight into the shared model.
 * A PresentationModel subclass listens to that model and reruns FormValidator on every change, and
 * its result feeds the report pane shown under the fields. initComponents must run before the
 * layout code, because the constructor places the components it creates.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs;

import static com.jgoodies.forms.layout.CellConstraints.FILL;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.value.AbstractValueModel;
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
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyDataModel;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyPanel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * 
 * form class
 * 
 * 
 */
public class FormGb extends JPanel {
    private static final long serialVersionUID = 1L;

    private JTextField gbName;

    private JTextField gbReg;

    private JTextField gbPassword;

    private DateField gbCleanStartDate;

    private DateField gbCleanEndDate;

    private JComboBox gbs;

    private JComponent errorReportPane;

    private JEditorPane helpPane;

    private MainGbModel model;

    private JRadioButton cleanWithRecords;

    private JRadioButton cleanWithoutRecords;

    private CurrencyPanel gbCurrencyList;

    private JTextField backupFile;

    private JButton backupButton;

    private JTextField oldPassword;

    /**
     * Set to this at the end of the constructor; ChooseFileButton uses it as the parent of its
     * file chooser, which can only open after construction.
     */
    private FormGb self;

    /**
     * Read once per form from the environment; when false, the help editor is not created and its
     * scroll pane is not added.
     */
    private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

    public FormGb(MainGbModel model) {

        this.model = model;

        // Must come before the add calls below: it creates the components they place, and each
        // layout branch adds only fields that initComponents built for the same type id.
        initComponents();

        // Nine columns make two label/field pairs, with labels in columns 2 and 6 and fields in 4
        // and 8 between thin gaps; rows 1, 3 and 5 hold fields, row 7 the validation report and
        // row 9 the optional help, the only row that grows.
        setLayout(new FormLayout("2DLU,LEFT:58DLU:NONE,2DLU,LEFT:65DLU:GROW,4DLU,"
                + "LEFT:55DLU:NONE,2DLU,LEFT:65DLU:GROW,2DLU",
                "CENTER:13DLU:NONE,CENTER:2DLU:NONE,[DEFAULT,40DLU]:NONE,[DEFAULT,2DLU]:NONE,[DEFAULT,13DLU]:NONE,"
                        + "CENTER:4DLU:NONE,CENTER:42DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,80DLU]:GROW,FILL:2DLU:NONE"));

        CellConstraints cl = new CellConstraints();
        // Type 4 shows only the start and end date pickers; left labels span columns 1 and 2 so
        // they begin at the panel edge.
        if (this.model.getType().getId() == 4) {
            add(new JLabel(Helper.getGbTextStringByKey("lebel.clean.start")), cl.xyw(1, 1,
                    2, FILL, FILL));
            add(gbCleanStartDate, cl.xy(4, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.clean.stop")), cl.xy(6, 1,
                    FILL, FILL));
            add(gbCleanEndDate, cl.xyw(8, 1, 2, FILL, FILL));

        } else if (this.model.getType().getId() == 0) {
            // Type 0 puts name and password on the left and the currency list on the right, where
            // it spans rows 1 to 3 and columns 8 to 9 beside both fields.
            add(new JLabel(Helper.getGbTextStringByKey("lebel.name")), cl.xyw(1, 1, 2, FILL,
                    FILL));
            add(gbName, cl.xy(4, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.password")), cl.xyw(1, 3, 2,
                    FILL, FILL));
            add(gbPassword, cl.xy(4, 3, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.currency")), cl.xy(6, 1,
                    FILL, FILL));
            add(gbCurrencyList, cl.xywh(8, 1, 2, 3, FILL, FILL));

        } else if (this.model.getType().getId() == 1) {
            // Type 1 puts the registration id and password on row 1 and the name below them.
            add(new JLabel(Helper.getGbTextStringByKey("lebel.regid")), cl.xyw(1, 1, 2,
                    FILL, FILL));
            add(gbReg, cl.xy(4, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.password")), cl.xy(6, 1,
                    FILL, FILL));
            add(gbPassword, cl.xywh(8, 1, 2, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.name")), cl.xyw(1, 3, 2,
                    FILL, FILL));
            add(gbName, cl.xy(4, 3, FILL, FILL));
        }
        // Type 7 lays out name and password plus a yes/no radio pair for the clone option; the
        // pair sits in a plain JPanel so both buttons share the single cell at column 6, row 3.
        if (this.model.getType().getId() == 7) {
            add(new JLabel(Helper.getGbTextStringByKey("lebel.name")), cl.xyw(1, 1, 2, FILL,
                    FILL));
            add(gbName, cl.xy(4, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.password")), cl.xy(6, 1,
                    FILL, FILL));
            add(gbPassword, cl.xyw(8, 1, 2, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.clone.records")), cl.xyw(1,
                    3, 4, FILL, FILL));
            JPanel cloneButtons = new JPanel();
            cloneButtons.add(cleanWithRecords);
            cloneButtons.add(cleanWithoutRecords);
            add(cloneButtons, cl.xy(6, 3));
        }

        // Type 8 uses three rows: the read-only file path across columns 4 to 6 with its chooser
        // button in column 8, then the combo box and old password, then the name.
        if (this.model.getType().getId() == 8) {
            add(new JLabel(Helper.getGbTextStringByKey("lebel.file")), cl.xyw(1, 1, 2,
                    FILL, FILL));
            add(backupFile, cl.xyw(4, 1, 3, FILL, FILL));
            add(backupButton, cl.xy(8, 1, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.gb")), cl.xyw(1, 3, 2, FILL,
                    FILL));
            add(gbs, cl.xy(4, 3, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.name")), cl.xyw(1, 5, 2,
                    FILL, FILL));
            add(gbName, cl.xy(4, 5, FILL, FILL));

            add(new JLabel(Helper.getGbTextStringByKey("lebel.oldpassword")), cl.xy(6, 3,
                    FILL, FILL));
            add(oldPassword, cl.xyw(8, 3, 2, FILL, FILL));

        }

        // The report pane is added for every type, across all nine columns in row 7, so validation
        // messages show whichever fields were placed above.
        JScrollPane errorPane = new JScrollPane(errorReportPane);
        TitledBorder errorsTitle = BorderFactory.createTitledBorder(Helper
                .getGbTextStringByKey("lebel.info"));
        errorsTitle.setTitleColor(Color.BLACK);
        // Takes a fresh label's font so the border title matches ordinary label text instead of
        // the look-and-feel's title font.
        errorsTitle.setTitleFont(new JLabel().getFont());
        errorsTitle.setTitleJustification(TitledBorder.CENTER);
        errorPane.setBorder(errorsTitle);
        add(errorPane, cl.xywh(1, 7, 9, 1));

        if (helpPanel) {
            JScrollPane hintPane = new JScrollPane();
            hintPane.setViewportView(helpPane);
            hintPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            hintPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // the row takes its full 80 DLU when packed: text wrapped later scrolls instead of
            // pushing the buttons out of the fixed-size dialog
            hintPane.setPreferredSize(new java.awt.Dimension(0, Short.MAX_VALUE));
            add(hintPane, cl.xywh(1, 9, 9, 1, FILL, FILL));
        }
        self = this;

    }

    /**
     * Creates the components the chosen type needs and binds them to the model; fields that no
     * branch creates for the type stay null. The PropertyAdapters pass true, so they observe the
     * bean and a model change made elsewhere is pushed back into the bound field.
     */
    private void initComponents() {

        gbCleanStartDate = CalendarFactory.createDateField();
        gbCleanEndDate = CalendarFactory.createDateField();

        // The dates are seeded into the model before SimpleFormModel is built on the next step,
        // because its constructor validates the model at once.
        model.setGbStartDate((Date)gbCleanStartDate.getValue());
        model.setGbEndDate((Date)gbCleanStartDate.getValue());

        // Type 7's radio buttons and the error report pane below both take their models from this
        // instance.
        SimpleFormModel simple = new SimpleFormModel(this.model);

        if (model.getType().getId() == 4) {
            // Each DateConnector copies the picker's value into its adapter on every change, so
            // the model dates follow the pickers one way only; a model change does not move a
            // picker.
            PropertyAdapter adapter_dateFrom = new PropertyAdapter(model, "gbStartDate", true);
            gbCleanStartDate.addChangeListener(new DateConnector(adapter_dateFrom,
                    gbCleanStartDate));

            PropertyAdapter adapter_dateTo = new PropertyAdapter(model, "gbEndDate", true);
            gbCleanEndDate.addChangeListener(new DateConnector(adapter_dateTo, gbCleanEndDate));

        } else if (model.getType().getId() == 7) {

            // Both radios share this value model: createRadioButton selects a button when the
            // value equals its choice, so true means with records and false means without.
            AbstractValueModel cloneType = simple.getModel("cloneType");

            cleanWithRecords = BasicComponentFactory.createRadioButton(cloneType, true,
                    Helper.getGbTextStringByKey("lebel.yes"));
            cleanWithoutRecords = BasicComponentFactory.createRadioButton(cloneType, false,
                    Helper.getGbTextStringByKey("lebel.no"));

            // Passing false for commitOnFocusLost commits the text to the model on every
            // keystroke, so validation reruns while the user types.
            gbName = BasicComponentFactory.createTextField(
                    new PropertyAdapter(model, "name", true),
                    false);
            gbPassword = BasicComponentFactory.createTextField(new PropertyAdapter(model,
                    "password", true), false);

            // Each connectAndUpdate copies gbSelected into the component's enabled flag at once
            // and on later changes, so all four inputs stay disabled while gbSelected is false.
            PropertyAdapter adapter_isSelected = new PropertyAdapter(model, "gbSelected", true);

            PropertyConnector.connectAndUpdate(adapter_isSelected, gbName, "enabled");
            PropertyConnector.connectAndUpdate(adapter_isSelected, gbPassword, "enabled");
            PropertyConnector.connectAndUpdate(adapter_isSelected, cleanWithRecords, "enabled");
            PropertyConnector.connectAndUpdate(adapter_isSelected, cleanWithoutRecords, "enabled");

        }

        // This if pairs with the else below, so that else runs for every id other than 8,
        // including 4 and 7.
        if (model.getType().getId() == 8) {

            backupFile = BasicComponentFactory.createTextField(
                    new PropertyAdapter(model, "dtaHolder", true));
            // Not editable: the path changes only through ChooseFileButton, which sets dtaHolder,
            // and the observing adapter then shows the new value here.
            backupFile.setEditable(false);
            backupButton = new JButton(new ChooseFileButton(Helper
                    .getGbTextStringByKey("lebel.filechoose")));
            // Items come from the model's list; each selection runs GBsActionListener, which sets
            // the model's gb.
            gbs = BasicComponentFactory.createComboBox(model.getGbLists());
            gbs.addActionListener(new GBsActionListener());
            gbName = BasicComponentFactory.createTextField(
                    new PropertyAdapter(model, "name", true),
                    false);

            oldPassword = BasicComponentFactory.createTextField(
                    new PropertyAdapter(model, "oldPassword", true),
                    false);

        } else {
            // Type 7 already built its own name and password fields above, so they are not rebuilt
            // here.
            if (model.getType().getId() != 7) {
                gbName = BasicComponentFactory.createTextField(
                        new PropertyAdapter(model, "name", true),
                        false);

                gbPassword = BasicComponentFactory.createTextField(
                        new PropertyAdapter(model, "password", true),
                        false);
            }

            if (model.getType().getId() == 1) {
                gbReg = BasicComponentFactory.createTextField(
                        new PropertyAdapter(model, "regID", true), false);
            }

            // Built for every id except 8, though only type 0's layout places it; the model is
            // given the list object returned by the panel's data model, cast to ArrayListModel.
            gbCurrencyList = new CurrencyPanel(new CurrencyDataModel());
            model.setCurrencyList((ArrayListModel)gbCurrencyList.getCurrencyDataModel()
                    .getCurrencyList());

        }

        if (helpPanel) {
            // The help is HTML taken from the model's type; moving the caret to 0 makes the scroll
            // pane open at the start of the text.
            helpPane = new JEditorPane("text/html", model.getType().getHelp());
            helpPane.setEditable(false);
            helpPane.setCaretPosition(0);
        }

        // Shows the ValidationResultModel that SimpleFormModel refreshes, so the report follows
        // every model change.
        errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(simple
                .getValidationResultModel());
    }

    /**
     * A null selection is ignored; otherwise the selected entry, which must be a String or the
     * cast fails, becomes the guid of a new GbItem passed to model.setGb, and only the guid is set
     * here.
     */
    public class GBsActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JComboBox cb = (JComboBox)e.getSource();
            if (cb.getSelectedItem() != null) {
                String gb_name = (String)cb.getSelectedItem();
                GbItem gb = new GbItem();
                gb.setGuid(gb_name);
                model.setGb(gb);
            }
        }

    }

    /**
     * Wraps the form's model for JGoodies binding and keeps validationResultModel in step with
     * FormValidator; validating once in the constructor means the report pane starts filled.
     */
    private class SimpleFormModel extends PresentationModel<MainGbModel> {
        private static final long serialVersionUID = 1L;

        private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        public SimpleFormModel(MainGbModel model) {
            super(model);
            initEventHandling();
            updateValidationResult();
        }

        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }

        /**
         * Installs listeners that revalidate the bean whenever it or one of its properties changes.
         */
        private void initEventHandling() {
            ValidationUpdateHandler validationUpdateHandler = new ValidationUpdateHandler();
            addBeanPropertyChangeListener(validationUpdateHandler);
            // The bean channel listener also revalidates when a different MainGbModel is swapped
            // in as the bean.
            getBeanChannel().addValueChangeListener(validationUpdateHandler);
        }

        /**
         * A fresh FormValidator is built for the current bean on each run, so no validation state
         * carries over; setResult notifies the report pane.
         */
        private void updateValidationResult() {
            MainGbModel account = this.getBean();
            ValidationResult result = new FormValidator(account).validate();
            validationResultModel.setResult(result);
        }

        private final class ValidationUpdateHandler implements PropertyChangeListener {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateValidationResult();
            }
        }
    }

    /**
     * Accepts directories so the user can browse into them, and regular files whose name ends in
     * .gb; the check is case-sensitive, so data.gb passes while data.GB and data.gbx are rejected.
     */
    private class DirFilter extends FileFilter {

        @Override
        public boolean accept(File pathName) {
            boolean res = false;
            if (pathName.isDirectory()) {
                res = true;
            } else if (pathName.isFile()) {
                if (pathName.getName().endsWith(".gb")) {
                    res = true;
                }
            }
            return res;
        }

        @Override
        public String getDescription() {
            return Helper.getGbTextStringByKey("gb.import.gbsd.archl.old");
        }

    }

    /**
     * Opens a single-file open dialog in the user's home directory, limited to DirFilter because
     * the accept-all filter is switched off; on approval the chosen path goes into the model's
     * dtaHolder, and cancelling leaves it unchanged.
     */
    private class ChooseFileButton extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public ChooseFileButton(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String root = System.getProperty("user.home");
            JFileChooser fc = new JFileChooser(root);
            fc.setDialogType(JFileChooser.OPEN_DIALOG);
            fc.setFileFilter(new DirFilter());
            fc.setAcceptAllFileFilterUsed(false);
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setApproveButtonText(Helper.getGbTextStringByKey("gb.import.gbsd.obtn"));
            fc.setDialogTitle(Helper.getGbTextStringByKey("gb.import.gbsd.title"));

            // self is needed here because this refers to the action, not the panel.
            int result = fc.showOpenDialog(self);

            if (result == JFileChooser.APPROVE_OPTION) {
                 // get selected file
                model.setDtaHolder(fc.getSelectedFile().getPath());
            }
        }
    }

    /**
     * Its own model field hides the form's model: it holds the adapter given at construction, and
     * each stateChanged writes the date field's current value into it.
     */
    public class DateConnector implements ChangeListener {
        private ValueModel model;

        private DateField container;

        public DateConnector(ValueModel model, DateField container) {
            this.model = model;
            this.container = container;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            model.setValue(container.getValue());
        }

    }

}
