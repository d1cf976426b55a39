/*
 * Every callback receives a text to show, except notifyClose, which takes none.
 */
package ru.selvotro.grossbuch.client.commandsystem;

/**
 * Тот, кто показывает пользователю ход выполнения команд движка (окно ожидания).
 */
public interface UserStatusNotifier {

	public void notifyStart(String description);

	public void notifyFinish(String description);

	public void notifyError(String description);

	public void notifyWarning(String description);

	public void notifyClose();
}
