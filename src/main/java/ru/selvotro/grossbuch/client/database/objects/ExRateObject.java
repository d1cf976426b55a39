/*
 * Stores each currency's rate against currency 1 by id, then builds from them a square table
 * indexed directly by currency id.
 */
package ru.selvotro.grossbuch.client.database.objects;

import java.util.Map;
import java.util.TreeMap;

/**
 * Таблица пересчёта валют. addRecord задаёт курс валюты к валюте 1 (как в TB_CURR_RATE),
 * calc строит таблицу: getEr(из, в) = курс(из) / курс(в), так что сумма * getEr(из, в) - сумма
 * в валюте "в". Для валюты без курса и до calc множитель равен 1.
 */
public class ExRateObject {

	private final Map<Integer, Float> rates = new TreeMap<Integer, Float>();
	private float[][] er = new float[0][0];

	/**
	 * @param currencyCount число валют
	 * @param userCurrCount число валют пользователя
	 */
	public ExRateObject(int currencyCount, int userCurrCount) {
		// Sized currencyCount + 1 so ids up to currencyCount index directly. Cells stay 0 until
		// calc, and getEr treats 0 as factor 1.
		er = new float[currencyCount + 1][currencyCount + 1];
	}

	public void addRecord(int currId, float rate) {
		rates.put(currId, rate);
	}

	public void calc() {
		int size = er.length;
		for (Integer id : rates.keySet())
			size = Math.max(size, id + 1);
		er = new float[size][size];
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++) {
				Float from = rates.get(i);
				Float to = rates.get(j);
				// Example: rates {1: 1, 2: 80} give er[2][1] = 80 and er[1][2] = 0.0125. Any pair
				// with a missing or zero divisor rate gets 1.
				er[i][j] = (from == null || to == null || to == 0) ? 1 : from / to;
			}
	}

	/** задаёт курс пары: getEr(from, to) = rate, обратный - 1 / rate */
	public void updateRecord(int from, int to, float rate) {
		// Ids beyond the table and a zero rate are ignored, which keeps the reciprocal finite.
		if (from >= er.length || to >= er.length || rate == 0)
			return;
		er[from][to] = rate;
		er[to][from] = 1 / rate;
	}

	public float getEr(int from, int to) {
		// The same currency, ids out of range and unfilled cells all yield factor 1.
		if (from == to || from < 0 || to < 0 || from >= er.length || to >= er.length || er[from][to] == 0)
			return 1;
		return er[from][to];
	}

	public ExRateObject cloneEr() {
		// Each row is cloned, so updateRecord or reverse on the copy leaves the original table
		// unchanged.
		ExRateObject res = new ExRateObject(0, 0);
		res.rates.putAll(rates);
		res.er = new float[er.length][];
		for (int i = 0; i < er.length; i++)
			res.er[i] = er[i].clone();
		return res;
	}

	/** меняет направление: getEr(a, b) становится прежним getEr(b, a) */
	public void reverse() {
		// Transposes in place. Only the upper triangle is visited, so each pair is swapped once.
		for (int i = 0; i < er.length; i++)
			for (int j = i + 1; j < er.length; j++) {
				float t = er[i][j];
				er[i][j] = er[j][i];
				er[j][i] = t;
			}
	}
}
