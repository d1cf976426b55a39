package ru.selvotro.grossbuch.client.gui.wizards.components.calculator;

/**
 * Надписи кнопок калькулятора. Калькулятор задаёт их сам.
 */
public interface IKeyNames {
}
