package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Проводит план: создает его операции (как OperationCreator, на дату из мастера) и удаляет план.
 */
public class PlanProcessor {

	private final OperationCreator creator = new OperationCreator();

	public void save(MainOperationModel model) {
		SingleAction[] actions;
		switch (model.getCurrentOperation()) {
			case 0:
				actions = creator.createPaymentPrc(model);
				break;
			case 1:
				actions = creator.createIncomePrc(model);
				break;
			case 2:
				actions = creator.createBalancePrc(model);
				break;
			case 6:
				actions = creator.createTransferPrc(model);
				break;
			case 9:
				actions = creator.createLoanPaymentPrc(model);
				break;
			case 10:
				actions = creator.createDepositPaymentPrc(model);
				break;
			default:
				actions = new SingleAction[0];
		}
		new Processor_SimpleActionPlan(actions, new PlanObject[] {PlanCreator.deletePlan(model)}).process();
	}
}
