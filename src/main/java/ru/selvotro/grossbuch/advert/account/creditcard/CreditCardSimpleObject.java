/*
 * Default credit-card program offered when there is no advert. It accepts currency ids 1 to 6, has
 * no advert id and reports itself as the default object.
 */
package ru.selvotro.grossbuch.advert.account.creditcard;

import java.util.List;
import java.util.Vector;

/**
 * Заглушка рекламы: общая программа кредитной карты по умолчанию, без особых условий и предложений.
 */
public class CreditCardSimpleObject {

	/** валюты программы: все (1..6) */
	public List<Integer> getCurrencyList() {
		// A new Vector is built on each call, so a caller may change it without affecting later
		// calls.
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 1; i <= 6; i++)
			v.add(Integer.valueOf(i));
		return v;
	}

	public String getHelpString() {
		return "Обычная кредитная карта без особых условий.";
	}

	/** пустой: у счёта нет рекламной метки */
	public String getUniqueID() {
		return "";
	}

	public boolean isDefaultObject() {
		return true;
	}

	public String toString() {
		return "Обычная программа";
	}
}
