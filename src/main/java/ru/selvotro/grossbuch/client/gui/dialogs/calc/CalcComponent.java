/*
 * Implements a small modal four-function calculator dialog, held as one shared instance that is
 * created when the class loads. Each button is stored in a table keyed by a numeric-keypad key
 * code, or by 1001 and 1002 for the clear and sign buttons. One listener per button maps the
 * clicked button back to its code and routes it to the digit, decimal point, sign, operator or
 * equals handler. Keypad presses reach the same handlers: a global key post-processor resends key
 * events from this window to the dialog, and the dialog's key listener clicks the matching button.
 * The handlers share the display text, the pending operator, the left operand, the mode and the
 * clear-on-next-digit flag, and they evaluate operators strictly left to right with no precedence.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.calc;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Класс задаёт интерфейс простейшего калькулятора
 * <p>
 * 
 * @see JDialog
 * @see IKeyCodes
 * @see IKeyNames
 * 
 */
public class CalcComponent extends JDialog implements IKeyCodes, IKeyNames {
    private static final long serialVersionUID = 1L;
    /**
     * The instance is built during class initialisation, before gbLogger below is assigned, so the
     * constructor and every method it calls must not log, because the logger is still null at that
     * point.
     */
    private static CalcComponent instance = new CalcComponent();

    /**
     * Maps each key code to its button; getKeyCodeByButtonLink searches this table in reverse, so
     * every code needs its own button instance.
     */
    private Hashtable<Integer, JButton> buttonList;
    private JTextField displayString;

    /**
     * When true, the next digit or decimal point replaces the display instead of appending to it;
     * it is set after clear, after an operator and after a shown result.
     */
    boolean clearOnNextDigit;

    /**
     * Holds one of the three mode constants below: INPUT_MODE makes sign change edit the text,
     * RESULT_MODE makes it negate the number, and ERROR_MODE stops operators and equals from doing
     * anything.
     */
    int displayMode;

    final int INPUT_MODE = 0;

    final int RESULT_MODE = 1;

    final int ERROR_MODE = 2;

    /**
     * A digit is appended only while the text is shorter than this, so typed input stops at 20
     * characters.
     */
    final int MAX_INPUT_LENGTH = 20;

    /**
     * Left operand waiting for lastOperator; every displayResult call also overwrites it.
     */
    double lastNumber;

    /**
     * Pending operator symbol, matching the button labels "+", "-", "*" and "/"; the string "0"
     * means no operator is pending.
     */
    String lastOperator;

    private static Logger gbLogger = Logger.getLogger(CalcComponent.class.getName());

    /**
     * Приватный конструктор, исключающий создание экземпляров класс вне области видимости
     */
    private CalcComponent() {
        // The buttons must exist before buildPanel places them, and buildPanel creates the display
        // field that clearAll, called at its end, writes to.
        initComponents();
        buildPanel();
        setTitle("Калькулятор");
        setSize(new Dimension(180, 202));
        // Because the dialog is modal, showCalculator blocks its caller until the dialog is
        // closed.
        setModal(true);
    }

    /**
     * Инициализация компонентов
     */
    private void initComponents() {
        initButtons();
        initKeybordRedirect();
    }

    /**
     * Инициализация кнопок и соответствующих кодов клавиатуры
     */
    private void initButtons() {
        buttonList = new Hashtable<Integer, JButton>();
        buttonList.put(KeyEvent.VK_NUMPAD0, new JButton("0"));
        buttonList.put(KeyEvent.VK_NUMPAD1, new JButton("1"));
        buttonList.put(KeyEvent.VK_NUMPAD2, new JButton("2"));
        buttonList.put(KeyEvent.VK_NUMPAD3, new JButton("3"));
        buttonList.put(KeyEvent.VK_NUMPAD4, new JButton("4"));
        buttonList.put(KeyEvent.VK_NUMPAD5, new JButton("5"));
        buttonList.put(KeyEvent.VK_NUMPAD6, new JButton("6"));
        buttonList.put(KeyEvent.VK_NUMPAD7, new JButton("7"));
        buttonList.put(KeyEvent.VK_NUMPAD8, new JButton("8"));
        buttonList.put(KeyEvent.VK_NUMPAD9, new JButton("9"));
        buttonList.put(KeyEvent.VK_DECIMAL, new JButton("."));
        buttonList.put(KeyEvent.VK_SUBTRACT, new JButton("-"));
        buttonList.put(KeyEvent.VK_DIVIDE, new JButton("/"));
        buttonList.put(KeyEvent.VK_MULTIPLY, new JButton("*"));
        buttonList.put(KeyEvent.VK_ADD, new JButton("+"));
        // 1001 и 1002 - коды служебных кнопок, не привязанных к клавишам
        buttonList.put(1001, new JButton("C"));
        buttonList.put(1002, new JButton("+/-"));
        // Enter acts as the equals button; main-keyboard digit keys have no entry in this table,
        // so from the keyboard only keypad keys and Enter reach the calculator.
        buttonList.put(KeyEvent.VK_ENTER, new JButton("="));

        Enumeration<JButton> enumeration = buttonList.elements();
        while (enumeration.hasMoreElements()) {
            // Each button gets its own listener, and the listener looks up the key code itself, so
            // no code is passed in.
            enumeration.nextElement().addActionListener(new CustomActionListener());
        }
    }

    /**
     * Переопределённые перехват событий с клавиатуры. Перенаправление событий HotKeys на окно,
     * содержащее компонент-источник
     */
    private void initKeybordRedirect() {
        // This post-processor is registered on the application-wide focus manager and sees key
        // events from every window. It resends those whose source lies in this dialog to this dialog,
        // so its key listener fires even when a button has focus. Returning false lets normal
        // handling continue.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
                new KeyEventPostProcessor() {
                    @Override public boolean postProcessKeyEvent(KeyEvent e) {
                        Component source = e.getComponent();
                        Window window = SwingUtilities.getWindowAncestor(source);
                        if (window == CalcComponent.this)
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(window,
                                    e);
                        return false;
                    }
                });

        // This listener runs for events the post-processor resends to the dialog; keys without a
        // table entry are ignored, and the others fire the button's action just as a mouse click
        // would.
        this.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                Integer keyCode = e.getKeyCode();
                if (isNamedButtonExists(keyCode)) {
                    JButton button = getButtonByKeyCode(keyCode);
                    button.doClick();
                }
            }
        });
    }

    /**
     * Метод, формирующий панель с элементами (компоновка ячеек).
     * <ul>
     * содержатся компоненты:
     * <li>отображение результатов операций
     * <li>кнопки с цифрами 0-9
     * <li>десятичный разделитель
     * <li>кнопки операций +,-,*,/,=
     * </ul>
     */
    private void buildPanel() {
        // Odd columns and rows are 3px gaps and the controls sit in the even cells, which gives
        // four columns and six rows: the display row plus five button rows.
        FormLayout layout = new FormLayout("3px,40px,3px,40px,3px,40px,3px,40px,3px",
                "3px,25px,3px,25px,3px,25px,3px,25px,3px,25px,3px,25px,3px");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The display spans columns 2 to 8, a width of 7 that includes the gaps between them.
        builder.add(getResultTextPanel(), cc.xyw(2, 2, 7, CellConstraints.FILL, CellConstraints.FILL));

        builder.add(getButtonByKeyCode(1001), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_DIVIDE), cc.xy(4, 4, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_MULTIPLY), cc.xy(6, 4, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_SUBTRACT), cc.xy(8, 4, CellConstraints.FILL, CellConstraints.FILL));

        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD7), cc.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD8), cc.xy(4, 6, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD9), cc.xy(6, 6, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_ADD), cc.xy(8, 6, CellConstraints.FILL, CellConstraints.FILL));

        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD4), cc.xy(2, 8, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD5), cc.xy(4, 8, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD6), cc.xy(6, 8, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(1002), cc.xy(8, 8, CellConstraints.FILL, CellConstraints.FILL));

        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD1), cc.xy(2, 10, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD2), cc.xy(4, 10, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD3), cc.xy(6, 10, CellConstraints.FILL, CellConstraints.FILL));
        // Equals spans rows 10 to 12, covering the gap between them, so it stands beside both the
        // 1-2-3 row and the 0 row.
        builder.add(getButtonByKeyCode(KeyEvent.VK_ENTER), cc.xywh(8, 10, 1, 3, CellConstraints.FILL, CellConstraints.FILL));

        // Zero takes columns 2 to 4, twice the width of a normal button.
        builder.add(getButtonByKeyCode(KeyEvent.VK_NUMPAD0), cc.xyw(2, 12, 3, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(getButtonByKeyCode(KeyEvent.VK_DECIMAL), cc.xy(6, 12, CellConstraints.FILL, CellConstraints.FILL));

        add(builder.getPanel());

        // This needs displayString, which getResultTextPanel created above, and it sets the
        // starting state.
        clearAll();
    }

    /**
     * показывает окно калькулятора
     */
    public void showCalculator() {
        setVisible(true);
    }

    public static CalcComponent getInstance() {
        return instance;
    }

    /**
     * Метод получения экземпляра кнопки по её коду (Основан на \ref buttonList)
     * 
     * @param keyCode
     *            код клавиши (типа <code>Integer</code>)
     * @return экземпляр кнопки типа <code>JButton</code>
     */
    private JButton getButtonByKeyCode(Integer keyCode) {
        return buttonList.get(keyCode);
    }

    /**
     * Метод соответствия между клавишей и кнопкой (Основан на \ref buttonList)
     * 
     * @param button
     *            экземпляр кнопки
     * @return код кнопки
     */
    private Integer getKeyCodeByButtonLink(JButton button) {
        // Returns 0 when the button is not in the table; 0 matches no case in the listener's
        // switch, so such a click does nothing. The search is linear over the 18 entries.
        Integer result = 0;
        if (buttonList.containsValue(button)) {
            Integer iKey = -1;
            Enumeration<Integer> enumeration = buttonList.keys();
            while (enumeration.hasMoreElements()) {
                iKey = enumeration.nextElement();
                // JButton keeps Object equality, so this matches only the exact instance.
                if (buttonList.get(iKey).equals(button)) {
                    result = iKey;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Проверяет наличие кнопки в таблице используемых. Таблица описана в \ref buttonList
     * 
     * @param keyCode
     *            код клавиши (типа <code>Integer</code>)
     * @return Да если кнопка находится в таблице. Нет в противном случае
     */
    private boolean isNamedButtonExists(Integer keyCode) {
        return buttonList.containsKey(keyCode);
    }

    /**
     * Метод инициализирует объект, необходимый для отображения результатов работы с клавиатуры.
     * 
     * @return объект типа <code>JTextField</code>
     */
    private JTextField getResultTextPanel() {
        displayString = new JTextField("0");
        displayString.setHorizontalAlignment(SwingConstants.RIGHT);
        // Because the field is not editable, its text changes only through setDisplayString.
        displayString.setEditable(false);
        displayString.setColumns(10);
        displayString.setBackground(Color.WHITE);

        return displayString;
    }

    /**
     * Метод обрабатывает нажатие клавиш 0..9
     * 
     * @param number
     *            уточняет какая цифра была нажата
     */
    private void addDigit(int number) {
        // After an operator or a result, the old text is discarded; for example, "5.0" followed by
        // the digit 3 gives "3".
        if (clearOnNextDigit)
            setDisplayString("");

        String inputString = getDisplayString();

        // A leading zero is dropped before appending: with "0" shown, pressing 7 gives "" and then
        // "7", and pressing 0 gives "0" again.
        if (inputString.indexOf("0") == 0) {
            inputString = inputString.substring(1);
        }

        if ((!inputString.equals("0") || number > 0) && inputString.length() < MAX_INPUT_LENGTH) {
            setDisplayString(inputString + number);
        }

        // Any digit press returns the display to input mode, so a later sign change edits the text
        // instead of negating a result.
        displayMode = INPUT_MODE;
        clearOnNextDigit = false;
    }

    /**
     * Метод обрабатывает нажатие разделителя разрядов целой и дробной части
     */
    private void addDecimalPoint() {
        displayMode = INPUT_MODE;
        // After an operator or a result, the point starts a new number from empty text, so the
        // display becomes ".".
        if (clearOnNextDigit)
            setDisplayString("");
        String inputString = getDisplayString();

        // If the input string doesn't already have
        // a decimal point, add one to it
        if (inputString.indexOf(".") < 0)
            setDisplayString(new String(inputString + "."));
        clearOnNextDigit = false;
    }

    /**
     * Метод используется для смены знака
     */
    private void processSignChange() {
        // In input mode the sign is toggled on the text, for example "12" becomes "-12" and back
        // again; empty text and "0" are left unchanged.
        if (displayMode == INPUT_MODE) {
            String input = getDisplayString();

            if (input.length() > 0 && !input.equals("0")) {
                if (input.indexOf("-") == 0)
                    setDisplayString(input.substring(1));
                else
                    setDisplayString("-" + input);
            }
        } else if (displayMode == RESULT_MODE) {
            // A shown result is negated numerically through displayResult, which also stores it as
            // lastNumber, so "5.0" becomes "-5.0"; zero is skipped, and in ERROR_MODE nothing
            // happens.
            double numberInDisplay = getNumberInDisplay();
            if (numberInDisplay != 0)
                displayResult(-numberInDisplay);
        }
    }

    /**
     * Метод обрабатывает выбор оператора. При этом вычисляется результат на основе введённых введённые
     * операнды и соответствующего оператора.
     * 
     * @param operator
     *            текстовое представление выбранного оператора
     */
    private void processOperator(String operator) {
        if (displayMode != ERROR_MODE) {
            double numberInDisplay = getNumberInDisplay();

            // If an operator is pending, the chain is evaluated first: 2 + 3 followed by * shows
            // 5.0 and makes 5 the left operand. If none is pending, the displayed number becomes
            // the left operand.
            if (!lastOperator.equals("0"))
                try {
                    double result = processLastOperator();
                    displayResult(result);
                    lastNumber = result;
                } catch (DivideByZeroException e) {
                    // On division by zero, the display and lastNumber keep their old values and
                    // the error is only logged; the new operator still replaces the old one below.
                    gbLogger.severe(e.getMessage());
                }
            else
                lastNumber = numberInDisplay;

            // This makes the next digit begin the right operand.
            clearOnNextDigit = true;
            lastOperator = operator;
        }
    }

    /**
     * Служебный метод вызывается при получении конечного результата вычислений
     */
    void processEquals() {
        double result = 0;
        if (displayMode != ERROR_MODE) {
            // без выбранного оператора вычислять нечего
            if (!lastOperator.equals("0")) {
                try {
                    result = processLastOperator();
                    displayResult(result);
                } catch (DivideByZeroException e) {
                    gbLogger.severe(e.getMessage());
                }
            }

            // The operator is cleared even after a failed division, so a following operator starts
            // a fresh chain from the displayed number.
            lastOperator = "0";
        }
    }

    /**
     * служебный метод применения последнего выбранного оператора
     */
    private double processLastOperator() throws DivideByZeroException {
        double result = 0;
        double numberInDisplay = getNumberInDisplay();

        // Only an exact zero divisor is refused; an operator string that matches none of the four
        // branches yields 0.
        if (lastOperator.equals("/")) {
            if (numberInDisplay == 0)
                throw (new DivideByZeroException());
            result = lastNumber / numberInDisplay;
        }

        if (lastOperator.equals("*"))
            result = lastNumber * numberInDisplay;
        if (lastOperator.equals("-"))
            result = lastNumber - numberInDisplay;
        if (lastOperator.equals("+"))
            result = lastNumber + numberInDisplay;

        return result;
    }

    /**
     * Вызов метода сбрасывает все поля в начальные состояния
     */
    private void clearAll() {
        // Resets the display, the pending operator, the operand and the mode; because
        // clearOnNextDigit is set, the first digit replaces the "0".
        setDisplayString("0");
        lastOperator = "0";
        lastNumber = 0;
        displayMode = INPUT_MODE;
        clearOnNextDigit = true;
    }

    private void setDisplayString(String s) {
        displayString.setText(s);
    }

    private String getDisplayString() {
        return displayString.getText();
    }

    private double getNumberInDisplay() {
        // Each operation reads its number back from the displayed text, including a result that
        // Double.toString formatted.
        double result = Double.parseDouble(displayString.getText());
        return result;
    }

    /**
     * Метод вывода результатов расчётов
     * 
     * @param result
     *            посчитанный результат
     */
    void displayResult(double result) {
        // Double.toString writes whole results with a fraction, so 5 shows as "5.0"; the flag set
        // below makes the next digit start a new number.
        setDisplayString(Double.toString(result));
        lastNumber = result;
        displayMode = RESULT_MODE;
        clearOnNextDigit = true;
    }

    /**
     * Checked exception that processLastOperator throws for a zero divisor; both of its callers
     * catch it and log it.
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

    /**
     * Used by every button; it dispatches on the key code found for the source button, not on the
     * event's command string.
     */
    class CustomActionListener implements ActionListener {
        public CustomActionListener(JTextField displayText) {

        }

        public CustomActionListener() {

        }

        @Override public void actionPerformed(ActionEvent event) {
            Integer keyCode = getKeyCodeByButtonLink((JButton) event.getSource());
            switch (keyCode) {
            case 1001:
                clearAll();
                break;
            case 1002:
                processSignChange();
                break;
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
                // A JButton without an explicit action command reports its label, so the "7"
                // button yields 7.
                addDigit(new Integer(getButtonByKeyCode(keyCode).getActionCommand()));
                break;
            case KeyEvent.VK_DECIMAL:
                addDecimalPoint();
                break;
            case KeyEvent.VK_DIVIDE:
            case KeyEvent.VK_MULTIPLY:
            case KeyEvent.VK_SUBTRACT:
            case KeyEvent.VK_ADD:
                // The label is the operator symbol that processLastOperator compares against.
                processOperator(getButtonByKeyCode(keyCode).getActionCommand());
                break;
            case KeyEvent.VK_ENTER:
                // There is no break here, so control falls into default, which only leaves the
                // switch.
                processEquals();
            default:
                break;
            }
        }
    }
}
