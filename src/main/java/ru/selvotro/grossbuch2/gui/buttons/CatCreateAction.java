/*
 * Toolbar or menu action for the category creation wizard. Its enablement is recomputed on every
 * selection change. When triggered, it picks the book and the parent from the current selection
 * and passes both to CategoryCreationModel.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.CatsSelection;
import ru.selvotro.grossbuch2.gui.selections.GBCatSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Мастер новой категории; доступен в разделе категорий при текущей книге. Книга и родитель
 * берутся из выбранного пункта: категория, к которой можно добавлять, становится родителем.
 */
public class CatCreateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CatCreateAction(boolean isToolAction) {
		if (isToolAction) {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.category.create"));
			putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("toolbar.hint.category.create"));
		} else {
			putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.menu.category.create"));
			putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.incsp.category.create"));
		}
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateEnablement();
			}
		});
		updateEnablement();
	}

	private void updateEnablement() {
		StateSelection ss = MainModel.getInstance().getSelection();
		// Needs a categories-type selection and a current book ID above 0; for example, a
		// CatSelection while the current book ID is 0 keeps the action disabled.
		setEnabled((ss instanceof CatsSelection || ss instanceof GBCatSelection || ss instanceof CatSelection)
				&& GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0);
	}

	public void actionPerformed(ActionEvent e) {
		StateSelection ss = MainModel.getInstance().getSelection();
		// The current book is the default, and it is kept for a CatsSelection, since no book is
		// read from that selection here.
		int gbID = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		CategoryItem parent = null;
		if (ss instanceof GBCatSelection)
			gbID = ((GBCatSelection) ss).getGbID();
		if (ss instanceof CatSelection) {
			gbID = ((CatSelection) ss).getGbID();
			// A category that cannot have children still sets the book, but the new category then
			// gets no parent.
			if (((CatSelection) ss).isCanHaveChild())
				parent = ComponentFactoryManager.getInstance().getCategoryItem(((CatSelection) ss).getCatID());
		}
		// With no parent, an empty CategoryItem is passed instead of null.
		WizardFactory.getCategoryCreateWizard(new CategoryCreationModel(
				ComponentFactoryManager.getInstance().getGbItem(gbID), parent == null ? new CategoryItem() : parent));
	}
}
