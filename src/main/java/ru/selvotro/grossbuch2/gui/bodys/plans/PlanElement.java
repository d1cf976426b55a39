/*
 * Pairs a deserialized operation model with the date it is to be run, for the plan list.
 */
package ru.selvotro.grossbuch2.gui.bodys.plans;

import java.util.Date;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;

/**
 * План в списке планов: модель операции и дата, когда ее провести.
 */
public class PlanElement {

	private final MainOperationModelBase model;

	private final Date processDate;

	public PlanElement(MainOperationModelBase model, Date processDate) {
		this.model = model;
		this.processDate = processDate;
	}

	public MainOperationModelBase getModel() {
		return model;
	}

	/** ИД плана (TB_PLANS) */
	public int getId() {
		// Comes from the model, where PlanDataModel stores the ID_PLAN of the row.
		return model.getPlanID();
	}

	public Date getProcessDate() {
		return processDate;
	}
}
