/*
 * Acts as a second cell renderer that borrows its font, icon-text gap, preferred size and icons
 * from a TreeMenuRenderer. The icons come from that renderer's wrp fields, so every node state
 * shows the icon of the selected node. With a null par it behaves as a plain
 * DefaultTreeCellRenderer.
 */
package ru.selvotro.grossbuch2.gui.leftmenus.trees;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeMenuRendererWrapper extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private TreeMenuRenderer par;

    public TreeMenuRendererWrapper(TreeMenuRenderer par) {
	this.setPar(par);
    }

    @Override
    public Font getFont() {
	if (getPar() != null)
	    return getPar().getFont();
	return super.getFont();
    }

    @Override
    public Icon getLeafIcon() {
	// This may return null when par has not yet painted a cell while a selection existed; the
	// default icon is used only when par itself is null.
	if (getPar() != null)
	    return getPar().getWrpLeafIcon();
	return super.getLeafIcon();
    }

    @Override
    public Icon getOpenIcon() {
	if (getPar() != null)
	    return getPar().getWrpOpenIcon();
	return super.getOpenIcon();
    }

    @Override
    public Icon getClosedIcon() {
	if (getPar() != null)
	    return getPar().getWrpClosedIcon();
	return super.getClosedIcon();
    }

    @Override
    public int getIconTextGap() {
	if (getPar() != null)
	    return getPar().getIconTextGap();
	return super.getIconTextGap();
    }

    @Override
    public Dimension getPreferredSize() {
	// The size reflects whatever cell par configured last.
	if (getPar() != null)
	    return getPar().getPreferredSize();
	return super.getPreferredSize();
    }

    public TreeMenuRenderer getPar() {
	return par;
    }

    public void setPar(TreeMenuRenderer par) {
	this.par = par;
    }

}
