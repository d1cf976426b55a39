/*
 * Menu action that opens help at its contents page. It first points HelpEngine at the "contents"
 * context, then sets both help flags in MainModel to true, so the flags change only after the
 * context is set.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.help.HelpEngine;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Содержание справки: открывает панели справки (оглавление и страницу) на странице содержания.
 */
public class HelpPanelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public HelpPanelAction() {
		putValue(NAME, ResourceManager.getInstance().getTextString("menu.help.contents"));
	}

	public void actionPerformed(ActionEvent e) {
		HelpEngine.getInstance().setContext("contents");
		MainModel.getInstance().setHelpContextShow(Boolean.TRUE);
		MainModel.getInstance().setHelpTopicShow(Boolean.TRUE);
	}
}
