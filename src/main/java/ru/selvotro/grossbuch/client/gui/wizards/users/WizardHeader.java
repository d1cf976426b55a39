/*
 * Draws the wizard's banner: an image on the left, a fixed main title and a subheader that changes
 * with the wizard step, above a horizontal rule. The subheader follows the shared
 * UserCreationModel by listening to its currState property, so the wizard never has to call into
 * the header after construction.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class WizardHeader extends JPanel {


	private UserCreationModel model;

	private String imagePath = "/ru/selvotro/grossbuch/client/gui/wizards/users/res/wizlable.gif"; 

	private JLabel mainHeaderCmp;
	private JLabel additionalHeaderCmp;

	public WizardHeader(UserCreationModel model) {
		this.model = model;

		// initComponents must run first, since it creates the labels added below and hooks the
		// model listener.
		initComponents();
		// Three columns (80px image, 4dlu gap, growing text) and three rows; the image spans all
		// rows of column 1 and the rule spans columns 2 and 3 of the last row.
		FormLayout layout = new FormLayout(
				"FILL:80PX:NONE,FILL:4DLU:NONE,FILL:MIN:GROW(1.0)",
				"FILL:MIN(30PX;DEFAULT):NONE,FILL:MIN(30PX;DEFAULT):NONE,CENTER:40PX:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		ImageComponent imgC = new ImageComponent();
		imgC.setIcon(Helper.loadImage(imagePath));
		add(imgC, cc.xywh(1, 1, 1, 3));
		add(mainHeaderCmp, cc.xy(3, 1));
		add(additionalHeaderCmp, cc.xy(3, 2));
		add(new HorizontalLineComponent(), cc.xywh(2, 3, 2, 1));
	}

	private void initComponents() {
		mainHeaderCmp = new JLabel(Helper
				.getUsersTextStringByKey("user.header"));
		additionalHeaderCmp = new JLabel();

		mainHeaderCmp.setFont(new Font("tahome", Font.BOLD, 16));
		additionalHeaderCmp.setFont(new Font("tahome", Font.BOLD, 12));

		// With observeChanges set to true, the adapter watches the model's currState and calls
		// ChangeListener on every change of it.
		PropertyAdapter pAdapter = new PropertyAdapter(model,
				UserCreationModel.PARAM_STATE, true);
		pAdapter.addValueChangeListener(new ChangeListener());
		// Sets the subheader for the current state now, because the listener fires only on later
		// changes.
		addHeaderSet();

	}

	private void addHeaderSet() {
		// Any other state, such as STATE_CLOSE, leaves the previous subheader text in place; a
		// null currState would throw on unboxing here.
		switch (model.getCurrState()) {
		
		case UserCreationModel.STATE_USER:
			additionalHeaderCmp.setText(Helper
					.getUsersTextStringByKey("user.subheader.user"));
			break;
		case UserCreationModel.STATE_GB:
			additionalHeaderCmp.setText(Helper
					.getUsersTextStringByKey("user.subheader.gb"));
			break;
		default:
			break;

		}
	}

	/**
	 * Redraws the subheader from whatever state the model now holds, ignoring the old and new
	 * values carried by the event.
	 */
	public class ChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent event) {
			addHeaderSet();
		}
	}

	private static final long serialVersionUID = 1L;

}
