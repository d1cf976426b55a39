package ru.selvotro.grossbuch.client.states.signals;

/**
 * Сигнал движка наблюдателям (TiersConnector): код и необязательный параметр.
 * 1 - старт, 2/5 - пользователь загружен, 4/6 - грязная книга (параметр GBHolder), 7 - очистка,
 * 8/9 - мобильная фиксация, 10 - выход пользователя, 100/101 - начало и конец загрузки.
 */
public class SimpleSignalWrapper {

	private final int sgnal;
	private final Object param;

	public SimpleSignalWrapper(int sgnal) {
		this(sgnal, null);
	}

	public SimpleSignalWrapper(int sgnal, Object param) {
		this.sgnal = sgnal;
		this.param = param;
	}

	public int getSgnal() {
		return sgnal;
	}

	public Object getParam() {
		return param;
	}
}
