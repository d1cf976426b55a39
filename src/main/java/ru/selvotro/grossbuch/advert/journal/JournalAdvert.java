/*
 * Eagerly created singleton whose hasArticles is always false, so any code that depends on it sees
 * no articles.
 */
package ru.selvotro.grossbuch.advert.journal;

/**
 * Заглушка журнала: статей нет, меню журнала не появляется.
 */
public class JournalAdvert {

	private static final JournalAdvert instance = new JournalAdvert();

	public static JournalAdvert getInstance() {
		return instance;
	}

	public boolean hasArticles() {
		return false;
	}
}
