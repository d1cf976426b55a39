/*
 * Downloads new exchange rates from the server and appends them to TB_CURR_RATE on the main
 * connection. process first collects, for every currency in TB_CURRENCY, the latest ER_DATE it
 * already holds. It posts that list under "rates" and inserts every row of the answer with one
 * prepared statement. SQL errors become HeavyException, and whatever ServerTransport.post throws
 * passes through unchanged.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import ru.selvotro.common.curate.CurrencyRequestDataItem;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Курсы валют с сервера: для каждой валюты просит курсы новее последнего известного и
 * дописывает их в TB_CURR_RATE основного соединения.
 */
public class CurrRatesCommand implements ICommand {

	public int getType() {
		return 13;
	}

	public void process() throws HeavyException, LightException {
		Connection main = GBInternalEngine.getInstance().getMainConnection();
		try {
			Vector<CurrencyRequestDataItem> req = new Vector<CurrencyRequestDataItem>();
			// The LEFT JOIN keeps currencies that have no rates yet; for them MAX(R.ER_DATE) is
			// null.
			ResultSet rs = main.createStatement().executeQuery("SELECT C.ID_CURRENCY, MAX(R.ER_DATE) FROM TB_CURRENCY C "
					+ "LEFT JOIN TB_CURR_RATE R ON R.ID_CURRENCY = C.ID_CURRENCY GROUP BY C.ID_CURRENCY");
			// A null latest date is sent as 0 epoch millis, so the server is asked for all rates
			// of that currency.
			while (rs.next())
				req.add(new CurrencyRequestDataItem(rs.getInt(1), rs.getDate(2) == null ? 0 : rs.getDate(2).getTime(), true));
			rs.close();

			Vector rates = (Vector) ServerTransport.post("rates", req);

			PreparedStatement ps = main.prepareStatement("INSERT INTO TB_CURR_RATE (ID_CURRENCY, ER_DATE, ER_RATE) VALUES (?, ?, ?)");
			// Each answer element must be a HashMap with an Integer "id", a Long "date" in millis
			// and a Double "rate". Any other type raises ClassCastException, which is not caught
			// here. The rate is narrowed to float.
			for (Object o : rates) {
				HashMap r = (HashMap) o;
				ps.setInt(1, ((Integer) r.get("id")).intValue());
				ps.setDate(2, new Date(((Long) r.get("date")).longValue()));
				ps.setFloat(3, ((Double) r.get("rate")).floatValue());
				ps.execute();
			}
			ps.close();
		} catch (SQLException e) {
			throw new HeavyException();
		}
	}
}
