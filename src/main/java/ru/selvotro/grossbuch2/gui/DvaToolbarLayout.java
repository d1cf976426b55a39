/*
 * Lays out a toolbar's children left to right at their preferred widths. When their total width
 * exceeds the width of the container's own parent, it moves trailing components into a popup menu
 * opened by an extra button at the right edge. preferredLayoutSize removes that button and makes
 * every child visible again, so each layoutContainer pass starts from the full set. A
 * CustomToolBarComponent is never hidden; instead it is moved onto the spot of a hidden component
 * that precedes it.
 */
package ru.selvotro.grossbuch2.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.components.filter.CustomToolBarComponent;

public class DvaToolbarLayout implements LayoutManager {

	private JPopupMenu popupMenu = new JPopupMenu();
	private JButton popupButton = new JButton(new PopupAction());
	/**
	 * Sum of the heights of the items hidden into the menu; PopupAction uses it as the menu
	 * height.
	 */
	private int popupMenuHeight= 0 ;

	public DvaToolbarLayout() {
		popupButton.setName("BTN_POPUP");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,
	 * java.awt.Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */

	@Override
	public void layoutContainer(Container parent) {
		// Works only then visible
		if (!parent.isVisible()) {
			return;
		}
		Insets insets = parent.getInsets();
		int insetsLeft = insets.left;
		int insetsTop = insets.top;

		// Starts with the horizontal insets, then gains each child's preferred width, so it is the
		// width the row would need.
		int sumWidth = insets.right + insets.left;
		int mainIndex = 0;
		Component mainComp = null;
		while (mainIndex < parent.getComponentCount()) {
			mainComp = parent.getComponent(mainIndex);
			if (mainComp instanceof JButton) {
				// Buttons are drawn 8 pixels shorter than their preferred height; other components
				// keep their preferred height.
				mainComp.setSize(new Dimension(mainComp.getPreferredSize().width,
						mainComp.getPreferredSize().height - 8));
			} else {
				mainComp.setSize(new Dimension(mainComp.getPreferredSize().width,
						mainComp.getPreferredSize().height));
			}
			mainComp.setLocation(insetsLeft, insetsTop);
			insetsLeft += mainComp.getPreferredSize().width;
			sumWidth += mainComp.getPreferredSize().width;
			mainIndex++;
		}
		// Available width comes from the grandparent, not from parent, so parent must already have
		// a parent here.
		int parentWidth = parent.getParent().getSize().width;
		if (sumWidth > parentWidth) {
			// Clears the menu and its height so items from an earlier pass are not listed twice.
			popupMenu.removeAll();
			popupMenuHeight=0; 
			parent.add(popupButton);
			popupButton.setSize(popupButton.getPreferredSize());
			// Right-aligns the button inside the right inset, e.g. parentWidth 400, right inset 2,
			// button width 24 gives x = 374.
			int popupButtonX = parentWidth - insets.right - popupButton.getSize().width;
			popupButton.setLocation(popupButtonX, insetsTop);
			// Counting the button's width makes hiding continue until the remaining children and
			// the button fit together.
			sumWidth += popupButton.getSize().width;
		}

		// Incremented before use, so the first index is count minus 2, which skips the popup
		// button added last as the final child.
		int hiddenCount = 1;
		if (parent.getComponentCount() > 1) {
			while (sumWidth > parentWidth) {
				hiddenCount++;
				int index = parent.getComponentCount() - hiddenCount;
				if (index < 0) {
					break;
				}
				mainComp = parent.getComponent(index);
				// A CustomToolBarComponent is passed over but still advances hiddenCount, so
				// hiding continues to its left.
				if (!(mainComp instanceof CustomToolBarComponent)) {
					FilterComponentInfo fcRegion = getOperationFilterComponent(parent);
					// Check, hide component then Operation count link component
					if ((fcRegion != null) && (fcRegion.getParentIndex() > index)) {
						Point p = mainComp.getLocation();
						fcRegion.getComponentLink().setLocation(p);
					}
					mainComp.setVisible(false);
					// Uses the size set above, which equals the preferred width.
					sumWidth -= mainComp.getSize().width;
					addComponentToPopup(mainComp);
				}
			}
		}

	}

	private void addComponentToPopup(Component mainComp) {
		if (mainComp instanceof JButton) {
			JButton b = (JButton) mainComp;
			// Hiding runs right to left, so inserting at position 0 keeps the menu in toolbar
			// order.
			popupMenu.insert(b.getAction(), 0);
			popupMenuHeight+=b.getSize().getHeight();
		}
		// JToggleButton is not a JButton subclass, so it needs its own check; other component
		// types are hidden without a menu entry.
		if (mainComp instanceof JToggleButton) {
			JToggleButton b = (JToggleButton) mainComp;
			popupMenu.insert(b.getAction(), 0);
			popupMenuHeight+=b.getSize().getHeight();
		}
		if (mainComp instanceof JToolBar.Separator) {
			popupMenu.insert(new JSeparator(), 0);
			popupMenuHeight+=mainComp.getSize().getHeight();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return popupButton.getMinimumSize();
	}

	/**
	 * Returns the first CustomToolBarComponent with its child index, or null when there is none.
	 */
	private FilterComponentInfo getOperationFilterComponent(Container parent) {

		Component[] comps = parent.getComponents();
		FilterComponentInfo fr = null;
		for (int index = 0; index < comps.length; index++) {
			Component component = parent.getComponent(index);
			if (component instanceof CustomToolBarComponent) {
				fr = new FilterComponentInfo(index, (CustomToolBarComponent) component);
				break;
			}
		}
		return fr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {

		// Undoing the last layout's button and hidden state here lets layoutContainer measure
		// every child afresh.
		parent.remove(popupButton);
		Dimension prefSize = new Dimension();
		prefSize.width += parent.getInsets().right + parent.getInsets().left;
		Component[] comps = parent.getComponents();

		for (int index = 0; index < comps.length; index++) {
			Component component = parent.getComponent(index);
			component.setVisible(true);
			prefSize.width += component.getPreferredSize().width;
			prefSize.height = Math.max(prefSize.height, component.getPreferredSize().height);
		}
		// Adds 5 pixels beyond the tallest child and vertical insets.
		prefSize.height += parent.getInsets().top + parent.getInsets().bottom + 5;
		return prefSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	@Override
	public void removeLayoutComponent(Component comp) {

	}

	protected class PopupAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public PopupAction() {
			putValue(AbstractAction.SMALL_ICON, ResourceManager.getInstance().getIcon("gb2.tool.manage.popup"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JComponent c = (JComponent) e.getSource();
			// Fixed width of 50 and the summed item heights.
			popupMenu.setPopupSize(50, popupMenuHeight);
			popupMenu.pack();
			// Opens the menu just below the clicked button.
			popupMenu.show(c, 0, c.getHeight());
		}

	}
	
	 /**
	  * Pairs the custom component with its index among the parent's children, which
	  * layoutContainer compares against the index being hidden.
	  */
	 public class FilterComponentInfo {
		  private int parentIndex;
		  private CustomToolBarComponent componentLink;

		  public FilterComponentInfo(int parentIndex, CustomToolBarComponent filterComponent) {
		    super();
		    this.parentIndex = parentIndex;
		    this.componentLink = filterComponent;
		  }

		  public int getParentIndex() {
		    return parentIndex;
		  }

		  public CustomToolBarComponent getComponentLink() {
		    return componentLink;
		  }

		}

}
