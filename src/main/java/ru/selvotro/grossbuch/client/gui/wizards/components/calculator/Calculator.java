/*
 * A numeric input made of a formatted text field that holds a Float and a button that drops a
 * keypad dialog below it for doing arithmetic on that value. The outer panel owns the field, the
 * listeners and the keypad state: the pending operator, the stored operand, the display mode and
 * the decimal-point flag. The inner dialog reads and writes that state and sends each new number
 * back through setValueObject. Clicks on keypad buttons and key presses both end in
 * keyCodeProcessing, which hands off to the digit, operator, equals, sign, clear and backspace
 * handlers. Property changes on the field flow back into setValueObject, and registered
 * ChangeListeners are told after several keypad actions.
 */
package ru.selvotro.grossbuch.client.gui.wizards.components.calculator;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;

public class Calculator extends JPanel implements ActionListener,
		PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	private CalculatorPanel calculatorPanel;
	private JButton calculatorButton;
	private JFormattedTextField calculatorResultBox;
	/**
	 * Last Float that reached the field through setValueObject, either directly or through
	 * propertyChange; values of any other type leave it unchanged.
	 */
	private Object currentValueObject;
	/**
	 * Listeners called by notifyChangeListeners after numpad digits, clear, sign change and
	 * equals.
	 */
	private Vector<ChangeListener> changeListenerHolder = new Vector<ChangeListener>();
	/**
	 * Size given to the keypad dialog each time it opens, replacing the size that pack computed.
	 */
	private Dimension dropFrame = new Dimension(0, 100);

	/**
	 * Set after a result, a clear or an operator, so the next digit starts a new number from zero
	 * instead of appending to the shown value.
	 */
	boolean clearOnNextDigit;
	/**
	 * Holds one of the three mode constants below; processSignChange chooses its path by it, and
	 * operators and equals do nothing in ERROR_MODE.
	 */
	int displayMode;
	final int INPUT_MODE = 0;
	final int RESULT_MODE = 1;
	final int ERROR_MODE = 2;
	final int MAX_INPUT_LENGTH = 20;
	/**
	 * Left operand of the pending operator, also updated to each displayed result so that
	 * operations chain.
	 */
	float lastNumber;
	/**
	 * Pending operator as the button text "/", "*", "-" or "+", with "0" meaning none is pending;
	 * it starts null, so prepareAll must set it before any operator key reaches processOperator,
	 * which calls equals on it.
	 */
	String lastOperator;
	/**
	 * Set by the decimal key and consumed by the next addDigit, which puts that digit after a
	 * point; no point is shown until then.
	 */
	boolean afterpoint = false;

	/**
	 * Accepts only Float values and mirrors them into the field. Writing the field fires a value
	 * change that comes back here through propertyChange; the repeat stops because a property
	 * change whose old and new values are equal is not fired.
	 */
	public void setValueObject(Object value) {
		if (value instanceof java.lang.Float) {
			currentValueObject = value;
			calculatorResultBox.setValue(value);
		}
	}

	public Object getValueObject() {
		return currentValueObject;
	}

	/**
	 * init must come before build, since build adds the field and button that init creates.
	 */
	public Calculator() {
		super();
		init();
		build();
	}

	public Calculator(Dimension d, Object value) {
		// this() runs first so the field exists before setValueObject writes to it.
		this();
		dropFrame = d;
		this.setValueObject(value);
	}

	/**
	 * Внутренний класс открывающегося калькулятора
	 * 
	 */

	public class CalculatorPanel extends JDialog implements IKeyCodes,
			IKeyNames {
		private static final long serialVersionUID = 1L;
		/**
		 * One listener shared by all keypad buttons; it maps the clicked button back to its key
		 * code.
		 */
		private CustomActionListener calLink = new CustomActionListener();
		/**
		 * Maps a key code to its keypad button, with 1001 and 1002 as the map keys of the C and
		 * +/- buttons. A pressed key whose code is found here clicks the matching button.
		 */
		private Hashtable<Integer, JButton> buttonList;
		private JButton cancelButton;

		public CustomActionListener getCustomActionListener() {
			return calLink;
		}

		/**
		 * Thrown only by processLastOperator for a zero divisor; both callers log it and leave the
		 * display unchanged.
		 */
		class DivideByZeroException extends Exception {
			private static final long serialVersionUID = 1L;

			public DivideByZeroException() {
				super();
			}

			public DivideByZeroException(String s) {
				super(s);
			}
		}

		public CalculatorPanel(Frame parent) {
			// Non-modal, so the owner window stays usable while the keypad is open.
			super(parent, false);
			initAndBuildComponents();
		}

		public CalculatorPanel(Dialog parent) {
			super(parent, false);
			initAndBuildComponents();
		}

		private void initAndBuildComponents() {
			// This order is needed: buildPanel reads the button map and the close button that
			// initButtons creates, and it ends with prepareAll, which sets the pending operator to
			// "0" before any key can reach processOperator. When the keypad loses activation to
			// another window, cancelar hides it.
			setUndecorated(true);
			setFocusable(true);
			initButtons();
			this.buildPanel();
			initKeybordRedirect();
			addWindowListener(new WindowAdapter() {
				public void windowDeactivated(WindowEvent e) {
					cancelar();
				}
			});
		}

		/**
		 * Заполнение хэш-таблицы с кнопками, поддержка нумпада
		 */
		private void initButtons() {
			this.buttonList = new Hashtable<Integer, JButton>();
			this.buttonList.put(KeyEvent.VK_NUMPAD0, new JButton("0"));
			this.buttonList.put(KeyEvent.VK_NUMPAD1, new JButton("1"));
			this.buttonList.put(KeyEvent.VK_NUMPAD2, new JButton("2"));
			this.buttonList.put(KeyEvent.VK_NUMPAD3, new JButton("3"));
			this.buttonList.put(KeyEvent.VK_NUMPAD4, new JButton("4"));
			this.buttonList.put(KeyEvent.VK_NUMPAD5, new JButton("5"));
			this.buttonList.put(KeyEvent.VK_NUMPAD6, new JButton("6"));
			this.buttonList.put(KeyEvent.VK_NUMPAD7, new JButton("7"));
			this.buttonList.put(KeyEvent.VK_NUMPAD8, new JButton("8"));
			this.buttonList.put(KeyEvent.VK_NUMPAD9, new JButton("9"));
			this.buttonList.put(KeyEvent.VK_DECIMAL, new JButton("."));
			this.buttonList.put(KeyEvent.VK_SUBTRACT, new JButton("-"));
			this.buttonList.put(KeyEvent.VK_DIVIDE, new JButton("/"));
			this.buttonList.put(KeyEvent.VK_MULTIPLY, new JButton("*"));
			this.buttonList.put(KeyEvent.VK_ADD, new JButton("+"));
			this.buttonList.put(1001, new JButton("C"));
			this.buttonList.put(1002, new JButton("+/-"));
			this.buttonList.put(KeyEvent.VK_ENTER, new JButton("="));
			// Every button in the map, "=" included, sends its clicks to calLink, so buttons and
			// keys share keyCodeProcessing.
			for (Enumeration enumer = this.buttonList.elements(); enumer
					.hasMoreElements();) {
				((JButton) enumer.nextElement())
						.addActionListener(this.calLink);
			}
			// The close button is kept out of the map, so it has no key code and hides the keypad
			// without touching the number.
			this.cancelButton = new JButton(ResourceManager.getInstance()
					.getTextString("dialog.common.calc.close"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelar();
				}
			});
		}

		private boolean isNamedButtonExists(Integer keyCode) {
			return this.buttonList.containsKey(keyCode);
		}

		/**
		 * Поддержка клавиатуры, обработка нажатий
		 */
		private void initKeybordRedirect() {
			// Registered on the global focus manager each time a panel is built. A key event whose
			// source component lies in this panel is redispatched to the panel. Returning false
			// leaves the event unconsumed for other post-processors.
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.addKeyEventPostProcessor(new KeyEventPostProcessor() {
						public boolean postProcessKeyEvent(KeyEvent event) {
							Window win = SwingUtilities.getWindowAncestor(event
									.getComponent());
							if (win == CalculatorPanel.this) {
								KeyboardFocusManager.getCurrentKeyboardFocusManager()
										.redispatchEvent(win, event);
							}
							return false;
						}
					});
			// Codes that have a button go through doClick, which reaches keyCodeProcessing through
			// calLink. The top-row digits, Escape and Backspace have no button and go straight to
			// keyCodeProcessing.
			this.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					Integer keyCode = e.getKeyCode();
					if (isNamedButtonExists(keyCode))
						getButtonByKeyCode(keyCode).doClick();
					else {
						keyCodeProcessing(keyCode);
					}
				}
			});
		}

		/**
		 * Построение формы ввода
		 */
		private void buildPanel() {
			JPanel panel = null;
			// Nine columns hold four 40px buttons with 3px gaps, and thirteen rows hold six 25px
			// buttons with 3px gaps. Buttons sit at the even indexes, so "=" spanning rows 8 to 10
			// and "0" spanning columns 2 to 4 also cover the gap between.
			FormLayout layout = new FormLayout(
					"3px,40px,3px,40px,3px,40px,3px,40px,3px",
					"3px,25px,3px,25px,3px,25px,3px,25px,3px,25px,3px,25px,3px");
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();
			builder.add(getButtonByKeyCode(1001), cc.xy(2, 2,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_DIVIDE), cc.xy(4, 2,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_MULTIPLY), cc.xy(6, 2,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_SUBTRACT), cc.xy(8, 2,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD7), cc.xy(2, 4,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD8), cc.xy(4, 4,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD9), cc.xy(6, 4,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_ADD), cc.xy(8, 4,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD4), cc.xy(2, 6,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD5), cc.xy(4, 6,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD6), cc.xy(6, 6,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(1002), cc.xy(8, 6, CellConstraints.FILL,
					CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD1), cc.xy(2, 8,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD2), cc.xy(4, 8,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD3), cc.xy(6, 8,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_ENTER), cc.xywh(8, 8, 1,
					3, CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD0), cc.xyw(2, 10,
					3, CellConstraints.FILL, CellConstraints.FILL));
			builder.add(getButtonByKeyCode(KeyEvent.VK_DECIMAL), cc.xy(6, 10,
					CellConstraints.FILL, CellConstraints.FILL));
			builder.add(cancelButton, cc.xyw(4, 12, 3, CellConstraints.FILL,
					CellConstraints.FILL));

			panel = builder.getPanel();
			Border blackline = BorderFactory.createLineBorder(Color.black);
			panel.setBorder(blackline);
			this.add(panel);
			pack();
			// Resets the operator state so a freshly built keypad starts with nothing pending.
			prepareAll();
		}

		private JButton getButtonByKeyCode(Integer keyCode) {
			return this.buttonList.get(keyCode);
		}

		/**
		 * Добавить цифру к числу. Функция добавления цифры в конец строки. Если
		 * ноль, то результат ноль
		 * 
		 * @param digit
		 *            цифра
		 */
		private void addDigit(int digit) {
			// Builds the new number as text from the shown Float. String.valueOf renders whole
			// floats with a trailing ".0", which is cut before appending: 12.0 gives "12.0", and
			// digit 3 then gives "123", or "12.3" if the point flag was set. A value that already
			// has a fraction just gets the digit appended, so 1.5 and 7 give "1.57".
			String resultString = null;
			Float floatresultString = new Float(0.0);
			String floatResultString = "";
			// After a result or a clear the old value is ignored and the digit starts from zero,
			// so "." then 5 gives 0.5.
			if (clearOnNextDigit) {
				floatresultString = new Float(0.0);
			} else {
				floatresultString = (Float) calculatorResultBox.getValue();
				floatResultString = String.valueOf(calculatorResultBox
						.getValue());
			}

			// A zero value is replaced by a nonzero digit, or by "0." plus the digit when the
			// point flag is set.
			if (floatresultString == 0.0 && digit > 0) {
				if (afterpoint == true) {
					resultString = "0." + String.valueOf(digit);
					afterpoint = false;
				} else
					resultString = String.valueOf(digit);
			} else {
				if (floatresultString != 0.0
						&& floatResultString.endsWith(".0")) {
					if (afterpoint == true) {
						resultString = floatResultString.substring(0,
								floatResultString.length() - 2)
								+ "." + digit;
						afterpoint = false;
					} else
						resultString = floatResultString.substring(0,
								floatResultString.length() - 2)
								+ digit;
				} else {
					if (floatresultString != 0.0
							&& !floatResultString.endsWith(".0")) {
						if (afterpoint == true) {
							resultString = floatResultString + digit;
							afterpoint = false;
						} else
							resultString = floatResultString + digit;
					}
				}
			}
			// ноль к нулю даёт ноль
			if (resultString == null) {
				resultString = "0";
			}
			// Parsing back through Float means the field always receives a Float, not text.
			Float pt = new Float(resultString);
			setValueObject(pt);
			displayMode = INPUT_MODE;
			clearOnNextDigit = false;
		}

		/**
		 * Удаление одной цифры с конца
		 */
		private void removeDigit() {
			// Drops the last character of the shown number as text after cutting a trailing ".0".
			// For example, 123.0 becomes "12", 1.5 becomes "1.", which parses as 1.0, and -5.0
			// becomes "-", which is turned into "0". A zero value is left as it is.
			String resultString;
			String tmpresultString = String.valueOf(calculatorResultBox
					.getValue());
			Float floatResultString = (Float) calculatorResultBox.getValue();
			if (floatResultString != 0.0) {
				resultString = tmpresultString.endsWith(".0") ? tmpresultString.substring(0,
						tmpresultString.length() - 2) : tmpresultString;
				resultString = resultString.substring(0, resultString.length() - 1);
				if (resultString.isEmpty() || resultString.equals("-")) {
					resultString = "0";
				}
				setValueObject(new Float(resultString));
			}
			displayMode = INPUT_MODE;
			clearOnNextDigit = false;
		}

		/**
		 * Добавить точку. Десятичную ".".
		 */
		private void addDecimalPoint() {
			afterpoint = true;
			displayMode = INPUT_MODE;
		}

		/**
		 * Сменить знак числа. Меняет знак числа на противоположный.
		 */
		private void processSignChange() {
			// In input mode the shown number is negated in place. In result mode it goes through
			// displayResult, so the stored operand follows the negated value and the next digit
			// starts fresh. Zero is left unchanged in both modes.
			if (displayMode == INPUT_MODE) {
				Float input = (Float) calculatorResultBox.getValue();

				if (input != 0)
					setValueObject(new Float(-input));
			} else if (displayMode == RESULT_MODE) {
				float numberInDisplay = getNumberInDisplay();
				if (numberInDisplay != 0)
					displayResult(-numberInDisplay);
			}
		}

		/** Отображение результата */
		void displayResult(float result) {
			// Storing the result as lastNumber and setting clearOnNextDigit lets the next operator
			// chain from it, while the next digit starts a new number.
			setValueObject(new Float(result));
			lastNumber = result;
			displayMode = RESULT_MODE;
			clearOnNextDigit = true;
		}

		/** Получить число из поля */
		private float getNumberInDisplay() {
			return (Float) calculatorResultBox.getValue();
		}

		/** Операторы */
		private void processOperator(String op) {
			// With an operator pending, the pending one is applied first and its result is shown:
			// 5 + 3 then "+" shows 8 and keeps 8 as the left operand. With none pending, the shown
			// number becomes the left operand. On a zero divisor the error is logged and
			// lastNumber is kept, yet the new operator still replaces the old one.
			if (displayMode != ERROR_MODE) {
				float numberInDisplay = getNumberInDisplay();
				if (!lastOperator.equals("0")) {
					try {
						float result = processLastOperator();
						displayResult(result);
						lastNumber = result;
					} catch (DivideByZeroException e) {
						gbLogger.severe(e.getMessage());
					}
				} else {
					lastNumber = numberInDisplay;
				}
				clearOnNextDigit = true;
				lastOperator = op;
			}
		}

		/**
		 * Applies the pending operator to lastNumber and the shown number; any other operator
		 * value yields 0.
		 */
		private float processLastOperator() throws DivideByZeroException {
			float result = 0;
			float numberInDisplay = getNumberInDisplay();

			if (lastOperator.equals("/")) {
				if (numberInDisplay == 0)
					throw (new DivideByZeroException());
				result = lastNumber / numberInDisplay;
			}
			if (lastOperator.equals("*")) {
				result = lastNumber * numberInDisplay;
			}
			if (lastOperator.equals("-")) {
				result = lastNumber - numberInDisplay;
			}
			if (lastOperator.equals("+")) {
				result = lastNumber + numberInDisplay;
			}
			return result;
		}

		/**
		 * Кнопка "="
		 */
		void processEquals() {
			// With nothing pending, the shown number is redisplayed as a result, which still sets
			// clearOnNextDigit. The pending operator is reset to "0" afterwards even when a
			// division by zero was logged, so 6 / 0 = leaves 0 shown and nothing pending.
			float result = 0;
			if (displayMode != ERROR_MODE) {
				try {
					result = lastOperator.equals("0") ? getNumberInDisplay()
							: processLastOperator();
					displayResult(result);
				} catch (DivideByZeroException e) {
					gbLogger.severe(e.getMessage());
				}

				lastOperator = "0";
			}
		}

		/**
		 * Очистить результат
		 */
		private void clearAll() {
			// Unlike prepareAll, this also resets the field to zero.
			setValueObject(new Float(0.0));
			lastOperator = "0";
			lastNumber = 0;
			displayMode = INPUT_MODE;
			clearOnNextDigit = true;
		}

		private void prepareAll() {
			lastOperator = "0";
			lastNumber = 0;
			displayMode = INPUT_MODE;
			clearOnNextDigit = true;
		}

		/**
		 * Получить код клавиши по ссылке кнопки
		 * 
		 * @param button
		 *            - ссылка на кнопку (JButton)
		 * @return код клавиши
		 */
		private Integer getKeyCodeByButtonLink(JButton button) {
			// Reverse lookup by scanning the map. It returns 0 for a button not in the map, and 0
			// matches no case in keyCodeProcessing.
			Integer i = 0;
			if (this.buttonList.containsValue(button)) {
				for (Enumeration keySet = this.buttonList.keys(); keySet
						.hasMoreElements();) {
					Integer tmp = (Integer) keySet.nextElement();
					if (this.buttonList.get(tmp).equals(button)) {
						i = tmp;
						break;
					}
				}
			}
			return i;
		}

		/**
		 * Кастомный слушатель события кнопок, не через стандартный
		 * KeyListener, а так - типа хардкод такой))
		 */
		public class CustomActionListener implements ActionListener {
			public CustomActionListener() {
			}

			/**
			 * The text field argument is not used.
			 */
			public CustomActionListener(JTextField jtf) {
			}

			public void actionPerformed(ActionEvent actionevent) {
				Integer keyCode = getKeyCodeByButtonLink((JButton) actionevent
						.getSource());
				keyCodeProcessing(keyCode);
			}

		}

		/* Внутренние методы */
		private void keyCodeProcessing(int keyCode) {
			// Single dispatch point for clicks and key presses. Numpad digits take their digit
			// from the button's action command, which for these buttons is the label text. Top-row
			// digits have no button, so the digit is read from the key stroke's text, such as
			// "pressed 5" for VK_5, split at the space. Operators pass the button label on as the
			// operator string.
			switch (keyCode) {
			case KeyEvent.VK_NUMPAD0:
			case KeyEvent.VK_NUMPAD1:
			case KeyEvent.VK_NUMPAD2:
			case KeyEvent.VK_NUMPAD3:
			case KeyEvent.VK_NUMPAD4:
			case KeyEvent.VK_NUMPAD5:
			case KeyEvent.VK_NUMPAD6:
			case KeyEvent.VK_NUMPAD7:
			case KeyEvent.VK_NUMPAD8:
			case KeyEvent.VK_NUMPAD9:
				addDigit(Integer.valueOf(getButtonByKeyCode(Integer
						.valueOf(keyCode)).getActionCommand()));
				notifyChangeListeners(this);
				break;
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
				String parsedKeyCode = KeyStroke.getKeyStroke(keyCode, 0)
						.toString();
				addDigit(Integer.valueOf(parsedKeyCode.split(" ")[1]));
				break;
			case KeyEvent.VK_DIVIDE:
			case KeyEvent.VK_MULTIPLY:
			case KeyEvent.VK_SUBTRACT:
			case KeyEvent.VK_ADD:
				processOperator(getButtonByKeyCode(keyCode).getActionCommand());
				break;
			case KeyEvent.VK_DECIMAL:
				addDecimalPoint();
				break;
			case 1001:
				clearAll();
				notifyChangeListeners(this);
				break;
			case 1002:
				processSignChange();
				notifyChangeListeners(this);
				break;
			case KeyEvent.VK_ENTER:
				processEquals();
				notifyChangeListeners(this);
				break;
			case KeyEvent.VK_ESCAPE:
				cancelar();
				break;
			case KeyEvent.VK_BACK_SPACE:
				removeDigit();
				break;
			}
		}
	}

	/**
	 * Enables or disables the field and the drop-down button together with the panel.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		calculatorResultBox.setEnabled(enabled);
		calculatorButton.setEnabled(enabled);
	}

	/**
	 * сборка компонетов вызова калькулятора
	 */
	private void build() {
		this.setLayout(new BorderLayout());
		this.add(calculatorResultBox, BorderLayout.CENTER);
		this.add(calculatorButton, BorderLayout.EAST);
		this.setBorder(BorderFactory.createEtchedBorder());
	}

	private void init() {
		Icon calculatorIcon = ResourceManager.getInstance().getIcon(
				"gb2.wizard.sum.icon");
		calculatorButton = new JButton(calculatorIcon);
		calculatorButton.addActionListener(this);
		calculatorResultBox = new JFormattedTextField(
				new DefaultFormatterFactory(new CustomFloatFormatter()));
		calculatorResultBox.setBorder(null);
		calculatorResultBox.setBackground(Color.WHITE);
		calculatorResultBox.addPropertyChangeListener(this);
	}

	/**
	 * Toggles the keypad. The dialog is built on the first click, then opened below the field and
	 * shifted right by 76 pixels. The field stays read-only while the keypad shows, and cancelar
	 * makes it editable again.
	 */
	public void actionPerformed(ActionEvent event) {
		if (calculatorPanel == null)
			createCalculatorPanel();
		if (!calculatorPanel.isVisible()) {
			calculatorPanel.setSize(dropFrame);
			Point point = getLocationOnScreen();
			point.y = point.y + this.getHeight();
			point.x = point.x + 76;
			calculatorPanel.setLocation(point);
			calculatorPanel.setVisible(true);
			this.calculatorResultBox.setEditable(false);
		} else {
			cancelar();
		}
	}

	/**
	 * Создание панели открывающегося калькулятора
	 */
	private void createCalculatorPanel() {
		// The dialog is owned by the nearest enclosing Dialog if there is one, otherwise by the
		// frame that JOptionPane finds for this component.
		Dialog owner = null;
		for (Component c = this; c != null; c = c.getParent()) {
			if (c instanceof Dialog) {
				owner = (Dialog) c;
				break;
			}
		}
		if (owner != null) {
			calculatorPanel = new CalculatorPanel(owner);
		} else {
			Frame frame = JOptionPane.getFrameForComponent(this);
			calculatorPanel = new CalculatorPanel(frame);
		}
	}

	/**
	 * скрыть форму калькулятора
	 */
	private void cancelar() {
		// Reached from the close button, from Escape, when the keypad window is deactivated, and
		// from a second click on the drop-down button; the dialog must already have been created.
		calculatorPanel.setVisible(false);
		calculatorResultBox.setEditable(true);
	}

	/**
	 * Задать значение
	 * 
	 * @param newValue
	 *            Values
	 */
	public void setValue(Object newValue) {
		// Exceptions from the field are logged and swallowed, so callers receive no error.
		try {
			calculatorResultBox.setValue(newValue);
		} catch (Exception e) {
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * return value from calulator text area
	 */
	public Object getValue() {
		return calculatorResultBox.getValue();
	}

	public JFormattedTextField getCalculatorResultBox() {
		return calculatorResultBox;
	}

	/** Обработка изменения значения поля */
	public void propertyChange(PropertyChangeEvent evt) {
		// Fires for every property of the field, not only its value; setValueObject ignores new
		// values that are not Float, such as the Boolean that setEditable sends.
		setValueObject(evt.getNewValue());
	}

	/** Добавить слушателя изменения */
	public void addChangeListener(ChangeListener listener) {
		changeListenerHolder.add(listener);
	}

	/** Удалить слушателя изменений */
	public void removeChangeListener(ChangeListener listener) {
		changeListenerHolder.remove(listener);
	}

	/** Дергатель слушателя изменений */
	private void notifyChangeListeners(Object source) {
		for (ChangeListener changeListener : changeListenerHolder) {
			// Each listener gets a new ChangeEvent whose source is the keypad dialog, not this
			// panel.
			changeListener.stateChanged(new ChangeEvent(source));
		}
	}

	private void cancel() {
		if (calculatorPanel.isVisible()) {
			calculatorPanel.setVisible(false);
		}
	}

	/** Логгирование */
	private static Logger gbLogger = Logger.getLogger(Calculator.class
			.getName());
}
