/*
 * Menu action that opens the tips window on demand. Its label is read from the text resources when
 * the action is created. Each invocation builds a new TipShower, passing whether news exist, then
 * positions it and shows it.
 */
package ru.selvotro.grossbuch.client.gui.tips;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.custom.log.LogProducer;
import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Пункт меню "История изменений": показывает новости (журнал версий) в окне советов, а без
 * новостей - совет, как при запуске.
 */
public class HistoryAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public HistoryAction() {
		putValue(Action.NAME, ResourceManager.getInstance().getTextString("menu.help.history"));
	}

	public void actionPerformed(ActionEvent e) {
		TipShower tipShower = new TipShower(LogProducer.getInstance().isNews(), true);
		// The position is set before the window becomes visible.
		tipShower.tuneLocation();
		tipShower.setVisible(true);
	}
}
