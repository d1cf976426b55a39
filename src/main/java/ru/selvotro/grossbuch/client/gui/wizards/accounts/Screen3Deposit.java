/*
 * Shows a deposit account's payments in a table, with New, Edit and Delete buttons and an optional
 * HTML help pane taken from the deposit help resource. The given list, gbItem and currency become
 * a PaymentList. A PaymentListModel over that list provides the table model, the selection, the
 * double-click handling and the three actions. After building and placing these, the constructor
 * sends a fixed set of four flags to the parent screen.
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

public class Screen3Deposit extends JPanel {

	private static final long serialVersionUID = 1L;

	private JXTable listTable;

	private JButton newButton;

	private JButton editButton;

	private JButton deleteButton;
	
	private JEditorPane helpPane;

	private PaymentList model;
	
	private MainScreen par;
	
	/**
	 * Evaluated before the constructor body runs, so initComponents and the layout code agree on
	 * whether a help pane exists; the value is not re-read afterwards.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	@SuppressWarnings("unchecked")
	public Screen3Deposit(MainScreen par, ArrayListModel<PaymentItem> model, GbItem gbItem,
			CurrencyItem currencyItem) {
		super();
		this.par = par;
		this.model = new PaymentList(model, gbItem, currencyItem);
		// Runs before any add call, since the layout below places components that only exist once
		// this returns.
		initComponents();		
		// Uses a single 110 DLU content column between 2 DLU margins; rows 1, 3 and 5 hold the
		// table, the button bar and the help pane, and rows 2 and 4 are gaps.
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
		add(ButtonBarFactory.buildLeftAlignedBar(newButton, editButton, deleteButton), constraints.xy(2, 3));
		if (helpPanel) {
			JScrollPane helpScrollPane = new JScrollPane();
			helpScrollPane.setViewportView(helpPane);
			helpScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			helpScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(helpScrollPane, constraints.xy(2, 5, CellConstraints.FILL, CellConstraints.FILL));
		}
		// Only the second of the four flags passed to the parent is false.
		this.par.updateActions(new boolean[] {true, false, true, true});
	}

	private void initComponents() {
		// Named like the field, so the field is reached through this.model.
		PaymentListModel model = new PaymentListModel(this.model);		
		listTable = new JXTable();
		listTable.setModel(model.getTableModel());
		// Binds row selection to the model's selection index holder, so selecting a row updates
		// that index and only one row can be selected.
		listTable.setSelectionModel(new SingleListSelectionAdapter(model.getPaymentListSelection()
				.getSelectionIndexHolder()));
		listTable.addMouseListener(model.getDoubleClickHandler());
		
		Highlighter[] highlighters = new Highlighter[]
              {new AlternateRowHighlighter(Color.white, new Color(240, 240, 224), null, false)};
		HighlighterPipeline pipeline = new HighlighterPipeline(highlighters);
		listTable.setHighlighters(pipeline);
		setColumnWidth(listTable);
		JTableCustomizer.setEditorForRow(listTable, 0, new SimpleDateFormat("dd.MM.yyyy"));
		// Ten pixels taller than the current height, for example 16 becomes 26.
		listTable.setRowHeight(listTable.getRowHeight() + 10);
		
		// Each button takes its text and enabled state from the matching model action.
		newButton = new JButton(model.getNewAction());
		editButton = new JButton(model.getEditAction());		
		deleteButton = new JButton(model.getDeleteAction());
		if (helpPanel) {
			helpPane = new JEditorPane("text/html", Helper
				.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts" +
									"/res/Deposit3_help.res"));
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
	}

	/**
	 * Preferred widths of 50, 30, 30, 50 and 50 for columns 0 to 4; a model with fewer than five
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
