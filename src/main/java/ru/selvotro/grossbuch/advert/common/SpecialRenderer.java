/*
 * List renderer that adds nothing to DefaultListCellRenderer, so each cell shows the value's
 * toString, for example a default program's fixed name.
 */
package ru.selvotro.grossbuch.advert.common;

import javax.swing.DefaultListCellRenderer;

/**
 * Отрисовка программ счёта в списке: название программы.
 */
public class SpecialRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
}
