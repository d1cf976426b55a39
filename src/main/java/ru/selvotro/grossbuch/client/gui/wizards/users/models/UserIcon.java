package ru.selvotro.grossbuch.client.gui.wizards.users.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Картинка пользователя: имя (хранится у пользователя) и ключ иконки для ResourceManager.getIcon.
 * Равенство - по имени.
 */
public class UserIcon {

	private final String name;
	private final String iconKey;

	public UserIcon(String name, String iconKey) {
		this.name = name;
		this.iconKey = iconKey;
	}

	/** все картинки на выбор */
	public static List<UserIcon> getIconList() {
		List<UserIcon> list = new ArrayList<UserIcon>();
		list.add(new UserIcon("welcome.users.user.men", "welcome.users.user.men"));
		list.add(new UserIcon("welcome.users.user.women", "welcome.users.user.women"));
		return list;
	}

	public String getName() {
		return name;
	}

	public String getIconKey() {
		return iconKey;
	}

	public boolean equals(Object o) {
		return o instanceof UserIcon && ((UserIcon) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
