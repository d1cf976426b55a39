/*
 * Left-panel frame titled with the "panelleft.ads" text resource, whose content is the banner
 * button supplied by AdvertGetter. The frame registers itself as that button's action listener and
 * compares the incoming command string, ignoring case, against two command names.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;

/**
 * Left-bottom place with banner image and title
 * 
 */
public class AdvertPlace extends SimpleInternalFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;

	
    public AdvertPlace() {
    	super(null, ResourceManager.getInstance().getTextString("panelleft.ads"), null, null);
    	JButton img = AdvertGetter.getInstance().getBannerAdvert();
    	img.addActionListener(this);
    	this.setContent(img);
    }
    
    public void actionPerformed(ActionEvent e) {
    	// commands are recognized, but no action is taken for them
    	if (e.getActionCommand().equalsIgnoreCase("SHOW_ME_REMOTE_DOCUMENT")) {
    	}
    	
    	else if (e.getActionCommand().equalsIgnoreCase("MoneyInstAction")) {
    	}
    }

}
