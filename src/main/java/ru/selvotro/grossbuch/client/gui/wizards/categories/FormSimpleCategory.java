/*
 * Builds the category wizard's form for name, type, parent and comment, bound to a
 * CategoryCreationModel through a JGoodies presentation model. Every bean change reruns
 * CategoryValidator and shows the messages in the info pane. A change of type reloads the parent
 * tree and clears the chosen parent. An HTML help pane for create or edit mode is added only when
 * the environment asks for help in dialogs.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.categories.validators.CategoryValidator;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormSimpleCategory extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JTextField catName;
	private JTextArea 	comment;
	private JComboBox catType;
	private ComboTreeElement catParent;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private CategoryCreationModel model;
	private boolean helpPanel;
	
	public FormSimpleCategory(CategoryCreationModel model) {
		this.model = model;
		// The flag is read once, so a later change in the environment does not affect an open
		// form.
		helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
		// The components must exist before the layout code below adds them.
		initComponents();
		// The help row grows and can reach 100 DLU, but it is filled only when the help panel is
		// shown.
		FormLayout layout = new FormLayout(
				"2DLU,LEFT:45DLU:NONE,2DLU,LEFT:50DLU:GROW,4DLU,LEFT:40DLU:NONE,2DLU,LEFT:90DLU:GROW,2DLU",
				"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:18DLU:NONE,CENTER:2DLU:NONE,CENTER:42DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,100DLU]:GROW,FILL:2DLU:NONE" );
		CellConstraints cc = new CellConstraints();
		setLayout(layout);		
		add(new JLabel(Helper.getCatTextStringByKey("lebel.name")), cc.xyw(1,1,2));
		add(catName, cc.xy(4,1,CellConstraints.FILL,CellConstraints.FILL));
		add(new JLabel(Helper.getCatTextStringByKey("lebel.parent")), cc.xy(6,1));
		add(catParent, cc.xyw(8,1,2,CellConstraints.FILL,CellConstraints.FILL));
		add(new JLabel(Helper.getCatTextStringByKey("label.type")), cc.xyw(1,3,2));
		add(catType, cc.xy(4,3,CellConstraints.FILL,CellConstraints.FILL));
		add(new JLabel(Helper.getCatTextStringByKey("lebel.comment")), cc.xyw(1,5,2));
		add(new JScrollPane(comment), cc.xyw(4,5,6,CellConstraints.FILL,CellConstraints.FILL));
		JScrollPane sc = new JScrollPane(errorReportPane);
		TitledBorder tb = BorderFactory.createTitledBorder(Helper.getCatTextStringByKey("lebel.info"));
		tb.setBorder(BorderFactory.createLineBorder(Color.GRAY));		
		tb.setTitleColor(Color.BLACK);
		tb.setTitleFont(new JLabel().getFont());
		tb.setTitleJustification(TitledBorder.CENTER);
		sc.setBorder(tb);
		// The info pane spans all nine columns of row 7, below the input fields.
		add(sc, cc.xywh(1,7,9,1));
		if(helpPanel) {
			JScrollPane scxp = new JScrollPane();
			scxp.setViewportView(helpPane);
			scxp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scxp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(scxp, cc.xywh(1,9,9,1));
		}
	}

	private void initComponents() {
		SimpleFormModel sfm = new SimpleFormModel(model);
		ValueModel valueModel = sfm.getModel("catType");
		// The combo reads and writes the "catType" property through the value model, choosing from
		// the static types list.
		ComboBoxAdapter ca = new ComboBoxAdapter(CategoryCreationModel.getTypesList(), valueModel);
		catType = new JComboBox(ca);
		// The listener hangs on the same value model as the combo, so each selection runs
		// TypeListener.
		valueModel.addValueChangeListener(new TypeListener());
		// An operation type of 0 is create mode. Any other value is edit mode, which shows the
		// second help page and locks the type.
		if(model.getOperType().intValue() == 0) {
			String path = "/ru/selvotro/grossbuch/client/gui/wizards/categories/res/Cat_help_0.res";
			helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath(path));
		} else {
			String path = "/ru/selvotro/grossbuch/client/gui/wizards/categories/res/Cat_help_1.res";
			helpPane = new JEditorPane("text/html", Helper.getHTMLStringByPath(path));
			catType.setEnabled(false);
		}
		helpPane.setEditable(false);
		// Putting the caret at 0 keeps the help scrolled to its top.
		helpPane.setCaretPosition(0);
		
		// With false the text commits on each edit rather than on focus loss, so validation
		// follows typing.
		catName = BasicComponentFactory.createTextField(sfm.getModel("name"), false);
		comment = BasicComponentFactory.createTextArea(sfm.getModel("comment"));
		ValueModel catPrentValueModel = sfm.getModel("parent");
		// The tree picker starts from the model's root categories and preselects the current
		// parent value.
		catParent = new ComboTreeElement(new Dimension(250, 120), new CommonProcessor(), model.getRootCategories(), catPrentValueModel.getValue());
		// The picker is not a bound component, so CatConnector copies its selection into the
		// "parent" value model.
		catParent.addChangeListener(new CatConnector(catPrentValueModel, catParent));
		
		errorReportPane = ValidationResultViewFactory.createReportIconAndTextPane(sfm.getValidationResultModel());
	}
	
	private class TypeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent arg0) {
			// The new roots come from the model after its type has changed, so the tree matches
			// the new type.
			catParent.setRootNode(model.getRootCategories());
			catParent.setValueObject(new CategoryItem());
			// An empty CategoryItem is set in both the picker and the model, so the old parent
			// does not survive a change of type.
			model.setParent(new CategoryItem());
		}
		
	}
	
	private class CatConnector implements ChangeListener {

		private ValueModel model;
		private ComboTreeElement container;
		
		public CatConnector(ValueModel model, ComboTreeElement container) {
			this.model = model;
			this.container = container;
		}
		
		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getSelectedObject());
		}				
	}
	
	/**
	 * Works like the button model in ButtonsPanel but only publishes the result. errorReportPane
	 * reads it to show the messages.
	 */
	private class SimpleFormModel extends PresentationModel<CategoryCreationModel> {
		 
		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel;
		 
		 public SimpleFormModel(CategoryCreationModel bean) {
			 super(bean);
		     this.validationResultModel = new DefaultValidationResultModel();
		     initEventHandling();
		     updateValidationResult();
		 }		 
		 
		 public ValidationResultModel getValidationResultModel() {
		     return validationResultModel;
		 }		 
		 
		 private void initEventHandling() {
			 ValidationUpdateHandler handler = new ValidationUpdateHandler();
			 addBeanPropertyChangeListener(handler);
			 getBeanChannel().addValueChangeListener(handler);
		 }		 
		 
		 private void updateValidationResult() {
		     CategoryCreationModel catModel = getBean();
		     ValidationResult result = new CategoryValidator(catModel).validate();
		     validationResultModel.setResult(result);
		 }
		 
		 private final class ValidationUpdateHandler implements PropertyChangeListener {
			 public void propertyChange(PropertyChangeEvent evt) {
				 updateValidationResult();
			 }
		 }
	}
}
