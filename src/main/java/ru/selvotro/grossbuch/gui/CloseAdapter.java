/*
 * When the main window closes, it closes the HSQLDB databases, runs BackupProcessor's backup
 * unless MainModel records a fatal error, resets logging and exits the process.
 */
package ru.selvotro.grossbuch.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.LogManager;

import org.hsqldb.DatabaseManager;

import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Этот класс перекрывает закрытие драйвера для hsql.
 */
public class CloseAdapter extends WindowAdapter {
	
	@Override
	public void windowClosing(WindowEvent e) {		
		DatabaseManager.closeDatabases(1);
		if(!MainModel.getInstance().getHasFatalError())
			BackupProcessor.createCurrentBackup();
		LogManager.getLogManager().reset();
		System.exit(0);
	}	 
}
