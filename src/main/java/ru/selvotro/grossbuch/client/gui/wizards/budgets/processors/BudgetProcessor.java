/*
 * Copies the budget wizard model into a BudgetSaveModel and wraps it in a BudgetObject with the
 * model's ID and creation date. The object is marked created or changed and handed to
 * Processor_SimpleBudget. The model is read once here, so edits made afterwards are not included.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.processors;

import java.util.ArrayList;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCategoryObject;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;

/**
 * Сохраняет бюджет мастера через Processor_SimpleBudget: новый (состояние 1) или изменённый (3).
 */
public class BudgetProcessor {

	private final BudgetCreationModel model;

	public BudgetProcessor(BudgetCreationModel model) {
		this.model = model;
	}

	public void process() {
		BudgetSaveModel data = new BudgetSaveModel();
		data.setGbUID(model.getGrossBuch().getGuid());
		data.setName(model.getBgName());
		data.setStartDate(model.getGbStartDate());
		data.setEndDate(model.getGbEndDate());
		data.setCurrency(model.getGbCurrency());
		data.setSum(model.getBgSum());
		data.setAll(model.getSpecialBudget().booleanValue());
		// распределение: "постоянный ИД категории=сумма"
		ArrayList<String> holder = new ArrayList<String>();
		// Categories without a budget are left out, and the order follows the Hashtable, so it is
		// not fixed. The "oldId=sum" entries are the format BudgetCreationModel parses when the
		// budget is opened again.
		for (BudgetCategoryObject cat : model.getCatList().keySet())
			if (cat.getBudgetSum() > 0)
				holder.add(cat.getOldId() + "=" + cat.getBudgetSum());
		data.setCatHolder(holder.toArray());

		BudgetObject budget = new BudgetObject(model.getBudgetId(), model.getCreationDate(), data);
		// Any state other than 3 is saved as a new budget.
		if (model.getCurrState().intValue() == 3)
			budget.setChanged(true);
		else
			budget.setCreated(true);
		new Processor_SimpleBudget(budget).process();
	}
}
