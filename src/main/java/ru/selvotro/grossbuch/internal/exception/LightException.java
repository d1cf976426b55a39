/*
 * A checked exception for recoverable failures that carries a numeric code and a resource key. The
 * key is also the exception message and is turned into display text only when getExceptionString
 * is called.
 */
package ru.selvotro.grossbuch.internal.exception;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Лёгкая ошибка: нет связи с сервером или ошибка, после которой работа идёт дальше.
 * Коды: 7 - неверный пароль, 9 - ошибка преобразования.
 */
public class LightException extends Exception {
	private static final long serialVersionUID = 1L;

	/** ключ текста по умолчанию: нет связи */
	public static final String DEFAULT_KEY = "exception.light.connection";

	private final int code;
	private final String key;

	public LightException() {
		// The no-argument form uses code 0 with the connection-loss key.
		this(0, DEFAULT_KEY);
	}

	public LightException(int code, String key) {
		super(key);
		this.code = code;
		this.key = key;
	}

	/** текст ошибки по ключу */
	public String getExceptionString() {
		return ResourceManager.getInstance().getTextString(key);
	}
}
