/*
 * Shows the first wizard page for choosing an account type: six radio buttons bound to the
 * AccountType's accIndex property and, when the environment enables help in dialogs, an HTML help
 * pane below them. Selecting a button writes its index straight into the AccountType through an
 * unbuffered model. A listener on accHelp reloads the help text whenever it changes and also calls
 * MainScreen.updateActions, so the MainScreen must be set before the components are built.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountType;

public class Screen1 extends JPanel {

	private static final long serialVersionUID = 1L;

	private AccountType baseModel;
	
	private JEditorPane helpPane;
	private JRadioButton radioButton1;
	private JRadioButton radioButton2;
	private JRadioButton radioButton3;
	private JRadioButton radioButton4;
	private JRadioButton radioButton5;
	private JRadioButton radioButton6;
	
	private MainScreen mainScreen;
	
    /**
     * Read once when the panel is created. It decides whether helpPane is created and laid out,
     * and every later use of helpPane checks it because the pane is null otherwise.
     */
    private boolean helpPanel= EnvEngine.getInstance().isHelpInDialogVisible();

	private static Logger gbLogger = Logger.getLogger(Screen1.class.getName());
	
    public Screen1 (MainScreen mainScreen, AccountType baseModel) {
    	
    	this.baseModel=baseModel;
    	
    	// Must come before initComponents, because building the presentation model calls
    	// updateHelpWindow, which uses mainScreen.
    	setPar(mainScreen);    	
    	
    	this.initComponents();
    	
		// The radio buttons fill columns 2 and 4 of rows 1, 3 and 5; the growing row 7 holds the
		// help pane across all five columns.
		FormLayout layout = new FormLayout("2dlu:grow, left:default, 4dlu, left:default, 2dlu:grow"
				, "center:25dlu, center:9dlu, center:25dlu, center:9dlu, center:25dlu, center:9dlu, [default,80dlu]:grow, FILL:2dlu"); 
		CellConstraints cc = new CellConstraints();
		
       	setLayout(layout);
   		
        add(this.radioButton1, cc.xy(2, 1, CellConstraints.LEFT,CellConstraints.FILL));
        add(this.radioButton2, cc.xy(4, 1, CellConstraints.LEFT,CellConstraints.FILL));

        add(this.radioButton3, cc.xy(2, 3, CellConstraints.LEFT,CellConstraints.FILL));
        add(this.radioButton4, cc.xy(4, 3, CellConstraints.LEFT,CellConstraints.FILL));
        
        add(this.radioButton5, cc.xy(2, 5, CellConstraints.LEFT,CellConstraints.FILL));
        add(this.radioButton6, cc.xy(4, 5, CellConstraints.LEFT,CellConstraints.FILL));

		
		if (helpPanel) {
	    	JScrollPane scrollPane=new JScrollPane(helpPane);
	    	scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	    	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    	add(scrollPane, cc.xyw(1, 7, 5, CellConstraints.FILL, CellConstraints.FILL));
		}

    }

    private void initComponents(){
    	
		if (helpPanel) {
	    	// Created before the presentation model, because setting up the model loads help into
	    	// this pane at once.
	    	helpPane=new JEditorPane("text/html","");
	    	helpPane.setEditable(false);		
		}

		Screen1Presentation screen1presentationModel=new Screen1Presentation(baseModel);

    	// getModel returns an unbuffered adapter, so a click changes accIndex on the AccountType
    	// immediately. Button n selects value n and is labeled with getAccType(n), for n from 0 to
    	// 5.
    	AbstractValueModel m=screen1presentationModel.getModel("accIndex");

        radioButton1 = BasicComponentFactory.createRadioButton(m,new Integer(0),baseModel.getAccType(0));
        radioButton2 = BasicComponentFactory.createRadioButton(m,new Integer(1),baseModel.getAccType(1));

        radioButton3 = BasicComponentFactory.createRadioButton(m,new Integer(2),baseModel.getAccType(2));
        radioButton4 = BasicComponentFactory.createRadioButton(m,new Integer(3),baseModel.getAccType(3));

        radioButton5 = BasicComponentFactory.createRadioButton(m,new Integer(4),baseModel.getAccType(4));
        radioButton6 = BasicComponentFactory.createRadioButton(m,new Integer(5),baseModel.getAccType(5));
    }
    
    private void updateHelpWindow() {

		if (helpPanel) {
	    	// Clearing first makes the parsed help replace the old content instead of being
	    	// inserted ahead of it at offset 0.
	    	helpPane.setText("");    	
		        
			HTMLEditorKit kit = (HTMLEditorKit) helpPane.getEditorKit();
			HTMLDocument document = (HTMLDocument) helpPane.getDocument();
			StringReader stringReader = new StringReader(baseModel.getAccHelp());
			
	        try {
				kit.read(stringReader, document, 0);
			} catch (IOException e1) {
				// Read failures are only logged; the pane may stay empty and the wizard carries
				// on.
				gbLogger.severe(e1.getMessage());
			} catch (BadLocationException e1) {
				gbLogger.severe(e1.getMessage());
			}
			
			stringReader.close();
		}

        mainScreen.updateActions(new boolean[]{false, true, false, true});

    	
		if (helpPanel) {
	    	// Moving the caret to the start makes the pane show the top of the new text.
	    	helpPane.setCaretPosition(0);
		}	        
    }
    
	
	public MainScreen getPar() {
		return mainScreen;
	}

	public void setPar(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

    /**
     * Exposes the AccountType to the radio buttons and watches its accHelp property.
     */
    private class Screen1Presentation extends PresentationModel<AccountType> {
    	
		private static final long serialVersionUID = 1L;

        public Screen1Presentation(AccountType baseModel) {
            super(baseModel);
            initEventHandling();
        }

        private void initEventHandling() {
        	getModel("accHelp")
            	.addValueChangeListener(new PropertyChangeListener() {
					@Override
            		public void propertyChange(PropertyChangeEvent evt) {
            			updateHelpWindow();
            		}
            	});
        	// Called once during setup, so the help text and actions match the initial account
        	// type before any change.
        	updateHelpWindow();
        }

    }

}
