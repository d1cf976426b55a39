/*
 * Carries one planned operation's id, book UID, date and saved model. The delete flag is its only
 * mutable state.
 */
package ru.selvotro.grossbuch.client.database.objects;

/**
 * Плановая операция книги gbUID на дату planDate (строка TB_PLANS); persistentModel - ее данные,
 * бин для XMLEncoder.
 */
public class PlanObject {

	private final int idPaln;
	private final String gbUID;
	private final long planDate;
	/**
	 * Typed as Object, so readers cast it to the bean type they saved.
	 */
	private final Object persistentModel;
	/** план удаляется (Processor_SimpleActionPlan) или удален (уведомление) */
	private boolean delete;

	public PlanObject(int idPaln, String gbUID, long planDate, Object persistentModel) {
		this.idPaln = idPaln;
		this.gbUID = gbUID;
		this.planDate = planDate;
		this.persistentModel = persistentModel;
	}

	public int getIdPaln() {
		return idPaln;
	}

	public String getGbUID() {
		return gbUID;
	}

	public long getPlanDate() {
		return planDate;
	}

	public Object getPersistentModel() {
		return persistentModel;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
