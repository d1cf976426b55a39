/*
 * Check-box menu item whose tick follows MainModel's "selection" property. Each instance adds its
 * own listener at construction, and that listener sets the state on every change of the property.
 */
package ru.selvotro.grossbuch2.gui.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class SpecialMenuItem extends JCheckBoxMenuItem {

	private static final long serialVersionUID = 1L;
	
	public SpecialMenuItem(){
		init();
	}
	
	public SpecialMenuItem(Action action){
		super(action);
		init();
	}
	
	private void init(){
		MainModel.getInstance().addPropertyChangeListener("selection", new SelectionListener());
		
	}
	
	private class SelectionListener implements PropertyChangeListener{
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The item is ticked only when the new selection's state is 1 and the collision type
			// is 0. In every other case it is unticked.
			if (((StateSelection)evt.getNewValue()).getCurrentState() == 1){
				if (GBInternalEngine.getInstance().getUm().getCollision_type() == 0)
					setState(true);
				else
					setState(false);
			}
			else
				setState(false);
		}
	
	}

}
