/*
 * Shows a credit account's payments as a table, with New, Edit and Delete buttons and, when the
 * environment setting allows, an HTML help pane below. The caller's list, gbItem and currency are
 * wrapped in a PaymentList. A PaymentListModel built over it supplies the table model, the
 * single-row selection, the double-click handler and the button actions. The constructor then lays
 * these out in one column and reports four flags to the parent screen.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import net.sf.nachocalendar.table.JTableCustomizer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentItem;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentList;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentListModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class Screen3Credit extends JPanel {
	private static final long serialVersionUID = 1L;

	private JXTable listTable;

	private JButton newButton;

	private JButton editButton;

	private JButton deleteButton;

	private JEditorPane helpPane;

	/**
	 * Read once when the panel is created. Field initializers run before the constructor body, so
	 * initComponents already sees this value, and later changes to the setting do not reach this
	 * panel.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	private PaymentList model;

	private MainScreen par;

	@SuppressWarnings("unchecked")
	public Screen3Credit(MainScreen par, ArrayListModel<PaymentItem> model,
			GbItem gbItem, CurrencyItem currencyItem) {
		super();
		this.par = par;
		this.model = new PaymentList(model, gbItem, currencyItem);
		// Must run before the layout code, because the add calls below need the table, the buttons
		// and the help pane already built.
		initComponents();
		FormLayout layout = new FormLayout(
				"2DLU,CENTER:110DLU:GROW,2DLU",
				"CENTER:75DLU:GROW,2DLU,FILL:22DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,80DLU]:GROW,FILL:2DLU:NONE");
		CellConstraints constraints = new CellConstraints();
		setLayout(layout);
		JScrollPane pane = new JScrollPane();
		pane.setViewportView(listTable);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(pane, constraints.xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(ButtonBarFactory.buildLeftAlignedBar(newButton, editButton, deleteButton), constraints
				.xy(2, 3));
		if (helpPanel) {
			JScrollPane helpScrollPane = new JScrollPane();
			helpScrollPane.setViewportView(helpPane);
			helpScrollPane
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			helpScrollPane
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(helpScrollPane, constraints.xy(2, 5, CellConstraints.FILL, CellConstraints.FILL));
		}
		// Passed positionally to the parent, with only the second of the four flags false.
		this.par.updateActions(new boolean[] { true, false, true, true });
	}

	private void initComponents() {
		// This local variable shadows the field, so the PaymentList is reached as this.model.
		PaymentListModel model = new PaymentListModel(this.model);
		listTable = new JXTable();
		listTable.setModel(model.getTableModel());
		// The adapter turns the model's selection index holder into a ListSelectionModel. Table
		// clicks and the model's selected index therefore stay in step, with at most one row
		// selected.
		listTable.setSelectionModel(new SingleListSelectionAdapter(model.getPaymentListSelection()
				.getSelectionIndexHolder()));
		listTable.addMouseListener(model.getDoubleClickHandler());

		Highlighter[] highlighters = new Highlighter[] { new AlternateRowHighlighter(Color.white,
				new Color(240, 240, 224), null, false) };
		HighlighterPipeline pipeline = new HighlighterPipeline(highlighters);
		listTable.setHighlighters(pipeline);
		setColumnWidth(listTable);
		JTableCustomizer.setEditorForRow(listTable, 0, new SimpleDateFormat("dd.MM.yyyy"));
		// With the usual JTable default of 16 pixels, this gives rows 26 pixels high.
		listTable.setRowHeight(listTable.getRowHeight() + 10);

		newButton = new JButton(model.getNewAction());
		editButton = new JButton(model.getEditAction());
		deleteButton = new JButton(model.getDeleteAction());
		if (helpPanel) {
			helpPane = new JEditorPane("text/html", Helper
					.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts"
							+ "/res/Credit3_help.res"));
			helpPane.setEditable(false);
			// Caret at 0 so the help scroll pane opens at the top of the text.
			helpPane.setCaretPosition(0);
		}
	}

	/**
	 * Sets preferred widths 50, 30, 30, 50 and 50 for the first five columns; a model with fewer
	 * columns makes getColumn throw.
	 */
	private void setColumnWidth(JTable table) {
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(30);
		table.getColumnModel().getColumn(2).setPreferredWidth(30);
		table.getColumnModel().getColumn(3).setPreferredWidth(50);
		table.getColumnModel().getColumn(4).setPreferredWidth(50);
	}
}
