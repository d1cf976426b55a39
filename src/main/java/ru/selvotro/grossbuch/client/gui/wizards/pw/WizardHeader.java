/*
 * Builds the password wizard's header strip. An image loaded from a class-path resource fills the
 * left column across all three rows. A bold title and a second bold label sit on the right, and a
 * horizontal separator runs along the bottom row. The labels are created in initComponents before
 * the layout adds them.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WizardHeader extends JPanel 
{ 	
	private static final long serialVersionUID = 1L;

	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/pw/res/wizlable.gif";
		
	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;
	
	
	
	public WizardHeader() {
		//инициализация компонентов, заполняем поля лэблов данными
		initComponents();
		
		// Column 1 is 80 px wide for the image, and column 3 grows. Rows 1 and 2 are at least 30
		// px high, and row 3 is 40 px high for the separator.
		FormLayout formlayout = new FormLayout
		("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)", 
		 "FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints constraints = new CellConstraints();
		setLayout(formlayout);
				
		//картинка
		ImageComponent image = new ImageComponent();
		image.setIcon(Helper.loadImage(imagePath));
		add(image, constraints.xywh(1, 1, 1, 3));

		//основной лэйбл
		add(mainHeaderCmp, constraints.xywh(3, 1, 1, 1));

		//доп лэйбл
		add(additionalHeaderCmp, constraints.xywh(3, 2, 1, 1));
		
		//разделитель
		HorizontalLineComponent line = new HorizontalLineComponent();
		// The line spans gap column 2 and column 3, so it starts to the right of the image.
		add(line, constraints.xywh(2, 3, 2, 1));

	}

	
	private void initComponents() {
		
        // The title text comes from the password resource bundle under "pw.create.header".
        mainHeaderCmp = new JLabel(Helper.getPwTextStringByKey("pw.create.header"));        
		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		// The second label holds a single space, and this class never changes its text afterwards.
		additionalHeaderCmp = new JLabel(" ");        
		additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
	}
	
}
