/*
 * Action for creating a plan, built either as a toolbar button or as a menu item, that opens the
 * plan-template creation wizard. It is enabled only in state 1 while the current user's book ID is
 * positive, recomputed on each "selection" change.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Мастер нового плана; доступен в рабочем состоянии при текущей книге.
 */
public class PlanCreateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public PlanCreateAction(boolean isToolAction) {
		// The toolbar variant gets only an icon and a tooltip; the menu variant gets its own icon
		// and a caption.
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.plan.create"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.plan.create"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.plan.create"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.planbudget.plan.create"));
		}
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateEnablement();
			}
		});
		updateEnablement();
	}

	private void updateEnablement() {
		// Both conditions must hold: for example, state 1 with book ID 0 leaves the action
		// disabled.
		setEnabled(MainModel.getInstance().getSelection().getCurrentState() == 1
				&& GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0);
	}

	public void actionPerformed(ActionEvent e) {
		WizardFactory.getPlanTemplatesCreationWizard();
	}
}
