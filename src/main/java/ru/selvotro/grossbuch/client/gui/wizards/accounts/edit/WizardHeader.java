/*
 * Draws the dialog header: an image on the left, a bold title from the account resource key, a
 * subheader from the model, and a horizontal line underneath. The text sits in column 3, and the
 * image fills fixed-width column 1 across all three rows.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * 
 * Wizard header for dialog
 *
 */
public class WizardHeader extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/wizlable.gif"; //$NON-NLS-1$
	
	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;
	
	private AccountEditModel model;
	
	/**
	 * The model is stored before initComponents, because the subheader label reads from it. The
	 * labels must exist before they are added.
	 */
	public WizardHeader(AccountEditModel mod) {
		model = mod;
		
		initComponents();
		
		FormLayout layout = new FormLayout(
				"FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)", // columns //$NON-NLS-1$
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE"); // rows //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		
		ImageComponent cmp = new ImageComponent();
		cmp.setIcon(Helper.loadImage(imagePath));
		// The image spans rows 1-3 of the 80px column.
		add(cmp,cc.xywh(1, 1, 1, 3));
		
		add(mainHeaderCmp,cc.xy(3, 1));
		
		add(additionalHeaderCmp,cc.xy(3, 2));
		
		// The line starts at the gap column 2, so it runs under the text but not under the image.
		add(new HorizontalLineComponent(),cc.xywh(2, 3, 2, 1));
	}
	
	private void initComponents()
	{
		//init main header
		mainHeaderCmp= new JLabel(Helper.getAccountTextStringByKey("account.header.edit")); //$NON-NLS-1$
		mainHeaderCmp.setFont(new Font("tahome",Font.BOLD,16)); //$NON-NLS-1$
		//init additional header
		additionalHeaderCmp = new JLabel(model.getSubHeader());
		// The subheader uses the same font family as the title, at a smaller size.
		additionalHeaderCmp.setFont(new Font("tahome",Font.BOLD,12)); //$NON-NLS-1$
	}

}
