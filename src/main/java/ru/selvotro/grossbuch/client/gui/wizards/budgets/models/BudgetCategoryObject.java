/*
 * One expense category row of the budget tree, with fixed identity fields and two mutable sums;
 * the shares are derived on each call. The budget share reads the whole budget sum from the owning
 * BudgetCreationModel, so it follows changes to that sum. Equality is plain object identity, which
 * BudgetCreationModel's node map relies on.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.models;

/**
 * Категория расходов в дереве бюджета: сумма по бюджету и фактическая сумма за период бюджета.
 * id - ИД категории в главном соединении, oldId - её постоянный ИД в книге (по нему бюджет
 * хранит распределение).
 */
public class BudgetCategoryObject {

	private final int id;
	private final int oldId;
	private final String name;
	private final String fullName;
	private final BudgetCreationModel parentModel;
	private float budgetSum;
	private float actualSum;

	public BudgetCategoryObject(int id, int oldId, String name, String fullName, BudgetCreationModel parentModel) {
		this.id = id;
		this.oldId = oldId;
		this.name = name;
		this.fullName = fullName;
		this.parentModel = parentModel;
	}

	public int getId() {
		return id;
	}

	public int getOldId() {
		return oldId;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public BudgetCreationModel getParentModel() {
		return parentModel;
	}

	public float getBudgetSum() {
		return budgetSum;
	}

	public void setBudgetSum(float budgetSum) {
		this.budgetSum = budgetSum;
	}

	public float getActualSum() {
		return actualSum;
	}

	public void setActualSum(float actualSum) {
		this.actualSum = actualSum;
	}

	/** доля категории в сумме всего бюджета */
	public float getBudgetPc() {
		float all = parentModel.getBgSum();
		// A whole budget of 0 gives 0 instead of dividing; 50 out of 200 gives 0.25.
		return all > 0 ? budgetSum / all : 0;
	}

	/** остаток: бюджет минус факт */
	public float getDiff() {
		return budgetSum - actualSum;
	}

	/** остаток в долях бюджета категории */
	public float getDiffPc() {
		// A budget of 100 with an actual sum of 130 gives a diff of -30 and a share of -0.3; a
		// category without a budget gives 0.
		return budgetSum > 0 ? getDiff() / budgetSum : 0;
	}

	@Override
	public String toString() {
		return name;
	}
}
