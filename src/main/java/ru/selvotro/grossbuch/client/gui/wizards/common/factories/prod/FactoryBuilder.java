/*
 * Its static initializer registers five TypeRootAccounts providers with RootAccountsManager as
 * soon as the class is loaded. Each provider takes the total account tree from
 * ComponentFactoryManager and removes the top-level accounts whose kind is not in its list, and
 * optionally those of other books.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.factories.prod;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.factories.RootAccountsManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * Регистрирует производственные RootAccountsManager при загрузке класса (Application грузит его
 * по имени). Вид счёта: 1 наличные, 2 банк, 3 карта, 4 кредит, 5 депозит.
 */
public class FactoryBuilder {

	static {
		// The argument order is cash, bank, credit, deposit, simple; bank covers kinds 2 and 3,
		// and simple covers 1, 2 and 3.
		RootAccountsManager.regesterInstances(
				new TypeRootAccounts(new int[] { 1 }),
				new TypeRootAccounts(new int[] { 2, 3 }),
				new TypeRootAccounts(new int[] { 4 }),
				new TypeRootAccounts(new int[] { 5 }),
				new TypeRootAccounts(new int[] { 1, 2, 3 }));
	}

	/** Счета верхнего уровня заданных видов (с дочерними счетами) */
	private static class TypeRootAccounts extends RootAccountsManager {
		private final int[] types;

		TypeRootAccounts(int[] types) {
			this.types = types;
		}

		public AccountItem getRootAccounts() {
			// A null book turns off the book filter.
			return getRootAccounts(null);
		}

		public AccountItem getRootAccounts(GbItem gb) {
			// The root is pruned in place, and that same object is returned to the caller.
			AccountItem root = ComponentFactoryManager.getInstance().getRootAccountTotal();
			// с конца, чтобы remove(i) не сдвигал непросмотренные
			for (int i = root.getChildCount() - 1; i >= 0; i--) {
				AccountItem acc = (AccountItem) root.getChildAt(i);
				// Only top-level children are tested, and nested accounts stay with a kept parent.
				// For example, with kinds {2, 3} and top-level kinds 1, 2 and 4, only the kind-2
				// account is left. Books are compared by GbItem.equals, that is, by id and guid.
				if (!hasType(acc.getTypeID()) || (gb != null && !acc.getGb().equals(gb))) {
					root.remove(i);
				}
			}
			return root;
		}

		private boolean hasType(int type) {
			for (int t : types) {
				if (t == type)
					return true;
			}
			return false;
		}
	}
}
