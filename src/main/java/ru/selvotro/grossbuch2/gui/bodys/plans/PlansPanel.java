/*
 * Builds the plans frame: a JXTable over PlansModel's selection list, whose selection model is
 * bound to the same index holder, so the table and PlansModel share one selected row. The panel
 * hands the table back to the model for row conversion and registers the double-click handler.
 * PlansTableModel turns each PlanElement into five columns: process date, account path, category
 * path, sum with currency name, and comment.
 */
package ru.selvotro.grossbuch2.gui.bodys.plans;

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
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;

/**
 * Планы: дата проведения, счет, категория, сумма с валютой, комментарий.
 */
public class PlansPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	public PlansPanel(PlansModel model) {
		super(null, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.planing"), null, null);
		// The SelectionInList is itself a ListModel of the plans, so the table model reads the
		// rows through it.
		JXTable table = new JXTable(new PlansTableModel(model.getPlanSelection()));
		// Needed before any selection arrives, so that PlansModel can convert sorted view rows
		// into model rows.
		model.setParentTable(table);
		table.setSelectionModel(new SingleListSelectionAdapter(model.getPlanSelection().getSelectionIndexHolder()));
		// выбор хранит строки таблицы; без этого снятый выбор возвращается при удалении строк
		table.getSelectionMapper().setEnabled(false);
		table.addMouseListener(model.getDoubleClickMouseHandler());
		// дата как в списке операций, а не в формате локали JVM
		table.setDefaultRenderer(Date.class, new DefaultTableRenderer(new FormatStringValue(new SimpleDateFormat("dd.MM.yyyy"))));
		table.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(Color.white,
				new Color(240, 240, 224), null, false) }));
		JScrollPane scroll = new JScrollPane(table);
		// A 6-pixel empty margin on every side of the table.
		scroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setContent(scroll);
	}

	private static class PlansTableModel extends AbstractTableAdapter {
		private static final long serialVersionUID = 1L;

		/**
		 * The headers are read once, when the class is loaded; a later change of text resources
		 * does not reach them.
		 */
		private static final String[] cols = { text("body.plans.date"), text("body.plans.account"),
				text("body.plans.category"), text("body.plans.sum"), text("body.plans.comment") };

		PlansTableModel(ListModel list) {
			super(list, cols);
		}

		private static String text(String key) {
			return ResourceManager.getInstance().getTextString(key);
		}

		/**
		 * Joins path parts with " / ": for example {"Bank", "Card"} gives "Bank / Card". A null or
		 * empty array gives an empty string.
		 */
		private static String path(String[] p) {
			StringBuffer res = new StringBuffer();
			if (p != null)
				for (String s : p)
					res.append(res.length() > 0 ? " / " : "").append(s);
			return res.toString();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Column 0 is declared as Date so that the dd.MM.yyyy renderer set by the panel
			// applies to it; all other columns render as text.
			return columnIndex == 0 ? Date.class : String.class;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			PlanElement el = (PlanElement) getRow(rowIndex);
			MainOperationModelBase m = el.getModel();
			switch (columnIndex) {
			case 0:
				return el.getProcessDate();
			case 1:
				return path(m.getAccount());
			case 2:
				return path(m.getCategory());
			case 3:
				// The sum is followed by a space and the currency name, or stands alone when no
				// currency is set; for example, a sum that prints as 150 with a currency named RUB
				// gives "150 RUB".
				return m.getSum() + (m.getCurr() != null ? " " + m.getCurr().getName() : "");
			default:
				// Every index other than 0 to 3 falls through to the comment, which fills column
				// 4.
				return m.getComment();
			}
		}
	}
}
