/*
 * Shows the actions of a dirty book in a table bound to the list of DirtyDataModel and lets the
 * user choose which of them will run. The table reads through DirtyTableModel and paints failed
 * rows red with a highlighter whose predicate reads the same list. Pressing apply writes each
 * changed mark back to TB_CLIENT_ACTIONS on the main connection, then switches to the same book
 * again with the current user's details, which reloads it.
 */
package ru.selvotro.grossbuch2.gui.bodys.dirty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyDataModel;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyElement;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.treeModels.DirtyTableModel;
import ru.selvotro.grossbuch2.gui.processor.CommandGBSwitch;

/**
 * Действия "грязной" книги (невыполнившиеся выделены красным). Отметка "Обработано" - будет ли
 * действие выполняться; "Применить" сохраняет отметки и заново открывает книгу.
 */
public class DirtyPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	private static Logger gbLogger = Logger.getLogger(DirtyPanel.class.getName());

	/**
	 * Single source of the rows for the table, the red highlight and apply, so all three see the
	 * same elements at the same indexes.
	 */
	private final DirtyDataModel model = new DirtyDataModel();

	public DirtyPanel() {
		super(null, ResourceManager.getInstance().getTextString("panelleft.dirty"), null, null);
		JXTable table = new JXTable(new DirtyTableModel(model.getDirtyList()));
		// With sorting off, a view row equals a model row, which DirtyPredicate relies on when it
		// indexes the list with adapter.row.
		table.setSortable(false);
		// красный - подсветкой: цвета DefaultTableCellRenderer JXTable сбрасывает
		table.addHighlighter(new ColorHighlighter(null, Color.RED, new DirtyPredicate()));
		table.getColumnModel().getColumn(DirtyTableModel.COL_DESCRIPTION).setPreferredWidth(300);

		JButton apply = new JButton(ResourceManager.getInstance().getTextString("body.dirty.apply"));
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(apply);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(new JLabel(ResourceManager.getInstance().getTextString("body.dirty.hint")), BorderLayout.NORTH);
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContent(content);
	}

	/**
	 * Записывает измененные отметки в ACT_EXECUTABLE и открывает книгу заново.
	 */
	private void apply() {
		ListModel list = model.getDirtyList();
		try {
			// One prepared statement is reused for every changed row, binding the mark and the
			// action id on each pass.
			PreparedStatement ps = GBInternalEngine.getInstance().getMainConnection().prepareStatement(
					"UPDATE TB_CLIENT_ACTIONS SET ACT_EXECUTABLE = ? WHERE ID_ACTION = ?");
			for (int i = 0; i < list.getSize(); i++) {
				DirtyElement drt = (DirtyElement) list.getElementAt(i);
				// Unchanged rows are skipped, so pressing apply with nothing changed sends no
				// update but still reopens the book.
				if (drt.isChanged()) {
					ps.setBoolean(1, drt.getProcess().booleanValue());
					ps.setInt(2, drt.getId());
					ps.executeUpdate();
				}
			}
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			// After a database error the book is not reopened, so the table keeps showing the
			// marks as the user left them.
			return;
		}
		UserManager um = GBInternalEngine.getInstance().getUm();
		// Reopening uses the book id kept by the model and that book's UID from UserManager, with
		// the logged-in user's id, password, name and icon.
		new CommandGBSwitch(um.getUserID(), um.getUserPassword(), um.getUserName(), um.getUserIcon(), model.getGbID(),
				um.getGBStructureById(model.getGbID()).getUID()).switchGB();
	}

	/** невыполнившиеся действия - красным (дата и описание) */
	private class DirtyPredicate implements HighlightPredicate {
		public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
			// The process column is never red, so only the date and description of a failed action
			// are highlighted.
			return adapter.column != DirtyTableModel.COL_PROCESS
					&& ((DirtyElement) model.getDirtyList().getElementAt(adapter.row)).isDirty();
		}
	}
}
