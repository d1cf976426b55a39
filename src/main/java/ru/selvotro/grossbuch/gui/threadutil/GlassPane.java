package ru.selvotro.grossbuch.gui.threadutil;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Прозрачная панель поверх окна: пока видима, перехватывает мышь и показывает курсор ожидания.
 */
public class GlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private GlassPane(boolean waitCursor) {
		setOpaque(false);
		// слушатель нужен, чтобы события мыши не доходили до окна
		addMouseListener(new MouseAdapter() {
		});
		if (waitCursor)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** ставит панель стеклом окна (видимость задаёт setVisible) */
	public static GlassPane mount(JFrame frame, boolean waitCursor) {
		GlassPane pane = new GlassPane(waitCursor);
		frame.setGlassPane(pane);
		return pane;
	}
}
