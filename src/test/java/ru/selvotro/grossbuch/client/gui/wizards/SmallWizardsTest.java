/*
 * Exercises the smaller wizards through their models and validators, without dialogs. Each test
 * fills a model field by field and checks whether the validator reports errors, which is what
 * enables or disables the dialog's button. start opens a TestBook, creates user ivan with books
 * Home and Work, and logs in. The mobile help test calls login again after changing the user
 * database. The last tests check the version notes screen, the mobile help book table and the wait
 * dialog body.
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import static org.junit.Assert.*;
import static ru.selvotro.TestBook.*;

import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.util.Date;

import javax.swing.JEditorPane;

import org.hsqldb.DatabaseManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.TestBook;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.gui.dialogs.wait.WaitDialogBody;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.OperationType;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.validators.FormValidator;
import ru.selvotro.grossbuch.client.gui.wizards.mhelp.GBTable;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.validators.ButtonsValidator;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;

/**
 * Малые мастера без окна: модель, как ее заполняют поля, и проверки, по которым диалог
 * разрешает кнопку. Пользователь ivan (пароль secret1) с книгой Home вошел в программу.
 */
public class SmallWizardsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String GB = "HomUID000000";
	private final TestBook book = new TestBook();
	private final GBInternalEngine engine = book.engine;
	private int userId;

	@Before
	public void start() throws Exception {
		book.open(tmp.newFolder("data"), null);
		// Both books belong to ivan, which gives the mobile help test one book to mark and one to
		// leave out.
		book.createUser("ivan", "secret1", "welcome.users.user.men", book("Home", GB, "ivan", "secret1", GB_PW, 1),
				book("Work", "WrkUID000000", "ivan", "secret1", GB_PW, 1));
		userId = book.userId("ivan");
		login();
	}

	private void login() throws Exception {
		// The selected book is reset to -1 before the engine is prepared and the user is set. This
		// lets login be repeated in the same order.
		engine.setUserSelectedGrossbuch(-1);
		engine.prepareForIntrenalCommand();
		engine.setLoggedUser(userId, "secret1", "ivan", "welcome.users.user.men");
	}

	@After
	public void stop() {
		book.stop();
	}

	/**
	 * True means the validator reports errors, that is, the dialog's button would stay disabled.
	 */
	private static boolean fails(com.jgoodies.validation.Validatable v) {
		return v.validate().hasErrors();
	}

	@Test
	public void newUserPagesRefuseEmptyNameShortPasswordAndTakenName() {
		UserCreationModel m = new UserCreationModel();
		// An empty model fails, "abc" is too short, "petr12" passes, and "ivan" fails because that
		// user already exists.
		assertTrue(fails(new ButtonsValidator(m)));
		m.setUserName("petr");
		m.setUserPassword("abc");
		assertTrue(fails(new ButtonsValidator(m)));
		m.setUserPassword("petr12");
		assertFalse(fails(new ButtonsValidator(m)));
		m.setUserName("ivan");
		assertTrue(fails(new ButtonsValidator(m)));
		m.setUserName("petr");
		// страница книги: книга сейчас - нужны название и пароль; "без книги" - можно дальше
		m.setCurrState(UserCreationModel.STATE_GB);
		assertTrue(fails(new ButtonsValidator(m)));
		// With creation deferred the book page passes without a name or password.
		m.setGbCreationtype(UserCreationModel.GB_CREATE_LATER);
		assertFalse(fails(new ButtonsValidator(m)));
		m.setGbCreationtype(UserCreationModel.GB_CREATE_NOW);
		m.setGbName("Дом");
		m.setGbPassword("short");
		// The book password "short" is refused and "domdom12345" is accepted.
		assertTrue(fails(new ButtonsValidator(m)));
		m.setGbPassword("domdom12345");
		assertFalse(fails(new ButtonsValidator(m)));
	}

	@Test
	public void bookWizardRefusesDuplicateNameAndWrongImportPassword() throws Exception {
		MainGbModel create = new MainGbModel();
		create.setType(OperationType.getCreateOT());
		create.setName("Home");
		create.setPassword("dachapass12");
		// Home already exists for this user, so creating a book with that name fails.
		assertTrue(fails(new FormValidator(create)));
		create.setName("Dacha");
		assertFalse(fails(new FormValidator(create)));

		MainGbModel clean = new MainGbModel();
		clean.setType(OperationType.getCleanOT());
		clean.setGb(new GbItem("Home", engine.getUm().getCurrentUserGBID(), GB, true));
		clean.setGbStartDate(new Date(1000000000000L));
		// The start date lies after the end date, so the clean form fails until the end date is
		// set to now.
		clean.setGbEndDate(new Date(900000000000L));
		assertTrue(fails(new FormValidator(clean)));
		clean.setGbEndDate(new Date());
		assertFalse(fails(new FormValidator(clean)));

		// копия хранилища, открытая в другой папке данных: мастер импорта видит ее книги
		BackupProcessor.createCurrentBackup();
		File zip = BackupProcessor.getBackupFile(new File(MainConfigSingletone.getInstance().getPathToStore()));
		// The databases are closed before the store moves, so initInternalDataBase starts over in
		// the empty other folder.
		DatabaseManager.closeDatabases(0);
		MainConfigSingletone.getInstance().setPathToStore(tmp.newFolder("other").getPath());
		engine.initInternalDataBase();
		MainGbModel imp = new MainGbModel();
		imp.setType(OperationType.getImportOT());
		imp.setDtaHolder(zip.getPath());
		// The import model reads the book list out of the backup zip, independent of the now empty
		// store.
		assertTrue(imp.getGbLists().getList().contains(GB));
		GbItem chosen = new GbItem();
		chosen.setGuid(GB);
		imp.setGb(chosen);
		imp.setName("Old home");
		imp.setOldPassword("wrongpass12");
		// Only the book's own old password is accepted: "wrongpass12" fails and "homepass123"
		// passes.
		assertTrue(fails(new FormValidator(imp)));
		imp.setOldPassword("homepass123");
		assertFalse(fails(new FormValidator(imp)));
	}

	@Test
	public void passwordWizardRefusesWrongOldPassword() {
		MainPwModel m = new MainPwModel();
		m.setPassword_old("secret2");
		m.setPassword_new("newpw1");
		m.setPassword_new_rep("newpw1");
		// The old password is checked against the logged-in user's secret1, so secret2 fails.
		assertTrue(fails(new ru.selvotro.grossbuch.client.gui.wizards.pw.validators.FormValidator(m)));
		m.setPassword_old("secret1");
		assertFalse(fails(new ru.selvotro.grossbuch.client.gui.wizards.pw.validators.ButtonsValidator(m)));
		m.setPassword_new_rep("newpw2");
		// Two new passwords that differ block the button.
		assertTrue(fails(new ru.selvotro.grossbuch.client.gui.wizards.pw.validators.ButtonsValidator(m)));
	}

	@Test
	public void proxyWizardNeedsAChangeAndAHost() {
		MainProxyModel m = new MainProxyModel();
		m.setProxyOldHost("");
		m.setProxyOldPort("");
		m.setProxyOldUser("");
		m.setProxyOldPassword("");
		m.setProxyOldExists(false);
		m.setProxyExists(true);
		// Switching the proxy on with no host fails. A host and a port are enough to pass.
		assertTrue(fails(new ru.selvotro.grossbuch.client.gui.wizards.proxy.validators.ButtonsValidator(m)));
		m.setProxyHost("proxy.local");
		m.setProxyPort("3128");
		assertFalse(fails(new ru.selvotro.grossbuch.client.gui.wizards.proxy.validators.ButtonsValidator(m)));
	}

	@Test
	public void versionNoticeShowsTheNews() {
		Container screen = new ru.selvotro.grossbuch.client.gui.wizards.version.MainScreen(null,
				"<html><body>Версия 2.0: новое</body></html>");
		JEditorPane pane = find(screen, JEditorPane.class);
		// The HTML given to the screen must reach its JEditorPane.
		assertTrue(pane.getText().contains("2.0"));
	}

	@Test
	public void mobileHelpListsOnlyRegisteredBooks() throws Exception {
		Connection user = DBController.getConnect2UserDB();
		// Only Home gets an SMS id, so the table lists one row and leaves Work out.
		DBController.exec(user, "UPDATE TB_GBMAIN SET GBMAIN_SMSID = GBMAIN_UID WHERE GBMAIN_UID = ?", GB);
		DBController.dataBaseSaveAndDisconnet(user);
		// Logging in again after the update lets the table be built from the changed row.
		login();
		GBTable table = new GBTable();
		assertEquals(1, table.getRowCount());
		assertEquals("Home", table.getValueAt(0, 0));
		assertEquals(GB, table.getValueAt(0, 1));
	}

	@Test
	public void progressShowsEachStepAndStaysOpenOnError() {
		WaitDialogBody body = new WaitDialogBody();
		body.cleanActions();
		body.disActiveButton();
		body.addStartMessage("шаг 1");
		body.addFinishMessage("шаг 2");
		body.addErrorMessage("сбой");
		javax.swing.JTable table = find(body.getPanel(), javax.swing.JTable.class);
		// Start, finish and error messages each add one row, so three rows are expected.
		assertEquals(3, table.getRowCount());
		// While the close button is disabled, the dialog refuses to close.
		assertFalse(body.tryToClose());
		assertFalse(body.getCloseButton().isEnabled());
		body.enActiveButton();
		assertTrue(body.getCloseButton().isEnabled());
	}
}
