/*
 * Builds the category wizard's header from the model: operType 0 shows the creation title, and any
 * other value shows the edit title with the category's previous full name below it, joined with
 * "::" from the model's path.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories;

import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Заголовок мастера категорий - заголовок мастера счетов с текстами создания или изменения
 * (при изменении ниже - прежнее полное имя категории).
 */
public class WizardHeader extends ru.selvotro.grossbuch.client.gui.wizards.accounts.WizardHeader {

	private static final long serialVersionUID = 1L;

	public WizardHeader(CategoryCreationModel model) {
		if (model.getOperType().intValue() == 0) {
			setMainHeader(Helper.getCatTextStringByKey("wizard.header"));
		} else {
			setMainHeader(Helper.getCatTextStringByKey("wizard.header.edit"));
			// model.getPath() is the edited category's mainPath, so ["Expenses", "Food"] shows as
			// "Expenses::Food".
			setAdditionalHeader(CategoryItem.createFullName(model.getPath()));
		}
	}
}
