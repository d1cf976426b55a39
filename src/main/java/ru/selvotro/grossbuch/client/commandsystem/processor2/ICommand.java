package ru.selvotro.grossbuch.client.commandsystem.processor2;

import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Команда, которую движок ставит в очередь (addCommnad) и выполняет (processExternalCommnad)
 * в порядке кода её типа.
 */
public interface ICommand {

	/** место команды в очереди */
	public int getType();

	/** выполнить команду; LightException - нет связи с сервером */
	public void process() throws HeavyException, LightException;
}
