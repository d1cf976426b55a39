/*
 * Lays out a form with name and password text fields, a currency panel and a checkbox, plus a live
 * validation report and optional HTML help. A presentation model binds the fields and checkbox to
 * UserCreationModel properties and re-runs GbValidator on each bean change, and the report pane
 * displays the result. The "createGBNeed" property drives the enabled state of the name field, the
 * password field and the currency table and scroller. initComponents must finish before the
 * constructor places components, since the layout code adds the fields it creates.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyDataModel;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyPanel;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.validators.GbValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Простая форма для работы с Гроссбухом.
 * 
 * 
 */
public class FormSimpleGB extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTextField gbName;
	private JTextField gbPassword;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private JCheckBox createGBLater;
	private JLabel gbNameCaption;
	private JLabel gbPwCaption;
	private JLabel gbCurrencyCaption;
	private CurrencyPanel gbCurrencyList;
	private UserCreationModel model;

	/**
	 * Read once per instance. The same flag decides both whether helpPane is built and whether it
	 * is added, so a null helpPane is never placed.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	// Instance Creation **************************************************

	public FormSimpleGB(UserCreationModel model) {
		this.model = model;
		initComponents();
		// Columns: 2 holds captions, 4 holds fields, 6 holds the currency caption, 8 holds the
		// currency list, and odd columns are gaps. Rows 1, 3 and 5 hold form lines, row 7 holds
		// the growing report pane and row 9 holds help of at least 85 DLU.
		FormLayout layout = new FormLayout(
				"2DLU,LEFT:80DLU:NONE,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:35DLU:NONE,2DLU,LEFT:70DLU:GROW,2DLU",
				"CENTER:19DLU:NONE,CENTER:2DLU:NONE,CENTER:19DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,FILL:42DLU:GROW,CENTER:4DLU:NONE,[DEFAULT,85DLU]:GROW,FILL:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);

		// Starting at column 1 with a span of 2 lets the caption cover the leading gap as well as
		// the caption column.
		add(gbNameCaption, cc.xyw(1, 1, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(gbName, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(gbPwCaption, cc.xyw(1, 3, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(gbPassword, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));
		add(gbCurrencyCaption, cc.xy(6, 1));
		// Spans rows 1 to 3, so the currency list sits beside both the name and the password
		// fields.
		add(gbCurrencyList, cc.xywh(8, 1, 1, 3, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getUsersTextStringByKey("lebel.gb.no")), cc.xyw(1, 5, 2,
				CellConstraints.FILL, CellConstraints.FILL));
		add(this.createGBLater, cc.xy(4, 5, CellConstraints.LEFT, CellConstraints.FILL));
		
		JScrollPane jss = new JScrollPane(this.errorReportPane);
		TitledBorder tb = BorderFactory.createTitledBorder(Helper
				.getUsersTextStringByKey("lebel.info"));
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.setTitleColor(Color.BLACK);
		tb.setTitleFont(new JLabel().getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		jss.setBorder(tb);
		// Spans all nine columns, so the report pane is the full width of the form.
		add(jss, cc.xywh(1, 7, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		if (helpPanel) {
			JScrollPane jssHelp = new JScrollPane();
			jssHelp.setViewportView(this.helpPane);
			jssHelp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jssHelp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(jssHelp, cc.xywh(1, 9, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}

	}

	// Initialization *****************************************************
	private void initComponents() {
		SimpleFormModel formModel = new SimpleFormModel(model);
		if (helpPanel) {
			// The help text is loaded from a classpath resource path. setCaretPosition(0) keeps
			// the pane scrolled to the top.
			helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/users/res/User_help_1.res"));
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
		gbNameCaption = new JLabel(Helper.getUsersTextStringByKey("lebel.gb.name"));
		gbPwCaption = new JLabel(Helper.getUsersTextStringByKey("lebel.gb.password"));
		gbCurrencyCaption = new JLabel(Helper.getUsersTextStringByKey("lebel.currency"));
		// With commitOnFocusLost false, each keystroke is written to the model, so validation and
		// the report update while typing.
		gbName = BasicComponentFactory.createTextField(formModel.getModel("gbName"), false);
		gbPassword = BasicComponentFactory.createTextField(formModel.getModel("gbPassword"), false);
		// The checkbox has an empty label; its caption is the separate JLabel placed in columns 1
		// and 2 of row 5.
		this.createGBLater = BasicComponentFactory.createCheckBox(formModel.getModel("gbCreationtype"), 
				"");

		CurrencyConfig.getInstance().initCurrencyList();
		gbCurrencyList = new CurrencyPanel(new CurrencyDataModel());
		// The cast requires the currency data model to return an ArrayListModel; any other list
		// type would fail here at construction.
		this.model
				.setCurrencyList((ArrayListModel) this.gbCurrencyList
						.getCurrencyDataModel().getCurrencyList());

		AbstractValueModel createGbNeedChanel = formModel.getModel("createGBNeed");

		// connectAndUpdate pushes the current createGBNeed value into each component's "enabled"
		// property right away, then keeps them linked, so a false value disables the inputs from
		// the start.
		PropertyConnector.connectAndUpdate(createGbNeedChanel, gbName, "enabled");
		PropertyConnector.connectAndUpdate(createGbNeedChanel, gbPassword, "enabled");
		PropertyConnector.connectAndUpdate(createGbNeedChanel, gbCurrencyList.getCurrencyTable(),
				"enabled");
		PropertyConnector.connectAndUpdate(createGbNeedChanel, gbCurrencyList.getScrollPanel(),
				"enabled");

		// Built after formModel exists, this pane shows whatever result updateValidationResult
		// sets, so it refreshes with every change.
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(formModel
				.getValidationResultModel());

	}

	private class SimpleFormModel extends PresentationModel<UserCreationModel> {
		private static final long serialVersionUID = 1L;

		/**
		 * Holds the ValidationResultModel for the whole form.
		 */
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		// Instance Creation **************************************************

		public SimpleFormModel(UserCreationModel bean) {
			super(bean);
			initEventHandling();
			// Validates once immediately so the report shows errors before the first edit.
			updateValidationResult();
		}

		/**
		 * @return the ValidationResultModel for the whole form
		 */
		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		// Building ***********************************************************

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			// Catches replacement of the bean itself, which bean property listeners alone would
			// not.
			getBeanChannel().addValueChangeListener(handler);
		}

		// Updating Domain and ValidationResult *******************************

		private void updateValidationResult() {
			UserCreationModel model = (UserCreationModel) getBean();
			GbValidator validator = new GbValidator(model);
			ValidationResult result = validator.validate();
			// Replacing the result notifies the report pane; the previous result is not merged.
			validationResultModel.setResult(result);
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
}
