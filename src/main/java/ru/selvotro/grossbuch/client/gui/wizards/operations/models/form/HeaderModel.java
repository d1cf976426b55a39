/*
 * Adapts MainOperationModel for a bound header form: the title, the operations to choose from, the
 * chosen operation and the reminder days. It fires property changes so that bound widgets follow.
 * The choice list is built once from the model's operation set. The chosen operation is always
 * read from and written to the model's current operation code, so it is never kept here.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import com.jgoodies.binding.beans.Model;

import java.util.ArrayList;
import java.util.List;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Модель шапки мастера операций: заголовок, выбор операции из набора модели (свойство
 * "currentOpertation"), дни напоминания плана и признаки доступности.
 */
public class HeaderModel extends Model {
	private static final long serialVersionUID = 1L;

	private final MainOperationModel model;
	/**
	 * Filled only in the constructor. A later setOperationSet on the model does not change it.
	 */
	private final List<OperationKind> list = new ArrayList<OperationKind>();

	public HeaderModel(MainOperationModel model) {
		this.model = model;
		for (int code : model.getOperationSet())
			list.add(new OperationKind(code));
	}

	public String getTitle() {
		return model.getMainHeader();
	}

	/** операции, доступные в мастере */
	public List<OperationKind> getList() {
		return list;
	}

	public OperationKind getCurrentOpertation() {
		// Returns the list's own instance when the code is in the set, so a combo box sees one of
		// its items. A code outside the set still gets a fresh kind, which is equal by code.
		int code = model.getCurrentOperation();
		for (OperationKind kind : list) {
			if (kind.getCode() == code)
				return kind;
		}
		return new OperationKind(code);
	}

	public void setCurrentOpertation(OperationKind kind) {
		OperationKind old = getCurrentOpertation();
		// Null, or a kind with the same code, changes nothing and fires no event, so binding the
		// same value back does not loop.
		if (kind == null || kind.equals(old))
			return;
		model.setCurrentOperation(kind.getCode());
		// The event name follows the getter and setter spelling, which the bean binding matches by
		// name.
		firePropertyChange("currentOpertation", old, kind);
	}

	/** за сколько дней напомнить о плане */
	public Integer getReminderValue() {
		return Integer.valueOf(model.getReminderDays());
	}

	public void setReminderValue(Integer value) {
		Integer old = getReminderValue();
		// Null becomes 1 day. Old and new values are both read through the getter, so the event
		// carries what the model actually holds.
		model.setReminderDays(value == null ? 1 : value.intValue());
		firePropertyChange("reminderValue", old, getReminderValue());
	}

	public boolean getIsComboEnabled() {
		return model.isOperationChangeable();
	}

	/**
	 * Ignored; the getter always reads operationChangeable from the model.
	 */
	public void setIsComboEnabled(boolean enabled) {
	}

	public boolean getIsRemVisible() {
		return model.isRemVisible();
	}

	/**
	 * Ignored as well; visibility always comes from the model's remVisible.
	 */
	public void setIsRemVisible(boolean visible) {
	}

	/**
	 * Вид операции в списке выбора: код (как currentOperation), название и справка (HTML).
	 */
	public static class OperationKind {
		private final int code;

		public OperationKind(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public String getHelpOperation() {
			return Helper.getOperationsTextStringByKey("operation.help." + code);
		}

		public boolean equals(Object o) {
			// Equality and hash use only the code, so a kind built by getCurrentOpertation equals
			// the list entry with the same code.
			return o instanceof OperationKind && ((OperationKind) o).code == code;
		}

		public int hashCode() {
			return code;
		}

		public String toString() {
			// The display text is looked up by key; for example, code 2 reads "operation.type.2".
			return Helper.getOperationsTextStringByKey("operation.type." + code);
		}
	}
}
