package ru.selvotro.grossbuch2.gui.components.filter;

/**
 * Общий тип фильтра операций. Типы фильтра задаются числами: 1 - неделя, 2 - две недели,
 * 3 - месяц, 4 - пользовательский период.
 */
public interface OperationFilterConstants {
}
