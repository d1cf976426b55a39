/*
 * Displays either the news text (the user log) or a weekly tip as HTML from LogProducer in a
 * fixed-size window. The window has a checkbox that stores whether that kind of window should
 * appear at startup, and a close button. showOnStartup chooses which kind to build and keeps it in
 * the static frame, which showFrame then returns. The constructor does not show the window. A
 * caller is expected to call showOnStartup first, then take the frame from showFrame, position it
 * with tuneLocation and make it visible.
 */
package ru.selvotro.grossbuch.client.gui.tips;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.selvotro.grossbuch.client.custom.CustomPropertiesEngine;
import ru.selvotro.grossbuch.client.custom.log.LogProducer;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;

public class TipShower extends JFrame {

	private JScrollPane scrollPane;
	private JEditorPane textField;
	private JCheckBox checkBox;
	private JButton button;
	/**
	 * Either "tips.news" or "tips.weekly". Suffixes .title, .cbox and .show are appended to it to
	 * form the resource and property keys.
	 */
	private String titleKey;
	/**
	 * Set only by showOnStartup; stays null until a frame has been created there.
	 */
	private static TipShower frame;
	

	
	/**
	 * isNews selects the user log instead of a tip; needReload is passed only to the user-log
	 * request.
	 */
	public TipShower(boolean isNews, boolean needReload) {
		titleKey = isNews ? "tips.news" : "tips.weekly";		
		setTitle(ResourceManager.getInstance().getTextString(titleKey + ".title" ));
		String str = "";
		
		if (isNews) {
			byte[] buf = LogProducer.getInstance().getUserLog(needReload);
			try {
				// If decoding fails, str stays empty and the window shows no text.
				str = new String(buf, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			byte[] buf = LogProducer.getInstance().getTip();
			try {
                str = new String(buf, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		}

		// Очистка строки от META тега с кодировкой ("<META .+?>") 
		// для корректного отображения в кодировке
		str = str.replaceFirst("<META.+?>", "");
		
		textField = new JEditorPane("text/html",str);
		textField.setEditable(false);
		// Puts the caret at the start so the scroll pane opens at the top of the text.
		textField.setCaretPosition(0);
		
		scrollPane = new JScrollPane(textField);
		scrollPane.setViewportView(textField);
		scrollPane.setPreferredSize(new Dimension(454, 250));

		checkBox = new JCheckBox();
		checkBox.setText(ResourceManager.getInstance().getTextString(titleKey + ".cbox"));
		// The checkbox is ticked only when the stored property is exactly "true".
		checkBox.setSelected(CustomPropertiesEngine.getInstance().get(titleKey + ".show").equals("true"));
		checkBox.addItemListener(new CheckListener());
		
		button = new JButton(ResourceManager.getInstance().getTextString("tips.close"));
		button.addActionListener(new ActionListenerImpl());
		
		JPanel panel = layoutPanel();
		getContentPane().add(panel);
		setResizable(false);
		setSize(466, 320);
	}
	
	public static TipShower showFrame() {
	    return frame;
	}

	private boolean getCheck() {
		return checkBox.isSelected();
	}

	private JPanel layoutPanel() {
		CellConstraints cc = new CellConstraints();
		JPanel panel = null;
		// A fixed 454x250 cell holds the text, framed by 3px margins. Below it, a 35px row holds
		// an etched control bar with the checkbox on the left and the button on the right.
		FormLayout layout = new FormLayout(
				// columns
				"3px,454px,3px",
				// rows
				"3px,250px,3px,35px,3px");
		FormLayout controleLayout = new FormLayout(
				// columns
				"pref:grow,3px,pref:grow",
				// rows
				"30px");
		PanelBuilder builder = new PanelBuilder(layout);
		PanelBuilder control = new PanelBuilder(controleLayout);
		builder.add(scrollPane, cc.xy(2, 2));
		control.add(checkBox, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.FILL));
		control.add(button, cc.xy(3, 1, CellConstraints.RIGHT, CellConstraints.FILL));
		control.setBorder(BorderFactory.createEtchedBorder());
		builder.add(control.getPanel(), cc.xy(2, 4));
		panel = builder.getPanel();
		return panel;
	}
	
	public static boolean showOnStartup() {
		LogProducer producer = LogProducer.getInstance();
		boolean isCreated = false;
		if (producer.wereChanges()) {
		    // News takes precedence over tips. A frame is built only when LogProducer reports
		    // changes and the matching .show property is "true". The result tells the caller
		    // whether frame was replaced.
		    if (producer.isNews() && CustomPropertiesEngine.getInstance().get("tips.news.show").equals("true")) {
                frame = new TipShower(true, false);
                isCreated = true;
		    } else if (producer.isTips() && CustomPropertiesEngine.getInstance().get("tips.weekly.show").equals("true")) {
                frame = new TipShower(false, false);
                isCreated = true;
		    }
		}
		return isCreated;
	}
	
	class ActionListenerImpl implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Closes the enclosing TipShower, not the listener.
			setVisible(false);
			dispose();
		}
	}
	
	class CheckListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Each toggle writes the new state, so the next showOnStartup call honours the user's
			// choice.
			String check = getCheck() ? "true" : "false";
			CustomPropertiesEngine.getInstance().set(titleKey + ".show", check);
		}
	}

	public void tuneLocation(){
		// centers the frame over the application window
		 final Dimension containerSize = Application.getInstance().getSize();
		 final Point containerLocation = Application.getInstance().getLocation();
		 // For example, with the application at x=100 and 800 wide, and this window 466 wide: 100
		 // + (800 - 466) / 2 = 267.
		 double x = containerLocation.getX() + (containerSize.getWidth() - this.getWidth()) / 2;
		 double y = containerLocation.getY() + (containerSize.getHeight() - this.getHeight()) / 2;
		 this.setLocation((int)Math.round(x),(int)Math.round(y));
	}
	
}
