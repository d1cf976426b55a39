package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Изменяет план: старый план удаляется, измененный сохраняется как новый.
 */
public class PlanEditor {

	public void save(MainOperationModel model) {
		new Processor_SimpleActionPlan(new SingleAction[0], new PlanObject[] {
				PlanCreator.deletePlan(model), PlanCreator.newPlan(model)}).process();
	}
}
