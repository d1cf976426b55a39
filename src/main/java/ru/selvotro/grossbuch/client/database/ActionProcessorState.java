package ru.selvotro.grossbuch.client.database;

/**
 * Текущий шаг обработки действий, который показывает окно ожидания.
 */
public class ActionProcessorState {

	private final String description;

	public ActionProcessorState(String description) {
		this.description = description;
	}

	public String getCurrenStateDescription() {
		return description;
	}
}
