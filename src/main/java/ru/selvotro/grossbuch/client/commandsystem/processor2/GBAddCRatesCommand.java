/*
 * Writes exchange rates into a book's own database. process opens that database with gbUID and
 * gbPassword through FactoryDBCreator and runs DBController.copyRates on it. It then saves and
 * disconnects even if copying failed. SQL and FatalException failures become HeavyException.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.SQLException;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.internal.exception.HeavyException;

/**
 * Локальная команда после добавления валют книге: записывает в базу книги курсы её валют.
 */
public class GBAddCRatesCommand implements ICommand {

	private final String gbPassword;
	private final String gbUID;

	public GBAddCRatesCommand(String gbPassword, String gbUID) {
		this.gbPassword = gbPassword;
		this.gbUID = gbUID;
	}

	public int getType() {
		// Shares type code 6 with FinalizeCommand.
		return 6;
	}

	public void process() throws HeavyException {
		try {
			Connection book = FactoryDBCreator.getGBFinReadyDBCreator(gbUID, gbPassword).getConnection();
			try {
				DBController.copyRates(book, gbUID);
			} finally {
				// The connection is always saved and closed, so a failed copyRates does not leave
				// the book database open.
				DBController.dataBaseSaveAndDisconnet(book);
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}
}
