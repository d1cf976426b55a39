/*
 * A CheckTreeModel for the category tree: its ticks are written straight into the
 * ListHolderCategories passed in, which is the list ReportModel hands out.
 */
package ru.selvotro.grossbuch2.reports.model.tree;

import javax.swing.tree.TreeNode;

import ru.selvotro.grossbuch2.reports.model.ListHolderCategories;

/**
 * Категории отчета с отметками выбора.
 */
public class CategoryTreeModel extends CheckTreeModel {
	private static final long serialVersionUID = 1L;

	public CategoryTreeModel(TreeNode root, ListHolderCategories categories) {
		super(root, categories);
	}
}
