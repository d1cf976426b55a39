/*
 * Keeps PlanDataModel's plan list in step with the application state held by MainModel. Entering
 * state 1 fills the list. Leaving state 1 empties it and resets the overdue count to 0. A
 * plan-object notification while in state 1 refills it. Every fill also recounts the plans whose
 * process date has already passed and publishes that number to MainModel.
 */
package ru.selvotro.grossbuch2.gui.bodys.plans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список планов в согласии с программой: заполняет при входе в рабочее состояние,
 * очищает при выходе, в рабочем состоянии перечитывает при извещении о плане. После каждого
 * заполнения сообщает число просроченных планов (postponedPlansCount).
 */
public class PlanMainManagementModel {

	private final PlanDataModel planModel;

	public PlanMainManagementModel(PlanDataModel planModel) {
		this.planModel = planModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Both values are cast without a null check, so every selection event must carry a
				// StateSelection on both the old and the new side.
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				// Only the move into state 1 fills the list; a selection change that stays inside
				// state 1 does nothing here.
				if (oldState != 1 && newState == 1)
					fill();
				else if (oldState == 1 && newState != 1) {
					getPlanModel().cleanData();
					MainModel.getInstance().setPostponedPlansCount(0);
				}
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_PLANOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Notifications outside state 1 are ignored, so the list stays empty until state 1
				// is entered again.
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					fill();
			}
		});
	}

	public PlanDataModel getPlanModel() {
		return planModel;
	}

	public ListModel getPlanListModel() {
		return planModel.getplanList();
	}

	private void fill() {
		planModel.fillPlans();
		int count = 0;
		// Taken once, so every plan is compared against the same instant.
		Date now = new Date();
		ListModel list = planModel.getplanList();
		for (int i = 0; i < list.getSize(); i++) {
			// The test is strict: plans dated yesterday, exactly now and tomorrow give a count of
			// 1, because a date equal to now is not before it.
			if (((PlanElement) list.getElementAt(i)).getProcessDate().before(now))
				count++;
		}
		MainModel.getInstance().setPostponedPlansCount(count);
	}
}
