/*
 * Draws the wizard's title block. An image occupies the left 80-pixel column across all three
 * rows. The localized bold title sits in the first row and a second label holding a single space
 * in the second. A horizontal line runs across the third row to the right of the image.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Main wizard header.
 * 
 */
public class WizardHeader extends JPanel {
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Path to image.
     */
    private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/fullrep/res/wizlable.gif";

    /**
     * Just header.
     */
    private JLabel mainHeaderCmp;

    /**
     * Additional header label.
     */
    private JLabel additionalHeaderCmp;

    /**
     * Just constructor.
     */
    public WizardHeader() {
        initComponents();

        FormLayout layout = new FormLayout("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
                "FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE," + "CENTER:40PX:NONE");

        CellConstraints cc = new CellConstraints();

        setLayout(layout);

        ImageComponent component = new ImageComponent();
        // The image is loaded from the classpath location held in imagePath.
        component.setIcon(Helper.loadImage(imagePath));

        // Spans rows 1 to 3, so the image sits beside both labels and the line.
        add(component, cc.xywh(1, 1, 1, 3));

        add(mainHeaderCmp, cc.xy(3, 1));

        add(additionalHeaderCmp, cc.xy(3, 2));

        // Starts at the gap column and spans to the text column, so the line runs under the labels
        // but not under the image.
        add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
    }

    /**
     * Init components.
     */
    private void initComponents() {
        mainHeaderCmp = new JLabel(Helper.getFullReportTextStringByKey("wizard.header"));

        // The title uses 16-point bold, larger than the 12-point second label.
        mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));

        // A single space gives the second label text height while showing nothing.
        additionalHeaderCmp = new JLabel(" ");

        additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
    }
}
