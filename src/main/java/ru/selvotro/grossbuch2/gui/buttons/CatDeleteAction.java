/*
 * Toolbar or menu action that deletes the selected category after confirmation. Both its
 * enablement and its target come from getSelectedCategory, which maps MainModel's catSelected to a
 * CategoryElement and rejects system categories; CatEditAction reuses that helper. Deletion runs a
 * single category-delete action, identified by the category path and the book UID, through
 * Processor_SimpleActionPlan.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * Удаление выбранной несистемной категории (с подкатегориями и операциями) после подтверждения.
 */
public class CatDeleteAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CatDeleteAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.category.delete"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.category.delete"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.category.delete"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.incsp.category.delete"));
		}
		// Only catSelected is watched, so enablement follows the selected ID, not later changes to
		// the category data.
		MainModel.getInstance().addPropertyChangeListener("catSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(getSelectedCategory() != null);
			}
		});
		setEnabled(getSelectedCategory() != null);
	}

	public void actionPerformed(ActionEvent e) {
		CategoryElement el = getSelectedCategory();
		// The dialog shows the message text followed by the category name; declining it changes
		// nothing.
		if (el != null && ((Application) Application.getInstance()).showConfirmDLG(
				ResourceManager.getInstance().getTextString("gb2.category.delete.dlg.mess") + " " + el.getName(),
				ResourceManager.getInstance().getTextString("gb2.category.delete.dlg.header")))
			new Processor_SimpleActionPlan(new SingleAction[] {
					ActionFactory.getSimpleDeleteCategory(el.getPath(), el.getGbUID()) }).process();
	}

	/** выбранная категория, если она не системная; иначе null */
	static CategoryElement getSelectedCategory() {
		int id = MainModel.getInstance().getCatSelected();
		// An ID of -1 or below means no selection and skips the lookup.
		CategoryElement el = id > -1 ? MainModel.getInstance().getCatModel().getDataModel().findElementByID(id) : null;
		// A null sys flag counts as non-system, because Boolean.TRUE.equals(null) is false: sys
		// null or false returns the element, and sys true returns null.
		return el == null || Boolean.TRUE.equals(el.getSys()) ? null : el;
	}
}
