/*
 * Keeps one IerrorPrcData registered from outside and hands out copies made with duplicate(), so
 * each check fills its own object and the template stays unchanged.
 */
package ru.selvotro.grossbuch.client.fstructure.validation;

import ru.selvotro.grossbuch.client.fstructure.errorprc.IerrorPrcData;

/**
 * Образец описания ошибки, который задаёт интерфейс; проверка данных создаёт по нему описания.
 */
public class ErrorHolder {

	private static IerrorPrcData dataDescrObject;

	public static void setDataDescrIbject(IerrorPrcData data) {
		dataDescrObject = data;
	}

	/** новое описание по образцу или null, если образец не задан */
	static IerrorPrcData newDataDescrObject() {
		// Package-private, so only code in this package creates descriptions.
		return dataDescrObject == null ? null : dataDescrObject.duplicate();
	}
}
