package ru.selvotro.grossbuch.client.gui.wizards.components.currency;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 *         Panel with currency elements.
 */
public class CurrencyPanel extends JPanel
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Currency table.
	 */
	protected JXTable currencyTable;
	/**
	 * Currency items.
	 */
	protected CurrencyDataModel model;
	/**
	 * Table with scrollbar.
	 */
	private JScrollPane scrollPanel;

	/**
	 * Instantiates a new new currency panel.
	 *
	 * @param model
	 *            Currency items
	 */
	public CurrencyPanel(CurrencyDataModel model)
	{
		// The model must be set before init, because getTableModel reads it. Overridable hooks run
		// from this constructor, before any subclass field initializers.
		this.model = model;

		init(getTableModel());
		buildPanel();
	}

	/**
	 * Returns table with currency elements.
	 *
	 * @return currency table
	 */
	public JXTable getCurrencyTable()
	{
		return currencyTable;
	}

	/**
	 * Returns objects with currency elements.
	 *
	 * @return currency items
	 */
	public CurrencyDataModel getCurrencyDataModel()
	{
		return model;
	}

	/**
	 * Returns table model to draw table with currency elements.
	 *
	 * @return table model
	 */
	protected TableModel getTableModel()
	{
		return new CurrencyTableModel(model.getCurrencyList());
	}

	/**
	 * Build panel.
	 */
	private void buildPanel()
	{
		FormLayout layout = new FormLayout( //
				"FILL:DEFAULT:GROW", // columns
				"FILL:DEFAULT:GROW" // rows
				);

		CellConstraints cc = new CellConstraints();
		setLayout(layout);

		scrollPanel = new JScrollPane(currencyTable);

		add(scrollPanel, cc.xy(1, 1));
	}

	/**
	 * Inits the table.
	 *
	 * @param model
	 *            the model
	 */
	private void init(TableModel model)
	{
		currencyTable = new JXTable();
		currencyTable.setModel(model);

		// Column lookups by index assume the model's columns: 0 is the name and 1 is the check.
		// These match CurrencyTableModel.COL_NAME and COL_CHECK.
		setCollSorters();

		// Make the table rows highlight in alternating colors for readability.
		HighlighterPipeline hpp = new HighlighterPipeline(new Highlighter[]
		{ new AlternateRowHighlighter(Color.white, new Color(240, 240, 224), null, false) });
		currencyTable.setHighlighters(hpp);

		currencyTable.setRowHeight(20);

		// Empty hook that subclasses override to size columns after the model is set.
		setCollWidth();
		setRenderers();

		setEditors();
	}

	/**
	 * Sets the column sorters.
	 */
	protected void setCollSorters()
	{
		TableColumnExt collCurrencyName = currencyTable.getColumnExt(0);
		collCurrencyName.setSortable(false);
	}

	/**
	 * Sets the renderers.
	 */
	protected void setRenderers()
	{
		currencyTable.getColumnModel().getColumn(0).setCellRenderer(new CurrencyNameRenderer());
		currencyTable.getColumnModel().getColumn(1).setCellRenderer(new CheckRenderer());
	}

	/**
	 * Sets the editors.
	 */
	protected void setEditors()
	{
		currencyTable.getColumnModel().getColumn(1).setCellEditor(new ButtonEditor());
	}

	/**
	 * Sets the collumns`s width.
	 */
	protected void setCollWidth()
	{
	}

	/**
	 * Sets the scroll panel.
	 *
	 * @param scrollPanel
	 *            the new scroll panel
	 */
	public void setScrollPanel(JScrollPane scrollPanel)
	{
		this.scrollPanel = scrollPanel;
	}

	/**
	 * Gets the scroll panel.
	 *
	 * @return the scroll panel
	 */
	public JScrollPane getScrollPanel()
	{
		return scrollPanel;
	}

	/**
	 * The Class CheckRenderer.
	 */
	private class CheckRenderer extends JCheckBox implements TableCellRenderer
	{
		/**
		 * Auto gen.
		 */
		private static final long serialVersionUID = 8260774237180841853L;

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
		 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(UIManager.getColor("Button.background"));
			}

			if (value instanceof CurrencyElement)
			{
				CurrencyElement e = (CurrencyElement) value;
				setSelected(e.isChecked());
			}

			return this;
		}
	}

	/**
	 * A cell editor with a check box bound to the element's checked property.
	 * 
	 */
	public class ButtonEditor extends DefaultCellEditor
	{

		/**
		 * Auto gen.
		 */
		private static final long serialVersionUID = 1L;

		PropertyAdapter<CurrencyElement> pa;

		/**
		 * Instantiates a new button editor.
		 */
		public ButtonEditor()
		{
			super(new JCheckBox());

			CurrencyElement holder = new CurrencyElement();
			// The third argument makes the adapter observe the bean's property changes. Clicks
			// write through setChecked, so base and non-editable rows keep their state.
			this.pa = new PropertyAdapter<CurrencyElement>(holder, CurrencyElement.PARAM_CHECKED, true);
			editorComponent = BasicComponentFactory.createCheckBox(pa, null);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// This returns the bound checkbox, because editorComponent was replaced in the
			// constructor.
			Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);

			if (isSelected)
			{
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			}
			else
			{
				component.setForeground(table.getForeground());
				component.setBackground(table.getBackground());
			}

			if (value instanceof CurrencyElement)
			{
				CurrencyElement e = (CurrencyElement) value;
				// This rebinds the shared adapter to the row being edited, so the checkbox shows
				// and writes that element's checked flag.
				pa.setBean(e);
			}

			return component;
		}
	}

	/**
	 * The Class CurrencyNameRenderer.
	 */
	private class CurrencyNameRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Auto gen.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof CurrencyElement)
			{
				CurrencyElement ce = (CurrencyElement) value;
				label.setText(ce.getName());
			}

			return label;
		}
	}
}
