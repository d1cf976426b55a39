/*
 * Builds the operations wizard header: an image, a title, an operation combo and a reminder
 * spinner, all bound through JGoodies adapters to a shared HeaderModel. Picking a combo entry
 * writes currentOpertation on the model. The model's change event then reaches ChangeListener,
 * which calls switchForm on the owning MainScreen. The combo's enabled state and the visibility of
 * the reminder label and spinner follow model properties.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.HeaderModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WizardHeader extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/operations/res/wizlable.gif";
	
	private JLabel mainHeaderCmp, 
					additionalHeaderCmp, 
					remHeader;
	private JSpinner remItem;
	private JComboBox operChooser;
	private MainScreen par;
	private HeaderModel currModel;
	
	public WizardHeader (MainScreen par, HeaderModel currModel) {
		this.par = par;
		this.currModel = currModel;
		// Registered before initComponents, so the listener is already in place before the bound
		// combo can write the property.
		this.currModel.addPropertyChangeListener("currentOpertation", new ChangeListener());
		initComponents();
		
		// Ten columns with 4dlu gaps at columns 2, 4, 6 and 8. Column 1 is a fixed 80px image,
		// column 5 holds the combo at no less than 100dlu, and only column 10 grows. Each of the
		// three rows is at least 30px high.
		FormLayout layout = new FormLayout("FILL:80PX:NONE,FILL:4DLU:NONE,FILL:PREF:NONE,FILL:4DLU:NONE, FILL:MAX(100dlu;DEFAULT):NONE,FILL:4DLU:NONE, FILL:DEFAULT:NONE,FILL:4DLU:NONE, FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0)", 
										   "FILL:MAX(30PX;DEFAULT):NONE,FILL:MAX(30PX;DEFAULT):NONE,FILL:MAX(30PX;DEFAULT):NONE");
		
		CellConstraints constraints = new CellConstraints();
		setLayout(layout);
		ImageComponent component = new ImageComponent();
		component.setIcon(Helper.loadImage(imagePath));
		
		add(component, constraints.xywh(1, 1, 1, 3));
		add(mainHeaderCmp, constraints.xyw(3, 1, 5));
		
		add(additionalHeaderCmp, constraints.xy(3, 2));
		add(operChooser, constraints.xy(5, 2));
		add(remHeader, constraints.xy(7, 2, CellConstraints.FILL, CellConstraints.FILL));
		// Spanning columns 9 and 10 lets the spinner stretch with the only growing column.
		add(remItem, constraints.xyw(9, 2, 2, CellConstraints.FILL, CellConstraints.FILL));
		add(new HorizontalLineComponent(), constraints.xywh(2, 3, 9, 1));
	}

	
	private void initComponents() {
		// The title is read once here and is not bound, so later title changes on the model do not
		// reach the label.
		mainHeaderCmp = new JLabel(this.currModel.getTitle());
		additionalHeaderCmp = new JLabel(Helper.getOperationsTextStringByKey("operation.header.add"));
		remHeader = new JLabel(Helper.getOperationsTextStringByKey("operation.header.rem"));
		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));
		remHeader.setFont(new Font("tahome", Font.BOLD, 12));
		
		
		// The true flag makes the adapter observe the model, so changes made on the model side
		// also move the combo selection. For this the model must support bound property listeners.
		PropertyAdapter transTypesAdapter = new PropertyAdapter(currModel, "currentOpertation", true);
		ComboBoxAdapter toolbarInfoCBA = new ComboBoxAdapter(currModel.getList(), transTypesAdapter);
		operChooser = new JComboBox(toolbarInfoCBA);
		
		PropertyAdapter remValueModel = new PropertyAdapter(currModel, "reminderValue", true);
		
		// The default of 1 is used when the model value is null; the range is 1 to 20 with a step
		// of 1.
		remItem = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
										remValueModel,
										1,
										1,
										20,
										1));
		
		PropertyAdapter accEnabled = new PropertyAdapter(currModel, "isComboEnabled", true);
		
		// connectAndUpdate copies the model value to the component at once and then keeps the two
		// in step on each change.
		PropertyConnector.connectAndUpdate(accEnabled, operChooser, "enabled");
		
		PropertyAdapter remVisible = new PropertyAdapter(currModel, "isRemVisible", true);
		PropertyConnector.connectAndUpdate(remVisible, remHeader, "visible");
		PropertyConnector.connectAndUpdate(remVisible, remItem, "visible");
		
	}
	
	public class ChangeListener implements PropertyChangeListener
	 {
	  public void propertyChange(PropertyChangeEvent evt)
	  {
	   par.switchForm();
	  }
	 }
	
}
