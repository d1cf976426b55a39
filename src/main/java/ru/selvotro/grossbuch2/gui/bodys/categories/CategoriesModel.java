/*
 * Bridges the category table selection to MainModel, in the same way as for budgets. The
 * SelectionInList index is turned into a CategoryElement ID for catSelected, and a -1 there clears
 * the selection. setParentTable must be called so that rows of a sorted table map to model rows.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Модель списка категорий панели: выбор в таблице передается в MainModel (catSelected - ИД
 * категории) и снимается, когда там выбор сброшен.
 */
public class CategoriesModel extends Model {

	private static final long serialVersionUID = 1L;

	private final ListModel categoryList;

	private final SelectionInList categorySelection;

	private JXTable parentTable = null;

	public CategoriesModel(ListModel list) {
		categoryList = list;
		categorySelection = new SelectionInList(list);
		categorySelection.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION_INDEX,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						int row = categorySelection.getSelectionIndex();
						int id = -1;
						if (row > -1) {
							// строка таблицы (она может быть отсортирована) -> строка модели
							if (parentTable != null && row < parentTable.getRowCount())
								row = parentTable.convertRowIndexToModel(row);
							// Rows past the list size publish -1 instead of failing, which covers
							// a stale index after removals.
							if (row < categoryList.getSize())
								id = ((CategoryElement) categoryList.getElementAt(row)).getId().intValue();
						}
						// Every index change, including clearing, republishes the ID.
						MainModel.getInstance().setCatSelected(id);
					}
				});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_CATSELECTED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only -1 is mirrored back; any other ID set in MainModel leaves the table
				// selection alone.
				if (MainModel.getInstance().getCatSelected().intValue() == -1)
					categorySelection.clearSelection();
			}
		});
	}

	public ListModel getCategoryList() {
		return categoryList;
	}

	public SelectionInList getCategorySelection() {
		return categorySelection;
	}

	/**
	 * Until this is called, selected indexes are used as model rows without conversion.
	 */
	public void setParentTable(JXTable parentTable) {
		this.parentTable = parentTable;
	}
}
