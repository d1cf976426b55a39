/*
 * Swaps the wizard's middle area to match the shared creation model's state: a user form, a book
 * form, or a request to the dialog to close. The header and buttons panel share that model, so a
 * state change made through them reaches the listener registered in initComponents. That listener
 * rebuilds the form and repacks the window.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;

public class MainScreen extends JPanel {

	/**
	 * Shared with the header, the buttons panel and every form built here; its state property
	 * decides what holder shows.
	 */
	private UserCreationModel MoModel;
	private JPanel holder;
	
	private IClose dialog;

	public MainScreen ( UserCreationModel model, IClose dialog) {
		this.MoModel = model;
		this.dialog = dialog;
		
		// Runs before the layout code because holder is created here and is added to the layout
		// below.
		initComponents();
		
		// Three columns with a growing 295-dialog-unit middle column; the rows are 2-unit spacers
		// around the header, the growing form area and the buttons.
		FormLayout layout =
			new FormLayout("FILL:4DLU:NONE,FILL:295DLU:GROW,FILL:4DLU:NONE",
					"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
		CellConstraints cc =
			new CellConstraints();

		setLayout( layout );
		add(new WizardHeader(MoModel),
				new CellConstraints(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

		add( holder ,  cc.xy(2, 4));
		add( new ButtonsPanel ( MoModel ), cc.xy(2, 6));
		
		// Shows the form for the initial state; later changes arrive through StateSwitcher.
		switchForm();
	}
	
	/**
	 * A PresentationModel is built here only to reach the value model of the state property and
	 * attach the listener that calls switchForm.
	 */
	private void initComponents(){
		PresentationModel pm = new PresentationModel(MoModel);
		
		holder = new JPanel ();
		holder.setLayout(new BorderLayout());
		
		((ValueModel) pm.getModel(UserCreationModel.PARAM_STATE)).addValueChangeListener(new StateSwitcher());
	}
	
	/**
	 * Each call builds a fresh form on the shared model and replaces holder's content; the close
	 * state leaves the current form in place, and any other state changes nothing.
	 */
	private void switchForm(){
		switch(MoModel.getCurrState()){
		case UserCreationModel.STATE_USER:
			FormSimpleUser fsu = new FormSimpleUser(MoModel);
			holder.removeAll();
			holder.add(fsu);
			break;
		case UserCreationModel.STATE_GB:
			FormSimpleGB formSimpleGB = new FormSimpleGB(MoModel);
			holder.removeAll();
			holder.add(formSimpleGB);
			break;
		case UserCreationModel.STATE_CLOSE:
			this.dialog.appClose();
			
		default:
			break;
		}
	}
	
	private class StateSwitcher implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent event) {
			switchForm();
			// the book form is taller than the user form: the dialog takes the new size
			java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(MainScreen.this);
			// The window is repacked only once it is shown; before that, or with no window
			// ancestor, the new form just sits in holder.
			if (w != null && w.isVisible())
				w.pack();
		}
		
	}
	
	private static final long serialVersionUID = 1L;

}
