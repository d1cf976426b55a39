package ru.selvotro.grossbuch.gui.utils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

/**
 * Разделенная панель без рамок вокруг себя и у разделителя.
 */
public class UIFSplitPane extends JSplitPane {
	private static final long serialVersionUID = 1L;

	public UIFSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}

	public static UIFSplitPane createStrippedSplitPane(int orientation, Component left, Component right) {
		UIFSplitPane split = new UIFSplitPane(orientation, left, right);
		split.setBorder(BorderFactory.createEmptyBorder());
		split.setOneTouchExpandable(false);
		return split;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// разделитель без рамки (у BasicSplitPaneUI он есть)
		if (getUI() instanceof javax.swing.plaf.basic.BasicSplitPaneUI)
			((javax.swing.plaf.basic.BasicSplitPaneUI) getUI()).getDivider().setBorder(null);
	}
}
