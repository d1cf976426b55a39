/*
 * Gives preferred sizes for parts of the main window and shrinks them on small screens. The screen
 * size is read once, when the static singleton is created as the class loads. Height and width are
 * judged separately: under 768 pixels high or under 800 wide selects the small value for that axis
 * only. Each size getter starts from its normal width and height and swaps in the small value for
 * any small axis. The divider position and the advert size never change.
 */
package ru.selvotro.grossbuch.gui;

import java.awt.Dimension;
import java.awt.Toolkit;

public class ApplicationDimensionHelper {
    /**
     * The flags are powers of two but are only ever compared for equality.
     */
    private final int TYPE_NORMAL_HEIGHT = 1;
    private final int TYPE_SMALL_HEIGHT = 2;
    private final int TYPE_NORMAL_WIDTH = 4;
    private final int TYPE_SMALL_WIDHT = 8;
    
    /**
     * The comparisons are strict, so a screen exactly 800 wide or 768 high counts as normal.
     */
    private final int SMALL_WIDHT = 800;
    private final int SMALL_HEIGHT = 768;
    
    private static final ApplicationDimensionHelper instance = new ApplicationDimensionHelper();
    
    private Dimension screenSize;
    
    private int typeW = TYPE_NORMAL_WIDTH; 
    private int typeH = TYPE_NORMAL_HEIGHT;
    
    /**
     * Example: a 1024x600 screen keeps the normal width but gets the small height, so
     * getAppPreferedSize returns 800x480.
     */
    private ApplicationDimensionHelper(){
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if(screenSize.getHeight() < SMALL_HEIGHT)
            typeH = TYPE_SMALL_HEIGHT;
        if(screenSize.getWidth() < SMALL_WIDHT)
            typeW = TYPE_SMALL_WIDHT;
    }
    
    public static ApplicationDimensionHelper getInstance() {
        return instance;
    }
    
    public Dimension getAppPreferedSize() {
        Dimension result = new Dimension();
        
        int prefW = 800;
        int prefH = 600;
        
        if(typeW == TYPE_SMALL_WIDHT)
            prefW = 600;
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 480;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    public Dimension getBodyPreferedSize() {
        Dimension result = new Dimension();
        
        int prefW = 550;
        int prefH = 500;
        
        if(typeW == TYPE_SMALL_WIDHT)
            prefW = 350;
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 350;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    public Dimension getTablePreferedSize() {
        Dimension result = new Dimension();
        
        int prefW = 550;
        int prefH = 350;
        
        if(typeW == TYPE_SMALL_WIDHT)
            prefW = 350;
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 300;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    public Dimension getBodyHelpPreferedSize() {
        Dimension result = new Dimension();
        
        int prefW = 550;
        int prefH = 150;
        
        if(typeW == TYPE_SMALL_WIDHT)
            prefW = 350;
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 100;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    public Dimension getHolderPreferedSize() {
        Dimension result = new Dimension();
        
        int prefW = 550;
        int prefH = 350;
        
        if(typeW == TYPE_SMALL_WIDHT)
            prefW = 350;
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 200;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    /**
     * Used by Application.buildPanel as the split pane's divider location.
     */
    public int getMainHorisontalSplit() {
    	return 250;
    }
    
    public Dimension getAdvertDimension() {
    	return new Dimension(250, 227);
    }
    
    /**
     * The width stays at 250 on every screen; only the height drops, to 110, on short screens.
     */
    public Dimension getTreeMenuPreferedSize() {
    	Dimension result = new Dimension();
        
        int prefW = 250;
        int prefH = 200;
                
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 110;
        
        result.setSize(prefW, prefH);
        return result;
    }
    
    public Dimension getHelpDimension() {
    	Dimension result = new Dimension();
        
        int prefW = 250;
        int prefH = 120;
                
        if(typeH == TYPE_SMALL_HEIGHT)
            prefH = 100;
        
        result.setSize(prefW, prefH);
        return result;
    }
}
