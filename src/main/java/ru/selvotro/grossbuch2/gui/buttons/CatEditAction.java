/*
 * Toolbar or menu action that opens the category wizard through getCategoryCreateWizard for the
 * selected category. It uses CatDeleteAction.getSelectedCategory for both enablement and target,
 * so a missing selection or a system category disables it. The wizard model is built from the
 * factory's CategoryItem for the element's ID, together with the element's comment.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;

/**
 * Мастер изменения выбранной категории; системные категории не меняются.
 */
public class CatEditAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CatEditAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.category.edit"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.category.edit"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.category.edit"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.incsp.category.edit"));
		}
		MainModel.getInstance().addPropertyChangeListener("catSelected", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setEnabled(CatDeleteAction.getSelectedCategory() != null);
			}
		});
		// Sets the state for the current selection, since the listener only reacts to later
		// changes.
		setEnabled(CatDeleteAction.getSelectedCategory() != null);
	}

	public void actionPerformed(ActionEvent e) {
		CategoryElement el = CatDeleteAction.getSelectedCategory();
		// Does nothing when no editable category is selected at the moment of the action.
		if (el == null)
			return;
		// If the factory has no item for this ID, no wizard opens.
		CategoryItem cat = ComponentFactoryManager.getInstance().getCategoryItem(el.getId());
		if (cat != null)
			WizardFactory.getCategoryCreateWizard(new CategoryCreationModel(cat, el.getComment() == null ? "" : el.getComment()));
	}
}
