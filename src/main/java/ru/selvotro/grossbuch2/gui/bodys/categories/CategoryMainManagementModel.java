/*
 * Keeps the category data model in step with application state by listening to MainModel. The
 * selection listener fills the categories on entering state 1 and cleans them on leaving it, and
 * the category-object listener refills the whole list on each notification while state 1 holds.
 * Both listeners are registered in the constructor and stay attached to the MainModel singleton.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список категорий в согласии с программой: заполняет при входе в рабочее
 * состояние, очищает при выходе и в рабочем состоянии перечитывает при каждом
 * извещении о категории.
 */
public class CategoryMainManagementModel {

	private final CategoryDataModel dataModel;

	public CategoryMainManagementModel(CategoryDataModel dataModel) {
		this.dataModel = dataModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				// Only transitions count: a change from 1 to 1, or between two other states, does
				// nothing, so the list is neither refilled twice nor cleaned twice.
				if (oldState != 1 && newState == 1)
					getDataModel().fillCategories();
				else if (oldState == 1 && newState != 1)
					getDataModel().cleanData();
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_CATOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Outside state 1 the list is kept empty, so category notifications are ignored
				// then.
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					getDataModel().fillCategories();
			}
		});
	}

	public CategoryDataModel getDataModel() {
		return dataModel;
	}

	public ListModel getListModel() {
		return dataModel.getCategoryList();
	}
}
