/*
 * Changes are collected under a lock on the class and announced to the engine only after the lock
 * is released. To detect whether save journaled an action, the maximum action id is compared
 * before and after the call. ChangeLog brackets process to capture the rows that action touched,
 * and those rows become the account, category and operation objects that are announced. An
 * SQLException stops the remaining actions and plans, but everything already collected is still
 * announced.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.account.Action_UpdateAccount;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_UpdateComplexCatTree;
import ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree.Action_UpdateNameCatTree;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.database.triggers.ChangeLog;

/**
 * Выполняет действия над основным соединением: для каждого save() (запись в журнал
 * TB_CLIENT_ACTIONS), затем process(). Невыполнившееся действие помечается ACT_FAILED. Затем
 * сохраняет переданные планы (TB_PLANS) и уведомляет через движок об измененных счетах,
 * категориях, операциях и планах. Вызванный из потока событий, план выполняется в фоновом потоке
 * (уведомления TiersConnector ждут поток событий), иначе - сразу; планы выполняются по очереди.
 */
public class Processor_SimpleActionPlan {

	private static Logger gbLogger = Logger.getLogger(Processor_SimpleActionPlan.class.getName());

	/**
	 * One daemon worker runs plans handed over from the event thread in submission order and does
	 * not keep the JVM alive.
	 */
	private static final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "action-plan");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Null arrays from the constructors become empty arrays; null elements are skipped in run.
	 */
	private final SingleAction[] actions;
	private final PlanObject[] plans;

	public Processor_SimpleActionPlan(SingleAction[] actions) {
		this(actions, null);
	}

	public Processor_SimpleActionPlan(SingleAction[] actions, PlanObject[] plans) {
		this.actions = actions == null ? new SingleAction[0] : actions;
		this.plans = plans == null ? new PlanObject[0] : plans;
	}

	/**
	 * From the event thread this returns at once and the database work happens later; on any other
	 * thread it has finished before returning.
	 */
	public void process() {
		if (SwingUtilities.isEventDispatchThread())
			queue.execute(this::run);
		else
			run();
	}

	private void run() {
		List<Object> changed = new ArrayList<Object>();
		// The lock belongs to the class, not the instance, so no two plans use the main connection
		// here at the same time.
		synchronized (Processor_SimpleActionPlan.class) {
			Connection conn = GBInternalEngine.getInstance().getMainConnection();
			try {
				for (SingleAction action : actions)
					if (action != null)
						processAction(conn, action, changed);
				for (PlanObject plan : plans)
					if (plan != null)
						changed.add(storePlan(conn, plan));
			} catch (SQLException e) {
				gbLogger.log(Level.SEVERE, "action plan", e);
			}
		}
		// Announced in collection order: for each action, its logged rows, then the accounts of
		// its operations, then the renamed item; the stored plans come last.
		for (Object o : changed)
			GBInternalEngine.getInstance().notifyExport(o);
	}

	private void processAction(Connection conn, SingleAction action, List<Object> changed) throws SQLException {
		// If save adds a journal row, the maximum grows, e.g. from 41 to 42; if it stays equal,
		// nothing was saved and process is skipped. An empty table counts as 0.
		int last = lastAction(conn);
		action.save(conn);
		// save only prints its errors; a change without its action row is lost at the next login
		if (lastAction(conn) == last) {
			gbLogger.warning(action.getClass().getSimpleName() + ": not saved");
			return;
		}
		boolean ok = true;
		List<ChangeLog> log;
		// begin and end bracket process so only this action's rows are captured; end runs in
		// finally, so capture stops even when process throws.
		ChangeLog.begin();
		try {
			action.process(conn);
		} catch (Exception e) {
			gbLogger.log(Level.WARNING, action.getClass().getSimpleName(), e);
			ok = false;
			// Flags the newest journal row as failed when a row was added after the earlier
			// maximum.
			if (lastAction(conn) > last)
				DBController.exec(conn, "UPDATE TB_CLIENT_ACTIONS SET ACT_FAILED = TRUE WHERE ID_ACTION = ?", lastAction(conn));
		} finally {
			log = ChangeLog.end();
		}

		Set<Integer> accounts = new LinkedHashSet<Integer>();
		for (ChangeLog c : log) {
			Map<String, Object> r = c.getRow();
			// Logged rows get type 1 when deleted and 0 otherwise; rows reread through addAccount
			// or addCategory get type 2.
			int type = c.isDeleted() ? 1 : 0;
			if (c.getTable().equals("TB_ACCOUNTS"))
				changed.add(account(r, type));
			else if (c.getTable().equals("TB_CATEGORIES"))
				changed.add(new CategoryObject(num(r.get("ID_CATEGORY")), (String) r.get("CATEGORY_NAME"), (String) r.get("CATEGORY_COMMENTS"),
						num(r.get("ID_GBMAIN")), num(r.get("PAR_ID_CATEGORY")), type, Boolean.TRUE.equals(r.get("CATEGORY_SYS"))));
			else if (c.getTable().equals("TB_OPERATIONS")) {
				// OPT_DATE is cast to Timestamp and OPT_SUMM to Number, so a null in either throws
				// here.
				OperationObject o = new OperationObject(num(r.get("ID_OPT")), ((Timestamp) r.get("OPT_DATE")).getTime(),
						num(r.get("ID_ACCOUNT")), num(r.get("ID_CATEGORY")), num(r.get("ID_CURRENCY")),
						((Number) r.get("OPT_SUMM")).floatValue(), (String) r.get("OPT_COMMENTS"), type);
				o.setGBData();
				o.setCurrData();
				o.setAccountData();
				o.setCategoryData();
				o.setERData();
				changed.add(o);
				// The set keeps first-seen order and drops duplicates, so an account touched by
				// several operations is reread once.
				accounts.add(num(r.get("ID_ACCOUNT")));
			}
		}
		// у счетов изменившихся операций изменились остатки
		for (Integer acc : accounts)
			addAccount(conn, acc, changed);
		// Renamed or moved items are added only when process did not throw.
		if (ok)
			addUpdated(conn, action, changed);
	}

	/** счет или категория, которые переименовало или перенесло действие (тип 2) */
	private static void addUpdated(Connection conn, SingleAction action, List<Object> changed) {
		try {
			if (action instanceof Action_UpdateAccount) {
				Action_UpdateAccount a = (Action_UpdateAccount) action;
				// Example: path {"A","B"} with new name "C" is looked up as {"A","C"} in the
				// action's book.
				addAccount(conn, ActionPaths.findAccount(conn, idGB(conn, a), renamed(a.getPath(), a.getPath(), a.getNewName())), changed);
			} else if (action instanceof Action_UpdateNameCatTree) {
				Action_UpdateNameCatTree a = (Action_UpdateNameCatTree) action;
				addCategory(conn, ActionPaths.findCategory(conn, idGB(conn, a), renamed(a.getPath(), a.getPath(), a.getNewName())), changed);
			} else if (action instanceof Action_UpdateComplexCatTree) {
				Action_UpdateComplexCatTree a = (Action_UpdateComplexCatTree) action;
				// The parent is the new parent path when the category was moved, otherwise the old
				// path minus its last name; renamed then appends the new name.
				String[] parent = a.isPathChanged() ? a.getNewParPath() : Arrays.copyOf(a.getPath(), a.getPath().length - 1);
				addCategory(conn, ActionPaths.findCategory(conn, idGB(conn, a), renamed(parent, null, a.getNewName())), changed);
			}
		} catch (SQLException e) {
			// A failed lookup is only logged; the action's other changes are still announced.
			gbLogger.warning(e.getMessage());
		}
	}

	/**
	 * A null SUMM_LIMIT becomes 0; balance data are skipped for deleted accounts (type 1).
	 */
	private static AccountObject account(Map<String, Object> r, int type) {
		AccountObject a = new AccountObject(num(r.get("ID_ACCOUNT")), num(r.get("ID_GBMAIN")), num(r.get("ID_CURRENCY")),
				num(r.get("ID_ACTTYPE")), (String) r.get("ACCOUNT_NAME"), (String) r.get("ACCOUNT_COMMENTS"),
				num(r.get("PAR_ID_ACCOUNT")), r.get("SUMM_LIMIT") == null ? 0 : ((Number) r.get("SUMM_LIMIT")).floatValue());
		a.setType(type);
		a.setGBData();
		a.setAccTypeData();
		a.setCurrData();
		if (type != 1) {
			a.setBalanceData();
			a.setSelfBalanceData();
		}
		return a;
	}

	/** счет (тип 2 - изменен), если он еще есть */
	private static void addAccount(Connection conn, int id, List<Object> changed) throws SQLException {
		// Nothing is added when the row is gone, for example when the same action deleted the
		// account.
		Map<String, Object> r = row(conn, "SELECT * FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?", id);
		if (r != null)
			changed.add(account(r, 2));
	}

	private static void addCategory(Connection conn, int id, List<Object> changed) throws SQLException {
		Map<String, Object> r = row(conn, "SELECT * FROM TB_CATEGORIES WHERE ID_CATEGORY = ?", id);
		if (r != null)
			changed.add(new CategoryObject(id, (String) r.get("CATEGORY_NAME"), (String) r.get("CATEGORY_COMMENTS"),
					num(r.get("ID_GBMAIN")), num(r.get("PAR_ID_CATEGORY")), 2, Boolean.TRUE.equals(r.get("CATEGORY_SYS"))));
	}

	/** путь parent (или path без последнего имени, если parent = path) с новым последним именем */
	private static String[] renamed(String[] parent, String[] path, String name) {
		// parent is compared with path by identity, not by content. Same array {"A","B"} with "C":
		// the copy has length 2 and becomes {"A","C"}. A separate parent {"A"} with "C": the copy
		// gets one extra slot and becomes {"A","C"}.
		String[] res = Arrays.copyOf(parent, parent == path ? parent.length : parent.length + 1);
		res[res.length - 1] = name;
		return res;
	}

	private static int idGB(Connection conn, AbstractSingleAction action) throws SQLException {
		// Returns -1 when no book has the action's UID.
		Object id = DBController.value(conn, "SELECT ID_GBMAIN FROM TB_GBMAIN WHERE GBMAIN_UID = ?", action.getGbUID());
		return id == null ? -1 : ((Number) id).intValue();
	}

	/** удаляет план (isDelete) или сохраняет его в TB_PLANS; возвращает план для уведомления (новый - с новым ИД) */
	private static PlanObject storePlan(Connection conn, PlanObject plan) throws SQLException {
		// A deleted plan is returned unchanged for notification.
		if (plan.isDelete()) {
			DBController.exec(conn, "DELETE FROM TB_PLANS WHERE ID_PLAN = ?", plan.getIdPaln());
			return plan;
		}
		byte[] data;
		try {
			data = DataTransformer.getSerializedData(plan.getPersistentModel());
		} catch (IOException e) {
			// The IOException is wrapped so the single SQLException handler in run stops the
			// remaining work.
			throw new SQLException(e.getMessage());
		}
		// INSERT ... SELECT resolves the book id from the UID in the same statement; when no book
		// matches, no row is inserted.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO TB_PLANS (ID_GBMAIN, PLAN_DATE, PLAN_DATA) "
				+ "SELECT ID_GBMAIN, ?, ? FROM TB_GBMAIN WHERE GBMAIN_UID = ?");
		ps.setTimestamp(1, new Timestamp(plan.getPlanDate()));
		ps.setBytes(2, data);
		ps.setString(3, plan.getGbUID());
		ps.execute();
		ps.close();
		// The returned plan carries the id generated by this insert, read on the same connection.
		return new PlanObject(DBController.identity(conn), plan.getGbUID(), plan.getPlanDate(), plan.getPersistentModel());
	}

	private static int lastAction(Connection conn) throws SQLException {
		// MAX over an empty table is NULL, which is read as 0.
		Object id = DBController.value(conn, "SELECT MAX(ID_ACTION) FROM TB_CLIENT_ACTIONS");
		return id == null ? 0 : ((Number) id).intValue();
	}

	/**
	 * Only the first row is read, and null is returned when there is none; column names are
	 * upper-cased so lookups such as "ID_ACCOUNT" match however the driver cases them.
	 */
	private static Map<String, Object> row(Connection conn, String sql, int id) throws SQLException {
		ResultSet rs = DBController.prepare(conn, sql, id).executeQuery();
		Map<String, Object> res = null;
		if (rs.next()) {
			res = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				res.put(rs.getMetaData().getColumnName(i).toUpperCase(), rs.getObject(i));
		}
		rs.close();
		return res;
	}

	/** целое или -1 для NULL */
	private static int num(Object o) {
		return o == null ? -1 : ((Number) o).intValue();
	}
}
