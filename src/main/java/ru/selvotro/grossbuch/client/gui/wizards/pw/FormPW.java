/*
 * Builds the password-change form: three password fields bound to the shared MainPwModel, a pane
 * listing validation messages, and an optional HTML help pane. initComponents first creates a
 * validating presentation model over the bean, then the bound fields. Each committed edit is
 * written through a PropertyAdapter into the bean, whose change event reruns FormValidator and
 * replaces the result shown in the report pane. The help flag is read from the environment before
 * anything else, because both initComponents and the layout consult it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.pw.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormPW extends JPanel 
{

	private static final long serialVersionUID = 1L;
	private JPasswordField passOld;
	private JPasswordField passNew;
	private JPasswordField passRep;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private MainPwModel model;
	private boolean helpPanel;
	
	public FormPW(MainPwModel model)
	{
		// This must be set before initComponents runs, since it decides whether helpPane is
		// created; when it is false, helpPane stays null and is never added.
		this.helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
		
		this.model = model;

		//Инициализируем компоненты формы 
		this.initComponents();		
		//формируем форму		
        CellConstraints cc = new CellConstraints();

        // The grid has nine columns and eight rows. Labels and fields share rows 1 and 3, row 5 is
        // the 40 dlu message area spanning every column, and row 7 holds the help pane. The narrow
        // columns and rows between them are spacing gaps. Column 4 holds the old and new fields,
        // and column 8 holds the repeat field.
        this.setLayout(new FormLayout(
                "2DLU,LEFT:50DLU:NONE,2DLU,LEFT:65DLU:GROW,4DLU,LEFT:80DLU:NONE,2DLU,LEFT:65DLU:GROW,2DLU", //NON-NLS
                "CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:4DLU:NONE,CENTER:40DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,66DLU]:GROW,FILL:2DLU:NONE") //NON-NLS
        ); 
		
        //label пароль
		this.add(new JLabel(Helper.getPwTextStringByKey("lebel.pw"))	                
                 , cc.xyw(1, 1, 2, CellConstraints.FILL, CellConstraints.FILL));
		//поле старого пароля
        this.add(passOld, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
        //label наовый пароль
        this.add(new JLabel(Helper.getPwTextStringByKey("lebel.newpw")) 
                 , cc.xyw(1, 3, 2, CellConstraints.FILL, CellConstraints.FILL));
        //поле нового пароля
        this.add(passNew,  cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));
        //label повтор пароля
        this.add(new JLabel(Helper.getPwTextStringByKey("lebel.newpw.rep")) 
                 , cc.xy(6, 3, CellConstraints.FILL, CellConstraints.FILL));
        //поле повторения нового пароля
        this.add(passRep,  cc.xyw(8, 3, 2, CellConstraints.FILL, CellConstraints.FILL));

        //поле с инфоррмаацией об ошибках
		JScrollPane area = new JScrollPane(errorReportPane);	
		
        // The titled border gets a gray line and a black, centered title in the font of a fresh
        // JLabel, so the title matches the form's label text.
        Border error = BorderFactory.createTitledBorder(Helper.getPwTextStringByKey("lebel.info"));
		((TitledBorder)error).setBorder(BorderFactory.createLineBorder(Color.GRAY));
		((TitledBorder)error).setTitleColor(Color.BLACK);
		((TitledBorder)error).setTitleFont(new JLabel().getFont());
		((TitledBorder)error).setTitleJustification(TitledBorder.CENTER);
		area.setBorder(error);	
        // Spanning columns 1 to 9 of row 5 gives the message area the full width and the fixed 40
        // dlu height.
        this.add(area,  cc.xywh(1,5,9,1));
        


        // When help is off, row 7 is left empty.
        if (helpPanel)
        {
		
        	// The help pane sits in a scroll pane whose bars appear only as needed, so long help
        	// text scrolls inside the form instead of widening it.
        	JScrollPane helpscroll = new JScrollPane();
        	helpscroll.setViewportView(helpPane);        
        	helpscroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        	helpscroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);                                
	        
	        // The help pane fills all nine columns of growing row 7, so extra dialog height goes
	        // to the help text.
	        this.add(helpscroll,   cc.xywh(1, 7, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
        }
	}
	
	/**
	 * The validating model is created before the fields, and the report pane built at the end of
	 * this method reads its result model.
	 */
	private void initComponents()
	{
		//создаем модель приставки для валидации всей формы
		SimpleFormModel validationModel = new SimpleFormModel(this.model);
		
    	// The third argument turns on change observation, so each field also refreshes when the
    	// bean property changes elsewhere. The property names must match the bean's accessors.
    	final PropertyAdapter PsstOldModel = new PropertyAdapter(this.model, "password_old", true);
    	final PropertyAdapter PsstNewModel = new PropertyAdapter(this.model, "password_new", true);
    	final PropertyAdapter PsstNewModel2 = new PropertyAdapter(this.model, "password_new_rep", true);
		
    	
    	passOld = BasicComponentFactory.createPasswordField(PsstOldModel);
    	passNew = BasicComponentFactory.createPasswordField(PsstNewModel);    	
    	passRep = BasicComponentFactory.createPasswordField(PsstNewModel2);
		
		//вставляем текст в пояснительную панель
        if (helpPanel){
	        // The help text is read as HTML from a class-path resource through Helper.
	        helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/pw/res/Pw_help.res")); //NON-NLS
	        helpPane.setEditable(false);	  
	        // Placing the caret at position 0 keeps the help view scrolled to the top of the
	        // loaded text.
	        helpPane.setCaretPosition(0);
        }
		// The report pane listens to this result model and shows an icon and the text of the
		// current messages.
		this.errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(validationModel.getValidationResultModel());
		
	}
	
	//Класс валидации всей формы
  	private class SimpleFormModel extends PresentationModel<MainPwModel> 
  	{

  	  private static final long serialVersionUID = 1L;
  	  private final ValidationResultModel validationResultModel; 

  	  
  	  
  	  public SimpleFormModel(MainPwModel model) {
  	        super(model);
  	        this.validationResultModel = new DefaultValidationResultModel();
  	        initEventHandling();
  	        // Validating once at construction lets the report pane show messages before the user
  	        // types anything.
  	        updateValidationResult();
  	    }
  	  
  	    /**
  	     * Returns the registry holding the ValidationResult.
  	     *
  	     * @return the registry that holds the current ValidationResult
  	     */
  	    public ValidationResultModel getValidationResultModel() {
  	        return validationResultModel;
  	    }
  	    //--------------- Implementation Part --------------------------------

  	    /**
  	     * Initializes the forwarding of model changes to the registry.
  	     */
  	    private void initEventHandling() {
  	        ValidationUpdateHandler handler = new ValidationUpdateHandler();
  	        // One listener follows bean property changes and the other follows the bean channel,
  	        // so replacing the bean also revalidates.
  	        addBeanPropertyChangeListener(handler);
  	        getBeanChannel().addValueChangeListener(handler);
  	    }

  	    /**
  	     * Creates the validation result based on retrieved argument values
  	     * and updates the validation model.
  	     */
  	    private void updateValidationResult() {
  	    	// Each change builds a new FormValidator and replaces the whole result, so only
  	    	// current messages remain. Unlike the buttons model, this one does not change button
  	    	// state.
  	    	MainPwModel oi = getBean();
  			ValidationResult result = new FormValidator(oi).validate();
  	        validationResultModel.setResult(result);
  	       
  	    }


  	    private final class ValidationUpdateHandler implements PropertyChangeListener {
  	        public void propertyChange(PropertyChangeEvent e) {	        	
  	            updateValidationResult();
  	        }
  	    }
  	}	

}
