/*
 * Left-panel frame that shows the help table of contents from HelpEngine and keeps HelpEngine's
 * context in step with the application's current selection. At construction and on each
 * "selection" change from MainModel, the help context name is read from the selection and passed
 * to HelpEngine.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.help.HelpEngine;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class HelpTOC extends SimpleInternalFrame 
{
	private static final long serialVersionUID = 1L;
	
    public HelpTOC() {
    	super(
    			null, 
	      		ResourceManager.getInstance().getTextString("panelleft.help"),
				null,
				null);
    	this.setContent(HelpEngine.getInstance().getHelpTOC());
        MainModel.getInstance().addPropertyChangeListener("selection", new StateListener());
        // Initial sync, so the context matches the current selection before any change event
        // arrives.
        updateHelpTOC();
    }
    
    private class StateListener implements PropertyChangeListener  
    {
        public void propertyChange(PropertyChangeEvent evt) {
            StateSelection ssold = (StateSelection) evt.getOldValue();
            StateSelection ssnew = (StateSelection) evt.getNewValue();
            // Events whose old and new selections are precisely equal are ignored, so the context
            // is not reset needlessly.
            if (!ssold.precizeEquals(ssnew)) {
                updateHelpTOC();
            }
        }
    }

    private void updateHelpTOC() {
        StateSelection selection = MainModel.getInstance().getSelection();
        String contextName = selection.getHelpTOCName();
        HelpEngine.getInstance().setContext(contextName);
    }

}
