/*
 * Internal frame titled "empty test panel" whose only content is a read-only text area.
 */
package ru.selvotro.grossbuch2.gui.bodys;

import javax.swing.JTextArea;

import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;

public class EmptyPanel extends SimpleInternalFrame  {
    private static final long serialVersionUID = 1L;

    public EmptyPanel() {
        super(null, "empty test panel", null, null);
        JTextArea ta = new JTextArea();
        ta.setEditable(false);
        setContent(ta);
    }
}
