/*
 * Draws the wizard's title strip: an image on the left spanning all three rows, a bold title
 * chosen by the model's state, a secondary label below it, and a horizontal line at the bottom.
 * The model is read only once, during construction, so the title does not change afterwards.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WizardHeader extends JPanel{

	private static final long serialVersionUID = 1L;
	
	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/budgets/res/budget.gif";
	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;
	private BudgetCreationModel model;

	public WizardHeader(BudgetCreationModel model){
		this.model = model;
		
		this.initComponents();
		
		FormLayout layout = new FormLayout(
				"FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints cc = new CellConstraints();
		
		this.setLayout(layout);
		
		ImageComponent myImage = new ImageComponent();
		myImage.setIcon(Helper.loadImage(imagePath));
		// The image spans rows 1 to 3 in the 80px first column, to the left of both texts. The
		// separator below starts at gap column 2, so it runs under the texts but not under the
		// image.
		this.add(myImage, cc.xywh(1, 1, 1, 3));
		
		this.add(this.mainHeaderCmp, cc.xy(3, 1));
		this.add(this.additionalHeaderCmp, cc.xy(3, 2));
		// Separator line under the header texts
		this.add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
	}
	
	private void initComponents(){
		// State 3 means an existing budget is being edited
		if (this.model.getCurrState().intValue() == 3){
			this.mainHeaderCmp = new JLabel(Helper.getBudgetsTextStringByKey("budget.header.edit"));	
		}else
			this.mainHeaderCmp = new JLabel(Helper.getBudgetsTextStringByKey("budget.header"));			

		// Nothing in this class sets this label's text, so row 2 stays blank here.
		this.additionalHeaderCmp = new JLabel();
		
		this.mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		this.additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
	}
	
}
