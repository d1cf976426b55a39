package ru.selvotro.grossbuch.client.gui.wizards;

/**
 * Закрытие диалога мастера. Отмену (cancel) умеет только диалог ожидания.
 */
public interface IClose {

	/** скрыть и освободить */
	void appClose();

	/** только освободить */
	void appDispose();

	/** только скрыть */
	void appHide();

	/** разрешить кнопку отмены */
	default void activateCancel() {
	}

	/** запретить кнопку отмены */
	default void deactivateCancel() {
	}

	/** отменить текущую работу */
	default void appCancel() {
	}
}
