/*
 * Lays out the book wizard's header with FormLayout. The icon of the model's type spans all three
 * rows in column 1, the type's title goes in row 1 and an empty label in row 2, both in column 3,
 * and a horizontal line spans columns 2 to 3 in row 3.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;

/**
 * Заголовок мастера ГБ: картинка и заголовок берутся из типа операции модели.
 */
public class WizardHeader extends JPanel {
	private static final long serialVersionUID = 1L;

	public WizardHeader(MainGbModel model) {
		// картинка 80px, зазор, заголовки; третья строка - разделитель
		setLayout(new FormLayout("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE"));
		CellConstraints cc = new CellConstraints();

		ImageComponent image = new ImageComponent();
		image.setIcon(model.getType().getIcon());
		// xywh(1, 1, 1, 3) puts the image in column 1 across rows 1 to 3.
		add(image, cc.xywh(1, 1, 1, 3));

		JLabel mainHeaderCmp = new JLabel(model.getType().getHeader());
		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		add(mainHeaderCmp, cc.xy(3, 1));

		// A single space instead of empty text, so the label still has a text line's height.
		JLabel additionalHeaderCmp = new JLabel(" ");
		additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
		add(additionalHeaderCmp, cc.xy(3, 2));

		add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
	}
}
