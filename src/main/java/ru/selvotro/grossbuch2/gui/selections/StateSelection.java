/*
 * Base for all left-menu selections. It keeps a mutable state number and gives a help topic.
 * Equality is built from the exact class, the state and the IDs that subclasses return from
 * getIDs.
 */
package ru.selvotro.grossbuch2.gui.selections;

import java.util.Arrays;

/**
 * Состояние программы и выбор в левом меню.
 * Состояния: -1 - до старта, 0 - начальное, 1 - рабочее, 2 - "грязное", 3 - очистка.
 */
public class StateSelection {

	/**
	 * The public constructor leaves -1; subclasses pass their state in.
	 */
	private int currentState = -1;

	public StateSelection() {
	}

	protected StateSelection(int state) {
		currentState = state;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	/**
	 * Идентификатор раздела помощи для этого выбора.
	 */
	public String getHelpTOCName() {
		return "start";
	}

	/**
	 * Идентификаторы выбора (счет, категория, книга); у разделов их нет.
	 */
	protected int[] getIDs() {
		return new int[0];
	}

	/**
	 * Сравнивает класс и состояние.
	 */
	public boolean precizeEquals(StateSelection sel) {
		// Leaves IDs out, so selections of two different accounts match here but not in equals.
		// The exact class is compared, so a subclass never matches its parent class.
		return sel != null && sel.getClass() == getClass() && sel.getCurrentState() == getCurrentState();
	}

	/**
	 * Сравнивает класс, состояние и идентификаторы.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof StateSelection) && precizeEquals((StateSelection) o)
				&& Arrays.equals(getIDs(), ((StateSelection) o).getIDs());
	}

	@Override
	public int hashCode() {
		// Uses the same class, state and IDs as equals, so equal selections hash alike.
		return getClass().hashCode() * 31 + getCurrentState() * 17 + Arrays.hashCode(getIDs());
	}
}
