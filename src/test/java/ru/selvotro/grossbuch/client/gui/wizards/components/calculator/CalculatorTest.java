/*
 * Drives the amount-field calculator through its own buttons and key listener, and checks the
 * value after each step. button searches the panel's component tree depth first and returns the
 * first JButton with the given label, or null. A missing label therefore ends in a
 * NullPointerException at doClick.
 */
package ru.selvotro.grossbuch.client.gui.wizards.components.calculator;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.Test;

/** Калькулятор поля суммы: ввод дроби, "=" без действия, смена знака и стирание. */
public class CalculatorTest {

	private static JButton button(Container c, String text) {
		for (Component ch : c.getComponents()) {
			if (ch instanceof JButton && text.equals(((JButton) ch).getText()))
				return (JButton) ch;
			JButton b = ch instanceof Container ? button((Container) ch, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void typingEqualsSignAndBackspace() throws Exception {
		Calculator c = new Calculator(new Dimension(200, 200), 0f);
		Calculator.CalculatorPanel p = c.new CalculatorPanel((Frame) null);
		for (String key : new String[] { "1", ".", "5", "3" })
			button(p, key).doClick();
		assertEquals(1.53f, (Float) c.getValue(), 1e-6f);
		button(p, "=").doClick();
		assertEquals(1.53f, (Float) c.getValue(), 1e-6f);
		button(p, "+/-").doClick();
		assertEquals(-1.53f, (Float) c.getValue(), 1e-6f);

		c.setValueObject(12.5f);
		// Calls the panel's first registered key listener directly with a Backspace press. 12.5
		// becomes 12, so the digit after the point is dropped.
		p.getKeyListeners()[0].keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(12f, (Float) c.getValue(), 0f);
	}
}
