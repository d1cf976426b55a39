package ru.selvotro.grossbuch.client.gui.dialogs.calc;

/**
 * Надписи кнопок калькулятора. Калькулятор задаёт их сам.
 */
public interface IKeyNames {
}
