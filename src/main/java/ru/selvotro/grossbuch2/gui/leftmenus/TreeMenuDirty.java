/*
 * Left-panel frame shown for the unsynchronized state, displaying an icon label at the top of a
 * scroll pane whose text is the current GBHolder's name. The text starts empty and is refreshed
 * from MainModel whenever a "gbh" property change arrives.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.MainModel;

public class TreeMenuDirty extends SimpleInternalFrame {
    private static final long serialVersionUID = 1L;
    Logger log = Logger.getLogger(TreeMenuDirty.class.getName());
    JLabel label = new JLabel(
            "",
            ResourceManager.getInstance().getIcon("gb2.tree.gb"),
            SwingConstants.LEADING);

    public TreeMenuDirty() {
    	super(null, ResourceManager.getInstance().getTextString("panelleft.dirty"), null, null);
        label.setVerticalAlignment(SwingConstants.TOP);
        this.setContent(new JScrollPane(label));
        MainModel.getInstance().addPropertyChangeListener("gbh", new StateChangeListener());
    }

    private class StateChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Reads the holder from MainModel rather than from the event, and updates on every
            // event without comparing old and new values.
            GBHolder holder = MainModel.getInstance().getGbh();
            label.setText(holder.getGbName());
        }
    }

}
