/*
 * Posts "paycheck" for one book and keeps the server's answer, which isPaid returns afterwards.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.util.HashMap;

import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Проверка оплаты зарегистрированной книги на сервере.
 */
public class PaymentCheckCommand implements ICommand {

	private final String gbUID;
	/**
	 * Stays false until process completes.
	 */
	private boolean paid = false;

	public PaymentCheckCommand(String gbUID) {
		this.gbUID = gbUID;
	}

	public int getType() {
		// Shares type code 11 with SMSCommand.
		return 11;
	}

	public void process() throws HeavyException, LightException {
		HashMap answer = (HashMap) ServerTransport.post("paycheck", ServerTransport.request(gbUID));
		// Only Boolean.TRUE counts. A missing key or any other value leaves paid false.
		paid = Boolean.TRUE.equals(answer.get("paid"));
	}

	/** ответ сервера: оплачена ли книга */
	public boolean isPaid() {
		return paid;
	}
}
