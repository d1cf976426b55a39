/*
 * Currency selection form for a grossbuch. It loads that grossbuch's currencies into a
 * CurrencyPanel, stores the resulting list on the shared GBCurrencyAddModel, and shows a
 * validation report that GBCurrencyCURValidator refreshes on every model change. Each checkbox
 * change in the panel reaches MyPropertyChangeListener, which recomputes whether any additional
 * currency is selected and writes that flag back to the model. The HTML help pane is added only
 * when the environment setting for in-dialog help is on.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyDataModel;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyPanel;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.validators.GBCurrencyCURValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Simple Form holder.
 * 
 *
 */
public class FormCurrency extends JPanel {

    private static final long serialVersionUID = 1L;
    private CurrencyPanel gbCurrencyList;
    private JComponent errorReportPane;
    private JEditorPane helpPane;
    private GBCurrencyAddModel model;
    /**
     * Read once, before the constructor body runs, so initComponents and the layout code agree on
     * whether the help pane exists.
     */
    private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
    
    /**
     * @param model - Model instance.
     */
    public FormCurrency(final GBCurrencyAddModel model) {
        super();
        this.model = model;
        // Must run before the layout code, which adds gbCurrencyList, errorReportPane and
        // helpPane, all created there.
        initComponents();
        CellConstraints cc = new CellConstraints();

        // Five columns: 2 DLU gaps at the edges, a 40 DLU label column, a 4 DLU gap and a growing
        // list column. The rows hold the 90 DLU currency list, the 35 DLU info report and a
        // growing help row, separated by 4 DLU gaps.
        setLayout(new FormLayout("2DLU,LEFT:40DLU:NONE,4DLU,LEFT:70DLU:GROW,2DLU", "CENTER:90DLU:NONE,CENTER:4DLU:NONE,CENTER:35DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,50DLU]:GROW,FILL:2DLU:NONE"));

        // The label spans columns 1 and 2, starting at the edge gap.
        add( new JLabel(Helper.getGBCurrencyTextStringByKey("lebel.gb.currency")), cc.xyw(1,1,2, CellConstraints.FILL, CellConstraints.FILL));
        add( gbCurrencyList , cc.xy(4,1, CellConstraints.FILL, CellConstraints.FILL));
        
        JScrollPane jsp = new JScrollPane(errorReportPane);

        
        TitledBorder tb = BorderFactory.createTitledBorder(Helper.getGBCurrencyTextStringByKey("lebel.info"));
        tb.setBorder( BorderFactory.createLineBorder(Color.GRAY) );
        tb.setTitleColor( Color.BLACK );
        tb.setTitleFont(new JLabel().getFont());
        tb.setTitleJustification( TitledBorder.CENTER );
        jsp.setBorder( tb );
        // The info report spans all five columns of row 3.
        add(jsp,  cc.xywh(1,3,5,1, CellConstraints.FILL, CellConstraints.FILL));
        
        if(helpPanel)
        {
            JScrollPane jsp1 = new JScrollPane();
            jsp1.setViewportView( helpPane );
            jsp1.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
            jsp1.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            // Without help, row 5 is left empty.
            add( jsp1,  cc.xywh(1,5,5,1, CellConstraints.FILL, CellConstraints.FILL) );
        }
    }

    private void initComponents() {
        // Created first, so validation runs once against the model before the currency lists are
        // set. Its result model feeds errorReportPane at the end of this method.
        SimpleFormModel sfmodel = new FormCurrency.SimpleFormModel(this.model);
        ArrayList<CurrencyItem> list = CurrencyConfig.getInstance().getCurrencyList();
        DefaultListModel mod = new DefaultListModel();
        for (int i = 0; i < list.size(); i++) {
            mod.add(i, list.get(i).getName());
        }
        CurrencyDataModel currencyDataModel = new CurrencyDataModel();
        currencyDataModel.cleanData();
        // The model's grossbuch must be set beforehand, because its id is read here. The listener
        // is passed in so that currency checkbox changes update the model's selection flag.
        currencyDataModel.loadDataForGb(model.getGrossBuch().getId(), new MyPropertyChangeListener( model ) );
        this.gbCurrencyList = new CurrencyPanel(currencyDataModel);
        // The working list and the reference list are both taken from
        // currencyDataModel.getCurrencyList() after loading, so both hold the loaded currencies.
        this.model.setCurrencyList( (ArrayListModel)currencyDataModel.getCurrencyList() );
        this.model.setCurrencyListEtalon( (ArrayListModel)currencyDataModel.getCurrencyList() );
        if(helpPanel)
        {
            helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbcurrency/res/GBCurrency_help1.res"));
            helpPane.setEditable(false); 
            // Placing the caret at 0 keeps the scroll pane showing the top of the help text.
            helpPane.setCaretPosition(0);
        }
        this.errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(sfmodel.getValidationResultModel());

    }

    private class SimpleFormModel extends PresentationModel<GBCurrencyAddModel> {

        private static final long serialVersionUID = 1L;
        private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        public SimpleFormModel(final GBCurrencyAddModel adm) {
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
            addBeanPropertyChangeListener(handler);
            getBeanChannel().addValueChangeListener(handler);
        }

        /**
         * Only the report pane is updated here; button enablement is handled separately by
         * ButtonsPanel's own validator.
         */
        private void updateValidationResult() {
            GBCurrencyAddModel m = (GBCurrencyAddModel) getBean();
            GBCurrencyCURValidator gbv = new GBCurrencyCURValidator(m);
            ValidationResult vr = gbv.validate();
            validationResultModel.setResult(vr);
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
    
    public class MyPropertyChangeListener implements PropertyChangeListener
    {
        private GBCurrencyAddModel adm;
        
        public MyPropertyChangeListener(GBCurrencyAddModel m)
        {
          this.adm = m;
        }

        /**
         * Only editable, non-base elements affect the flag. Checking one sets it to true at once.
         * Unchecking one scans the model's list for any other editable, non-base element that is
         * still checked. Example: with extra currencies A and B checked, unchecking A finds B and
         * keeps the flag true; unchecking B afterwards finds none and sets it false.
         */
        public void propertyChange( PropertyChangeEvent evt )
        {
            // The event source is cast to CurrencyElement; a source of any other type throws
            // ClassCastException.
            CurrencyElement el = (CurrencyElement)evt.getSource();
            boolean res = false;
            if(el.isEditable()&&!el.isBase())
            {
            CurrencyItem tmp = null;
                if(!el.isChecked())
                {
                    for(int i = 0; i < adm.getCurrencyList().size();i++)
                    { 
                        CurrencyElement e = (CurrencyElement)adm.getCurrencyList().get(i);
                        if(e.isEditable() && !e.isBase() && e.isChecked() == true)
                        {
                            res = true;
                            break;
                        }
                    }
                    adm.setNewCurrencySelected( res );
                }else
                if(el.isChecked())
                {
                    adm.setNewCurrencySelected( true );
                }
            }   
         }
    }

}
