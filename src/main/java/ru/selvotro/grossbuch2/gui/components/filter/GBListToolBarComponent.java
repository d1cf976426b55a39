/*
 * Toolbar panel with a combo box that lists the user's gross books and switches to the chosen one.
 * A listener on MainModel's "selection" property fills and enables the combo when the program
 * state becomes 1, and empties and disables it in any other state. fillCombo records the current
 * book in currentGB. actionPerformed compares the selected item with currentGB and issues a
 * CommandGBSwitch only when they differ.
 */
package ru.selvotro.grossbuch2.gui.components.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandGBSwitch;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class GBListToolBarComponent extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FormLayout flReference;
	private CellConstraints ccReference;
		
	//Селектор - вывод списка ГроссБухов, доступных для пользователя
	private JComboBox grossbuchSelector;
	//Структура данных текущего ГроссБуха
	private GBStructure currentGB;
	
	public GBListToolBarComponent() {
		
		initComponents();
		buildPanel();
	}

	private void buildPanel() {

		this.add(
				new JLabel(ResourceManager.getInstance().getTextString("menu.grossbuch.switch")), 
				ccReference.xy(2, 1, CellConstraints.CENTER, CellConstraints.FILL));
		this.add(grossbuchSelector, ccReference.xy(4, 1, CellConstraints.FILL, CellConstraints.CENTER));
		
	}
	
	
	private void initComponents() {
		
		// Columns are a 2px margin, a 60px label, a 3px gap, a 110px combo and a 3px margin, so
		// the label and combo go in columns 2 and 4.
		flReference = new FormLayout("2px,60px,3px,110px,3px", "32px");
		this.setLayout(flReference);
		this.setBackground(new Color(208, 208, 208));
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setSize(new Dimension(230, 60));
		this.setMinimumSize(new Dimension(230, 60));
		
		ccReference = new CellConstraints();
		
		grossbuchSelector = new JComboBox();
		grossbuchSelector.setFocusable(false);
		// Attached before any filling, so the addItem and setSelectedItem calls in fillCombo also
		// reach actionPerformed, where the currentGB checks stop them from starting a switch.
		grossbuchSelector.addActionListener(this);
		grossbuchSelector.setEditable(false);
		
		//Добавим слушателя событий на изменение состояния программы
		MainModel.getInstance().addPropertyChangeListener("selection", new ProgrammStateListener());
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() instanceof JComboBox) {
      if(e.getSource().equals(grossbuchSelector)) {
      	//Получаем подключенный ГроссБух
      	if(grossbuchSelector.getSelectedItem() != null) {
      		GBStructure g = (GBStructure)grossbuchSelector.getSelectedItem();
      		// currentGB is null until fillCombo finds the current book, and again after a state
      		// other than 1 clears it. No switch happens then, and none happens when the book that
      		// is already current is picked again.
      		if(currentGB != null && !g.equals(currentGB)) {
							//Переключаемся на выбранный ГроссБух
							int userID = GBInternalEngine.getInstance().getUm().getUserID();
							String userPwd = GBInternalEngine.getInstance().getUm().getUserPassword();
							String userName = GBInternalEngine.getInstance().getUm().getUserName();
							String userIcon = GBInternalEngine.getInstance().getUm().getUserIcon();
							
							int gbID = g.getId();
							String gbUID = g.getUID();
							
   						// The switch reuses the logged-in user's id, password, name and icon
   						// together with the chosen book's id and UID.
   						new CommandGBSwitch(userID, userPwd, userName, userIcon, gbID, gbUID).switchGB();
      		}
      	}
      }
    }
	}

	private void fillCombo() {
		
		// Cleared first so that repeated fills do not duplicate entries.
		grossbuchSelector.removeAllItems();
		//Получаем список всех ГроссБухов пользователя
		Hashtable userGBListForRemoveGB = GBInternalEngine.getInstance().getUm().getUserGBFullList();

		if (userGBListForRemoveGB.size() > 0) {

			//Перечисление ГроссБухов
			Enumeration e = userGBListForRemoveGB.elements();
			//ID текущего ГроссБуха
			int currentUserGBID = GBInternalEngine.getInstance().getUm().getCurrentUserGBID(); 
			// Hashtable enumeration order is unspecified. If no book matches currentUserGBID,
			// currentGB is left unchanged. For example, with books 3 and 7 and a current id of 7,
			// both are added and book 7 becomes currentGB and the selected item.
			while(e.hasMoreElements()) {
				GBStructure g = (GBStructure)e.nextElement();
				grossbuchSelector.addItem(g);
				if(g.getId() == currentUserGBID) {
					//Это текущий
					currentGB = g;
					grossbuchSelector.setSelectedItem(g);
				}
			}			
		}
	}
	
	/*
	 * Имплементация слушателей событий
	 */
	private class ProgrammStateListener implements PropertyChangeListener {
		
		public void propertyChange(PropertyChangeEvent evt) {
			
			// An event with a null old or new value, or with values that are not StateSelection,
			// changes nothing.
			if(evt.getOldValue() != null && evt.getNewValue() != null) {
				

			  if(evt.getOldValue() instanceof StateSelection && evt.getNewValue() instanceof StateSelection) {

			  	StateSelection oldS = (StateSelection)evt.getOldValue();
			  	StateSelection newS = (StateSelection)evt.getNewValue();
			  	
						// Refills only when entering state 1 from a different state, so repeated
						// state-1 events keep the existing list and selection.
						if(newS.getCurrentState() == 1 && 
								oldS.getCurrentState() != newS.getCurrentState()) {
							
							grossbuchSelector.setBackground(Color.WHITE);
							fillCombo();
							grossbuchSelector.setEnabled(true);
						} else if (newS.getCurrentState() != 1) {
							grossbuchSelector.setBackground(getBackground());
							grossbuchSelector.setEnabled(false);
							
							// Dropping currentGB means the next fill starts with no current book
							// until the matching id is found.
							currentGB = null;
							grossbuchSelector.removeAllItems();
						}
						
			  }
			} 
		}
	}
}
