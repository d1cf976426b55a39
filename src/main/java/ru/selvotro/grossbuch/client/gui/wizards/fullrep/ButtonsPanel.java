/*
 * Builds the wizard's finish and cancel bar and enables finish only while the shared report model
 * passes ButtonsValidator. Both buttons share one action class. It tells them apart by the action
 * command, which is the button's localized text. Finish generates the XLS report from the model
 * and then closes through the IClose callback; cancel only closes. A presentation model wraps the
 * same model and revalidates on every bean property change or bean replacement. It then disables
 * finish whenever the result has errors, while cancel stays enabled.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.generator.XLSGenerator;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Buttons panel of wizard.
 */
public class ButtonsPanel extends JPanel {
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Finish action.
     */
    private Action finish;

    /**
     * Cancel action.
     */
    private Action cancel;

    /**
     * Model.
     */
    private MainFullReportModel model;

    /**
     * Close interface for main form.
     */
    private IClose cls;

    /**
     * Buttons panel.
     */
    private JPanel buttonPan;

    /**
     * Initializes screen.
     * 
     * @param md
     *            Model
     * @param icls
     *            Closer object
     */
    public ButtonsPanel(final MainFullReportModel md, final IClose icls) {
        cls = icls;
        model = md;

        setLayout(new BorderLayout());

        // Must run before the presentation model and the button bar. Until it runs, finish and
        // cancel are null, and both the JButtons and updateButtons use them.
        initComponents();

        // Its constructor validates at once and calls updateButtons, so the initial enabled state
        // is set before the panel is shown. No field holds it; it stays reachable through the
        // listeners it registers.
        new SimpleButtonModel(model);

        buttonPan = ButtonBarFactory.buildOKCancelBar(new JButton(finish), new JButton(cancel));

        buttonPan.setBorder(BorderFactory.createEtchedBorder());

        add(buttonPan);
    }

    /**
     * Init components.
     */
    private void initComponents() {
        // This text doubles as the action command that WizardButtonAction.actionPerformed compares
        // against, so it must be looked up with the same key there.
        finish = new WizardButtonAction(Helper.getFullReportTextStringByKey("wizard.button.change"));

        cancel = new WizardButtonAction(Helper.getFullReportTextStringByKey("wizard.button.cancel"));
    }

    /**
     * Finish wizard.
     */
    private void finish() {
        // builds report
        new XLSGenerator(model).generate();

        // closing
        cls.appClose();
    }

    /**
     * Close wizard.
     */
    private void cancel() {

        // simple close
        cls.appClose();
    }

    /**
     * Helper class for handling action.
     */
    public class WizardButtonAction extends AbstractAction {
        /**
         * UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         * 
         * @param title
         *            Title of button.
         */
        public WizardButtonAction(final String title) {
            super(title);
        }

        /** {@inheritDoc} */
        public void actionPerformed(final ActionEvent e) {
            // No command is set on the action, so the button reports its own text here, which is
            // the localized title passed to the constructor.
            String whiched = e.getActionCommand();

            // Matching ignores case. If both keys resolved to the same text, finish would always
            // win. A command matching neither key does nothing.
            if (whiched.equalsIgnoreCase(Helper.getFullReportTextStringByKey("wizard.button.change"))) {
                finish();
            } else if (whiched.equalsIgnoreCase(Helper.getFullReportTextStringByKey("wizard.button.cancel"))) {
                cancel();
            }

        }

    }

    /**
     * Just update buttons state.
     * 
     * @param state
     *            Error ?
     */
    private void updateButtons(final boolean state) {
        // state is true when the validation result has errors. Cancel is enabled in both branches
        // so the user can always leave an invalid wizard.
        if (!state) {
            finish.setEnabled(true);
            cancel.setEnabled(true);
        } else {
            finish.setEnabled(false);
            cancel.setEnabled(true);
        }
    }

    /**
     * Presentation model.
     */
    private class SimpleButtonModel extends PresentationModel<MainFullReportModel> {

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
         *            Model
         */
        public SimpleButtonModel(final MainFullReportModel mainFullReportModel) {
            super(mainFullReportModel);
            // Handlers are registered first, then one validation runs so the buttons reflect the
            // model before any change happens.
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
         * Init events.
         */
        private void initEventHandling() {
            ValidationUpdateHandler val = new ValidationUpdateHandler();
            addBeanPropertyChangeListener(val);
            // The bean channel fires when the whole bean is replaced, so a swapped-in model is
            // validated as well as edits to the current one.
            getBeanChannel().addValueChangeListener(val);
        }

        /**
         * Just update valudation result.
         */
        private void updateValidationResult() {
            MainFullReportModel mfr = (MainFullReportModel) getBean();

            ButtonsValidator bval = new ButtonsValidator(mfr);

            ValidationResult result = bval.validate();
            validationResultModel.setResult(result);

            // Only error-severity messages disable finish; a result holding only warnings leaves
            // it enabled.
            updateButtons(getValidationResultModel().hasErrors());
        }

        /**
         * Helper class for handling event.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {
            /**
             * Just update.
             * 
             * @param evt
             *            Event
             */
            public void propertyChange(final java.beans.PropertyChangeEvent evt) {
                // Any property change triggers a full revalidation, whichever property changed.
                updateValidationResult();
            }
        }
    }

}
