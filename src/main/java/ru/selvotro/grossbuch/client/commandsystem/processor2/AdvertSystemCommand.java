/*
 * Builds an advert request with empty configuration and statistics strings and posts it through
 * ServerTransport under the key "advert". The reply is then forwarded to the engine singleton's
 * notifyExport.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import ru.selvotro.common.advert.GBAdvertSystemRequest;
import ru.selvotro.common.advert.GBAdvertSystemResponse;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Запрос рекламной системы; ответ (пустой) движок передаёт наблюдателям (TiersConnector отдаёт
 * его AdvertDispatcher).
 */
public class AdvertSystemCommand implements ICommand {

	public int getType() {
		return 7;
	}

	public void process() throws HeavyException, LightException {
		GBAdvertSystemRequest req = new GBAdvertSystemRequest();
		req.setAdvertSystemConfiguration("");
		req.setAdvertSystemStatistics("");
		// The reply is cast to GBAdvertSystemResponse; any other reply type fails here with
		// ClassCastException before notifyExport is reached.
		GBAdvertSystemResponse res = (GBAdvertSystemResponse) ServerTransport.post("advert", req);
		GBInternalEngine.getInstance().notifyExport(res);
	}
}
