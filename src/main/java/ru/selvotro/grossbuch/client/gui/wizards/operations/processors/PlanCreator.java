package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Сохраняет новый план (и копию плана): данные мастера на дату операции в книге модели.
 */
public class PlanCreator {

	public void save(MainOperationModel model) {
		new Processor_SimpleActionPlan(new SingleAction[0], new PlanObject[] {newPlan(model)}).process();
	}

	/** новый план из данных мастера (ИД плана 0 - его даст база) */
	static PlanObject newPlan(MainOperationModel model) {
		MainOperationModelBase data = model.getBaseModel();
		data.setPlanID(0);
		return new PlanObject(0, model.getGbUID(), model.getOperDate(), data);
	}

	/** удаление плана, из которого открыт мастер */
	static PlanObject deletePlan(MainOperationModel model) {
		PlanObject plan = new PlanObject(model.getPlanID(), model.getGbUID(), model.getOperDate(), model.getBaseModel());
		plan.setDelete(true);
		return plan;
	}
}
