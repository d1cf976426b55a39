/*
 * Groups the integer codes and string constants shared by the model and serializers; interface
 * fields are implicitly public static final.
 */
package ru.pribero.mobile.elements.meta;

public interface Constants {
	/**
	 * Written by MetaSerializer as the parent id of a top-level account.
	 */
	public static final int NOPARENT = -1;

	public static final String PREFF = " ";

	public static final int TYPE_NAL = 1;
	public static final int TYPE_BANK = 2;
	public static final int TYPE_CC = 3;
	public static final int TYPE_DEPOSIT = 5;
	public static final int TYPE_CREDIT = 4;

	public static final String ADD_PREFFIX = " ";

    /**
     * Without a modifier these are still public, as all interface fields are.
     */
    static final int ACTION_TRANSER_FROM = 1;
    static final int ACTION_TRANSER_TO = 2;
    static final int ACTION_GENERAL = 0;

    public static final int TYPE_BALANCE = 1;
    public static final int TYPE_INCOME = 2;
    public static final int TYPE_EXPENCES = 3;
    
    public static final int OPER_TYPE_EXPENSCES = 0;
    public static final int OPER_TYPE_INCOME = 1;
    public static final int OPER_TYPE_BALANCE = 2;

    public static final int OPERATION_TYPE_DELETE = 8;
    public static final int OPERATION_TYPE_MOBILE = 1;
    public static final int OPERATION_TYPE_WITHER = 3;//обе операции сразу
    public static final int OPERATION_TYPE_WITHOUTER = 2;
}
