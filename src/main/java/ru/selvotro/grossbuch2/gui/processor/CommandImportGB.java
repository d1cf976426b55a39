/*
 * Imports a book from a zip archive. It extracts the two database files stored under the archive's
 * book UID into a new directory named by a random 12-character UID. It then checks that the
 * database opens with the given password. On success it queues a create command (and, when online,
 * registration and currency rate commands), runs them, logs the current user in again and backs
 * up. Any extraction or open failure ends in LightException(9, "exception.light.convert.error").
 * importGB starts the work by calling process with the application and true.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.common.util.random.RandomString;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.processor2.CurrRatesCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBCreateCommand;
import ru.selvotro.grossbuch.client.commandsystem.processor2.GBRegesterCommand;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandImportGB extends CommandPrototype {
	/**
	 * The book UID inside the archive; it is used only to match entry names, never as the imported
	 * book's UID.
	 */
	private final String gbUID;
	/**
	 * Opens the extracted database, is passed to the create command as bytes, and its MD5 goes to
	 * registration.
	 */
	private final String gbOldPassword;
	private final String gbCaption;
	/**
	 * File system path of the zip archive to read.
	 */
	private final String pathToHolder;

	public CommandImportGB(String gbUID, String gbOldPassword,
			String gbCaption, String pathToHolder) {
		super();
		this.gbCaption = gbCaption;
		this.gbOldPassword = gbOldPassword;
		this.gbUID = gbUID;
		this.pathToHolder = pathToHolder;
	}

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		ResourceBundle processorResources = ResourceBundle
				.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");

		// The imported book is stored and created under this fresh UID, so its directory is
		// separate from any book under the source UID.
		String gbNewUID = RandomString.string(12);

		String gbDirPath = EnvEngine.getInstance().getJDBCgbsPath() + "/"
				+ gbNewUID + "/";

		File targetFile = new File(gbDirPath);
		// The directory exists before any entry is copied into it by copyToFile.
		targetFile.mkdirs();

		boolean result = false;

		File input = new File(this.pathToHolder);

		ZipInputStream in = null;

		try {
			in = new ZipInputStream(new FileInputStream(input));
			int fileCount = 0;
			// Entries are read in archive order until both files are found or the archive ends.
			// Each name is matched with both backslash and slash separators. Example: for the
			// properties entry followed by the script entry, fileCount becomes 2 after the script,
			// so result is true and the loop breaks. An archive without the script reaches a null
			// entry with result false.
			do {
				ZipEntry entry = in.getNextEntry();

				if (entry == null)
					break;

				final String entryName = entry.getName();
				if (entryName
						.equals("system\\gbs\\" + gbUID + "\\gbdatabase.properties")
						|| entryName
								.equals("system/gbs/" + gbUID + "/gbdatabase.properties")) {
					copyToFile(in, new File(targetFile, "gbdatabase.properties"));
					fileCount++;
				} else if (entryName
						.equals("system\\gbs\\" + gbUID + "\\gbdatabase.script")
						|| entryName
								.equals("system/gbs/" + this.gbUID + "/gbdatabase.script")) {
					copyToFile(in, new File(targetFile, "gbdatabase.script"));
					fileCount++;
				}

				// Closes the current entry so that getNextEntry starts cleanly on the next one.
				in.closeEntry();

				if (fileCount > 1) {
					result = true;
					break;
				}
			} while (true);

			// open the extracted database once to check that the password fits
			if (result)
				try {
					// The connection is opened under the new UID with the old password. An
					// SQLException or FatalException, such as from a wrong password, sets result
					// to false, which leads to the convert error.
					Connection conn = FactoryDBCreator.getGBFinReadyDBCreator(gbNewUID,
							gbOldPassword).getConnection();

					DBController.dataBaseSaveAndDisconnet(conn);
				} catch (SQLException e) {
					result = false;
				} catch (FatalException e) {
					result = false;
				}

			if (result) {

				UserManager um = GBInternalEngine.getInstance().getUm();

				// The current user's details are captured before the engine work, so setLoggedUser
				// can restore the same user afterwards.
				final int userIdRing = um.getUserID();
				final String userPasswordRing = um.getUserPassword();
				final String gbUID = gbNewUID;
				final String userNameRing = um.getUserName();
				final String userIconRing = um.getUserIcon();

				this.notifyStart(processorResources.getString("gbnew.start"));

				GBCreateCommand command = new GBCreateCommand();

				command.setCaption(gbCaption);
				command.setGbInfo("");
				command.setGbUID(gbUID);
				command.setUserPW(userPasswordRing);
				command.setUserName(userNameRing);
				// getBytes with no argument uses the platform default charset.
				command.setGbPW(gbOldPassword.getBytes());

				int currList[] = { 1, 2, 3, 4, 5, 6 };
				command.setCurrencyList(currList);

				command.setDoCreate(false);

				GBRegesterCommand commandReg = new GBRegesterCommand();
				commandReg.setCmpName(EnvEngine.getInstance().getCmpName());
				commandReg.setGbUID(gbUID);
				// Registration gets the MD5 of the old password in the system encoding.
				commandReg.setMd5pw(MD5.encodeString(gbOldPassword,
						EnvEngine.getInstance().getSysEncoding()));

				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				GBInternalEngine.getInstance().addCommnad(command, 2);

				// Online, the registration and rates commands are queued together with the create
				// command and run in the same processExternalCommnad call.
				if (!EnvEngine.getInstance().isOffline()) {

					GBInternalEngine.getInstance().addCommnad(commandReg, 3);
					GBInternalEngine.getInstance().addCommnad(
							new CurrRatesCommand(), 13);
				}

				this.notifyFinish(processorResources.getString("gbnew.finish"));

				// A LightException while running the commands is swallowed and shown on the status
				// bar via invokeAndWait; the import then continues to re-login and backup.
				try {
					GBInternalEngine.getInstance().processExternalCommnad(this);
				} catch (LightException e) {
					try {
						javax.swing.SwingUtilities
								.invokeAndWait(new Runnable() {
									public void run() {
										((Application) Application
												.getInstance())
												.setMessage2StatusBar(ResourceManager
														.getInstance()
														.getTextString(
																"ststus.bar.connectiong.fail"));
									}
								});
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					}
				}

				// Offline, registration is added only after processExternalCommnad has returned,
				// and no rates command is queued.
				if (EnvEngine.getInstance().isOffline()) {

					GBInternalEngine.getInstance().addCommnad(commandReg, 3);
				}

				this.notifyStart(processorResources.getString("data.start"));

				GBInternalEngine.getInstance().prepareForIntrenalCommand();
				GBInternalEngine.getInstance().setLoggedUser(userIdRing,
						userPasswordRing, userNameRing, userIconRing);

				this.notifyStart(processorResources.getString("data.finish"));

				// The backup is skipped when MainModel reports a fatal error.
				if (!MainModel.getInstance().getHasFatalError()) {
					this.notifyStart(processorResources
							.getString("data.backup.start"));
					BackupProcessor.createCurrentBackup();
					this.notifyStart(processorResources
							.getString("data.backup.finish"));
				}

				this.notifyStart(processorResources.getString("gbnew.end"));
			}
			else {
				throw new LightException(9, "exception.light.convert.error");
			}

		} catch (FileNotFoundException e) {
			throw new LightException(9, "exception.light.convert.error");
		} catch (IOException e) {
			throw new LightException(9, "exception.light.convert.error");
		} finally {
			// The archive stream is closed on every path; a failure to close is only printed.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Copies the bytes of the entry currently open in the stream into targetFile in 1024-byte
	 * chunks until read returns 0 or less at the end of the entry. The target is overwritten and
	 * is closed even when a write fails, and IOExceptions propagate to the caller.
	 */
	private void copyToFile(ZipInputStream in, File targetFile)
			throws IOException {
		FileOutputStream baiOut = null;
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			baiOut = new FileOutputStream(targetFile);
			while ((len = in.read(buffer)) > 0)
				baiOut.write(buffer, 0, len);
		} catch (IOException e1) {
			throw e1;
		} finally {
			if (baiOut != null) {
				baiOut.close();
			}
		}
	}

	/**
	 * Clears the status bar before the background work starts.
	 */
	@Override
	protected void preDoGUI() {
		((Application) Application.getInstance()).setMessage2StatusBar("");
	}

	@Override
	protected void normalDoGUI() {

	}

	@Override
	protected void postDoGUI() {
	}

	public void importGB() {
		process((Application) Application.getInstance(), true);
	}

}
