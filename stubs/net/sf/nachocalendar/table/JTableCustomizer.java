/*
 * Small working replacement for the NachoCalendar library, which no registry serves:
 * gives one column of a table a date renderer and a date editor in the given format.
 */
package net.sf.nachocalendar.table;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.DateFormatter;

public class JTableCustomizer {

	public static void setEditorForRow(JTable table, int column, final DateFormat format) {
		TableColumn col = table.getColumnModel().getColumn(column);
		col.setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			protected void setValue(Object value) {
				setText(value instanceof Date ? format.format((Date) value)
						: value == null ? "" : value.toString());
			}
		});
		col.setCellEditor(new DateEditor(format));
	}

	private static class DateEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		private final JFormattedTextField field;

		DateEditor(DateFormat format) {
			field = new JFormattedTextField(new DateFormatter(format));
			field.addActionListener(e -> stopCellEditing());
		}

		public Object getCellEditorValue() {
			return field.getValue();
		}

		public boolean stopCellEditing() {
			try {
				field.commitEdit();
			} catch (java.text.ParseException e) {
				return false;
			}
			return super.stopCellEditing();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			field.setValue(value);
			return field;
		}
	}
}
