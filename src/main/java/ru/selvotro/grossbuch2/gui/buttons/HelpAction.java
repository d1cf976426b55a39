/*
 * Icon-only button with a tooltip. Clicking it sets both the help-context and help-topic flags in
 * MainModel to false, the reverse of what HelpPanelAction does.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Кнопка в заголовке панели подсказки: скрывает панели справки до следующего показа.
 */
public class HelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpAction() {
		putValue(SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.help.hide"));
		putValue(SHORT_DESCRIPTION, ResourceManager.getInstance().getTextString("help.panel.hide"));
	}

	public void actionPerformed(ActionEvent e) {
		MainModel.getInstance().setHelpContextShow(Boolean.FALSE);
		MainModel.getInstance().setHelpTopicShow(Boolean.FALSE);
	}
}
