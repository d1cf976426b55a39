/*
 * Builds the wait dialog's panel: a header label with icon, a scrolling one-column message table,
 * an auto-close check box, a progress bar and an OK/Cancel bar. These sit in the even rows of a
 * FormLayout whose odd rows are fixed spacers. Messages are appended to a MessageModel whose list
 * feeds the table, and list changes reach tableChanged, which scrolls to the newest row. Warning
 * and error messages set a flag that, together with the check box, decides whether tryToClose
 * allows automatic closing; disActiveButton clears it at the start of a run and enActiveButton
 * marks the end.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.wait;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WaitDialogBody extends PanelBuilder implements TableModelListener {
	private static final long serialVersionUID = 1L;

	private CellConstraints layoutConstraints;

	private JButton closeButton;
	private JButton cancelButton;

	private JLabel imageComponent;
	private JScrollPane descr;
	private JXTable holder;

	private JProgressBar progress;
	private JCheckBox check;

	/**
	 * Set by warning and error messages and cleared by disActiveButton; while true, tryToClose
	 * returns false.
	 */
	private boolean hasWarnOrErr = false;

	private final MessageModel mm = new MessageModel();

	private ResourceBundle rb;

	public JButton getCloseButton() {
		return closeButton;
	}

	public WaitDialogBody() {
		// Columns put 4-dialog-unit margins around a growing middle column 2; rows alternate
		// spacer and content, so content sits in rows 2, 4, 6, 8 and 10, and only row 4, the
		// table, grows.
		super(new FormLayout(
				"FILL:4DLU:NONE,FILL:DEFAULT:GROW,FILL:4DLU:NONE",
				"CENTER:2DLU:NONE," + // top
						"CENTER:DEFAULT:NONE," + // header
						"CENTER:2DLU:NONE," + // sep

						"CENTER:DEFAULT:GROW," + // body
						"CENTER:2DLU:NONE," + // sep

						"CENTER:DEFAULT:NONE," + // check box
						"CENTER:2DLU:NONE," + // sep

						"CENTER:DEFAULT:NONE," + // progress bar
						"CENTER:2DLU:NONE," + // sep
						"CENTER:DEFAULT:NONE," + // buttons
						"CENTER:2DLU:NONE"));

		getPanel().setBorder(BorderFactory.createEtchedBorder());
		layoutConstraints = new CellConstraints();

		initComponents();
		drawDialogBody();
	}

	private void initComponents() {
		rb = ResourceBundle
				.getBundle("ru.selvotro.grossbuch.client.gui.dialogs.wait.resources.dlg");

		imageComponent = new JLabel();
		imageComponent.setIcon(Helper.loadImage("/ru/selvotro/grossbuch/client/gui/dialogs/wait/resources/sand_clock_hot.png"));
		imageComponent.setText(rb.getString("dlg.header.server"));
		imageComponent.setFont(new Font("tahome", Font.BOLD, 16));

		closeButton = new JButton(rb.getString("dlg.button.ok"));
		cancelButton = new JButton(rb.getString("dlg.button.cancel"));

		// The box starts from the stored auto-close setting, and ChekListener writes every change
		// back to EnvEngine.
		check = new JCheckBox(rb.getString("dlg.checkbox"), EnvEngine.getInstance().isAutoClose());
		check.addChangeListener(new ChekListener());

		holder = new JXTable();
		// The table model wraps the same list model that mm fills, so appended messages appear
		// without further calls.
		holder.setModel(new MessageTableModel(mm.getMessageList()));

		// Column 0 is the table's only column; this renderer draws each row's icon and text.
		holder.getColumnModel().getColumn(0).setCellRenderer(new MessageRenderer());
		
		descr = new JScrollPane();
		descr.setViewportView(holder);
		descr.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		descr.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		descr.setPreferredSize(new Dimension(536, 250));

		// Registered on the adapter after it is set, so inserts into mm's list trigger
		// tableChanged.
		holder.getModel().addTableModelListener(this);

		progress = new JProgressBar();
		// Animates until enActiveButton switches it to a full determinate bar.
		progress.setIndeterminate(true);

	}

	private void drawDialogBody() {
		// Row indexes must match the content rows in the layout spec; a spacer row is only 2 DLU
		// high and would squeeze the component.
		add(getAboutImage(), layoutConstraints.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(descr, layoutConstraints.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
		add(check, layoutConstraints.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));
		add(progress, layoutConstraints.xy(2, 8, CellConstraints.FILL, CellConstraints.FILL));
		add(getButtonPanel(), layoutConstraints.xy(2, 10, CellConstraints.FILL, CellConstraints.FILL));
	}

	/**
	 * Start and finish messages share the same icon and leave the warning flag unchanged.
	 */
	public void addStartMessage(String message) {
		MessageElement me = new MessageElement(Helper.loadImage("/ru/selvotro/grossbuch/client/gui/dialogs/wait/resources/ok.gif"), message);
		mm.addMessageObject(me);

	}

	public void addFinishMessage(String message) {
		MessageElement me = new MessageElement(Helper.loadImage("/ru/selvotro/grossbuch/client/gui/dialogs/wait/resources/ok.gif"), message);
		mm.addMessageObject(me);

	}

	/**
	 * Error and warning messages both set the flag, so a single one blocks auto-close until the
	 * next disActiveButton.
	 */
	public void addErrorMessage(String message) {
		MessageElement me = new MessageElement(Helper.loadImage("/ru/selvotro/grossbuch/client/gui/dialogs/wait/resources/error.gif"), message);
		mm.addMessageObject(me);
		setHasWarnOrErr(true);
	}

	public void addWarnMessage(String message) {
		MessageElement me = new MessageElement(Helper.loadImage("/ru/selvotro/grossbuch/client/gui/dialogs/wait/resources/warn.gif"), message);
		mm.addMessageObject(me);
		setHasWarnOrErr(true);
	}

	private JLabel getAboutImage() {
		return imageComponent;
	}

	public void disActiveButton() {
		progress.setIndeterminate(true);
		setHasWarnOrErr(false);
		closeButton.setEnabled(false);
		cancelButton.setEnabled(false);
	}

	public void enActiveButton() {
		progress.setIndeterminate(false);
		// Maximum and value both at 100 show a completely filled bar once the animation stops.
		progress.setMaximum(100);
		progress.setValue(100);
		closeButton.setEnabled(true);
		cancelButton.setEnabled(false);
	}

	public void cleanActions() {
		mm.cleanData();
	}

	public void setServerMessage() {
		imageComponent.setText(rb.getString("dlg.header.server"));
	}

	public void setLocalMessage() {
		imageComponent.setText(rb.getString("dlg.header.local"));
	}

	/**
	 * Box ticked with no warnings gives true; box ticked after one warning gives false; box
	 * unticked gives false whatever the flag holds.
	 */
	public boolean tryToClose() {
		boolean b = check.isSelected();
		if (b) {
			b = b && !isHasWarnOrErr();
		}

		return b;
	}

	private JPanel getButtonPanel() {
		Object placeholder = null;
		JPanel bar = ButtonBarFactory.buildOKCancelBar(closeButton,
				cancelButton);

		bar.setBorder(BorderFactory.createEtchedBorder());
		return bar;
	}

	public boolean isHasWarnOrErr() {
		return hasWarnOrErr;
	}

	public void setHasWarnOrErr(boolean hasWarnOrErr) {
		this.hasWarnOrErr = hasWarnOrErr;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// For an insert, getLastRow is the new row's index, so scrolling to its cell keeps the
		// latest message in view.
		holder.scrollRectToVisible(holder.getCellRect(e.getLastRow(), 0, true));
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	class ChekListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// The source is the check box, since this listener is added only to it.
			JCheckBox box = (JCheckBox) e.getSource();
			EnvEngine.getInstance().setAutoClose(box.isSelected());
		}

	}

	public class MessageRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The base renderer gets a blank string instead of the element so it applies selection
			// colours and focus border without the element's toString; icon and text are set from
			// the element below.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, " ", isSelected, hasFocus, row, column);
			c.setHorizontalAlignment(SwingConstants.LEFT);

			if (value instanceof MessageElement) {
				MessageElement me = (MessageElement) value;
				c.setIcon(me.getIcon());
				c.setText(me.getDescription());
			}

			return c;

		}
	}

}
