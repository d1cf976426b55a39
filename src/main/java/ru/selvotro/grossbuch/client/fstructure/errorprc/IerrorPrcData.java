/*
 * Contract for an error description that the startup data check fills in and shows; duplicate()
 * lets one registered instance serve as a template for fresh ones.
 */
package ru.selvotro.grossbuch.client.fstructure.errorprc;

/**
 * Описание ошибки, найденной проверкой данных при старте.
 * Типы: 1 - удаление, 2 - перезапуск, 3 - восстановление из копии, 4 - переустановка, 5 - фатальная.
 */
public interface IerrorPrcData {

	/** новый пустой экземпляр того же вида */
	public IerrorPrcData duplicate();

	public int getErrType();

	public void setErrType(int errType);

	/** дата резервной копии (для типа 3) */
	public void setBUDate(long date);

	/** текст для пользователя */
	public String getWarningString();
}
