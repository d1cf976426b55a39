/*
 * Shows a list of operations in a sortable table with alternating row colours inside an internal
 * frame. Cells in columns 0 to 3 must hold the whole OperationElement, because the comparators
 * cast to it; each column's renderer then picks the field it shows. The model-taking constructor
 * builds the table in init and then lays it out in buildPanel. Init calls the sorter, width and
 * renderer hooks, and all of these are protected so subclasses can use another column set. The
 * table's row selection is bound to the selection index holder of the operations model, which also
 * receives the table and supplies the double-click handler.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.bodys.operations.tableModels.OperationTableModel;
import ru.selvotro.grossbuch2.gui.components.CurrencyTextField;

public class OperationsPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Built in init; the sorter, width and renderer hooks address its columns by fixed index, so
	 * they must match the table model's column order.
	 */
	protected JXTable operationsTable;
	/**
	 * Holds the scrolled table; it is created by the constructor before init and buildPanel, which
	 * place components onto it.
	 */
	protected JPanel content;
	protected OperationsModel model;

	/**
	 * Uses the localized navigator title for the operations list.
	 */
	public OperationsPanel(OperationsModel model) {
		this(model, ResourceManager.getInstance().getTextString(
				"panelleft.navigator.incsp.operations"));
	}

	/**
	 * Only passes through to the frame and builds nothing; subclasses use it so their own field
	 * initializers have run before they call init and buildPanel themselves.
	 */
	public OperationsPanel(Icon icon, String title, JToolBar toolbar,
			JComponent content) {
		super(icon, title, toolbar, content);
	}

	/**
	 * Order matters: content and model must be set before init, which reads model, and init must
	 * create operationsTable before buildPanel wraps it in a scroll pane. Because init and
	 * buildPanel are overridable, a subclass using this constructor would have them run before its
	 * own fields are initialized.
	 */
	public OperationsPanel(OperationsModel model, String title) {
		this(null, title, null, null);
		this.content = new JPanel();
		content.setLayout(new BorderLayout());
		this.model = model;
		setContent(content);
		init(getTableModel());
		buildPanel();
	}

	/**
	 * Hook that subclasses override to supply a table model with another column set over the same
	 * operations selection.
	 */
	protected TableModel getTableModel() {
		return new OperationTableModel(model.getOperationsSelection());
	}

	/**
	 * Three-by-three form with 4dlu margins around a single growing centre cell at (2,2) that
	 * holds the scrolled table.
	 */
	protected void buildPanel() {
		FormLayout layout = new FormLayout(
		// 1 2 3
				"FILL:4DLU:NONE, "
						+ "FILL:DEFAULT:GROW(1)"
						+ "," + "" + "FILL:4DLU:NONE",
				// 1 2 3
				"FILL:4DLU:NONE," + " FILL:DEFAULT:GROW(1)," + ""
						+ " FILL:4DLU:NONE");
		CellConstraints cons = new CellConstraints();
		content.setLayout(layout);
		content.add(new JScrollPane(operationsTable), cons.xy(2, 2));
		Helper.addFillComponents(content, new int[] { 1, 2, 3 }, new int[] {
				1, 2, 3 });
	}

	/**
	 * The table model must be set first, since the column hooks fetch columns by index from the
	 * columns created from it. The row height of 32 is also the baseline that TextAreaRenderer
	 * compares wrapped comment heights against.
	 */
	protected void init(TableModel tModel) {
		operationsTable = new JXTable();
		operationsTable.setModel(tModel);
		model.setParentTable(operationsTable);
		operationsTable.addMouseListener(model.getDoubleClickMouseHandler());
		setCollSorters();
		// Rows alternate between a white and a pale beige background.
		AlternateRowHighlighter highlighter = new AlternateRowHighlighter(
				Color.white, new Color(240, 240, 224), null, false);
		// Single-row selection is bound to the index holder of the operations selection, so
		// picking a row updates the holder and holder changes move the table selection.
		operationsTable.setSelectionModel(new SingleListSelectionAdapter(model
				.getOperationsSelection().getSelectionIndexHolder()));
		// the holder keeps view rows; the mapper would put back a cleared row when rows are removed
		operationsTable.getSelectionMapper().setEnabled(false);

		HighlighterPipeline highlighters = new HighlighterPipeline(
				new Highlighter[] { highlighter });
		operationsTable.setHighlighters(highlighters);
		operationsTable.setRowHeight(32);
		setCollWidth();
		setRenderers();
	};

	/**
	 * Empty hook for cleanup when the panel is discarded; OperationsPanelAccount overrides it to
	 * unregister its listener.
	 */
	public void removeClean() {
	};

	/**
	 * задаем компараторы для правильной сортировки
	 **/
	protected void setCollSorters() {
		// Columns 4 to 6 (the two sums and the comment) get no comparator and cannot be sorted.
		operationsTable.getColumnExt(6).setSortable(false);
		operationsTable.getColumnExt(4).setSortable(false);
		operationsTable.getColumnExt(5).setSortable(false);
		// Each comparator casts both cells to OperationElement without checking, so it relies on
		// the table model returning the whole element in columns 0 to 3.
		Comparator comparatorDate = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return l1.getDate().compareTo((Date) l2.getDate()); // по дате
			}
		};
		// Sorts by numeric account id, not by the displayed name, so id 2 comes before id 10
		// whatever the accounts are called.
		Comparator comparatorAccount = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return Integer.valueOf(l1.getOperAccount().getId())
						.compareTo(l2.getOperAccount().getId());
			}
		};
		Comparator comparatorCategory = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return Integer.valueOf(l1.getOperCategory().getId())
						.compareTo(l2.getOperCategory().getId());
			}
		};
		// Sorts by the id of the object returned by getGb(), whose name GBRenderer shows in column
		// 3.
		Comparator comparatorGB = new Comparator() {
			public int compare(Object o1, Object o2) {
				OperationElement l1 = (OperationElement) o1;
				OperationElement l2 = (OperationElement) o2;
				return Integer.valueOf(l1.getOperAccount().getGb().getId())
						.compareTo(l2.getOperAccount().getGb().getId());
			}
		};
		operationsTable.getColumnExt(0).setComparator(comparatorDate);
		operationsTable.getColumnExt(1).setComparator(comparatorAccount);
		operationsTable.getColumnExt(2).setComparator(comparatorCategory);
		operationsTable.getColumnExt(3).setComparator(comparatorGB);
	}

	/**
	 * Column order is date, account, category, the getGb() object, operation sum, sum in account
	 * currency, comment.
	 */
	protected void setRenderers() {
		operationsTable.getColumnModel().getColumn(0).setCellRenderer(
				new DateTypeRenderer());
		operationsTable.getColumnModel().getColumn(1).setCellRenderer(
				new AccountRenderer());
		operationsTable.getColumnModel().getColumn(2).setCellRenderer(
				new CategoryRenderer());
		operationsTable.getColumnModel().getColumn(3).setCellRenderer(
				new GBRenderer());
		operationsTable.getColumnModel().getColumn(4).setCellRenderer(
				new SumRenderer());
		operationsTable.getColumnModel().getColumn(5).setCellRenderer(
				new SumAccountRenderer());
		operationsTable.getColumnModel().getColumn(6).setCellRenderer(
				new TextAreaRenderer());

	};

	protected void setCollWidth() {
		// These are preferred widths that the table scales to fit; the comment column gets the
		// largest share so wrapped text needs fewer lines.
		operationsTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(1).setPreferredWidth(70);
		operationsTable.getColumnModel().getColumn(2).setPreferredWidth(15);
		operationsTable.getColumnModel().getColumn(3).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(4).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(5).setPreferredWidth(50);
		operationsTable.getColumnModel().getColumn(6).setPreferredWidth(140);
	}

	/**
	 * Рендер колонки с типом даты
	 * */
	public class DateTypeRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				// Calendar.MONTH is zero-based, hence the +1. No padding is added, so the fifth
				// day of the third month renders as 5.3. followed by the year.
				Calendar cal = Calendar.getInstance();
				cal.setTime(dtype.getDate());
				label.setText(cal.get(Calendar.DAY_OF_MONTH) + "."
						+ (cal.get(Calendar.MONTH) + 1) + "."
						+ cal.get(Calendar.YEAR));
			}
			return label;
		}

	}

	public class AccountRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				label.setText(dtype.getOperAccount().getFullname());
				label.setIcon(dtype.getAccountIcon());
			} else {
				// The same label instance serves every cell, so an icon set for one element must
				// be cleared for any other value.
				label.setIcon(null);
			}
			return label;
		}

	}

	public class CategoryRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				label.setText(dtype.getOperCategory().getFullname());
				label.setIcon(dtype.getCategoryIcon());
			} else {
				label.setIcon(null);
			}
			return label;
		}

	}

	public class GBRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				label.setText(dtype.getOperAccount().getGb().getName());
			}
			return label;
		}
	}

	public class SumRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The label is prepared with "-" as text to get the selection and focus colours,
			// border and font. It is returned as it is for non-element values.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					"-", isSelected, hasFocus, row, column);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			JComponent component = label;
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				JLabel lblTempl = label;
				// A new CurrencyTextField is built on every paint and given the label's look, so
				// the formatted amount matches the row's selection state.
				CurrencyTextField field = new CurrencyTextField(dtype.getOperCurrency(), false);
				field.setBorder(lblTempl.getBorder());
				field.setForeground(lblTempl.getForeground());
				field.setBackground(lblTempl.getBackground());
				field.setFont(lblTempl.getFont());
				field.setHorizontalAlignment(lblTempl.getHorizontalAlignment());
				Float sumVal = dtype.getSum();
				// для категорий типа 3 сумма показывается со знаком минус
				if (dtype.getOperCategory().getType() == 3) {
					// A sum of 150 in a type 3 category is displayed as -150; only the local copy
					// is negated, not the element's value.
					sumVal = 0 - sumVal;
				}
				field.setValue(sumVal);
				component = field;
			}
			return component;
		}

	}

	public class SumAccountRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					"-", isSelected, hasFocus, row, column);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			JComponent component = label;
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				JLabel lblTempl = label;
				CurrencyTextField field = new CurrencyTextField(dtype.getOperAccount().getCurr(),
						false);
				field.setBorder(lblTempl.getBorder());
				field.setForeground(lblTempl.getForeground());
				field.setBackground(lblTempl.getBackground());
				field.setFont(lblTempl.getFont());
				field.setHorizontalAlignment(lblTempl.getHorizontalAlignment());
				// Same steps as SumRenderer, but it uses the account's currency and the amount
				// converted into it.
				Float sumVal = dtype.getSummInAccountCurrency();
				// для категорий типа 3 сумма показывается со знаком минус
				if (dtype.getOperCategory().getType() == 3) {
					sumVal = 0 - sumVal;
				}
				field.setValue(sumVal);
				component = field;
			}
			return component;
		}

	}

	public class TextAreaRenderer extends JTextArea implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;
		/**
		 * A plain renderer used only to work out the colours, border and font that an ordinary
		 * cell would get for this selection and focus state.
		 */
		private final DefaultTableCellRenderer adaptee = new DefaultTableCellRenderer();

		public TextAreaRenderer() {
			// Wraps at word boundaries, so long comments take several lines instead of being cut
			// off.
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (value instanceof OperationElement) {
				OperationElement dtype = (OperationElement) value;
				StringBuffer str = new StringBuffer(dtype.getComment());
				/* подготовка рендеров */
				adaptee.getTableCellRendererComponent(table, str.toString(),
						isSelected, hasFocus, row, column);
				/* задаём цвета */
				setForeground(adaptee.getForeground());
				setBackground(adaptee.getBackground());
				setBorder(adaptee.getBorder());
				/* задаём шрифт */
				setFont(adaptee.getFont());
				/* задаём текст */
				setText(adaptee.getText());
				setAlignmentY(JTextArea.CENTER_ALIGNMENT);
				// высота строки подгоняется под перенесённый текст
				setSize(table.getColumnModel().getColumn(column).getWidth(), 100000);
				int h = (int) getPreferredSize().getHeight();
				// Rows grow above the default of 32 but are never set below it. With a default of
				// 32, text needing 48 sets the row to 48; if it later needs only 20, the row keeps
				// 48 because 20 does not exceed 32.
				if (h != table.getRowHeight(row)){
					if (h>table.getRowHeight()){
						table.setRowHeight(row, h);
					}
						
				}
				
			}
			// The same text area is returned for every cell and is reconfigured on each call.
			return this;
		}
	}

}
