/*
 * Draws a banner for a wizard page: an image on the left spanning three rows, a large and a
 * smaller bold label on the right, and a horizontal rule along the bottom. Both label texts start
 * empty. Each setter stores its string and then copies both strings into the labels.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WizardHeader extends JPanel {
  
	private static final long serialVersionUID = 1L;
	
	private String mainHeader = "";
	  
	private String additionalHeader = "";
	  
	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/wizlable.gif";
	  
	private JLabel mainHeaderCmp;
	  
	private JLabel additionalHeaderCmp;

	public String getAdditionalHeader() {
		return this.additionalHeader;
	}
	
	public void setAdditionalHeader(String additionalHeader) {
		this.additionalHeader = additionalHeader;
		updateData();
	}
	
	public String getMainHeader() {
		return this.mainHeader;
	}
	
	public void setMainHeader(String mainHeader) {
		this.mainHeader = mainHeader;
		updateData();
	}
	
	/**
	 * Needs the labels that the constructor builds; both labels are refreshed whichever setter
	 * made the call.
	 */
	private void updateData() {
		mainHeaderCmp.setText(mainHeader);
		additionalHeaderCmp.setText(additionalHeader);
	}
	
	private void initComponents() {
		mainHeaderCmp = new JLabel(mainHeader);
		additionalHeaderCmp = new JLabel(additionalHeader);
		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		additionalHeaderCmp.setFont(new Font ("tahome", Font.BOLD, 12));
	}
	
	public WizardHeader() {
		initComponents();
		// Column 1 is a fixed 80-pixel image column and column 3 takes the spare width; rows 1 and
		// 2 are at least 30 pixels high and row 3 is 40 pixels high.
		FormLayout layout = new FormLayout("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)", "FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints constraints = new CellConstraints();
		setLayout(layout);
		ImageComponent ic = new ImageComponent();
		ic.setIcon(Helper.loadImage(imagePath));
		add(ic, constraints.xywh(1, 1, 1, 3));
		add(mainHeaderCmp, constraints.xy(3, 1)); 
		add(additionalHeaderCmp, constraints.xy(3, 2)); 
		add(new HorizontalLineComponent(), constraints.xywh(2, 3, 2, 1));
	}
}
