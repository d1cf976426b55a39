/*
 * Action that deletes the plan selected in MainModel, built as a toolbar button or a menu item. It
 * is enabled while planSelected is above -1. When run, it finds the plan element by that ID and
 * hands a delete-marked PlanObject to Processor_SimpleActionPlan.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Удаление выбранного плана (PlanObject с признаком удаления).
 */
public class PlanDeleteAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public PlanDeleteAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.plan.delete"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.plan.delete"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.plan.delete"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.planbudget.plan.delete"));
		}
		MainModel.getInstance().addPropertyChangeListener("planSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(MainModel.getInstance().getPlanSelected() > -1);
			}
		});
		setEnabled(MainModel.getInstance().getPlanSelected() > -1);
	}

	public void actionPerformed(ActionEvent e) {
		PlanElement el = MainModel.getInstance().getPlanModel().getPlanModel()
				.findElementById(MainModel.getInstance().getPlanSelected());
		// If the selected ID matches no element in the plan model, the action does nothing.
		if (el == null)
			return;
		// The object carries the element's ID, book UID, operation date and model; the delete flag
		// set next marks it as a removal.
		PlanObject plan = new PlanObject(el.getId(), el.getModel().getGbUID(), el.getModel().getOperDate(), el.getModel());
		plan.setDelete(true);
		// No single actions go with the plan, so the processor gets an empty array and a one-plan
		// array.
		new Processor_SimpleActionPlan(new SingleAction[0], new PlanObject[] { plan }).process();
	}
}
