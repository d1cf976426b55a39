/*
 * Each validate() call reads the model afresh and reports a missing parent, a blank name, or a
 * name already used under the chosen parent, collected through PropertyValidationSupport.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка категории: имя и родитель заданы, у родителя нет другой категории с этим именем.
 */
public class CategoryValidator implements Validatable {

	protected CategoryCreationModel oi;

	public CategoryValidator(CategoryCreationModel model) {
		this.oi = model;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi, Helper.getCatTextStringByKey("validation.role"));
		String mandatory = Helper.getCatTextStringByKey("validation.rool.mandatory");
		// Equality is by id, so any item with id -1, such as the wizard's empty parent, counts as
		// no parent.
		boolean noParent = oi.getParent() == null || oi.getParent().equals(new CategoryItem());
		if (noParent)
			support.addError(Helper.getCatTextStringByKey("validation.field.parent"), mandatory);
		String name = oi.getName();
		// isBlank treats null, empty and whitespace-only names as blank, so the duplicate lookup
		// runs only for real names and a chosen parent. For example, renaming "Food" to "Rent"
		// under the same parent triggers the lookup, while keeping "Food" there does not.
		if (ValidationUtils.isBlank(name))
			support.addError(Helper.getCatTextStringByKey("validation.field.name"), mandatory);
		// прежние имя и родитель изменяемой категории - это она сама, а не повтор
		else if (!noParent && !(name.equals(oi.getOldName()) && oi.getParent().equals(oi.getParentOld()))
				&& ComponentFactoryManager.getInstance().isNameCategoryDuplicates(name, oi.getParent()))
			support.addError(Helper.getCatTextStringByKey("validation.field.name"),
					Helper.getCatTextStringByKey("validation.rool.unique"));
		// An empty result means that no errors were added.
		return support.getResult();
	}
}
