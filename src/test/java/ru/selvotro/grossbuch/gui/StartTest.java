/*
 * Launches the whole program in a child JVM and judges it by its output and files. The test waits
 * for that process, while the nested Driver class runs inside it, steps through the UI and prints
 * DRIVER OK before exiting. The child reuses this JVM's java binary and classpath. Its combined
 * output goes to a log that becomes the failure message. The test is skipped when no DISPLAY is
 * set.
 */
package ru.selvotro.grossbuch.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.commandsystem.UserStatusNotifier;
import ru.selvotro.grossbuch.client.commandsystem.processor2.UserCreateCommand;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.welcome.WelcomePanel;

/**
 * Запуск программы в окне (отдельная JVM без headless, нужен DISPLAY): пустая папка данных -
 * экран входа (состояние 0); пользователь в списке; неверный пароль отклонен, верный - вход
 * (состояние 1); выход пользователя - снова 0; выход из программы делает резервную копию.
 */
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startLoginLogoffExit() throws Exception {
		Assume.assumeTrue(System.getenv("DISPLAY") != null);
		File data = tmp.newFolder("data");
		File log = tmp.newFile("driver.log");
		// Sets a server.url system property for the child and passes the data folder as the
		// program's only argument.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dserver.url=http://127.0.0.1:1/", "-cp", System.getProperty("java.class.path"),
				Driver.class.getName(), data.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		// Waits at most 120 seconds. A hung child is killed, and done stays false, so the
		// assertion fails and shows the log.
		boolean done = p.waitFor(120, TimeUnit.SECONDS);
		if (!done)
			p.destroyForcibly();
		String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(out, done && out.contains("DRIVER OK"));
		// The exit action must leave backup/backup.zip inside the data folder.
		assertTrue("резервная копия", new File(data, "backup/backup.zip").isFile());
	}

	/** шаги в окне программы; успех - строка DRIVER OK, затем выход из программы */
	public static class Driver {
		public static void main(String[] args) throws Exception {
			Application.main(args);
			waitFor(() -> MainModel.getInstance().getSelection().getCurrentState() == 0);
			// пользователь, как его создает мастер
			UserCreateCommand u = new UserCreateCommand();
			u.setUserName("ivan");
			u.setPassword("secret1");
			u.setIconName("welcome.users.user.men");
			// Creates the user with the same command a creation wizard sends, queued on the engine
			// and processed with SILENT.
			GBInternalEngine.getInstance().prepareForIntrenalCommand();
			GBInternalEngine.getInstance().addCommnad(u, u.getType());
			GBInternalEngine.getInstance().processExternalCommnad(SILENT);
			// Flipping the user switcher flag on the event thread comes before the check that the
			// new user shows up selected in the WelcomePanel list.
			SwingUtilities.invokeAndWait(() -> MainModel.getInstance().setUserSwitcher(!MainModel.getInstance().getUserSwitcher()));
			WelcomePanel wp = find(Application.getInstance(), WelcomePanel.class);
			JList users = find(wp, JList.class);
			assertEquals("ivan", users.getSelectedValue().toString());

			login(wp, "wrong");
			// A wrong password opens a dialog with this text. It is closed on the event thread,
			// and the state must stay 0.
			waitFor(() -> message("Неверный пароль.") != null);
			SwingUtilities.invokeAndWait(() -> message("Неверный пароль.").dispose());
			assertEquals(0, MainModel.getInstance().getSelection().getCurrentState());

			login(wp, "secret1");
			waitFor(() -> MainModel.getInstance().getSelection().getCurrentState() == 1);
			// Logoff runs on its own thread while main keeps polling until the state returns to 0.
			new Thread(() -> GBInternalEngine.getInstance().logoffUser()).start();
			waitFor(() -> MainModel.getInstance().getSelection().getCurrentState() == 0);
			System.out.println("DRIVER OK");
			// Exit runs only after DRIVER OK is printed; the parent then checks for the backup
			// file.
			SwingUtilities.invokeAndWait(() -> new ru.selvotro.grossbuch2.gui.buttons.ExitAction().actionPerformed(null));
		}

		private static void login(WelcomePanel wp, String pw) throws Exception {
			// Fills the password and clicks every button labelled Войти, all on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				find(wp, JPasswordField.class).setText(pw);
				for (JButton b : all(wp, JButton.class))
					if (b.getText().equals("Войти"))
						b.doClick();
			});
		}

		/** открытое окно сообщения с данным текстом */
		private static JDialog message(String text) {
			// Scans every showing JDialog for a JOptionPane whose message equals the text, and
			// returns that dialog or null.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					for (JOptionPane op : all(w, JOptionPane.class))
						if (text.equals(op.getMessage()))
							return (JDialog) w;
			return null;
		}

		private static void waitFor(Callable<Boolean> cond) throws Exception {
			// Polls up to 300 times, 200 ms apart, for about 60 seconds in all. The condition is
			// read on the event thread, and an exception counts as false. On timeout the JVM exits
			// with status 1, so DRIVER OK is never printed.
			for (int i = 0; i < 300; i++) {
				final boolean[] ok = new boolean[1];
				SwingUtilities.invokeAndWait(() -> {
					try {
						ok[0] = cond.call();
					} catch (Exception e) {
						ok[0] = false;
					}
				});
				if (ok[0])
					return;
				Thread.sleep(200);
			}
			System.out.println("timeout");
			System.exit(1);
		}

		private static <T> T find(Container c, Class<T> type) {
			// First match in depth-first order; with none, next() throws NoSuchElementException.
			return all(c, type).iterator().next();
		}

		private static <T> java.util.List<T> all(Container c, Class<T> type) {
			java.util.List<T> res = new java.util.ArrayList<T>();
			for (Component k : c.getComponents()) {
				if (type.isInstance(k))
					res.add(type.cast(k));
				if (k instanceof Container)
					res.addAll(all((Container) k, type));
			}
			return res;
		}

		/**
		 * Notifier that ignores every status callback of the user-creation command.
		 */
		private static final UserStatusNotifier SILENT = new UserStatusNotifier() {
			public void notifyStart(String d) {
			}

			public void notifyFinish(String d) {
			}

			public void notifyError(String d) {
			}

			public void notifyWarning(String d) {
			}

			public void notifyClose() {
			}
		};
	}
}
