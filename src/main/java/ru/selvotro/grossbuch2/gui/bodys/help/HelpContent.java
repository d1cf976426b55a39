/*
 * Builds a titled internal frame that shows the shared help content, with a help icon and a
 * toolbar holding one small help button; all of the setup happens in the constructor.
 */
package ru.selvotro.grossbuch2.gui.bodys.help;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JToolBar;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.help.HelpEngine;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.buttons.HelpAction;

public class HelpContent extends SimpleInternalFrame{

    private static final long serialVersionUID = 1L;

    public HelpContent() {
        super(null, ResourceManager.getInstance().getTextString("panelright.help"), null, null);
        
        JToolBar toolbar = new JToolBar();
        JButton bt = new JButton(new HelpAction());
        toolbar.add(bt);
        // Keeps the button at 18 by 18 pixels inside the toolbar.
        bt.setPreferredSize(new Dimension(18,18));
        setToolBar(toolbar);
        setFrameIcon(ResourceManager.getInstance().getIcon("tooltip.help"));
        setContent(HelpEngine.getInstance().getHelpContent());
    }
    
}
