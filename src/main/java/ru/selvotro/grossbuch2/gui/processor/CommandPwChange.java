/*
 * Changes the logged-in user's password. It captures the current user's details, then re-encrypts
 * that user's stored book passwords and replaces the password hash in the user database. Finally
 * it logs the user in again with the new password and backs up unless a fatal error is flagged.
 * change starts the work by calling process with the application and false.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainModel;

public class CommandPwChange extends CommandPrototype {

	private final String newPW;

	@Override
	protected void processNotGUI() throws HeavyException, LightException {

		// The old password must be read before the update, because it is needed to decipher the
		// stored book passwords.
		UserManager um = GBInternalEngine.getInstance().getUm();

		final String userPassword = um.getUserPassword();
		final String userName = um.getUserName();
		final int userId = um.getUserID();
		final String userIcon = um.getUserIcon();

		GBInternalEngine.getInstance().prepareForIntrenalCommand();

		// An SQL or fatal error becomes a HeavyException without a cause, and the user is not
		// logged in again.
		try {
			updateUserDB(userPassword, this.newPW, userId);
		} catch (SQLException e1) {
			throw new HeavyException();
		} catch (FatalException e1) {
			throw new HeavyException();
		}

		GBInternalEngine.getInstance().prepareForIntrenalCommand();
		GBInternalEngine.getInstance().setLoggedUser(userId, newPW, userName,userIcon);

		if (!MainModel.getInstance().getHasFatalError()) {

			BackupProcessor.createCurrentBackup();
		}

	}

	/**
	 * Both updates run on one user-database connection, which is saved and disconnected in the
	 * finally block even on failure.
	 */
	private void updateUserDB(String before, String after, int userId)
			throws SQLException, FatalException {

		Connection conn = null;

		try {
			conn = DBController.getConnect2UserDB();

			// Each UGB_PASSWORD row of the user is deciphered with the old password and enciphered
			// with the new one by Java functions called from SQL, so the book passwords stay
			// readable under the new user password.
			PreparedStatement pstmt = conn
					.prepareStatement("UPDATE TB_USER_GB SET UGB_PASSWORD = \"ru.selvotro.grossbuch.utils.CipherHelper.encipherByteArray\"(\"ru.selvotro.grossbuch.utils.CipherHelper.decipherByteArray\"(UGB_PASSWORD,?),?)  WHERE ID_USR = ? ");
			pstmt.setString(1, before);
			pstmt.setString(2, after);
			pstmt.setInt(3, userId);
			pstmt.execute();

			pstmt.close();

			// The stored hash becomes the MD5 of the new password in the system encoding, the same
			// encoding that import uses for registration.
			pstmt = conn
					.prepareStatement("UPDATE TB_USERS SET USR_PASSWORD_HASH = \"org.hsqldb.lib.MD5.encodeString\"(?,?) WHERE  ID_USR = ? ");
			pstmt.setString(1, after);
			pstmt.setString(2, EnvEngine.getInstance().getSysEncoding());
			pstmt.setInt(3, userId);
			pstmt.execute();
			pstmt.close();

		} catch (SQLException e) {
			throw e;
		} catch (FatalException e) {
			throw e;
		} finally {
			if (conn != null)
				DBController.dataBaseSaveAndDisconnet(conn);
		}
	}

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

	public void change() {
		process((Application) Application.getInstance(), false);
	}

	public CommandPwChange(String newPW) {
		super();
		this.newPW = newPW;
	}

}
