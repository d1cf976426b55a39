/*
 * Eagerly created singleton that receives advertising-system responses and discards them, so
 * calling updateAdvertData any number of times changes nothing.
 */
package ru.selvotro.grossbuch.advert.common;

import ru.selvotro.common.advert.GBAdvertSystemResponse;

/**
 * Заглушка: принимает ответ рекламной системы и ничего не показывает.
 */
public class AdvertDispatcher {

	private static final AdvertDispatcher instance = new AdvertDispatcher();

	public static AdvertDispatcher getInstance() {
		return instance;
	}

	public void updateAdvertData(GBAdvertSystemResponse response) {
		// рекламы нет
	}
}
