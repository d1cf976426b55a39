/*
 * Holds one operation's data, inherited from MainOperationModelBase and filled from another
 * instance through initialize on construction, plus the wizard settings: which operations are
 * offered, which fields may change, whether the reminder shows, the header text and the bound GB.
 * The form models read these settings and write the operation fields back into this object.
 * getBaseModel turns it back into a plain base object.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models;

/**
 * Модель мастера операций: данные операции (копия MainOperationModelBase) и режим мастера -
 * operType (см. MOMBuilder), набор доступных операций, что можно менять, заголовок и ГБ.
 */
public class MainOperationModel extends MainOperationModelBase {

	private int operType = 0;
	/**
	 * Empty by default, so a header built before setOperationSet is called offers no operations.
	 */
	private int[] operationSet = {};
	private boolean operationChangeable = true,
					accountChangable = true,
					categoryChangable = true,
					remVisible = false;
	private String mainHeader = "";
	private int gbID = -1;
	/**
	 * Kept apart from gbID so that "not set" can be told apart from any ID, even -1. Only setGbID
	 * turns it on, and nothing here turns it off.
	 */
	private boolean gbIDSet = false;

	public MainOperationModel(MainOperationModelBase oper) {
		initialize(oper);
	}

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public int[] getOperationSet() {
		// Returns the stored array itself, so a caller that changes its elements changes the
		// model.
		return operationSet;
	}

	public void setOperationSet(int[] operationSet) {
		this.operationSet = operationSet;
	}

	public boolean isOperationChangeable() {
		return operationChangeable;
	}

	public void setOperationChangeable(boolean operationChangeable) {
		this.operationChangeable = operationChangeable;
	}

	public boolean isAccountChangable() {
		return accountChangable;
	}

	public void setAccountChangable(boolean accountChangable) {
		this.accountChangable = accountChangable;
	}

	public boolean isCategoryChangable() {
		return categoryChangable;
	}

	public void setCategoryChangable(boolean categoryChangable) {
		this.categoryChangable = categoryChangable;
	}

	public boolean isRemVisible() {
		return remVisible;
	}

	public void setRemVisible(boolean remVisible) {
		this.remVisible = remVisible;
	}

	public String getMainHeader() {
		return mainHeader;
	}

	public void setMainHeader(String mainHeader) {
		this.mainHeader = mainHeader;
	}

	/** ИД ГБ, к которому привязан мастер; -1, пока не задан */
	public int getGbID() {
		return gbID;
	}

	public void setGbID(int gbID) {
		this.gbID = gbID;
		gbIDSet = true;
	}

	public boolean isGbIDSet() {
		return gbIDSet;
	}

	/** данные операции без режима мастера - простой бин (так план хранится) */
	public MainOperationModelBase getBaseModel() {
		// A new base object filled from this one through initialize. The wizard settings are
		// declared in this subclass, not in the base type.
		MainOperationModelBase base = new MainOperationModelBase();
		base.initialize(this);
		return base;
	}
}
