/*
 * Declares the lookups that wizard dialogs need: the list of books, root accounts, and account and
 * category items found either by id or by names within a book. It also declares duplicate checks
 * for account, sub-account, category and book names and for user logins. Wizards obtain the
 * implementation through ComponentFactoryManager.getInstance().
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import java.util.List;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/** Фабрика элементов мастеров: ГБ, счета, категории текущего пользователя */
public interface IComponentFactory {

	List<GbItem> getGbList();

	AccountItem getRootAccount4GBwoCreditDeposit(GbItem gb);

	AccountItem getRootAccountTotal();

	AccountItem getRootMainAccountTotal();

	boolean isNameMainAccountDuplicates(String accountName, GbItem tmpGBItem);

	boolean isNameSubAccountDuplicates(AccountItem tmpAccountItem, String accountName);

	AccountItem getAccountItem(GbItem gbItem, String[] accountNames);

	CategoryItem getCategoryItem(GbItem gbItem, String[] categoryNames);

	GbItem getGbItem(int gbID);

	boolean isNameCategoryDuplicates(String catName, CategoryItem catItem);

	boolean isUserNameDuplicates(String login);

	AccountItem getAccountItem(int accountID);

	CategoryItem getCategoryItem(int categoryID);

	boolean isNameGbCaptionDuplicates(String gbCaption);
}
