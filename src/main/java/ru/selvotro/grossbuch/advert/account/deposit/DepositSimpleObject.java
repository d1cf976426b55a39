/*
 * Default deposit program offered when there is no advert. It accepts currency ids 1 to 6, reports
 * itself as default and generic, and returns an empty plan.
 */
package ru.selvotro.grossbuch.advert.account.deposit;

import java.util.List;
import java.util.Vector;

/**
 * Заглушка рекламы: общая программа вклада по умолчанию, без особых условий и предложений.
 */
public class DepositSimpleObject {

	/** валюты программы: все (1..6) */
	public List<Integer> getCurrencyList() {
		// A new Vector is built on each call, so a caller may change the list without affecting
		// later calls.
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 1; i <= 6; i++)
			v.add(Integer.valueOf(i));
		return v;
	}

	public String getHelpString() {
		return "Обычный вклад без графика начислений.";
	}

	/** пустой: у счёта нет рекламной метки */
	public String getUniqueID() {
		return "";
	}

	public boolean isDefaultObject() {
		return true;
	}

	/** общая программа */
	public boolean isGeneric() {
		return true;
	}

	/** графика платежей у общей программы нет */
	public Vector getPayPlanDescription() {
		// Each call returns a new empty Vector, so a loop over the plan runs zero times.
		return new Vector();
	}

	public String toString() {
		return "Обычная программа";
	}
}
