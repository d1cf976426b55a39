/*
 * Checked exception with no message or cause of its own, so callers must catch or declare it.
 */
package ru.selvotro.common.exception;

/**
 * Неустранимая ошибка работы с хранилищем.
 */
public class FatalException extends Exception {
	private static final long serialVersionUID = 1L;
}
