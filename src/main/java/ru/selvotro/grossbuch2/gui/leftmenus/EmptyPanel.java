/*
 * Placeholder left-panel frame titled with the "panelleft.navigator" text and holding only a
 * blank, read-only JTextArea; LeftMenuManager shows it when no file is open.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import javax.swing.JTextArea;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;

public class EmptyPanel extends SimpleInternalFrame {
	private static final long serialVersionUID = 1L;

	public EmptyPanel() {
		super(
				null, 
	      		ResourceManager.getInstance().getTextString("panelleft.navigator"),
				null,
				null);
		JTextArea textarea = new JTextArea();
		textarea.setEditable(false);
		this.setContent(textarea);
	}
}
