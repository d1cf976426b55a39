/*
 * Read-only row of a payment plan: three double coefficients exposed through getters, with no
 * setters.
 */
package ru.selvotro.grossbuch.advert.account.credit.formula;

/**
 * Строка графика платежей программы: доля суммы, доля остатка и срок (целая часть - месяцы,
 * сотые - дни). У общей программы графика нет.
 */
public class PaymentDescriptionItem {

	private double coeffSumm;
	private double coeffSummDelta;
	private double coeffData;

	public double getCoeffSumm() {
		return coeffSumm;
	}

	public double getCoeffSummDelta() {
		return coeffSummDelta;
	}

	public double getCoeffData() {
		return coeffData;
	}
}
