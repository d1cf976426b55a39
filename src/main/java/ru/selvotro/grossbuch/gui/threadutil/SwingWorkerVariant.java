package ru.selvotro.grossbuch.gui.threadutil;

import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Фоновая работа: start() выполняет doNonUILogic в отдельном потоке, затем doUIUpdateLogic в
 * потоке событий Swing. Пока идёт работа, у окна курсор ожидания.
 */
public abstract class SwingWorkerVariant {

	private final JFrame frame;

	public SwingWorkerVariant(JFrame frame) {
		this.frame = frame;
	}

	/** работа вне потока событий */
	protected abstract void doNonUILogic();

	/** обновление интерфейса в потоке событий, после doNonUILogic */
	protected abstract void doUIUpdateLogic();

	public void start() {
		if (frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					doNonUILogic();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (frame != null)
								frame.setCursor(Cursor.getDefaultCursor());
							doUIUpdateLogic();
						}
					});
				}
			}
		}, "SwingWorkerVariant");
		worker.start();
	}
}
