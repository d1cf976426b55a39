/*
 * Edits a sub-account in one wizard step: its name, and its base account picked from a drop-down
 * tree of main accounts, both bound to an AccountDetails bean. The inner DetailModel checks the
 * bean with SubAccountDetatilsValidator whenever a property changes. It shows the messages in a
 * titled info pane and passes four action flags to the parent MainScreen. A help pane loaded from
 * a classpath resource is added only when the environment enables help in dialogs.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.validators.SubAccountDetatilsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class Screen2SubAccount extends JPanel
{

	private static final long serialVersionUID = 1L;

	private MainScreen par;

	private JTextField name;

	private ComboTreeElement accounts;

	private JComponent errorReportPane;

	private JEditorPane helpPane;

	private DetailModel dm;

	private AccountDetails model;
	
	/**
	 * Read once per panel. When false, helpPane is never created and stays null, and the
	 * constructor adds no help row.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	/**
	 * The forms default constructor.
	 */
	public Screen2SubAccount(MainScreen par, AccountDetails model)
	{
		this.par = par;
		this.model = model;
		// par is set first because the DetailModel constructor validates immediately and calls
		// par.updateActions. dm must exist before initComponents takes the name field's value
		// model from it.
		dm = new DetailModel(model);
		initComponents();
		CellConstraints cc = new CellConstraints();

		// the info pane gets more room when no help pane is shown
		String height = (helpPanel)?"42DLU":"70DLU";
		// Row 1 holds the name and base account side by side, row 3 the validation pane and row 5
		// the optional help pane.
		setLayout(new FormLayout(
		         "2DLU,LEFT:63DLU:GROW,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:45DLU:NONE,2DLU,LEFT:60DLU:GROW,2DLU",
		         "CENTER:13DLU:NONE,"
		                 + "CENTER:2DLU:NONE,"
		                 + "FILL:"
		                 + height
		                 + ":GROW,"
		                 + "CENTER:6DLU:NONE,"
		                 + "[DEFAULT,80DLU]:GROW," 
						 + "FILL:2DLU:NONE"));

		
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.sub.name")), cc.xyw(1, 1, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(name, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getAccountTextStringByKey("account.details.sub.base")), cc.xy(6, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(accounts, cc.xyw(8, 1, 2, CellConstraints.FILL, CellConstraints.FILL));
		
		JScrollPane pane = new JScrollPane(errorReportPane);
		TitledBorder t1 = BorderFactory.createTitledBorder(Helper.getAccountTextStringByKey("lebel.info"));
		t1.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		t1.setTitleColor(Color.BLACK);
		t1.setTitleFont(new JLabel().getFont());
		t1.setTitleJustification(TitledBorder.CENTER);
		pane.setBorder(t1);
		add(pane, cc.xywh(1, 3, 9, 1, cc.FILL, cc.FILL));

		// Without the help panel, row 5 stays empty.
		if (helpPanel)
		{
			JScrollPane paneHelp = new JScrollPane();
			paneHelp.setViewportView(helpPane);
			paneHelp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			paneHelp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(paneHelp, cc.xywh(1, 5, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
	}

	private void initComponents()
	{
		// helpPane is created only under the same flag the constructor checks before adding it, so
		// it is never added while null.
		if (helpPanel)
		{
			helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Subacc2_help.res"));
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
		
		// name
		name = BasicComponentFactory.createTextField(dm.getModel("accName"), false);

		// account
		PropertyAdapter accountAdapter = new PropertyAdapter(model, "acc2Acc", true);

		// The picker starts from the bean's current acc2Acc value, and AccountConnector writes
		// later picks back into that property.
		accounts = new ComboTreeElement();
		accounts.setDropFrame(new Dimension(250, 120));
		accounts.setTreeProcessor(new CommonProcessor());
		// This root comes from a call that takes no ledger, unlike the deposit screen's tree,
		// which is built from the bean's ledger.
		accounts.setRootNode((ComponentFactoryManager.getInstance().getRootMainAccountTotal()));
		accounts.setValueObject(accountAdapter.getValue());
		AccountConnector ac = new AccountConnector(accountAdapter, accounts);
		accounts.addChangeListener(ac);

		// error report pane
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(dm.getValidationResultModel());
	}

	public MainScreen getPar()
	{
		return par;
	}

	public void setPar(MainScreen par)
	{
		this.par = par;
	}

	/**
	 * Links a tree combo to a ValueModel by writing each selection change into the model.
	 */
	private class AccountConnector implements ChangeListener, PropertyChangeListener
	{

		private ValueModel model;

		private ComboTreeElement container;

		public AccountConnector(ValueModel m, ComboTreeElement c)
		{
			model = m;
			container = c;
		}

		public void stateChanged(ChangeEvent e)
		{
			model.setValue(container.getSelectedObject());
		}

		/**
		 * Swaps the tree to the ledger given as the event's new value. It then resets both the
		 * widget and the model to a new empty AccountItem, so no account from the previous tree
		 * stays selected.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			container.setRootNode(ComponentFactoryManager.getInstance().getRootAccount4GBwoCreditDeposit((GbItem) evt.getNewValue()));
			AccountItem o = new AccountItem();
			container.setValueObject(o);
			model.setValue(o);
		}

	}

	/**
	 * Presentation model over the bean. It validates once on construction and again on any bean
	 * property change or bean replacement, so the info pane and the parent's actions follow the
	 * bean.
	 */
	private class DetailModel extends PresentationModel<AccountDetails>
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Holds the result of the validation.
		 */
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		/**
		 * Constructs a <code>DetailModel</code> for the given detail object.
		 * 
		 * @param details
		 *            the detail bean to be edited.
		 */
		public DetailModel(AccountDetails details)
		{
			super(details);
			initEventHandling();
			updateValidationResult();

		}

		public ValidationResultModel getValidationResultModel()
		{
			return validationResultModel;
		}

		private void initEventHandling()
		{
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult()
		{
			AccountDetails details = (AccountDetails) getBean();
			// The validator receives only the bean, with no label text or extra arguments.
			ValidationResult result = new SubAccountDetatilsValidator(details).validate();
			validationResultModel.setResult(result);
			updateButtons();
		}

		/**
		 * The second flag is false in both arrays, so validation only toggles the third, while the
		 * first and fourth stay set.
		 */
		private void updateButtons()
		{
			boolean[] bA = new boolean[] { true, false, true, true };
			boolean[] bA1 = new boolean[] { true, false, false, true };
			if (getValidationResultModel().hasErrors())
				par.updateActions(bA1);
			else
				par.updateActions(bA);
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener
		{
			/**
			 * Revalidates on any change of the bean or of the bean channel.
			 */
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateValidationResult();
			}
		}
	}

}
