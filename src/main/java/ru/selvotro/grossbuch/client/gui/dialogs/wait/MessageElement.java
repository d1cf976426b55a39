/*
 * Immutable pair of an icon and a text for one line of the wait window; either value may be null,
 * since nothing is checked.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.wait;

import javax.swing.ImageIcon;

/**
 * Строка окна ожидания: значок и текст.
 */
public class MessageElement {

	private final ImageIcon icon;
	private final String description;

	public MessageElement(ImageIcon icon, String description) {
		this.icon = icon;
		this.description = description;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}
}
