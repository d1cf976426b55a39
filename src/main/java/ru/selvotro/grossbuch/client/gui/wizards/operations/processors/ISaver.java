package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;

/**
 * Сохраняет то, что собрал мастер операций.
 */
public interface ISaver {

	void save(MainOperationModelBase model);
}
