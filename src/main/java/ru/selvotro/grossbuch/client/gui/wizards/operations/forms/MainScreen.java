/*
 * Wizard panel that stacks a header, a holder that shows one operation form at a time, and the
 * button panel from ButtonModel. switchForm builds a fresh form model from the shared
 * MainOperationModel and picks the form class by the current operation, passing the header's help
 * text. Forms report validation state back through updateActions, which forwards the enable flags
 * to ButtonModel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.ButtonModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.HeaderModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAForm;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferBankomat;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferBankomatBalance;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferCredit;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferDeposit;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferExchange;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferTransfer;

public class MainScreen
    extends JPanel {

    private static final long serialVersionUID = 1L;
    private WizardHeader wh;
    private MainOperationModel MoModel;
    private JPanel holder;
    private HeaderModel hm;
    private ButtonModel bm;

	/**
	 * hm and bm are created first because initComponents gives hm to WizardHeader and the layout
	 * adds bm's panel; switchForm runs last because it fills holder.
	 */
	public MainScreen (final MainOperationModel mom, final IClose cl) {
    	this.MoModel = mom;
    	this.hm = new HeaderModel(mom);
    	this.bm = new ButtonModel(mom, cl);

        initComponents();
        // One content column; rows 2, 4 and 6 hold the header, the form holder and the buttons.
        FormLayout layout = new FormLayout(
		"FILL:4DLU:NONE, FILL:310DLU:GROW, FILL:4DLU:NONE",
		"CENTER:2DLU:NONE, FILL:P:NONE, CENTER:2DLU:NONE, [DEFAULT,350DLU]:GROW, CENTER:2DLU:NONE, CENTER:PREF:NONE, CENTER:2DLU:NONE"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
        setLayout(layout);

		this.add(wh, new CellConstraints(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
		this.add(holder, cc.xy(2, 4));
		this.add(bm.getButtonPanel(), cc.xy(2, 6));

		switchForm();
    }

    private void initComponents() {
    	// With BorderLayout, a form added without constraints takes the center and fills the
    	// holder.
    	holder = new JPanel();
    	holder.setLayout(new BorderLayout());
		wh = new WizardHeader(this, hm);
    }

    /**
     * Called by the forms after each validation; the array's length and meaning are set by the
     * form.
     */
    public void updateActions(final boolean[] actEnAb) {
		bm.updateActions(actEnAb);
    }

	/**
	 * Operations 0–2 use FormSimple with its default positive formatter; 3, 5 and 6 use FormATM;
	 * 4, 9 and 10 use FormATMBalance. For example, 5 gives FormATM over OperationTransferExchange.
	 * Any other value leaves the current form in place.
	 */
	public void switchForm() {
		int operation = MoModel.getCurrentOperation();
		String help = hm.getCurrentOpertation().getHelpOperation();

		switch(operation) {
			case 0:
				FormSimple simple = new FormSimple(this, new OperationItemSAForm(MoModel), help);
				holder.removeAll();
				holder.add(simple);
				holder.paintAll(holder.getGraphics());
				break;
			case 1:
				simple = new FormSimple(this, new OperationItemSAForm(MoModel),help);
				holder.removeAll();
				holder.add(simple);
				holder.paintAll(holder.getGraphics());
				break;
			case 2:
				simple = new FormSimple(this, new OperationItemSAForm(MoModel), help);
				holder.removeAll();
				holder.add(simple);
				holder.paintAll(holder.getGraphics());
				break;
			case 3:
				FormATM atm = new FormATM(this, new OperationTransferBankomat(MoModel), help,  new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atm);
				holder.paintAll(holder.getGraphics());
				break;
			case 4:
				FormATMBalance atmBalance = new FormATMBalance(this, new OperationTransferBankomatBalance(MoModel), help, new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atmBalance);
				holder.paintAll(holder.getGraphics());
				break;
			case 5:
				atm = new FormATM(this, new OperationTransferExchange(MoModel), help,  new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atm);
				holder.paintAll(holder.getGraphics());
				break;
			case 6:
				atm = new FormATM(this, new OperationTransferTransfer(MoModel), help, new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atm);
				holder.paintAll(holder.getGraphics());
				break;
			case 9:
				atmBalance = new FormATMBalance(this, new OperationTransferCredit(MoModel), help,  new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atmBalance);
				holder.paintAll(holder.getGraphics());
				break;
			case 10:
				atmBalance = new FormATMBalance(this, new OperationTransferDeposit(MoModel), help,  new CustomFloatFormatter());
				holder.removeAll();
				holder.add(atmBalance);
				holder.paintAll(holder.getGraphics());
				break;
		}
		// Revalidate makes the holder lay out the newly added form; repaint redraws it.
		holder.revalidate();
		holder.repaint();
		this.paint(this.getGraphics());
	}

}
