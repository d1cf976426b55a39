/*
 * Plans navigator node whose caption adds the postponed plan count from MainModel. A null or zero
 * count gives the plain name; a count of 2 gives the name followed by " (2)".
 */
package ru.selvotro.grossbuch2.gui.leftmenus.trees;

import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.PlanSelection;

/**
 * Пункт "Планы": к имени добавляется число просроченных планов, например "Планы (2)".
 */
public class LeftMenuUserObjectPlan extends LeftMenuUserObject {

	public LeftMenuUserObjectPlan(String name, String iconKey, PlanSelection selection) {
		super(name, iconKey, selection);
	}

	@Override
	public String getMenuItemname() {
		Integer cnt = MainModel.getInstance().getPostponedPlansCount();
		return cnt == null || cnt.intValue() <= 0 ? super.getMenuItemname() : super.getMenuItemname() + " (" + cnt + ")";
	}
}
