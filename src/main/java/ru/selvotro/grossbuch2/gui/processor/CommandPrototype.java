/*
 * Template for long-running commands: subclasses fill in four hooks and call process. The notify
 * methods queue wait-dialog updates on the event thread, so the worker can call them. State is per
 * command, apart from the shared WaitDialog singleton and the static logger.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.awt.Component;
import java.awt.Cursor;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.commandsystem.UserStatusNotifier;
import ru.selvotro.grossbuch.client.gui.dialogs.wait.WaitDialog;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Основа команд интерфейса. process: preDoGUI в вызывающем потоке (потоке событий), затем
 * processNotGUI в отдельном потоке, затем normalDoGUI (если не было ошибки) и postDoGUI в потоке
 * событий. Шаги работы показывает окно ожидания (WaitDialog) через notify*.
 */
public abstract class CommandPrototype implements UserStatusNotifier {

	private static Logger gbLogger = Logger.getLogger(CommandPrototype.class.getName());

	/** работа вне потока событий */
	protected abstract void processNotGUI() throws HeavyException, LightException;

	/** до работы, в потоке событий */
	protected abstract void preDoGUI();

	/** после успешной работы, в потоке событий */
	protected abstract void normalDoGUI();

	/** после работы в любом случае, в потоке событий */
	protected abstract void postDoGUI();

	/**
	 * Выполнить команду. С showDialog окно ожидания открывается до работы и по её окончании
	 * получает разрешение закрыться; ошибка показывается в нём. Без окна ошибка показывается
	 * сообщением: тяжёлая - как системная ошибка, лёгкая - как предупреждение.
	 *
	 * @param comp компонент, у которого на время работы курсор ожидания
	 */
	protected void process(final Component comp, final boolean showDialog) {
		preDoGUI();
		// The dialog is queued before the worker starts, so it appears before any message the
		// worker posts.
		if (showDialog)
			startNotification();
		if (comp != null)
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The thread is named after the concrete command class, for example CommandLoadBackUp.
		new Thread(new Runnable() {
			public void run() {
				String error = null;
				boolean heavy = false;
				// Heavy errors are logged as severe and flagged; light ones are logged as
				// warnings. Both keep only the exception's display string.
				try {
					processNotGUI();
				} catch (HeavyException e) {
					gbLogger.severe(e.getMessage());
					error = e.getExceptionString();
					heavy = true;
				} catch (LightException e) {
					gbLogger.warning(e.getMessage());
					error = e.getExceptionString();
				} finally {
					// With the dialog, the error goes into it, the close button is enabled and
					// auto-close is attempted, all queued in that order.
					if (showDialog) {
						if (error != null)
							notifyError(error);
						finishNotification();
						notifyClose();
					}
					// Final copies let the anonymous runnable read values assigned in the catch
					// blocks.
					final String errorText = error;
					final boolean heavyError = heavy;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (comp != null)
								comp.setCursor(Cursor.getDefaultCursor());
							// For example, a light error without the dialog restores the cursor,
							// shows a warning box and then runs postDoGUI. With the dialog no box
							// appears, because the dialog already holds the message.
							if (errorText == null) {
								normalDoGUI();
							} else if (!showDialog) {
								Application app = (Application) Application.getInstance();
								if (heavyError)
									app.showErrorMSG(errorText);
								else
									app.showWarnMSG(errorText);
							}
							postDoGUI();
						}
					});
				}
			}
		}, getClass().getSimpleName()).start();
	}

	// --------------------
	// окно ожидания
	// --------------------

	protected void startNotification() {
		// Each of these methods only queues the dialog call, so calls made from one thread reach
		// the dialog in the order they were made.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().showMeDialog();
			}
		});
	}

	protected void finishNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().releaseButton();
			}
		});
	}

	public void notifyStart(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageStart(description);
			}
		});
	}

	public void notifyFinish(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageFinish(description);
			}
		});
	}

	public void notifyError(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageError(description);
			}
		});
	}

	public void notifyWarning(final String description) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().addMessageWarning(description);
			}
		});
	}

	public void notifyClose() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WaitDialog.getInstance().tryToAutoClose();
			}
		});
	}
}
