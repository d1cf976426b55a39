package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.util.HashMap;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Берёт время сервера: по нему ставится время действий.
 */
public class TimeGetCommand implements ICommand {

	public int getType() {
		return 12;
	}

	public void process() throws HeavyException, LightException {
		Object time = ServerTransport.post("time", new HashMap<String, Object>());
		EnvEngine.getInstance().setCurrentServerTime(((Long) time).longValue());
	}
}
