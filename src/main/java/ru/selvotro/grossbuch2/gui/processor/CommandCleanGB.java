/*
 * Clears a date range of the current user's ledger by passing the start and end dates, as SQL
 * timestamps, to a CommandFinalize and running its fixing.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.sql.Timestamp;
import java.util.Date;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.UserManager;

public class CommandCleanGB {
    private final Date gbStartDate;
    private final Date gbEndDate;

    public CommandCleanGB(String gbUID, Date gbStartDate, Date gbEndDate) {
	this.gbStartDate = gbStartDate;
	this.gbEndDate = gbEndDate;
    }

    /**
     * Null dates throw NullPointerException at getTime.
     */
    public void cleanGB() {
	UserManager um = GBInternalEngine.getInstance().getUm();
	CommandFinalize cc = new CommandFinalize(um.getCurrentUserGBUID());
	cc.setForClean(new Timestamp(gbStartDate.getTime()),
		new Timestamp(gbEndDate.getTime()));
	cc.fixing();
    }
}
