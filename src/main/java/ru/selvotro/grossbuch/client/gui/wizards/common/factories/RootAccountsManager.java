/*
 * Holds five account-tree providers in static fields, one per account kind, set together by
 * regesterInstances and read through the getInstance methods. Every getter returns null until
 * regesterInstances has run. Each provider returns a tree root whose children are accounts, either
 * of all the user's books or of one book.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.factories;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * Корни деревьев счетов для мастеров операций, по видам счетов: наличные, банк, кредит, депозит
 * и "простые". Реализации регистрирует FactoryBuilder.
 */
public abstract class RootAccountsManager {

	private static RootAccountsManager cash;
	private static RootAccountsManager bank;
	private static RootAccountsManager credit;
	private static RootAccountsManager deposit;
	private static RootAccountsManager simple;

	/**
	 * A second call replaces all five providers at once; the arguments are stored as given.
	 */
	public static void regesterInstances(RootAccountsManager cashM, RootAccountsManager bankM,
			RootAccountsManager creditM, RootAccountsManager depositM, RootAccountsManager simpleM) {
		cash = cashM;
		bank = bankM;
		credit = creditM;
		deposit = depositM;
		simple = simpleM;
	}

	public static RootAccountsManager getInstanceCash() {
		return cash;
	}

	public static RootAccountsManager getInstanceBank() {
		return bank;
	}

	public static RootAccountsManager getInstanceCredit() {
		return credit;
	}

	public static RootAccountsManager getInstanceDeposit() {
		return deposit;
	}

	public static RootAccountsManager getInstanceSimple() {
		return simple;
	}

	/** корень со счетами всех ГБ пользователя */
	public abstract AccountItem getRootAccounts();

	/** корень со счетами одного ГБ */
	public abstract AccountItem getRootAccounts(GbItem gb);
}
