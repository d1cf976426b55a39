package ru.selvotro.grossbuch2.gui.components.filter;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.gui.threadutil.GlassPane;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Toolbar widget for choosing the operation filter type and period; every change is pushed into
 * the main operation filter model.
 */
public class FilterToolBarComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	OperationFilterModelComp model;
	
	private FormLayout flReference;
	private CellConstraints ccReference;
	
	//Календари начала и конца периода
	private DateField periodStartField;
	private DateField periodEndField;
	private JTextField periodEndUnlimitField;
	private JTextField periodStartNEField;
	//Селектор выбора типа фильтра 
	private JComboBox filterSelector;
	//Лейблы 
	private JLabel fromDateLabel, toDateLabel;
	
	//Менеджер ресурсов
	private ResourceManager resManager = ResourceManager.getInstance();
	
	
	public FilterToolBarComponent() {
		model = new OperationFilterModelComp();
		initComponents();
		buildPanel();
	}
	
	private void buildPanel() {

		this.add(
				new JLabel(resManager.getTextString("toolbar.label.filter.label")), 
				ccReference.xy(2, 1, CellConstraints.CENTER, CellConstraints.FILL));
		// Labels and controls sit in even columns, and the odd columns of the layout are fixed
		// spacers.
		this.add(filterSelector, ccReference.xy(4, 1, CellConstraints.FILL, CellConstraints.CENTER));
		this.add(fromDateLabel, ccReference.xy(6, 1, CellConstraints.FILL, CellConstraints.CENTER));
		this.add(periodStartField, ccReference.xy(8, 1, CellConstraints.FILL, CellConstraints.CENTER));
		// Shares cell 8 with the start calendar; the two are told apart only by their bound
		// visibility flags.
		this.add(periodStartNEField, ccReference.xy(8, 1, CellConstraints.FILL, CellConstraints.CENTER));
		this.add(toDateLabel, ccReference.xy(10, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		this.add(periodEndField, ccReference.xy(12, 1, CellConstraints.FILL, CellConstraints.CENTER));
		// Shares cell 12 with the end calendar in the same way.
		this.add(periodEndUnlimitField, ccReference.xy(12, 1, CellConstraints.FILL, CellConstraints.CENTER));
	}

	private void initComponents() {

		// Thirteen fixed pixel columns; adding a component means adding a column pair here and
		// moving the later indexes.
		flReference = new FormLayout("2px,70px,3px,110px,5px,10px,2px,80px,2px,20px,2px,95px,3px", "32px");
		this.setLayout(flReference);
		
		this.setBackground(new Color(208, 208, 208));
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setSize(new java.awt.Dimension(260, 60));
		this.setMinimumSize(new java.awt.Dimension(260, 60));
		
		ccReference = new CellConstraints();
		
		//Лейблы "с" ... "по"
		fromDateLabel = new JLabel(resManager.getTextString("toolbar.label.filter.from.label"));
		toDateLabel = new JLabel(resManager.getTextString("toolbar.label.filter.to.label"));
		
		//
		//Селектор фильтров
		//
		//Создаем адаптера для свойства model.operationFilterType
		ValueModel ovmAdapter = new PropertyAdapter(model, "operationFilterType", true);
		//Создаем адаптера для ComboBox-a
		ComboBoxAdapter opFilterSelectionAdapter = new ComboBoxAdapter(OperationFilterType.getTypeList(), ovmAdapter);
		filterSelector = new JComboBox(opFilterSelectionAdapter);

		filterSelector.setFocusable(false);
		
		//
		//Селектор даты НАЧАЛО календарь
		//		
		ValueModel startDateAdapter = new PropertyAdapter(model, "startDate", true);
		//Компонент пользовательского интерфейса для редактирования даты
		periodStartField = CalendarFactory.createDateField();
		//Добавляем слушателя, который будет назначать в качестве значения данному адаптеру
		//то значение, которое было выбрано на календаре
		periodStartField.addChangeListener(new DateConnector1(startDateAdapter, periodStartField));
		//Связываем значение с формой
	  periodStartField.setValue(startDateAdapter.getValue());
		//Запрещаем получать фокус
		periodStartField.setFocusable(false);
		//Запрещаем редактировать значение в поле
		periodStartField.getFormattedTextField().setEditable(false);
		//Поля должны быть одинакового размера
		periodStartField.setPreferredSize(new Dimension(80, 22));
		//
		//Селектор даты КОНЕЦ календарь
		ValueModel endDateAdapter = new PropertyAdapter(model, "endDate", true);
		periodEndField = CalendarFactory.createDateField();
		periodEndField.addChangeListener(new DateConnector(endDateAdapter, periodEndField));
		periodEndField.setValue(endDateAdapter.getValue());
		periodEndField.setFocusable(false);
		periodEndField.getFormattedTextField().setEditable(false);
		periodEndField.setPreferredSize(new Dimension(95, 22));
		
		periodEndUnlimitField = new JTextField(resManager.getTextString("toolbar.label.filter.unlim"));
		periodEndUnlimitField.setEditable(false);
		periodEndUnlimitField.setFocusable(false);
		
		// Starts with the calendar's formatted text, so it must be created after the calendar has
		// its first value.
		periodStartNEField = new JTextField(this.periodStartField.getFormattedTextField().getText());
		periodStartNEField.setEditable(false);
		periodStartNEField.setFocusable(false); 
		
	
		//Адаптер признака выбранного пользовательского фильтра
		ValueModel vTypeDeactiveAdapter = new PropertyAdapter(model, "customFilterSelected", true);
		//Привязываем видимость календарей к признаку
		PropertyConnector.connectAndUpdate(vTypeDeactiveAdapter, periodStartField, "visible");
		PropertyConnector.connectAndUpdate(vTypeDeactiveAdapter, periodEndField, "visible");
		//Адаптер признака невыбранного пользовательского фильтра
		ValueModel vTypeInDeActiveAdapter = new PropertyAdapter(model, "customFilterDeselected", true);
		//Привязываем видимость нередактируемых полей к признаку
		PropertyConnector.connectAndUpdate(vTypeInDeActiveAdapter, periodEndUnlimitField, "visible");
		PropertyConnector.connectAndUpdate(vTypeInDeActiveAdapter, periodStartNEField, "visible");
		
		//Добавим слушателя событий на изменение состояния программы
		MainModel.getInstance().addPropertyChangeListener("selection", new ProgrammStateListener());
			
		//Добавим слушателей на изменение фильтра режима
		model.addPropertyChangeListener("operationFilterType", new OperationFilterListener());
		// Type, start and end each get their own listener instance; any one of them pushes all
		// four values to the main filter model.
		model.addPropertyChangeListener("startDate", new OperationFilterListener());
		model.addPropertyChangeListener("endDate", new OperationFilterListener());
	}
	
	
	/*
	 * Имплементация слушателей событий
	 */
	//Слушатель изменения состояния GUI
	private class ProgrammStateListener implements PropertyChangeListener {
		
		public void propertyChange(PropertyChangeEvent evt) {
			
			// The state is read from MainModel rather than from the event; only state 1 enables
			// the controls, and every other state greys and disables them.
			if(MainModel.getInstance().getSelection().getCurrentState() == 1) {
				
				periodStartField.getFormattedTextField().setBackground(Color.WHITE);
				periodStartField.setEnabled(true);
				periodEndField.getFormattedTextField().setBackground(Color.WHITE);
				periodEndField.setEnabled(true);
				periodEndUnlimitField.setBackground(Color.WHITE);
				periodStartNEField.setBackground(Color.WHITE);
				filterSelector.setBackground(Color.WHITE);
				filterSelector.setEnabled(true);
			} else {
				periodStartField.getFormattedTextField().setBackground(getBackground());
				periodStartField.setEnabled(false);
				periodEndField.getFormattedTextField().setBackground(getBackground());
				periodEndField.setEnabled(false);
				periodEndUnlimitField.setBackground(getBackground());
				periodStartNEField.setBackground(getBackground());
				filterSelector.setBackground(getBackground());
				filterSelector.setEnabled(false);
			}
		}
	}
	
	//
	//Внешний слушатель событий выбора операционного периода
	//
	private class OperationFilterListener implements PropertyChangeListener {

		/**
		 * All filter values are copied before the changed flag is raised, so listeners on that
		 * flag see the new period.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			GlassPane glassPanel = null;

			//Переносим значения фильтра в модель фильтра операций
			//Устанавливаем тип фильтра для сохранения в реестре
			MainModel.getInstance().getOperFilterModel().setOperationFilterSaveTypePersistance(model.isFilterNeedToSave());
			//Устанавливаем тип фильтра операций
			MainModel.getInstance().getOperFilterModel().setOperationFilterType(model.getOperationFilterType().getId());
			//Дата начала периода
			MainModel.getInstance().getOperFilterModel().setOperationFilterStartDate(model.getStartDate().getTime());
			//Дата конца периода
			MainModel.getInstance().getOperFilterModel().setOperationFilterEndDate(model.getEndDate().getTime());
			//Далее, передаем все в алгоритм фильтрации ОПЕРАЦИЙ
			
			try {
				//Отобразить GlassPane
				glassPanel = GlassPane.mount(Application.getInstance(), true);
				// The glass pane covers the window while the flag's listeners run, and finally
				// hides it even if they throw.
				glassPanel.setVisible(true);
				
				//Инвалидируем флаг и провоцируем изменение значения
				MainModel.getInstance().setOperFilterChanged(true);
				
				
			} finally {
				//Снова отключаем его до следующего раза
				glassPanel.setVisible(false);
			}
		}
	}
	
	//Кастомизированный коннектор даты к полю на форме
	private class DateConnector implements ChangeListener, PropertyChangeListener {

		private ValueModel model;
		private DateField container;

		public DateConnector(ValueModel model, DateField container) {

			this.model = model;
			this.container = container;
			// Registers on the model here, so each instance stays subscribed to it for as long as
			// the model lives.
			this.model.addValueChangeListener(this);
		}

		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getValue());
		  
		}

		public void propertyChange(PropertyChangeEvent evt) {
			
			//Устанавливаем связанное поле на форме
      container.setValue(model.getValue());
		}
	}
	
	/*
	 * Коннектор даты начала, дополнительно обновляющий нередактируемое поле даты начала
	 */
	private class DateConnector1 implements ChangeListener, PropertyChangeListener {

		private ValueModel model;
		private DateField container;

		public DateConnector1(ValueModel model, DateField container) {

			this.model = model;
			this.container = container;
			this.model.addValueChangeListener(this);
		}

		public void stateChanged(ChangeEvent e) {
			model.setValue(container.getValue());
		  
		}

		public void propertyChange(PropertyChangeEvent evt) {
			
			//Устанавливаем связанное поле на форме
      container.setValue(model.getValue());
      // Reads the text after setValue, so the read-only field shows the newly formatted date.
      periodStartNEField.setText(container.getFormattedTextField().getText());
		}
	}
}
