/*
 * Builds the left side of the main window and swaps its contents in response to two MainModel
 * properties. The "selection" property chooses which panel sits in holder: the empty placeholder,
 * the normal tree or the dirty tree. The "helpTopicShow" property chooses the outer layout: either
 * holder stacked over a split of the advert and the help contents, or holder in the centre with
 * the advert pinned below. All child panels are created in the constructor and reused across
 * layout changes.
 */
package ru.selvotro.grossbuch2.gui.leftmenus;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import ru.selvotro.grossbuch.gui.ApplicationDimensionHelper;
import ru.selvotro.grossbuch.gui.utils.UIFSplitPane;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class LeftMenuManager extends JPanel 
{
	private static final long serialVersionUID = 1L;
    private EmptyPanel ep;
    /**
     * Inner container whose single child is replaced by the selection listener; the constructor
     * adds nothing to it, so it stays empty until the first selection event whose old and new
     * states differ.
     */
    private JPanel holder;
    private TreeMenuNormal normalTree;
    private TreeMenuDirty dirtyTree;
    private AdvertPlace advert;
    private HelpTOC hTOC;

    public LeftMenuManager() {
        this.setLayout(new BorderLayout());
        this.normalTree = new TreeMenuNormal();
        this.dirtyTree = new TreeMenuDirty();
        this.hTOC = new HelpTOC();
        holder = new JPanel();
        holder.setLayout(new BorderLayout());
    
        this.advert = new AdvertPlace();
        advert.setMinimumSize(ApplicationDimensionHelper.getInstance().getAdvertDimension());
        advert.setMaximumSize(ApplicationDimensionHelper.getInstance().getAdvertDimension());
        advert.setPreferredSize(ApplicationDimensionHelper.getInstance().getAdvertDimension());
        this.ep = new EmptyPanel();
        MainModel.getInstance().addPropertyChangeListener("helpTopicShow", new HelpTopVisibilityChangeListener());
        MainModel.getInstance().addPropertyChangeListener("selection", new StateChangeListener());
        // Builds the outer layout once at start, since HelpTopVisibilityChangeListener only acts
        // on later changes.
        updateHelpVisibility();
    }

    /**
     * Если глобальной переменной помощи задать истину - тогда таблица содержания будет
     * отображаться под основным деревом, после этого надо вызывать прорисовку.
     */
    private void updateHelpVisibility() {
    	if (MainModel.getInstance().getHelpTopicShow()) {
    		// Both branches clear this panel first, so the layout from the previous setting is
    		// dropped before the reused advert and holder are placed again.
    		this.removeAll();
    		JSplitPane slptint = null;
    		slptint = UIFSplitPane.createStrippedSplitPane(
                    JSplitPane.VERTICAL_SPLIT, 
                    advert, 
                    hTOC);
    		advert.setMinimumSize(ApplicationDimensionHelper.getInstance().getAdvertDimension());
    		advert.setMaximumSize(ApplicationDimensionHelper.getInstance().getAdvertDimension());
    		slptint.setMinimumSize(ApplicationDimensionHelper.getInstance().getHelpDimension());
    		// The inner split (advert above help contents) becomes the lower half of an outer
    		// vertical split with holder on top.
    		slptint = UIFSplitPane.createStrippedSplitPane(
                    JSplitPane.VERTICAL_SPLIT, 
                    holder, 
                    slptint);
    		holder.setMinimumSize(ApplicationDimensionHelper.getInstance().getTreeMenuPreferedSize());
    		this.add(slptint);		
    	}
    	else {
    		this.removeAll();
            this.add(holder, BorderLayout.CENTER);
    		this.add(advert, BorderLayout.PAGE_END);
    	}
        this.paintAll(this.getGraphics());
    }
    
    private void setEmpty() {
    	if (ep != null) {
    		this.ep = new EmptyPanel();
    	}
        // Each of the three setters empties holder, adds one panel, then revalidates so the layout
        // manager sizes the new child before the repaint.
        holder.removeAll();
        holder.add(ep);
        holder.revalidate();
        holder.paintAll(holder.getGraphics());
    }

    private void setNormal() {
        holder.removeAll();
        holder.add(normalTree);
        holder.revalidate();
        holder.paintAll(holder.getGraphics());
    }

    private void setDirty() {
        holder.removeAll();
        holder.add(dirtyTree);
        holder.revalidate();
        holder.paintAll(holder.getGraphics());
    }
    
    private class StateChangeListener implements PropertyChangeListener  {
        public void propertyChange(PropertyChangeEvent evt) {
            StateSelection ssold = (StateSelection) evt.getOldValue();
            StateSelection ssnew = (StateSelection) evt.getNewValue();
            if (!ssold.precizeEquals(ssnew)) {
                // 0 - нет файла, 1 - синхронизировано, 2 - не синхронизировано
                switch (ssnew.getCurrentState()) {
                case 0:
                    setEmpty();
                    break;
                case 1:
                    setNormal();
                    break;
                case 2:
                    setDirty();
                    break;
                default:
                }
            }
        }
    }
    
    private class HelpTopVisibilityChangeListener implements PropertyChangeListener  
    {
        public void propertyChange(PropertyChangeEvent evt) {
            // Relays out only when the flag's value actually changed.
            if (!evt.getNewValue().equals(evt.getOldValue())) {
                updateHelpVisibility();
            }
        }
    }
    
}
