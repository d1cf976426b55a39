/*
 * Builds the proxy settings form. The form has host, port, user and password fields and a "use
 * proxy" checkbox, each bound to a MainProxyModel property through a PropertyAdapter. It also has
 * an info pane that shows FormValidator results and, if the environment enables it, an HTML help
 * pane. Edits write straight into the model. SimpleFormModel then re-validates and refreshes the
 * info pane, while ButtonsPanel, listening to the same bean, refreshes the OK button. The checkbox
 * value drives whether the four other fields are enabled.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormProxy extends JPanel{
	private static final long serialVersionUID = 1L;
	private JTextField hostField;
	private JTextField portField;
	private JTextField userField;
	private JPasswordField passwordField;
	private JCheckBox proxyExistsField;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private MainProxyModel model;
	/**
	 * This flag is read once, when the panel is created, so initComponents and the layout code see
	 * the same value. helpPane exists only when the flag is true.
	 */
	private boolean helpPanel=EnvEngine.getInstance().isHelpInDialogVisible();

	public FormProxy(MainProxyModel mo) {
		this.model=mo;
		this.initComponents();
		CellConstraints cc=new CellConstraints();
		// There are nine columns: two label/field pairs between narrow gaps. The fields use rows
		// 1, 3 and 5, the info pane row 7 at a fixed 40 DLU, and the optional help pane the
		// growing row 9.
		FormLayout layout = new FormLayout("2DLU,LEFT:50DLU:NONE,2DLU,LEFT:65DLU:GROW,4DLU,LEFT:50DLU:NONE,2DLU,LEFT:65DLU:GROW,2DLU","CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:4DLU:NONE,CENTER:40DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,60DLU]:GROW,FILL:2DLU:NONE");
		this.setLayout(layout);
		// The checkbox label spans columns 1 to 4 so it sits left of the checkbox in column 6.
		this.add(new JLabel(Helper.getProxyTextStringByKey("wizard.field.useproxy.label")),cc.xyw(1,1,4,CellConstraints.FILL,CellConstraints.FILL));
		this.add(proxyExistsField,cc.xy(6,1,CellConstraints.FILL,CellConstraints.FILL));
		
		this.add(new JLabel(Helper.getProxyTextStringByKey("wizard.field.host.label")),cc.xyw(1,3,2,CellConstraints.FILL,CellConstraints.FILL));
		this.add(hostField,cc.xy(4,3,CellConstraints.FILL,CellConstraints.FILL));
		this.add(new JLabel(Helper.getProxyTextStringByKey("wizard.field.port.label")),cc.xy(6,3,CellConstraints.FILL,CellConstraints.FILL));
		this.add(portField,cc.xy(8,3,CellConstraints.FILL,CellConstraints.FILL));
		
		this.add(new JLabel(Helper.getProxyTextStringByKey("wizard.field.user.label")),cc.xyw(1,5,2,CellConstraints.FILL,CellConstraints.FILL));
		this.add(userField,cc.xy(4,5,CellConstraints.FILL,CellConstraints.FILL));
		this.add(new JLabel(Helper.getProxyTextStringByKey("wizard.field.password.label")),cc.xy(6,5,CellConstraints.FILL,CellConstraints.FILL));
		this.add(passwordField,cc.xy(8,5,CellConstraints.FILL,CellConstraints.FILL));
		
		JScrollPane scrollpl=new JScrollPane(errorReportPane);
		TitledBorder tb=BorderFactory.createTitledBorder(Helper.getProxyTextStringByKey("lebel.info"));
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.setTitleColor(Color.BLACK);
		tb.setTitleFont(new JLabel().getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		scrollpl.setBorder(tb);
		// The info pane spans all nine columns of row 7.
		this.add(scrollpl,cc.xywh(1,7,9,1));
		if(helpPanel){
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(helpPane);
			sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// the help row takes its full 60 DLU at once: text that wraps after the dialog is packed
			// scrolls instead of pushing the buttons out of the fixed-size dialog
			sp.setPreferredSize(new java.awt.Dimension(0, Short.MAX_VALUE));
			this.add(sp,cc.xywh(1,9,9,1,CellConstraints.FILL,CellConstraints.FILL));
		}
	}
	
	private void initComponents() {
		SimpleFormModel model1 = new SimpleFormModel(this.model);
		// The third argument makes each adapter observe the bean, so a field also updates when the
		// model changes from elsewhere.
		PropertyAdapter link = new PropertyAdapter(model,"proxyHost",true);
		PropertyAdapter link2 = new PropertyAdapter(model,"proxyPort",true);
		PropertyAdapter link3 = new PropertyAdapter(model,"proxyUser",true);
		PropertyAdapter link4 = new PropertyAdapter(model,"proxyPassword",true);
		PropertyAdapter link5 = new PropertyAdapter(model,"proxyExists",true);
		hostField = BasicComponentFactory.createTextField(link);
		portField = BasicComponentFactory.createTextField(link2);
		userField = BasicComponentFactory.createTextField(link3);
		passwordField = BasicComponentFactory.createPasswordField(link4);
		proxyExistsField = BasicComponentFactory.createCheckBox(link5,"");
		// connectAndUpdate first copies the current proxyExists value into each field's enabled
		// property, then keeps them in step. An unchecked box leaves host, port, user and password
		// disabled.
		PropertyConnector.connectAndUpdate(link5,hostField,"enabled");
		PropertyConnector.connectAndUpdate(link5,portField,"enabled");
		PropertyConnector.connectAndUpdate(link5,userField,"enabled");
		PropertyConnector.connectAndUpdate(link5,passwordField,"enabled");
		if(helpPanel){
			helpPane = new JEditorPane("text/html",Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/proxy/res/Proxy_help.res"));
			helpPane.setEditable(false);
			// Setting the caret to 0 scrolls the help text to its start instead of its end.
			helpPane.setCaretPosition(0);
		}
		// model1 is used only here. Its result model feeds the info pane, and the model stays
		// reachable through the listeners it registered on the bean.
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(model1.getValidationResultModel());
	}
	/**
	 * Works like ButtonsPanel's SimpleButtonModel but runs FormValidator and only updates the
	 * result model shown in the info pane.
	 */
	private class SimpleFormModel extends PresentationModel<MainProxyModel>{
		private static final long serialVersionUID = 1L;

		public SimpleFormModel(MainProxyModel bean) {
			super(bean);
			this.initEventHandling();
			this.updateValidationResult();
		}

		private final ValidationResultModel validationResultModel = new  DefaultValidationResultModel();

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			this.addBeanPropertyChangeListener(handler);
			this.getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			MainProxyModel bean = (MainProxyModel) this.getBean();
			ValidationResult results = new FormValidator(bean).validate();
			this.validationResultModel.setResult(results);
		}

		private final class ValidationUpdateHandler implements
				PropertyChangeListener {

			public void propertyChange(PropertyChangeEvent event) {
				SimpleFormModel.this.updateValidationResult();
			}

		}
		}

}
