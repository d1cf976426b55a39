package ru.selvotro.grossbuch.client.database;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.serializers.OperationSerializer;

/**
 * Запись журнала действий типа 1 (ACT_TYPE 1): операция в формате OperationSerializer,
 * начиная с offset.
 */
public class RecordItem {

	private final OperationDO operation;

	public RecordItem(byte[] data, int offset) throws IOException {
		operation = OperationSerializer.deserializeOperation(Arrays.copyOfRange(data, offset, data.length));
	}

	public OperationDO getOperation() {
		return operation;
	}

	/**
	 * Например: "Создание операции 2010-05-01 сумма: 100.0 (обед)".
	 */
	public String getDescription() {
		ResourceBundle rb = ResourceBundle.getBundle(
				"ru.selvotro.grossbuch.client.bottompart.database.actions.resources.Captions", new Locale("ru", "RU"));
		boolean del = operation.getOperationType() == 8;
		String res = rb.getString(del ? "operation.delete" : "operation.create") + " "
				+ new java.sql.Date(operation.getOperationDate()) + " " + rb.getString("operation.sum") + ": "
				+ (del ? operation.getAccountSum() : operation.getOperationSum());
		if (operation.getOperationComment() != null && operation.getOperationComment().length() > 0 && !del)
			res += " (" + operation.getOperationComment() + ")";
		return res;
	}
}
