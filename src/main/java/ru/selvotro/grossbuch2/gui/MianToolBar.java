/*
 * Builds the main tool bar from a fixed set of action buttons, showing only those whose index
 * `EnvEngine.getToolBarMenuItemVisibility` reports as visible. The constructor creates every
 * button once in `initToolBarComponents`, then `paintToolBarComponents` adds the visible ones in
 * groups split by separators. A sponsor panel comes first when an advert exists, and
 * `customToolBarComponent` always comes last. A "toolbarChanged" property event from `MainModel`
 * makes the toolbar clear itself and rebuild from the same button instances with the current
 * visibility settings. Then it repaints and re-runs the layout.
 */
package ru.selvotro.grossbuch2.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch2.gui.buttons.AccountCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.AccountDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.AccountEditAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetEditAction;
import ru.selvotro.grossbuch2.gui.buttons.BudgetRemoveAction;
import ru.selvotro.grossbuch2.gui.buttons.CatCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.CatDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.CatEditAction;
import ru.selvotro.grossbuch2.gui.buttons.FixingAction;
import ru.selvotro.grossbuch2.gui.buttons.GbAddAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCleanAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.GbCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.GbRemoveAction;
import ru.selvotro.grossbuch2.gui.buttons.MobileHelpShowAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.OperationEditAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanCloneAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanCreateAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanDeleteAction;
import ru.selvotro.grossbuch2.gui.buttons.PlanProcessAction;
import ru.selvotro.grossbuch2.gui.buttons.SyncAction;
import ru.selvotro.grossbuch2.gui.components.filter.CustomToolBarComponent;

/**
 * Класс панели инструментов.
 */
public class MianToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;
	/**
	 * Buttons are created once and kept for the life of the toolbar. Rebuilding only changes which
	 * of them are added, so each keeps its action across rebuilds.
	 */
	private JButton	grossbuchCreateButton;
    private JButton grossbuchIncludeButton;
    private JButton grossbuchExcludeButton;
    private JButton grossbuchCleanClean;
    private JButton grossbuchCloneButton;

	private JButton	accountCreateButton;
	private JButton	accountEditButton;
	private JButton	accountDeleteButton;
	private JButton	categoryCreateButton;
	private JButton	categoryEditButton;
	private JButton	categoryDeleteButton;
	private JButton	operationCreateButton;
	private JButton	operationEditButton;
	private JButton	operationDeleteButton;
	private JButton	operationCloneButton;
	private JButton	planCreateButton;
	private JButton	planEditButton;
	private JButton	planDeleteButton;
	private JButton planCloneButton;
	private JButton	budgetCreateButton;
	private JButton	budgetEditButton;
	private JButton	budgetDeleteButton;
	private JButton budgetCloneButton;
	private JButton	dataFixButton;
	private JButton dataSyncButton;
	private JButton mobileHelpButton;
	/**
	 * Added unconditionally at the end of every rebuild, after the last separator.
	 */
	private CustomToolBarComponent customToolBarComponent;
	/**
	 * Kept in a field so `updateToolBarGraphics` can call `layoutContainer` on it directly after a
	 * rebuild.
	 */
	private DvaToolbarLayout dvaToolbarLayout = new DvaToolbarLayout();
	
    public MianToolBar() {
    	super();
    	// The layout is installed before any component is added, so every later `add` and
    	// `addSeparator` goes through it.
    	super.setLayout(dvaToolbarLayout);
        this.setBorder(BorderFactory.createEtchedBorder());
        // Must run before `paintToolBarComponents`, which adds the button fields; those fields
        // stay null until this call assigns them.
        initToolBarComponents();
        paintToolBarComponents();
        // Установим слушателя на изменение меню из вне...
        MainModel.getInstance().addPropertyChangeListener("toolbarChanged", new ToolBarListener());
    }
    
    /**
     * Each button is added only when its visibility index returns true. The `separate` flag
     * records whether the current group added anything, so a separator appears only after a
     * non-empty group and is then reset. Example: indices 0 and 2 true and 1 false adds the
     * account create and delete buttons, sets the flag, and puts one separator before the category
     * group. If every index in the first group is false, no leading separator is added.
     */
    private void paintToolBarComponents(){
    	EnvEngine egg = EnvEngine.getInstance();
    	// Группы кнопок отделяются сепаратором, если в группе видна хотя бы одна кнопка
    	boolean separate = false;
    	// The sponsor panel is rebuilt from scratch on each call, because
    	// `repaintToolBarComponents` removes all children first. It holds a label with the sponsor
    	// text and a button showing the sponsor image.
    	if(AdvertGetter.getInstance().getSponsorAdvert().isAdvertExists()) {
    		JPanel reklamaPanel = new JPanel();
    		JLabel label = new JLabel(AdvertGetter.getInstance().getSponsorAdvert().getSponsorDescription().getText());
    		reklamaPanel.add(label);
    		JButton button = new JButton();
    		button.setIcon(AdvertGetter.getInstance().getSponsorAdvert().getSponsorDescription().getImage());
    		// Clicking the image button opens the sponsor advert dialog.
    		button.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					AdvertGetter.getInstance().getSponsorAdvert().showDialog();
				}
    		});
    		reklamaPanel.add(button);
    		add(reklamaPanel);
    	}
        // In this first group, index 18 (the clean button) is checked before index 17 (the clone
        // button), so clean appears to the left of clone when both are visible.
        if(egg.getToolBarMenuItemVisibility(14)){
        	add(grossbuchCreateButton);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(15)){
        	add(grossbuchIncludeButton);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(16)){
        	add(grossbuchExcludeButton);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(18)){
        	add(grossbuchCleanClean);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(17)){
        	add(grossbuchCloneButton);
        	separate = true;
        	}
        
        // Closes the first group: a separator only if at least one of its buttons was added, then
        // the flag is cleared for the account group.
        if(separate) {addSeparator(); separate = false;}
        if(egg.getToolBarMenuItemVisibility(0)){
        	add(accountCreateButton);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(1)){
        	add(accountEditButton);
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(2)){
        	add(accountDeleteButton); 
        	separate = true;
        	}
        
        if(separate) {addSeparator(); separate = false;}
        if(egg.getToolBarMenuItemVisibility(3)){
        	add(categoryCreateButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(4)){
        	add(categoryEditButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(5)){
        	add(categoryDeleteButton); 
        	separate = true;
        	}
        
        if(separate) {addSeparator(); separate = false;}
        if(egg.getToolBarMenuItemVisibility(6)){
        	add(operationCreateButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(7)){
        	add(operationEditButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(8)){
        	add(operationDeleteButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(9)){
        	add(operationCloneButton); 
        	separate = true;
        	}
        
        if(separate) {addSeparator(); separate = false;}
        if(egg.getToolBarMenuItemVisibility(10)){
        	add(planCreateButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(11)){
        	add(planEditButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(12)){
        	add(planDeleteButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(13)){
        	add(planCloneButton); 
        	separate = true;
        	}
        
        if(separate) {addSeparator(); separate = false;}
        // The budget group is driven by indices 21 to 24, which are checked after the plan group's
        // 10 to 13.
        if(egg.getToolBarMenuItemVisibility(21)){
        	add(budgetCreateButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(22)){
        	add(budgetEditButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(23)){
        	add(budgetDeleteButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(24)){
        	add(budgetCloneButton); 
        	separate = true;
        	}
        
        if(separate) {addSeparator(); separate = false;}
        // Sync (index 19) is added before fix (index 20), even though fix's index is lower.
        if(egg.getToolBarMenuItemVisibility(19)){
        	add(dataSyncButton); 
        	separate = true;
        	}
        if(egg.getToolBarMenuItemVisibility(20)){
        	add(dataFixButton); 
        	separate = true;
        	}
        
        // This trailing separator sets the custom component apart whenever the sync/fix group, the
        // last group before it, showed a button.
        if(separate) {addSeparator(); separate = false;}
        
        add(customToolBarComponent);
    }
    
    private void initToolBarComponents(){
        // Each button takes its text, icon and click handling from the `Action` passed to
        // `JButton`. Every action here is constructed with `true`.
        grossbuchCreateButton = new JButton(new GbCreateAction(true));
        grossbuchIncludeButton = new JButton(new GbAddAction(true));
        grossbuchExcludeButton = new JButton(new GbRemoveAction(true));
        grossbuchCleanClean = new JButton(new GbCleanAction(true));
        grossbuchCloneButton = new JButton(new GbCloneAction(true));

        accountCreateButton = new JButton(new AccountCreateAction(true));
        accountEditButton = new JButton(new AccountEditAction(true));
        accountDeleteButton = new JButton(new AccountDeleteAction(true));
        categoryCreateButton = new JButton(new CatCreateAction(true));
        categoryEditButton = new JButton(new CatEditAction(true));
        categoryDeleteButton = new JButton(new CatDeleteAction(true));
        operationCreateButton = new JButton(new OperationCreateAction(true));
        operationEditButton = new JButton(new OperationEditAction(true));
        operationDeleteButton = new JButton(new OperationDeleteAction(true));
        operationCloneButton = new JButton(new OperationCloneAction(true));
        planCreateButton = new JButton(new PlanCreateAction(true));
        planEditButton = new JButton(new PlanProcessAction(true));
        planDeleteButton = new JButton(new PlanDeleteAction(true));
        planCloneButton = new JButton(new PlanCloneAction(true));
        budgetCreateButton = new JButton(new BudgetCreateAction(true));
        budgetEditButton = new JButton(new BudgetEditAction(true));
        budgetDeleteButton = new JButton(new BudgetRemoveAction(true));
        budgetCloneButton = new JButton(new BudgetCloneAction(true));
        dataSyncButton = new JButton(new SyncAction(true));
        dataFixButton = new JButton(new FixingAction(true));
        customToolBarComponent = new CustomToolBarComponent();
        
        mobileHelpButton = new JButton(new MobileHelpShowAction());
    }
    
    /**
     * A full rebuild: all children, separators and the sponsor panel included, are removed and
     * then re-added according to the current visibility flags. The toolbar is then painted and
     * laid out again.
     */
    private void repaintToolBarComponents(){
    	removeAll();
    	paintToolBarComponents();
    	updateToolBarGraphics();
    }
    
    private void updateToolBarGraphics(){
        // The layout is applied explicitly after painting so the re-added components get their
        // positions straight away.
        paint(getGraphics());
        dvaToolbarLayout.layoutContainer(this);
    }
    
    public class ToolBarListener implements PropertyChangeListener {
        /* (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        	// Any "toolbarChanged" event triggers a full rebuild; the old and new values of the
        	// event are not inspected.
        	repaintToolBarComponents();
        }
    }		

}
