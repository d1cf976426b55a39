/*
 * Builds configured action objects for accounts, category trees and operations and returns them as
 * SingleAction or AbstractSingleAction. Each static method creates one action, copies its
 * arguments into setters, and sets gbUID so the action can later find its book through the lookups
 * in AbstractSingleAction. Top-level account creators also set the creation date from the local
 * clock. Operation creators pass their date through udjustTimestamp. Exchange-rate arguments are
 * handed over only when positive, and otherwise the factory leaves them unset.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions;

import java.util.Date;

import ru.selvotro.grossbuch.client.bottompart.database.actions.account.Action_CreateAccount;
import ru.selvotro.grossbuch.client.bottompart.database.actions.account.Action_CreateSubAccount;
import ru.selvotro.grossbuch.client.bottompart.database.actions.account.Action_DeleteAccount;
import ru.selvotro.grossbuch.client.bottompart.database.actions.account.Action_UpdateAccount;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_CreateCatTree;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_DeleteCatTree;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_UpdateComplexCatTree;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_UpdateNameCatTree;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationBalanceWoEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationTransferFromWEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationTransferFromWoEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationTransferToWEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationTransferToWoEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationWEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_CreateOperationWoEr;
import ru.selvotro.grossbuch.client.bottompart.database.actions.operation.Action_DeleteOperation2;

public class ActionFactory {

	/**
	 * Type 1 is the code that getStringAccType captions with account.type.cash. The creation date
	 * is local clock milliseconds at call time, not the server time that getCurrTime uses for the
	 * action row.
	 */
	public static SingleAction getActionCreateTopAccountCash(String gbUID, String[] path, String name, int curr,
			float balance, String comment)
			{
		Action_CreateAccount action = new Action_CreateAccount();
		action.setNewName(name);
		action.setComment(comment);
		action.setCurrency(curr);
		action.setType(1);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setBalance(balance);
		action.setCreationDate(new Date().getTime());

		return action;
	}


	/**
	 * Type 2 maps to the account.type.bank caption. Unlike the cash creator, it also passes a
	 * limit.
	 */
	public static SingleAction getActionCreateTopAccountBank(String gbUID, String[] path, String name, int curr,
			float balance, float limit, String comment)
	{
		Action_CreateAccount action = new Action_CreateAccount();
		action.setNewName(name);
		action.setComment(comment);
		action.setCurrency(curr);
		action.setType(2);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setBalance(balance);
		action.setLimit(limit);
		action.setCreationDate(new Date().getTime());

		return action;

	}

	/**
	 * Type 3 maps to the account.type.cc caption and, like the bank creator, passes a limit.
	 */
	public static SingleAction getActionCreateTopAccountCC(String gbUID, String[] path, String name, int curr,
			float balance, float limit, String comment)
	{
		Action_CreateAccount action = new Action_CreateAccount();
		action.setNewName(name);
		action.setComment(comment);
		action.setCurrency(curr);
		action.setType(3);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setBalance(balance);
		action.setLimit(limit);
		action.setCreationDate(new Date().getTime());

		return action;
	}
	/**
	 * Type 4 maps to the account.type.credit caption. No limit is passed, unlike the bank and cc
	 * creators.
	 */
	public static SingleAction getActionCreateTopAccountCredit(String gbUID, String[] path, String name, int curr,
			float balance, String comment)
	{
		Action_CreateAccount action = new Action_CreateAccount();
		action.setNewName(name);
		action.setComment(comment);
		action.setCurrency(curr);
		action.setType(4);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setBalance(balance);
		action.setCreationDate(new Date().getTime());

		return action;
	}

	/**
	 * Type 5 maps to the account.type.deposit caption, with no limit.
	 */
	public static SingleAction getActionCreateTopAccountDeposit(String gbUID, String[] path, String name, int curr,
			float balance, String comment)
			{
		Action_CreateAccount action = new Action_CreateAccount();
		action.setNewName(name);
		action.setComment(comment);
		action.setCurrency(curr);
		action.setType(5);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setBalance(balance);
		action.setCreationDate(new Date().getTime());

		return action;
	}

	/**
	 * Unlike the top-level creators, it sets no type, currency, balance or creation date; only the
	 * name, comment, book and path are given.
	 */
	public static SingleAction getActionCreateSubAccount(String gbUID, String[] path, String name, String comment)
	{
		Action_CreateSubAccount action = new Action_CreateSubAccount();
		action.setNewName(name);
		action.setComment(comment);

		action.setGbUID(gbUID);
		action.setPath(path);

		return action;
	}


	/**
	 * Changes only the name. The factory sets no limit, so this overload differs from the next one
	 * by leaving setAccLimit uncalled.
	 */
	public static AbstractSingleAction getSimpleAccountUpdate(String gbUID, String[] path, String newName)
	{
		Action_UpdateAccount action = new Action_UpdateAccount();
		action.setNewName(newName);
		action.setGbUID(gbUID);
		action.setPath(path);

		return action;
	}

	/**
	 * Same as the name-only overload, plus setAccLimit with the given limit.
	 */
	public static AbstractSingleAction getSimpleAccountUpdate(String gbUID, String[] path, String newName, float limit)
	{
		Action_UpdateAccount action = new Action_UpdateAccount();
		action.setNewName(newName);
		action.setGbUID(gbUID);
		action.setPath(path);
		action.setAccLimit(limit);

		return action;
	}


	/**
	 * Takes path before gbUID, which is the reverse of the account update creators; the action
	 * gets only the book and the account path.
	 */
	public static AbstractSingleAction getSimpleAccountDelete(String[] path,String gbUID)
	{
		Action_DeleteAccount action = new Action_DeleteAccount();

		action.setGbUID(gbUID);
		action.setPath(path);

		return action;
	}

	/**
	 * Takes path before gbUID. The name goes through setName, whereas the rename creators use
	 * setNewName.
	 */
	public static AbstractSingleAction getSimpleCategoryCreate(String[] path,String gbUID,String ccName,String comment)
	{
		Action_CreateCatTree action = new Action_CreateCatTree();

		action.setPath(path);
		action.setGbUID(gbUID);
		action.setName(ccName);
		action.setComment(comment);

		return action;
	}

	/**
	 * Takes path before gbUID and sets only the book and the category path.
	 */
	public static AbstractSingleAction getSimpleDeleteCategory(String[] path,String gbUID)
	{
		Action_DeleteCatTree action = new Action_DeleteCatTree();

		action.setPath(path);
		action.setGbUID(gbUID);

		return action;
	}

	/**
	 * Renames only, and sets no comment or parent path, unlike getComplexCategoryUpdate.
	 */
	public static AbstractSingleAction getSimpleCategoryUpdate(String gbUID, String[] path, String ccName)
	{
		Action_UpdateNameCatTree action = new Action_UpdateNameCatTree();
		action.setNewName(ccName);

		action.setGbUID(gbUID);
		action.setPath(path);

		return action;
	}

	/**
	 * newParrPath and path are both passed on, and changedPath is handed over as a separate flag.
	 * The factory does not work it out by comparing the two paths, so the caller must keep them
	 * consistent.
	 */
	public static AbstractSingleAction getComplexCategoryUpdate(String gbUID, String[] newParrPath, String[] path,
		String newName, String newComment, boolean changedPath)
	{
		Action_UpdateComplexCatTree action = new Action_UpdateComplexCatTree();

		action.setGbUID(gbUID);
		action.setNewCommnet(newComment);
		action.setNewName(newName);
		action.setNewParPath(newParrPath);
		action.setPath(path);
		action.setPathChanged(changedPath);

		return action;
	}

	/**
	 * Builds an operation tied to one account path and one category path, with no exchange rate.
	 * The date goes through udjustTimestamp.
	 */
	public static AbstractSingleAction getOperationWoErCreator(String[] accPath, String[] catPath,
		String gbUID, long date,
		int currID, String comment, float sum)
	{
		Action_CreateOperationWoEr operation = new Action_CreateOperationWoEr();

		operation.setAccPath(accPath);
		operation.setCatPath(catPath);
		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		return operation;
	}

	/**
	 * Same as getOperationWoErCreator plus a rate. An eR of 0 or below is not passed, so for
	 * example eR 0 leaves the rate unset.
	 */
	public static AbstractSingleAction getOperationWErCreator(String[] accPath, String[] catPath,
			String gbUID, long date,
			int currID, String comment, float sum,
			float eR)
	{
		Action_CreateOperationWEr operation = new Action_CreateOperationWEr();

		operation.setAccPath(accPath);
		operation.setCatPath(catPath);
		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		if(eR>0)
		operation.setEr(eR);

		return operation;
	}


	/**
	 * A transfer creator sets only an account path and no category, unlike
	 * getOperationWoErCreator.
	 */
	public static AbstractSingleAction getTransferToWoErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum)
	{
		Action_CreateOperationTransferToWoEr operation = new Action_CreateOperationTransferToWoEr();

		operation.setAccPath(accPath);

		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		return operation;
	}

	/**
	 * Mirrors getTransferToWoErCreator with the From action class and the same fields.
	 */
	public static AbstractSingleAction getTransferFromWoErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum)
	{
		Action_CreateOperationTransferFromWoEr operation = new Action_CreateOperationTransferFromWoEr();

		operation.setAccPath(accPath);
		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		return operation;
	}

	/**
	 * Sets the itBalance flag before the other setters, and AbstractSingleAction.isBalance later
	 * reads that flag.
	 */
	public static AbstractSingleAction getBalanceWoErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum)
	{
		Action_CreateOperationBalanceWoEr operation = new Action_CreateOperationBalanceWoEr();

		// balance
		operation.setItBalance(true);

		operation.setAccPath(accPath);
		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		return operation;
	}


	/**
	 * Builds the same class as getBalanceWoErCreator. Only the ERateSet flag marks the difference,
	 * and that flag is set whatever er is.
	 */
	public static AbstractSingleAction getBalanceWErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum, float er)
	{
		Action_CreateOperationBalanceWoEr operation = new Action_CreateOperationBalanceWoEr();

		// balance
		operation.setItBalance(true);

		operation.setAccPath(accPath);
		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		operation.setERateSet(true);

		// A non-positive er leaves the rate unset while the flag stays true. For example, er 0
		// gives a flagged action with no rate from the factory.
		if(er>0)
		operation.setERate(er);

		return operation;
	}

	/**
	 * Same field set as getTransferToWoErCreator. The rate is passed only when er is above zero.
	 */
	public static AbstractSingleAction getTransferToWErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum,float er)
	{
		Action_CreateOperationTransferToWEr operation = new Action_CreateOperationTransferToWEr();

		operation.setAccPath(accPath);

		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		if(er>0)
		operation.setEr(er);

		return operation;
	}


	/**
	 * Same field set as getTransferFromWoErCreator. The rate is passed only when er is above zero.
	 */
	public static AbstractSingleAction getTransferFromWErCreator(String[] accPath,
			String gbUID, long date,
			int currID, String comment, float sum, float er)
	{
		Action_CreateOperationTransferFromWEr operation = new Action_CreateOperationTransferFromWEr();

		operation.setAccPath(accPath);

		operation.setComment(comment);
		operation.setCurrId(currID);
		operation.setDate(udjustTimestamp(date));
		operation.setGbUID(gbUID);
		operation.setSum(sum);

		if(er>0)
		operation.setEr(er);

		return operation;
	}

	/**
	 * Identifies the operation to delete by book, date and md5hash. The date is stored as given
	 * and does not go through udjustTimestamp, unlike the operation creators.
	 */
	public static AbstractSingleAction getActionDeleter2(String gbUID, long date,String md5hash)
	{
		Action_DeleteOperation2 operation = new Action_DeleteOperation2();
		operation.setDate(date);
		operation.setGbUID(gbUID);
		operation.setMd5Hash(md5hash);

		return operation;
	}

	/**
	 * Returns date unchanged, so 12345 in gives 12345 out; each operation creator that calls it
	 * stores the caller's value as is.
	 */
	private static long udjustTimestamp(long date)
	{
		long res = date;

		return res;
	}
}
