/*
 * Builds a Swing form for entering a cash withdrawal from a bank account into a cash account. Its
 * date, sum, exchange rate, balance and comment fields are bound through a JGoodies
 * PresentationModel to an OperationTransferForm bean. The constructor stores its arguments, lets
 * initComponents create and bind every input, then places them on a FormLayout grid. The help pane
 * is added only when the environment enables help in dialogs. Any bean change reruns
 * FormSimpleATMValidator, shows the result in the info pane and tells MainScreen which actions to
 * enable. Choosing an account passes its currency to the related sum fields through CurrListener.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CommonProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.components.ComboTreeElement;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators.FormSimpleATMValidator;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferForm;

/**
 * Форма ввода операции снятия наличных со счета банка
 */
public class FormATMBalance extends BaseForm {
	private static final long serialVersionUID = 1L;
	private DateField dateInput;
	private ComboTreeElement accountsBank;
	private ComboTreeElement accountsCash;
	private JFormattedTextField sumFrom;
	private JFormattedTextField sumTo;
	private JFormattedTextField balance;
	private JFormattedTextField exchrate;
	private JTextArea comment;
	private JComponent errorReportPane;
	private JEditorPane helpPane;
	private OperationTransferForm model;
	private String help;
	private JCheckBox exchratebtn;
	/**
	 * Read once in the constructor; it decides both whether initComponents creates helpPane and
	 * whether the constructor places it.
	 */
	private boolean helpPanel;
	/**
	 * Only sumFrom uses this formatter; sumTo, balance and the rate field each get their own
	 * CustomFloatFormatter.
	 */
	private NumberFormatter formatter;
	/**
	 * Receives the action flags from updateButtons after every validation.
	 */
	private MainScreen par;

	public FormATMBalance(MainScreen par,OperationTransferForm model,String help,NumberFormatter formatter) {
		// Включена ли справка и как ее отображать
		helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();
		this.formatter = formatter;
		this.par = par;
		this.model = model;
		this.help = help;
		// initComponents must run after the assignments above, because it reads helpPanel, help,
		// formatter and model. The SimpleFormModel it builds validates at once and calls
		// par.updateActions.
		initComponents();
		// There are nine columns: gap, label, gap, field, wider gap, second label, gap, second
		// field, gap. Rows alternate 13 DLU content rows with 2 DLU gaps through row 9. Row 11
		// holds the comment, row 13 the info pane and row 15 the help pane, and the last two grow
		// vertically.
		FormLayout layout = new FormLayout(
				"2DLU,"
						+ "LEFT:45DLU:GROW,2DLU,LEFT:57DLU:GROW,4DLU,LEFT:70DLU:NONE,2DLU,LEFT:57DLU:GROW,2DLU",
				"CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:2DLU:NONE,CENTER:18DLU:NONE,CENTER:4DLU:NONE,"
						+ "[DEFAULT,40DLU]:GROW,CENTER:4DLU:NONE,[DEFAULT,100DLU]:GROW,FILL:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		// Дата
		add(new JLabel(this.model.getLebel_Date()), cc.xyw(1, 1, 2));
		// Labels span columns 1 to 2 with xyw. Fields fill column 4, while fields beside a second
		// label span columns 8 to 9.
		add(dateInput, cc.xy(4, 1, CellConstraints.FILL, CellConstraints.FILL));
		// Счет по которому снятие со счета банка
		add(new JLabel(this.model.getLebel_BankAccount()), cc.xyw(1, 3, 2));
		add(accountsBank, cc.xy(4, 3, CellConstraints.FILL,
				CellConstraints.FILL));
		// Счета поступления
		add(new JLabel(this.model.getLebel_CashAccount()), cc.xy(6, 3));
		add(accountsCash, cc.xyw(8, 3, 2, CellConstraints.FILL,
				CellConstraints.FILL));
		// Сумма по первому счету
		add(new JLabel(this.model.getLebel_Withdraw()), cc.xyw(1, 5, 2));
		add(sumFrom, cc
				.xy(4, 5, CellConstraints.FILL, CellConstraints.FILL));
		// Сумма по второму счету
		add(new JLabel(this.model.getLebel_Recieved()), cc.xy(6, 5));
		add(sumTo, cc.xyw(8, 5, 2, CellConstraints.FILL,
				CellConstraints.FILL));
		// Курс обмена
		add(new JLabel(this.model.getLebel_Exchange()), cc.xyw(1, 7, 2));
		add(exchrate, cc
				.xy(4, 7, CellConstraints.FILL, CellConstraints.FILL));
		// Остаток
		add(new JLabel(this.model.getLebel_Balance()), cc.xyw(1, 9, 2));
		add(balance, cc
				.xy(4, 9, CellConstraints.FILL, CellConstraints.FILL));
		// Метка инвертирования курса
		add(new JLabel(this.model.getLebel_ExchangeCheck()), cc.xy(6, 7));
		// Кнопка инвертирование курса
		exchratebtn.setText(this.model.getLebel_ExchangeCheckType());
		add(exchratebtn, cc.xy(8, 7, CellConstraints.FILL, CellConstraints.FILL));
		// Коммент
		add(new JLabel(this.model.getLebel_Comment()), cc.xyw(1, 11, 2));
		// The comment area spans columns 4 through 9 in the taller row 11.
		add(new JScrollPane(comment), cc
				.xyw(4, 11, 6));
		// Инфо
		JScrollPane infoPane = new JScrollPane(errorReportPane);
		TitledBorder infoTitle = BorderFactory.createTitledBorder(this.model
				.getLebel_Info());
		infoTitle.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		infoTitle.setTitleColor(Color.BLACK);
		// Takes the current look-and-feel label font, so the title matches the field labels.
		infoTitle.setTitleFont(new JLabel().getFont());
		infoTitle.setTitleJustification(TitledBorder.CENTER);
		infoPane.setBorder(infoTitle);
		add(infoPane, cc.xywh(1, 13, 9, 1, CellConstraints.FILL,
				CellConstraints.FILL));
		// Если включена справка - добавляем помощь
		if (helpPanel) {
			// helpPane is created only when helpPanel is true, so this block must stay under the
			// same condition.
			JScrollPane helpScrollPane = new JScrollPane();
			helpScrollPane.setViewportView(helpPane);
			helpScrollPane
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			helpScrollPane
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add(helpScrollPane, cc.xywh(1, 15, 9, 1, CellConstraints.FILL,
					CellConstraints.FILL));
		}
	}

	/**
	 * Инициализация формы
	 */
	private void initComponents() {
		// Для нового элемента запоняем по-умолчанию
		if ((model.getModel().getOperType() == 0)
				|| (model.getModel().getOperType() == 1)) {
			// Operation types 0 and 1 get fresh values: zero sums, rate 1 and empty accounts. Any
			// other type keeps what the bean already holds.
			model.setSumFrom(new Float(0));
			model.setSumTo(new Float(0));
			model.setExchRate(new Float(1));
			model.setAccountFrom(new AccountItem());
			model.setAccountTo(new AccountItem());
		}

		// Если нужно отображаем справку
		if (helpPanel) {
			helpPane = new JEditorPane("text/html", help);
			helpPane.setEditable(false);
			// Keeps the HTML view scrolled to its top after loading.
			helpPane.setCaretPosition(0);
		}
		// Создаем внутреннюю модель
		SimpleFormModel model = new SimpleFormModel(this.model);
		// Дата
		ValueModel operationDateValueModel = model.getModel("operationDate");
		// The local variable model shadows the field from here on. this.model is the bean, while
		// model is the SimpleFormModel that wraps it.
		dateInput = CalendarFactory.createDateField();
		dateInput.addChangeListener(new DateConnector(operationDateValueModel,
				dateInput));
		dateInput.setValue(operationDateValueModel.getValue());
		// Поле суммы с
		sumFrom = BasicComponentFactory.createFormattedTextField(model
				.getModel("sumFrom"), new DefaultFormatterFactory(formatter));
		// Поле суммы до
		sumTo = BasicComponentFactory.createFormattedTextField(model
				.getModel("sumTo"), new DefaultFormatterFactory(new CustomFloatFormatter()));
		// Поле остаток
		balance = BasicComponentFactory
				.createFormattedTextField(model.getModel("balance"),
						new DefaultFormatterFactory(new CustomFloatFormatter()));
		// Курс обмена
		exchrate = BasicComponentFactory.createFormattedTextField(
				model.getExchangeRateValueModel(),
				new DefaultFormatterFactory(
						new CustomFloatFormatter()));
		// Метка инвертирования курса
		exchratebtn = BasicComponentFactory.createCheckBox(model
				.getBooleanValueModel(), "");
		// The rate field above is bound to ExchangeRateValueModel, not to exchRate itself, so it
		// shows and accepts the inverted rate while the checkbox is ticked. connectAndUpdate
		// copies exchRateEnabled into the field's enabled property at once and keeps the two in
		// step.
		PropertyConnector.connectAndUpdate(model.getModel("exchRateEnabled"),
				exchrate, "enabled");

		// Левое поле выбора счета
		ValueModel accountFromValueModel = model.getModel("accountFrom");
		// The bank side lists getRootAccounts(false) and the cash side getRootAccounts(true). Each
		// combo starts on the account currently held by the bean.
		accountsBank = new ComboTreeElement(new Dimension(250, 120),
				new CommonProcessor(), this.model.getRootAccounts(false),
				accountFromValueModel.getValue());
		accountsBank.addChangeListener(new AccountConnector(
				accountFromValueModel, accountsBank));
		// A change of the source account refreshes the currency of both the withdrawn sum and the
		// balance field. The target account only affects sumTo.
		accountFromValueModel
				.addValueChangeListener(new CurrListener(sumFrom));
		accountFromValueModel.addValueChangeListener(new CurrListener(balance));

		// Правое поле выбора счета
		ValueModel accountToValueModel = model.getModel("accountTo");
		accountsCash = new ComboTreeElement(new Dimension(250, 120),
				new CommonProcessor(), this.model.getRootAccounts(true),
				accountToValueModel.getValue());
		accountsCash.addChangeListener(new AccountConnector(
				accountToValueModel, accountsCash));
		accountToValueModel.addValueChangeListener(new CurrListener(sumTo));

		// Listens to the source account, but is given the target's value model and combo together
		// with the bean.
		accountFromValueModel.addValueChangeListener(new AccountSecondConnector(
				accountToValueModel, accountsCash, this.model));

		comment = BasicComponentFactory
				.createTextArea(model.getModel("comment"));
		comment.setRows(3);

		// Метка с ошибками
		errorReportPane = ValidationResultViewFactory
				.createReportIconAndTextPane(model.getValidationResultModel());
		// Обновляем метки валют, если не новый объект
		if (!this.model.getAccountFrom().equals(new AccountItem())) {
			// The listeners react only to later changes, so the currencies of an already chosen
			// account are applied here. An account equal to a fresh AccountItem counts as not
			// chosen.
			updateCurrField(sumFrom, this.model.getAccountFrom().getCurr());
			updateCurrField(balance, this.model.getAccountFrom().getCurr());
		}
		if (!this.model.getAccountTo().equals(new AccountItem())) {
			updateCurrField(sumTo, this.model.getAccountTo().getCurr());
		}

	}

	/**
	 * Внутренний класс расширения модели формы
	 */
	public class SimpleFormModel extends PresentationModel<OperationTransferForm> {
		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel;
		private ExchangeRateValueModel erValueModel;
		private ValueModel booleanValueModel;

		public SimpleFormModel(OperationTransferForm bean) {
			super(bean);
			// booleanValueModel must exist before ExchangeRateValueModel, because that constructor
			// registers a listener on it. The validation model must exist before the first
			// updateValidationResult.
			booleanValueModel = new ValueHolder(false);
			erValueModel = new ExchangeRateValueModel();
			validationResultModel = new DefaultValidationResultModel();
			initEventHandling();
			// Validates once at construction, so the info pane and the actions reflect the
			// starting values. This already reaches par through updateButtons.
			updateValidationResult();
		}

		/**
		 * Возвращаем модель курса
		 */
		public ExchangeRateValueModel getExchangeRateValueModel() {
			return erValueModel;
		}

		/**
		 * Возвращаем модель кнопки
		 */
		public ValueModel getBooleanValueModel() {
			return booleanValueModel;
		}

		/**
		 * Возвращаем результат валидации
		 */
		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		/**
		 * Обработчик событий
		 */
		private void initEventHandling() {
			ValidationUpdateHandler validationUpdateHandler = new ValidationUpdateHandler();
			// Bean property listeners catch edits to the current bean. The bean channel listener
			// revalidates when the bean itself is replaced.
			addBeanPropertyChangeListener(validationUpdateHandler);
			getBeanChannel().addValueChangeListener(validationUpdateHandler);
		}

		/**
		 * Класс для обновления результата валидации
		 */
		private final class ValidationUpdateHandler implements
				PropertyChangeListener {
			/**
			 * Перепроверяем форму при любом изменении
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}

		/**
		 * Обновление результата валидации
		 */
		private void updateValidationResult() {
			OperationTransferForm bean = getBean();
			ValidationResult result = new FormSimpleATMValidator(bean)
					.validate();
			validationResultModel.setResult(result);
			updateButtons();
		}

		/**
		 * Управление кнопками в зависимости от результатов валидации
		 */
		private void updateButtons() {
			// With errors, MainScreen.updateActions gets {false, true}; without them it gets
			// {true, true}. Only the first flag depends on validation.
			boolean[] commonButtons = { true, true };
			boolean[] rollButton = { false, true };
			if (getValidationResultModel().hasErrors()) {
				par.updateActions(rollButton);
			} else {
				par.updateActions(commonButtons);
			}
		}

		/**
		 * Модель для соблюдения правила одновременного ввода перевода или курса
		 * обмена по значению чекбокса
		 */
		public class ExchangeRateValueModel extends AbstractValueModel
				implements PropertyChangeListener {
			private static final long serialVersionUID = 1L;
			/**
			 * The exchRate adapter. The stored rate always stays in the uninverted direction.
			 */
			private ValueModel childModel;
			/**
			 * Mirrors the checkbox and starts false, like booleanValueModel.
			 */
			private Boolean exchRateFlipEnabled = false;

			/**
			 * Конструктор добавляем слушатель на модель и добавляем слушатель
			 * на режим валют
			 */
			public ExchangeRateValueModel() {
				// Listening to the child forwards rate changes made on the bean side. The checkbox
				// listener updates the flag and fires again, so the field redisplays the rate in
				// the new direction.
				childModel = getModel("exchRate");
				childModel.addValueChangeListener(this);

				booleanValueModel.addValueChangeListener(new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent evt) {
						exchRateFlipEnabled = (Boolean) evt.getNewValue();
						updateForm();
					}
				});
			}

			/**
			 * Возвращаем значение с учетом инвертирования или нет
			 */
			public Object getValue() {
				// With the flag on and 0.5 stored, this returns 2. With the flag off, it returns
				// 0.5.
				return getCorrectRateValue(childModel.getValue());
			}

			public void updateForm() {
				// The old value is fixed at 1 and the new one is the rate as shown, so bound
				// components reread the field after a toggle.
				fireValueChange(new Float(1),
						getValue());
			}

			/**
			 * Устанавливаем значение с учетом инвертирования или нет
			 */
			public void setValue(Object newValue) {
				// Inverting on the way in keeps exchRate uninverted: with the flag on, entering 4
				// stores 0.25, and getValue shows 4 again.
				childModel.setValue(getCorrectRateValue(newValue));
			}

			/**
			 * Обрабатываем событие изменения дочерней модели
			 */
			public void propertyChange(PropertyChangeEvent e) {
				// Forwards changes of the stored rate to listeners of this model, mapped as getValue
				// shows them.
				Object oldRate = e.getOldValue();
				Object newRate = e.getNewValue();
				// Null old or new values are passed on as null, because getCorrectRateValue
				// unboxes its argument.
				fireValueChange(oldRate == null ? null : getCorrectRateValue(oldRate),
						newRate == null ? null : getCorrectRateValue(newRate));
			}

			/**
			 * Вижу что курс нужно обратить на курс и введено не нулевое значение
			 */
			private Float getCorrectRateValue(Object value) {
				Float floatValue = (Float) value;
				// Only positive rates are inverted, so zero and negatives come back unchanged and
				// 1f / 0 never arises.
				if (floatValue > 0) {
					return (exchRateFlipEnabled) ? 1f / floatValue : floatValue;
				} else {
					return floatValue;
				}
			}
		}
	}

	public MainScreen getPar() {
		return par;
	}

	/**
	 * updateButtons reads par on every validation, so a replaced screen receives all later action
	 * updates.
	 */
	public void setPar(MainScreen par) {
		this.par = par;
	}

	/**
	 * Ties one formatted field to an account value model. Each new value is cast to AccountItem,
	 * and its currency is passed with that field to updateCurrField.
	 */
	public class CurrListener implements PropertyChangeListener {
		private JFormattedTextField txf;

		public CurrListener(JFormattedTextField txf) {
			this.txf = txf;
		}

		public void propertyChange(PropertyChangeEvent arg0) {
			updateCurrField(txf, ((AccountItem) arg0.getNewValue()).getCurr());
		}
	}
}
