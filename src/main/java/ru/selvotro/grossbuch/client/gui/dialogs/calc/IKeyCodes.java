package ru.selvotro.grossbuch.client.gui.dialogs.calc;

/**
 * Коды клавиш калькулятора. Калькулятор берёт коды из KeyEvent,
 * служебные кнопки (1001 - сброс, 1002 - смена знака) задаёт сам.
 */
public interface IKeyCodes {
}
