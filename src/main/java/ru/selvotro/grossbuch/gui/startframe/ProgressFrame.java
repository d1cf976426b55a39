/*
 * Turns a caller-supplied JFrame into a wait screen: it clears the frame and shows an advert image
 * above an indeterminate progress bar, centred on the screen. disposeWaitFrame later clears that
 * content and makes the frame resizable again, so the same frame can be reused. Both methods
 * change Swing components and so belong on the event dispatch thread.
 */
package ru.selvotro.grossbuch.gui.startframe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;

public class ProgressFrame {
    /**
     * Height in pixels reserved for the progress bar when the frame and panel sizes are computed.
     */
    private static int barHeight = 15;
    /* Fills the frame with the before-start advert image and
     * an indeterminate progress bar, centred on the screen.
     */    
    public static void buildWaitFrame(JFrame jf) {
        jf.getContentPane().removeAll();
        jf.setLayout(new BorderLayout());
        jf.setResizable(false);
        
        Icon ii = null;
        if(AdvertGetter.getInstance().getBeforeStartAdvert().isBeforeStartAdvertExists()) {
            ii = AdvertGetter.getInstance().getBeforeStartAdvert().toImageIcon();
        } else {
            // An ImageIcon created with no image reports width and height of -1, so the sizes
            // below become width -1 and frame height -1+15+5 = 19.
            ii = new ImageIcon();
        }
        JLabel ll = new JLabel(); //imagelabel
        ll.setIcon(ii);
        
        JPanel jp = new JPanel();
        JProgressBar jpa = new JProgressBar();
        
        // frame properties:
        
        int iconheight = ii.getIconHeight();
        int iconwidth = ii.getIconWidth();
        jp.setSize(iconwidth, (iconheight+barHeight));
        jp.setBorder(BorderFactory.createEtchedBorder());
        
        Dimension dmm = Toolkit.getDefaultToolkit().getScreenSize();
        
        Dimension mainframe = new Dimension(iconwidth, iconheight+barHeight+5);
        jf.setBounds(0, 0, iconwidth, iconheight+barHeight+5);
        // Centring uses the icon size plus 20 pixels: a 400x300 icon on a 1920x1080 screen gives a
        // 400x320 frame placed at (760, 380). pack later recomputes the size but keeps this
        // location.
        jf.setLocation((dmm.width-mainframe.width)/2, (dmm.height-mainframe.height)/2);//properties
        jf.setBackground(Color.WHITE);
        
        //progress bar
        
        jp.setLayout(new BorderLayout());
        jp.add(ll, BorderLayout.NORTH);
        jpa.setSize(iconwidth, barHeight);
        jp.add(jpa, BorderLayout.SOUTH);
        jpa.setIndeterminate(true);
        
        jf.getContentPane().add(jp);
        jf.pack();
        
        // Shows the frame only if it is hidden, so calling this on a frame that is already visible
        // just swaps its content.
        if(!jf.isVisible()) {
            jf.setVisible(true);
        }
    }
    public static void disposeWaitFrame(JFrame jf) {
        jf.setResizable(true);
        jf.getContentPane().removeAll();
        
        // Both branches call setVisible(true), so the frame ends up visible but with empty
        // content, waiting for the caller to fill it.
        if(!jf.isVisible()) {
            jf.setVisible(true);
        } else {
            jf.setVisible(true);
        }
    }    
}
