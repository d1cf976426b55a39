/*
 * Holds one fixed string constant and hands it out through a static getter.
 */
package ru.selvotro.grossbuch.utils;

public abstract class ArchiveKeyHelper {
	private static final String key = "ARCHIVE_KEY_PLACEHOLDER";

	public static String getKey() {
		return key;
	}
}
