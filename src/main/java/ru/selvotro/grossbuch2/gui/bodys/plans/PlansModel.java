/*
 * Wraps the plan ListModel in a SelectionInList and copies its selection into MainModel as a plan
 * ID, with -1 meaning none. When MainModel's selected plan becomes -1, the table selection is
 * cleared. The panel must call setParentTable so that table rows can be mapped to model rows when
 * the table is sorted. The double-click handler reads the ID back from MainModel and opens the
 * edit wizard for that plan.
 */
package ru.selvotro.grossbuch2.gui.bodys.plans;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Модель списка планов панели: выбор в таблице передается в MainModel (planSelected - ИД
 * плана), двойной щелчок открывает изменение плана.
 */
public class PlansModel extends Model {

	private static final long serialVersionUID = 1L;

	private final ListModel planList;

	private final SelectionInList planSelection;

	private JXTable parentTable = null;

	public PlansModel(ListModel list) {
		planList = list;
		planSelection = new SelectionInList(list);
		planSelection.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION_INDEX, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// This index is a table view row, because the panel binds the table's selection
				// model to this same index holder.
				int row = planSelection.getSelectionIndex();
				int id = -1;
				if (row > -1) {
					// строка таблицы (она может быть отсортирована) -> строка модели
					if (parentTable != null && row < parentTable.getRowCount())
						row = parentTable.convertRowIndexToModel(row);
					// Guards against an index left over after the list shrank; in that case id
					// stays -1.
					if (row < planList.getSize())
						id = ((PlanElement) planList.getElementAt(row)).getId();
				}
				// Published on every index change, including deselection, which sends -1.
				MainModel.getInstance().setPlanSelected(id);
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_PLANSELECTED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only -1 clears the selection; setting any other ID in MainModel does not move
				// the table selection.
				if (MainModel.getInstance().getPlanSelected().intValue() == -1)
					planSelection.clearSelection();
			}
		});
	}

	public ListModel getPlanList() {
		return planList;
	}

	public SelectionInList getPlanSelection() {
		return planSelection;
	}

	public void setParentTable(JXTable parentTable) {
		this.parentTable = parentTable;
	}

	public MouseAdapter getDoubleClickMouseHandler() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any click other than a left double click is ignored.
				if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2)
					return;
				// The plan is found by the ID held in MainModel, not by table row, so sorting
				// cannot point at the wrong plan; if no plan matches, nothing opens.
				PlanElement el = MainModel.getInstance().getPlanModel().getPlanModel()
						.findElementById(MainModel.getInstance().getPlanSelected().intValue());
				if (el != null)
					WizardFactory.getPlanEditWizard(el.getModel(), el.getModel().getIdGB());
			}
		};
	}
}
