/*
 * Lays out a form with name and password text fields, an icon combo, a validation report and
 * optional HTML help, all bound to a shared UserCreationModel. A private presentation model
 * re-runs UserValidator whenever a bean property changes or the bean is replaced, and stores the
 * result where the report pane reads it. The constructor calls initComponents before placing
 * anything, because the layout adds the fields that method creates.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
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
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.users.components.UserIconCombo;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserIcon;
import ru.selvotro.grossbuch.client.gui.wizards.users.validators.UserValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Простая форма для работы с User.
 * 
 * 
 */
public class FormSimpleUser extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTextField userName;
	private JTextField userPassword;
	private UserIconCombo userIcon;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private UserCreationModel model;

	/**
	 * Read once per instance. It gates both building helpPane and adding it, so the two checks
	 * cannot disagree.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	// Instance Creation **************************************************

	public FormSimpleUser(UserCreationModel model) {
		this.model = model;
		initComponents();
		// Column 2 holds captions, column 4 holds fields, column 6 holds the icon caption and
		// column 8 holds the combo. Row 5 holds the growing report pane and row 7 holds help of at
		// least 100 DLU.
		FormLayout layout = new FormLayout(
				"2DLU,LEFT:63DLU:GROW,2DLU,LEFT:60DLU:GROW,4DLU,LEFT:45DLU:NONE,2DLU,LEFT:60DLU:GROW,2DLU",
				"CENTER:19DLU:NONE,CENTER:2DLU:NONE,CENTER:19DLU:NONE,CENTER:2DLU:NONE,FILL:42DLU:GROW,CENTER:4DLU:NONE,[DEFAULT,100DLU]:GROW,FILL:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);

		// Starting at column 1 with a span of 2 lets the caption cover the leading gap column too.
		add(new JLabel(Helper.getUsersTextStringByKey("lebel.name")), cc.xyw(1, 1, 2));
		add(userName, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getUsersTextStringByKey("lebel.password")), cc.xyw(1, 3, 2));
		add(userPassword, cc.xy(4, 3, CellConstraints.FILL, CellConstraints.FILL));
		add(new JLabel(Helper.getUsersTextStringByKey("lebel.pict")), cc.xy(6, 1));
		add(userIcon, cc.xy(8, 1));
		JScrollPane jss = new JScrollPane(errorReportPane);
		TitledBorder tb = BorderFactory.createTitledBorder(Helper
				.getUsersTextStringByKey("lebel.info"));
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.setTitleColor(Color.BLACK);
		tb.setTitleFont(new JLabel().getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		jss.setBorder(tb);
		// Spans all nine columns beneath the inputs.
		add(jss, cc.xywh(1, 5, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		if (helpPanel) {
			JScrollPane jssHelp = new JScrollPane();
			jssHelp.setViewportView(this.helpPane);
			jssHelp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jssHelp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(jssHelp, cc.xywh(1, 7, 9, 1, CellConstraints.FILL, CellConstraints.FILL));
		}

	}

	// Initialization *****************************************************

	private void initComponents() {
		// formModel is needed before any binding below; it is kept only through the components and
		// listeners that reference it.
		SimpleFormModel formModel = new SimpleFormModel(model);
		if (helpPanel) {
			// The help text is loaded from a classpath resource; setCaretPosition(0) starts the
			// view at the top.
			helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/users/res/User_help_0.res"));
			helpPane.setEditable(false);
			helpPane.setCaretPosition(0);
		}
		// With commitOnFocusLost false, every keystroke updates the model and triggers
		// revalidation.
		userName = BasicComponentFactory.createTextField(formModel.getModel("userName"), false);
		userPassword = BasicComponentFactory.createTextField(formModel.getModel("userPassword"),
				false);

		// Создать и привязать модель комбо для выбора иконки
		AbstractValueModel iconChannel = formModel.getModel("userIcon");
		// The adapter joins the fixed icon list with the "userIcon" channel. Choosing an item
		// writes the icon to the model, and a model change selects the matching item.
		final ComboBoxAdapter comboBoxAdapter = new ComboBoxAdapter(UserIcon.getIconList(),
				iconChannel);
		userIcon = new UserIconCombo(comboBoxAdapter);

		// Shows the result that updateValidationResult stores, refreshing as the user types.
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
			// Validates once at construction so the report is filled before any edit.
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
			// Also handles replacement of the bean itself, not only changes to its properties.
			getBeanChannel().addValueChangeListener(handler);
		}

		// Updating Domain and ValidationResult *******************************

		private void updateValidationResult() {
			UserCreationModel model = (UserCreationModel) getBean();
			UserValidator validator = new UserValidator(model);
			ValidationResult result = validator.validate();
			// Each run replaces the whole result; earlier messages are not merged.
			validationResultModel.setResult(result);
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
}
