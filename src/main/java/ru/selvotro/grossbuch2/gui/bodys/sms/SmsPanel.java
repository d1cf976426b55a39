/*
 * Builds the SMS frame as an unsortable JXTable over the SMSDataModel list. FieldRenderer and
 * ButtonColumn both cast each cell value to SmsElement, so the table model must return the row's
 * element in every column. FieldRenderer picks the field to show by column. ButtonColumn draws a
 * button in the two action columns; when one is pressed, it either opens the operation wizard with
 * the SMS text or asks the model to delete the message. The loops assume the text columns run from
 * COL_DATE to COL_TEXT and the button columns from COL_ACTION to COL_DELETE.
 */
package ru.selvotro.grossbuch2.gui.bodys.sms;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.bodys.sms.SMSDataModel.SmsElement;
import ru.selvotro.grossbuch2.gui.bodys.sms.tableModels.SmsTableModel;

/**
 * SMS книг: дата, книга, телефон, текст и две кнопки - создать операцию с текстом SMS в
 * комментарии и удалить SMS.
 */
public class SmsPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	private final SMSDataModel model;

	public SmsPanel(SMSDataModel model) {
		super(null, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.sms"), null, null);
		this.model = model;
		JXTable table = new JXTable(new SmsTableModel(model.getSmsList()));
		// With sorting off, view rows equal model rows, so the buttons act on the element of the
		// row that was clicked without any index conversion.
		table.setSortable(false);
		table.setRowHeight(24);
		table.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(Color.white,
				new Color(240, 240, 224), null, false) }));
		for (int i = SmsTableModel.COL_DATE; i <= SmsTableModel.COL_TEXT; i++)
			table.getColumnModel().getColumn(i).setCellRenderer(new FieldRenderer());
		table.getColumnModel().getColumn(SmsTableModel.COL_TEXT).setPreferredWidth(250);
		for (int i = SmsTableModel.COL_ACTION; i <= SmsTableModel.COL_DELETE; i++) {
			// One ButtonColumn serves as both renderer and editor of its column: the render button
			// is only painted, and clicks reach the edit button.
			ButtonColumn b = new ButtonColumn(i);
			table.getColumnModel().getColumn(i).setCellRenderer(b);
			table.getColumnModel().getColumn(i).setCellEditor(b);
		}
		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setContent(scroll);
	}

	private static class FieldRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			SmsElement sms = (SmsElement) value;
			// Dates are shown as dd.MM.yyyy HH:mm; any column that is not date, book or phone
			// shows the message text.
			String text = column == SmsTableModel.COL_DATE ? new SimpleDateFormat("dd.MM.yyyy HH:mm").format(sms.getDate())
					: column == SmsTableModel.COL_GB ? sms.getGbName() : column == SmsTableModel.COL_TEL ? sms.getTel()
							: sms.getText();
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			// The renderer component is reused for every cell, so non-text columns must set the
			// tooltip back to null, or they would show the text of the last SMS cell drawn.
			label.setToolTipText(column == SmsTableModel.COL_TEXT ? sms.getText() : null);
			return label;
		}
	}

	/** Кнопка в ячейке: создание операции или удаление */
	private class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;

		/**
		 * Shared by every row purely for painting.
		 */
		private final JButton renderButton;
		/**
		 * The live button inside the cell being edited; its click calls actionPerformed.
		 */
		private final JButton editButton;
		private final int column;
		/**
		 * Element of the row under edit, set when editing starts and read when the button fires.
		 */
		private SmsElement current;

		ButtonColumn(int column) {
			this.column = column;
			String key = column == SmsTableModel.COL_ACTION ? "body.sms.create" : "body.sms.delete";
			renderButton = new JButton(ResourceManager.getInstance().getTextString(key));
			editButton = new JButton(ResourceManager.getInstance().getTextString(key));
			editButton.addActionListener(this);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {
			return renderButton;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			current = (SmsElement) value;
			return editButton;
		}

		public Object getCellEditorValue() {
			return current;
		}

		public void actionPerformed(ActionEvent e) {
			// Copied before editing is stopped, because the action still needs the element
			// afterwards.
			SmsElement sms = current;
			// редактирование заканчивается до изменения списка
			fireEditingStopped();
			// Any column other than COL_ACTION deletes.
			if (column == SmsTableModel.COL_ACTION)
				WizardFactory.getOperationTemplatesCreateCommentWizard(sms.getText());
			else
				model.deleteSms(sms);
		}
	}
}
