/*
 * Carries one budget row, its creation time and its saved model between the budget processor and
 * notification receivers. The created, changed and delete flags all start false and are set
 * independently of each other, so a receiver checks each flag separately.
 */
package ru.selvotro.grossbuch.client.database.objects;

import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;

/**
 * Бюджет книги (строка TB_BUDGETS). Флаги created/changed/delete говорят Processor_SimpleBudget,
 * что с ним сделать, а получателям уведомления - что с ним сделано.
 */
public class BudgetObject {

	private final int idBudget;
	private final long budgetCreationDate;
	/**
	 * Only the reference is final; the model's own setters still change it, and every holder of
	 * this object sees those changes.
	 */
	private final BudgetSaveModel persistentModel;
	private boolean created;
	private boolean changed;
	private boolean delete;

	public BudgetObject(int idBudget, long budgetCreationDate, BudgetSaveModel persistentModel) {
		this.idBudget = idBudget;
		this.budgetCreationDate = budgetCreationDate;
		this.persistentModel = persistentModel;
	}

	public int getIdBudget() {
		return idBudget;
	}

	public long getBudgetCreationDate() {
		return budgetCreationDate;
	}

	public BudgetSaveModel getPersistentModel() {
		return persistentModel;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
