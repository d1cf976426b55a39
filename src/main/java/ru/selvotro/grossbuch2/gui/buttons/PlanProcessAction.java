/*
 * Action that opens the selected plan in the plan-edit wizard, as a toolbar button or a menu item.
 * Enablement follows MainModel's planSelected: any value above -1 enables it, and -1 disables it.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;

/**
 * Открывает выбранный план в мастере: там его меняют или проводят.
 */
public class PlanProcessAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public PlanProcessAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.plan.process"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.plan.process"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.plan.process"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.planbudget.plan.process"));
		}
		MainModel.getInstance().addPropertyChangeListener("planSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(MainModel.getInstance().getPlanSelected() > -1);
			}
		});
		// Initial state at construction; later values arrive through the planSelected listener
		// above.
		setEnabled(MainModel.getInstance().getPlanSelected() > -1);
	}

	public void actionPerformed(ActionEvent e) {
		PlanElement el = MainModel.getInstance().getPlanModel().getPlanModel()
				.findElementById(MainModel.getInstance().getPlanSelected());
		// The wizard gets the plan's model and the book ID taken from that same model. If the
		// selected ID matches no element, nothing opens.
		if (el != null)
			WizardFactory.getPlanEditWizard(el.getModel(), el.getModel().getIdGB());
	}
}
