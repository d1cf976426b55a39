/*
 * Builds a frame with a JXTable of categories bound to CategoriesModel's selection list.
 * CategoriesTableModel turns each CategoryElement into path, type, book and comment columns.
 * NameRenderer adds the category icon to the path cell, mapping the view row back to the model
 * row. Subclasses supply their own title through the protected constructor and keep the rest of
 * the setup.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;

/**
 * Категории: полный путь (со значком типа), тип, книга, комментарий.
 */
public class CategoriesPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	protected final CategoriesModel model;

	protected final JXTable categoriesTable = new JXTable();

	public CategoriesPanel(CategoriesModel model) {
		this(model, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.categories"));
	}

	protected CategoriesPanel(CategoriesModel model, String title) {
		super(null, title, null, null);
		this.model = model;
		categoriesTable.setModel(new CategoriesTableModel(model.getCategorySelection()));
		// This must follow setModel, so the model converts rows of the table that actually shows
		// the data.
		model.setParentTable(categoriesTable);
		categoriesTable.setSelectionModel(new SingleListSelectionAdapter(model.getCategorySelection()
				.getSelectionIndexHolder()));
		// выбор хранит строки таблицы; без этого снятый выбор возвращается при удалении строк
		categoriesTable.getSelectionMapper().setEnabled(false);
		categoriesTable.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(
				Color.white, new Color(240, 240, 224), null, false) }));
		// The column indexes follow the order of cols: 0 is the path and 3 is the comment.
		categoriesTable.getColumnModel().getColumn(0).setCellRenderer(new NameRenderer());
		categoriesTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		categoriesTable.getColumnModel().getColumn(3).setPreferredWidth(150);
		JScrollPane scroll = new JScrollPane(categoriesTable);
		scroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setContent(scroll);
	}

	private static class CategoriesTableModel extends AbstractTableAdapter {
		private static final long serialVersionUID = 1L;

		private static final String[] cols = { text("body.categories.name"), text("body.categories.type"),
				text("body.categories.gb"), text("body.categories.comment") };

		CategoriesTableModel(ListModel list) {
			super(list, cols);
		}

		private static String text(String key) {
			return ResourceManager.getInstance().getTextString(key);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			CategoryElement el = (CategoryElement) getRow(rowIndex);
			switch (columnIndex) {
			case 0:
				StringBuffer path = new StringBuffer();
				for (String s : el.getPath())
					path.append(path.length() > 0 ? " / " : "").append(s);
				return path.toString();
			case 1:
				return el.getTypeName();
			case 2:
				return el.getGbName();
			default:
				// Index 3, and anything beyond it, returns the comment.
				return el.getComment();
			}
		}
	}

	/** значок типа категории у пути */
	private class NameRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The row is converted from view to model because the table may be sorted. The element
			// is taken from the selection list, which is the table model's source.
			CategoryElement el = (CategoryElement) model.getCategorySelection().getElementAt(table.convertRowIndexToModel(row));
			label.setIcon(el.getIcon());
			return label;
		}
	}
}
