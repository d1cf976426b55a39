/*
 * Lays out the login screen with a FormLayout and loads users from TB_USERS, sorted by login,
 * preselecting the first one. Both the selection and userSwitcher events reload the list, but only
 * while the state is 0. Login can be started by the button or by Enter in the password field. It
 * hands the selected user's ID, login and icon key, the typed password and the field itself to
 * CommandUserLogin.
 */
package ru.selvotro.grossbuch2.gui.bodys.welcome;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandUserLogin;

/**
 * Тело начального состояния (0): список пользователей, пароль, вход через CommandUserLogin
 * (книгу при нескольких выбирает команда, неверный пароль она отклоняет) и мастер нового
 * пользователя. Список читается при входе в состояние 0 и после создания пользователя
 * (userSwitcher).
 */
public class WelcomePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static Logger gbLogger = Logger.getLogger(WelcomePanel.class.getName());

	/**
	 * Holds UserItem objects only; the renderer and login() both cast to that type.
	 */
	private final DefaultListModel users = new DefaultListModel();
	private final JList userList = new JList(users);
	private final JPasswordField password = new JPasswordField(15);

	public WelcomePanel() {
		ResourceManager rm = ResourceManager.getInstance();
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the default text, which is UserItem.toString (the login), and adds the icon named
		// by the item's icon key.
		userList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(list, value, index, sel, focus);
				setIcon(ResourceManager.getInstance().getIcon(((UserItem) value).icon));
				return this;
			}
		});
		JButton login = new JButton(rm.getTextString("welcome.login"));
		JButton create = new JButton(rm.getTextString("welcome.user.new"));
		ActionListener doLogin = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				login();
			}
		};
		login.addActionListener(doLogin);
		// Enter in the password field logs in the same way as the button does.
		password.addActionListener(doLogin);
		create.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WizardFactory.getNewUserWizard();
			}
		});

		// Five columns: labels, a growing field column of at least 150 dlu, and a button column.
		// The list row fills its cell and grows from 100 dlu.
		FormLayout layout = new FormLayout("pref, 4dlu, 150dlu:grow, 4dlu, pref",
				"pref, 8dlu, pref, 2dlu, fill:100dlu:grow, 4dlu, pref, 4dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout, this);
		pb.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		pb.addTitle(rm.getTextString("welcome.title"), cc.xyw(1, 1, 5));
		pb.addLabel(rm.getTextString("welcome.users"), cc.xyw(1, 3, 3));
		pb.add(new JScrollPane(userList), cc.xyw(1, 5, 3));
		// The new-user button sits beside the list, aligned to its top.
		pb.add(create, cc.xy(5, 5, "fill, top"));
		pb.add(new JLabel(rm.getTextString("welcome.password")), cc.xy(1, 7));
		pb.add(password, cc.xy(3, 7));
		pb.add(login, cc.xy(5, 7));

		// Any selection change is checked, so the list is also reread when the selection changes
		// within state 0.
		MainModel.getInstance().addPropertyChangeListener("selection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (MainModel.getInstance().getSelection().getCurrentState() == 0)
					fillUsers();
			}
		});
		MainModel.getInstance().addPropertyChangeListener("userSwitcher", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (MainModel.getInstance().getSelection().getCurrentState() == 0)
					fillUsers();
			}
		});
	}

	/** пользователи из основного соединения (туда их копирует движок) */
	private void fillUsers() {
		// Cleared before the null check, so with no connection the list is left empty.
		users.clear();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		if (conn == null)
			return;
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT ID_USR, USR_LOGIN, USR_ICON FROM TB_USERS ORDER BY USR_LOGIN");
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				users.addElement(new UserItem(rs.getInt(1), rs.getString(2), rs.getString(3)));
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// Preselecting the first user lets Enter in the password field log in at once, since
		// login() does nothing without a selection.
		if (!users.isEmpty())
			userList.setSelectedIndex(0);
	}

	/** вход выбранного пользователя с введенным паролем */
	private void login() {
		UserItem u = (UserItem) userList.getSelectedValue();
		// With no user selected, the press is ignored; the password is passed as a String built
		// from the field's character array.
		if (u != null)
			new CommandUserLogin(u.id, new String(password.getPassword()), u.name, u.icon, password).loginUser();
	}

	private static class UserItem {
		final int id;
		final String name;
		final String icon;

		UserItem(int id, String name, String icon) {
			this.id = id;
			this.name = name;
			// A user with no icon in the table gets the welcome.users.user.men icon key.
			this.icon = icon == null ? "welcome.users.user.men" : icon;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
