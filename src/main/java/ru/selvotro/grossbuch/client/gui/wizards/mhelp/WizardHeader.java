/*
 * Header panel for the mobile help wizard. It shows an image on the left, spanning all three rows,
 * beside a bold title, a second label with a blank placeholder and a horizontal rule.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Header panel for mobile help wizard
 * 
 */
public class WizardHeader extends JPanel {
	private static final long serialVersionUID = 1L;
	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;
	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/mhelp/resources/wizlable.gif";

	/**
	 * Constructs WizardHeader
	 * 
	 */
	public WizardHeader() {
		super();
		initComponents();
		FormLayout layout = new FormLayout(
				"FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		ImageComponent imgCmp = new ImageComponent();
		imgCmp.setIcon(Helper.loadImage(imagePath));
		// The image fills column 1 across rows 1 to 3, which is 80 px wide.
		add(imgCmp, cc.xywh(1, 1, 1, 3));
		add(mainHeaderCmp, cc.xy(3, 1));
		add(additionalHeaderCmp, cc.xy(3, 2));
		// The rule spans columns 2 and 3 in row 3, so it runs beside the image but not under it.
		add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
	}

	private void initComponents() {
		// The title text comes from the mobile text resources, not the MHelp ones.
		mainHeaderCmp = new JLabel(Helper
				.getMobileTextStringByKey("label.header"));
		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		additionalHeaderCmp = new JLabel(" ");
		additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
	}
}
