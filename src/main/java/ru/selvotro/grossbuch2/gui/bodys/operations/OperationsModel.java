/*
 * Selection changes and re-sorting of the table both feed publishSelection, which maps the
 * selected view row through the table's sorting to a list element and stores that element's id in
 * MainModel. MainModel is also the source back: the double-click handler reads the id from it, and
 * resetting the id to -1 clears this selection. setParentTable supplies the table that sorting is
 * read from.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.buttons.OperationEditAction;

/**
 * Модель списка операций панели: выбор в таблице передается в MainModel (operSelected - ИД
 * операции), двойной щелчок открывает изменение операции. Модель над общим списком операций
 * (а не над отбором счета или категории) перечитывает его при смене фильтра периода.
 */
public class OperationsModel extends Model {

	private static final long serialVersionUID = 1L;

	/**
	 * Read both for id lookup and, by identity, to decide whether this model follows period filter
	 * changes.
	 */
	private final ListModel operationsMainList;

	private final SelectionInList operationsSelection;

	/**
	 * Null until setParentTable; while null, selected rows are used directly as list indexes.
	 */
	private JXTable parentTable = null;

	public OperationsModel(ListModel mainList) {
		operationsMainList = mainList;
		operationsSelection = new SelectionInList(mainList);
		operationsSelection.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION_INDEX,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						publishSelection();
					}
				});
		// Any code that sets the selected id to -1 clears this table's selection as well.
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_OPERSELECTED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (MainModel.getInstance().getOperSelected().intValue() == -1)
					operationsSelection.clearSelection();
			}
		});
		// Identity check: only a model over MainModel's own operation list reloads, and only when
		// the flag is TRUE and the current selection state equals 1.
		if (mainList == MainModel.getInstance().getOperModel().getListModel())
			MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_OPERFILTERCHANGED, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (Boolean.TRUE.equals(evt.getNewValue()) && MainModel.getInstance().getSelection().getCurrentState() == 1)
						MainModel.getInstance().getOperModel().getDataModel().fillOperations();
				}
			});
	}

	public ListModel getOperationsMainList() {
		return operationsMainList;
	}

	public SelectionInList getOperationsSelection() {
		return operationsSelection;
	}

	/**
	 * Each call registers a further listener on the table's filter pipeline.
	 */
	public void setParentTable(JXTable parentTable) {
		this.parentTable = parentTable;
		// после сортировки в выделенной строке другая операция: выбор публикуется заново
		parentTable.getFilters().addPipelineListener(new PipelineListener() {
			public void contentsChanged(PipelineEvent e) {
				publishSelection();
			}
		});
	}

	public MouseAdapter getDoubleClickMouseHandler() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The id comes from MainModel, not from the clicked row, so the last published
				// selection is what gets edited; -1 means nothing is selected and nothing opens.
				int id = MainModel.getInstance().getOperSelected().intValue();
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && id > -1)
					OperationEditAction.editOperation(id);
			}
		};
	}

	/**
	 * Индекс выбора - строка таблицы (таблица может быть отсортирована), он переводится в
	 * строку модели.
	 */
	private void publishSelection() {
		// Example: if sorting puts list row 5 at view row 0, selection index 0 converts to model
		// row 5 and element 5's id is published. No selection, or a row outside the table or list,
		// publishes -1.
		int row = operationsSelection.getSelectionIndex();
		int id = -1;
		if (row > -1) {
			if (parentTable != null && row < parentTable.getRowCount())
				row = parentTable.convertRowIndexToModel(row);
			if (row < operationsMainList.getSize())
				id = ((OperationElement) operationsMainList.getElementAt(row)).getId();
		}
		MainModel.getInstance().setOperSelected(id);
	}
}
