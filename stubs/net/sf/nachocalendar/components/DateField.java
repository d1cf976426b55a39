/*
 * Small working replacement for the NachoCalendar library, which no registry serves:
 * a field that shows a date (dd.MM.yyyy), edits it by typing or with a button that
 * opens a date chooser, and tells its change listeners when the date changes.
 */
package net.sf.nachocalendar.components;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;

public class DateField extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JFormattedTextField field = new JFormattedTextField(new DateFormatter(
			new SimpleDateFormat("dd.MM.yyyy")));
	private final JButton button = new JButton("...");
	private Object value;

	public DateField() {
		super(new BorderLayout());
		field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		field.addPropertyChangeListener("value", e -> setValue(field.getValue()));
		button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		button.addActionListener(e -> choose());
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		setValue(new Date());
	}

	/**
	 * A date is picked in a modal OK/Cancel dialog holding a day spinner. In NachoCalendar's
	 * DateField, the button opens a month calendar popup instead.
	 */
	private void choose() {
		Date current = value instanceof Date ? (Date) value : new Date();
		JSpinner spinner = new JSpinner(new SpinnerDateModel(current, null, null,
				java.util.Calendar.DAY_OF_MONTH));
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
		if (JOptionPane.showConfirmDialog(this, spinner, "", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
			setValue(spinner.getValue());
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object newValue) {
		if (newValue == null ? value == null : newValue.equals(value))
			return;
		value = newValue;
		field.setValue(newValue);
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(event);
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public JFormattedTextField getFormattedTextField() {
		return field;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
