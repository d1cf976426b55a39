package ru.selvotro.grossbuch.client.gui.wizards.users.components;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import com.jgoodies.binding.adapter.ComboBoxAdapter;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserIcon;

/** Выбор картинки пользователя: показывает иконку и её подпись */
public class UserIconCombo extends JComboBox {
	private static final long serialVersionUID = 1L;

	public UserIconCombo(ComboBoxAdapter model) {
		super(model);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index,
						isSelected, cellHasFocus);
				if (value instanceof UserIcon) {
					UserIcon icon = (UserIcon) value;
					label.setIcon(ResourceManager.getInstance().getIcon(icon.getIconKey()));
					label.setText(ResourceManager.getInstance().getTextString(icon.getName()));
				}
				return label;
			}
		});
	}
}
