/*
 * Captures the wall-clock time in milliseconds when the object is built, and getTime returns that
 * value unchanged.
 */
package ru.selvotro.common.util.random;

/**
 * Объект, помнящий момент своего создания.
 */
public class AgedObject {
	private final long time = System.currentTimeMillis();

	public long getTime() {
		return time;
	}
}
