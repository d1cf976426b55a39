/*
 * Adds nothing to AccJXTree; category trees check and toggle the same way.
 */
package ru.selvotro.grossbuch2.reports.forms.trees;

/**
 * Дерево выбора категорий; устроено как дерево счетов.
 */
public class CatJXTree extends AccJXTree {
	private static final long serialVersionUID = 1L;
}
