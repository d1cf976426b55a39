/*
 * Finish and Cancel bar of the currency wizard. Both buttons share one action class that routes by
 * action command. A private presentation model revalidates the shared GBCurrencyAddModel on every
 * property change and enables Finish only while ButtonsValidator reports no errors. Finish runs
 * GBCurrencyProcessor on the model and then closes through IClose; Cancel only closes.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency;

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
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.processor.GBCurrencyProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Buttons action pane.
 * 
 *
 */
public class ButtonsPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private GBCurrencyAddModel model;
    private Action finish;
    private Action cancel;
    private IClose cls;

    /**
     * 
     * @param m
     *            - Model instance.
     * @param cls2
     *            - Application instance.
     */
    public ButtonsPanel(final GBCurrencyAddModel m, final IClose cls2) {
        super();
        this.cls = cls2;
        this.model = m;
        setLayout(new BorderLayout());
        // The actions must exist before SimpleButtonModel runs its first validation, because
        // updateButtons calls setEnabled on them.
        initComponents();
        // The instance is not kept. Its effect comes from the listeners it registers and from the
        // first validation it runs in its constructor, which sets the initial button state.
        new SimpleButtonModel(this.model);

        JButton finishBtn = new JButton(this.finish);
        JButton cancelBtn = new JButton(this.cancel);

        JPanel buttons = ButtonBarFactory.buildOKCancelBar(finishBtn, cancelBtn);
        buttons.setBorder(BorderFactory.createEtchedBorder());

        // add buttons pane.
        add(buttons);
    }

    /**
     * sample Action implementor.
     *
     */
    public class WizardButtonAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * 
         * @param text
         *            - Action text.
         */
        public WizardButtonAction(final String text) {
            super(text);

        }

        /**
         * @param e
         *            - ActionEvent instance.
         */
        public void actionPerformed(final ActionEvent e) {
            // A button built from an Action has no explicit command, so the command is its label
            // text. Matching the same localized keys used in initComponents tells Finish from
            // Cancel. If both keys gave the same text, the finish branch would always win.
            String command = e.getActionCommand();
            if (command.equalsIgnoreCase(Helper
                    .getGBCurrencyTextStringByKey("wizard.button.finish"))) {
                finish();
            } else if (command.equalsIgnoreCase(Helper
                    .getGBCurrencyTextStringByKey("wizard.button.cancel"))) {
                cancel();
            }
        }
    }

    private void initComponents() {
        this.finish = new WizardButtonAction(Helper
                .getGBCurrencyTextStringByKey("wizard.button.finish"));
        this.cancel = new WizardButtonAction(Helper
                .getGBCurrencyTextStringByKey("wizard.button.cancel"));

    }

    private void finish() {        
        // Processing runs before closing, so if process throws, appClose is not reached and the
        // dialog stays open.
        GBCurrencyProcessor gp = new GBCurrencyProcessor(this.model);
        gp.process();
        this.cls.appClose();
    }

    private void cancel() {
        this.cls.appClose();
    }

    private void updateButtons(final boolean hasErrors) {
        // Cancel stays enabled in both cases so the user can always leave; only Finish follows the
        // validation result.
        if (!hasErrors) {
            this.finish.setEnabled(true);
            this.cancel.setEnabled(true);
        } else {
            this.finish.setEnabled(false);
            this.cancel.setEnabled(true);

        }

    }

    private class SimpleButtonModel extends PresentationModel<GBCurrencyAddModel> {

        private static final long serialVersionUID = 1L;
        private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        public SimpleButtonModel(final GBCurrencyAddModel adm) {
            super(adm);
            initEventHandling();
            updateValidationResult();

        }

        //
        // Exposed ValidationResultModel
        // //////////////////////////////////////////////////

        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }

        // Event Handling *********************************************

        private void initEventHandling() {
            ValidationUpdateHandler handler = new ValidationUpdateHandler();
            // Two hooks are registered, and both re-run validation: bean property changes catch
            // edits to the current model, and the bean channel catches the model being replaced.
            addBeanPropertyChangeListener(handler);
            getBeanChannel().addValueChangeListener(handler);
        }

        private void updateValidationResult() {
            GBCurrencyAddModel m = (GBCurrencyAddModel) getBean();
            ButtonsValidator gbv = new ButtonsValidator(m);
            ValidationResult vr = gbv.validate();
            validationResultModel.setResult(vr);
            // hasErrors is read from the result model set just above, so the buttons reflect this
            // run.
            updateButtons(getValidationResultModel().hasErrors());
        }



        /**
         * Listens for changes on any property and updates the validation result.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {

            public void propertyChange(final PropertyChangeEvent evt) {
                updateValidationResult();
            }
        }

    }

}
