/*
 * Builds the budget list frame: a sortable JXTable over the BudgetsModel selection list. Single
 * selection is bound to the model's selection index, and the model supplies a double-click
 * handler. BudgetsTableModel reads each row's BudgetSaveModel to give the name, book, start and
 * end dates, and the sum with its currency name.
 */
package ru.selvotro.grossbuch2.gui.bodys.budgets;

import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetsModel;

/**
 * Бюджеты: название, книга, начало, конец, сумма с валютой.
 */
public class BudgetsPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	public BudgetsPanel(BudgetsModel model) {
		super(null, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.budgeting"), null, null);
		JXTable table = new JXTable(new BudgetsTableModel(model.getBudgetSelection()));
		// This lets the model convert sorted view rows to model rows when it publishes the
		// selected budget ID.
		model.setParentTable(table);
		// Selection runs both ways through the index holder: clicks update the model, and model
		// changes such as clearSelection update the table.
		table.setSelectionModel(new SingleListSelectionAdapter(model.getBudgetSelection().getSelectionIndexHolder()));
		// выбор хранит строки таблицы; без этого снятый выбор возвращается при удалении строк
		table.getSelectionMapper().setEnabled(false);
		table.addMouseListener(model.getDoubleClickMouseHandler());
		// дата как в списке операций, а не в формате локали JVM
		table.setDefaultRenderer(Date.class, new DefaultTableRenderer(new FormatStringValue(new SimpleDateFormat("dd.MM.yyyy"))));
		// Rows alternate between white and a light tint.
		table.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(Color.white,
				new Color(240, 240, 224), null, false) }));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setContent(scroll);
	}

	private static class BudgetsTableModel extends AbstractTableAdapter {
		private static final long serialVersionUID = 1L;

		/**
		 * The headers are resolved once, when the class is initialized, and are not refreshed
		 * later.
		 */
		private static final String[] cols = { text("body.budgets.name"), text("body.budgets.gb"),
				text("body.budgets.start"), text("body.budgets.end"), text("body.budgets.sum") };

		BudgetsTableModel(ListModel list) {
			super(list, cols);
		}

		private static String text(String key) {
			return ResourceManager.getInstance().getTextString(key);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The Date class for columns 2 and 3 selects the dd.MM.yyyy renderer set in the
			// constructor and lets sorting compare dates.
			return (columnIndex == 2 || columnIndex == 3) ? Date.class : String.class;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			BudgetSaveModel m = ((BudgetObject) getRow(rowIndex)).getPersistentModel();
			switch (columnIndex) {
			case 0:
				return m.getName();
			case 1:
				// The book name is looked up through BudgetSaveModelWrapper on every cell request.
				return new BudgetSaveModelWrapper(m).getGB().getName();
			case 2:
				return m.getStartDate();
			case 3:
				return m.getEndDate();
			default:
				// Column 4, and any higher index, shows the sum's string form followed by a space
				// and the currency name, or the bare sum if there is no currency.
				return m.getSum() + (m.getCurrency() != null ? " " + m.getCurrency().getName() : "");
			}
		}
	}
}
