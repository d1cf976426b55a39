/*
 * Menu action that calls ReportFactory.getIncomReport, with its enabled flag kept in step with the
 * model: true only when the selection state equals 1 and the user manager's current GBID is
 * greater than zero.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.reports.ReportFactory;

public class ReportIncomeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ReportIncomeAction() {
		super();
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.report.income"));
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection sel = MainModel.getInstance().getSelection();
		// Clearing before testing makes the flag drop to false whenever either condition fails,
		// whatever it was before.
		setEnabled(false);
		if (sel.getCurrentState() == 1 && GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0) {
			setEnabled(true);			
		}
	}
	
	public void actionPerformed(ActionEvent arg0) {
		ReportFactory.getIncomReport();
	}

	private class SelectionListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Old and new event values are cast to StateSelection; the recheck runs only when the
			// old one is not precizeEquals to the new.
			StateSelection oldv = (StateSelection) evt.getOldValue();
			StateSelection newv = (StateSelection) evt.getNewValue();
			if (!oldv.precizeEquals(newv)){
				updateEnablement();
			}			
		}
	}

}
