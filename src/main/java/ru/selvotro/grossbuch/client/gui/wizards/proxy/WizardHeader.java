/*
 * Draws the wizard header: an image spanning all three rows of the 80-pixel left column, a bold
 * title and a second bold label stacked on the right, and a horizontal line across the bottom row
 * from column 2. The second label holds a single space.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy;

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
	private String imagePath="/ru/selvotro/grossbuch/client/gui/wizards/proxy/res/wizlable.gif";
	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;

	public WizardHeader() {
		
		initComponents();
		FormLayout layout = new FormLayout(
				"FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints cc=new CellConstraints();
		this.setLayout(layout);
		ImageComponent theComponent = new ImageComponent();
		theComponent.setIcon(Helper.loadImage(this.imagePath));
		this.add(theComponent,	cc.xywh(1,1,1,3));
		this.add(this.mainHeaderCmp,cc.xy(3,1));
		this.add(this.additionalHeaderCmp,cc.xy(3,2));
		this.add(new HorizontalLineComponent(),cc.xywh(2,3,2,1));
	}
	private void initComponents(){
		this.mainHeaderCmp=new JLabel(Helper.getProxyTextStringByKey("wizard.header"));
		// Style 1 is Font.BOLD. If the named family is not installed, Java falls back to its
		// default logical font.
		this.mainHeaderCmp.setFont(new Font("tahome",1,16));
		this.additionalHeaderCmp=new JLabel(" ");
		this.additionalHeaderCmp.setFont(new Font("tahome",1,12));
	}

}
