package ru.selvotro.grossbuch.gui.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * Панель в рамке с заголовком: значок и название слева, панель инструментов справа,
 * ниже - содержимое.
 */
public class SimpleInternalFrame extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JPanel header;
	private JToolBar toolBar;
	private Component content;

	public SimpleInternalFrame(Icon icon, String title, JToolBar bar, JComponent content) {
		super(new BorderLayout());
		titleLabel = new JLabel(title, icon, JLabel.LEADING);
		titleLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
		header = new GradientPanel();
		header.add(titleLabel, BorderLayout.CENTER);
		header.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 1));
		add(header, BorderLayout.NORTH);
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setToolBar(bar);
		setContent(content);
	}

	public void setFrameIcon(Icon icon) {
		titleLabel.setIcon(icon);
	}

	public void setToolBar(JToolBar bar) {
		if (toolBar != null)
			header.remove(toolBar);
		toolBar = bar;
		if (bar != null) {
			bar.setFloatable(false);
			bar.setOpaque(false);
			header.add(bar, BorderLayout.EAST);
		}
		header.revalidate();
	}

	public void setContent(Component c) {
		if (content != null)
			remove(content);
		content = c;
		if (c != null)
			add(c, BorderLayout.CENTER);
		revalidate();
	}

	/** Заголовок с плавным переходом цвета слева направо */
	private static class GradientPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		GradientPanel() {
			super(new BorderLayout());
		}

		@Override
		protected void paintComponent(Graphics g) {
			Color c = UIManager.getColor("InternalFrame.activeTitleBackground");
			if (c == null)
				c = new Color(180, 200, 230);
			((Graphics2D) g).setPaint(new GradientPaint(0, 0, c, getWidth(), 0, getBackground()));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
