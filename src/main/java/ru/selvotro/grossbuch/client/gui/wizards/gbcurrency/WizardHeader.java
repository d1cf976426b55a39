/*
 * Header strip of the currency wizard: an image on the left spanning all rows, a bold localized
 * title, an empty secondary label and a horizontal line along the bottom.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Wizard header panel.
 */

public class WizardHeader extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Classpath resource path, loaded through Helper.loadImage.
     */
    private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/gbcurrency/res/wizlable.gif";

    private JLabel mainHeaderCmp;

    private JLabel additionalHeaderCmp;

    /**
     * Creates panel with default text values,and main visual representations.
     */
    public WizardHeader() {
        super();
        initComponents();
        // A fixed 80 px image column, a 4 DLU gap and a growing text column. Two text rows of at
        // least 30 px each are followed by a 40 px row for the line.
        FormLayout layout = new FormLayout("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
                "FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
        CellConstraints cc = new CellConstraints();
        setLayout(layout);
        ImageComponent imgc = new ImageComponent();
        imgc.setIcon(Helper.loadImage(imagePath));
        // The image spans rows 1 to 3 of column 1, so the line in row 3 starts at column 2 beside
        // it.
        add(imgc, cc.xywh(1, 1, 1, 3));

        add(this.mainHeaderCmp, cc.xy(3, 1));
        add(this.additionalHeaderCmp, cc.xy(3, 2));
        add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
    }

    private void initComponents() {
        this.mainHeaderCmp = new JLabel(Helper.getGBCurrencyTextStringByKey("wizard.header"));
        // The secondary label is created with no text and nothing here sets any, but its row still
        // keeps the 30 px minimum height.
        this.additionalHeaderCmp = new JLabel();
        this.mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
        this.additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
    }
}
