/*
 * A CheckTreeModel for the account tree: its ticks are written straight into the
 * ListHolderAccounts passed in, which is the list ReportModel hands out.
 */
package ru.selvotro.grossbuch2.reports.model.tree;

import javax.swing.tree.TreeNode;

import ru.selvotro.grossbuch2.reports.model.ListHolderAccounts;

/**
 * Счета книги с отметками выбора для отчета.
 */
public class AccountTreeModel extends CheckTreeModel {
	private static final long serialVersionUID = 1L;

	public AccountTreeModel(TreeNode root, ListHolderAccounts accounts) {
		super(root, accounts);
	}
}
