/*
 * A checked exception for a failed local operation; its message is always the fixed resource key,
 * and getExceptionString turns that key into display text through ResourceManager.
 */
package ru.selvotro.grossbuch.internal.exception;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Тяжёлая ошибка: локальная работа не выполнена.
 */
public class HeavyException extends Exception {
	private static final long serialVersionUID = 1L;

	/** ключ текста ошибки */
	public static final String DEFAULT_KEY = "exception.heavy";

	public HeavyException() {
		super(DEFAULT_KEY);
	}

	/** текст ошибки */
	public String getExceptionString() {
		return ResourceManager.getInstance().getTextString(DEFAULT_KEY);
	}
}
