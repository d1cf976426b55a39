/*
 * Action whose NAME is the key string as given, without lookup, and whose enabled flag follows the
 * model selection: true only while the state is 1.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class SimpleAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	public SimpleAction(String key) {
		super();
		putValue(NAME, key);
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}
	
	private void updateEnablement() {
		StateSelection sel = MainModel.getInstance().getSelection();
		setEnabled(false);
		if (sel.getCurrentState() == 1) {
			setEnabled(true);			
		}
	}

	public void actionPerformed(ActionEvent arg0) {
	}
	
	private class SelectionListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Unlike the report actions, every "selection" event triggers a recheck, with no
			// comparison of old and new values.
			updateEnablement();
		}
	}

}
