/*
 * Builds and maintains the left navigation tree: under the root it places Accounts and Categories
 * branches, filled from queries on the main database connection, plus fixed Operations, SMS,
 * Planning and Budgeting entries. The constructor always listens to the "selection" property. Each
 * time the application enters state 1 the menu is rebuilt and account and category listeners are
 * attached, and they are detached on leaving it. Those listeners route change events by type code
 * to insert, delete and update methods. These find the affected node by comparing selections in a
 * recursive search and then edit the model through DefaultTreeModel calls, so views are notified.
 * Renaming a node in the tree runs a single update action and then changes the shown name.
 */
package ru.selvotro.grossbuch2.gui.leftmenus.trees;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.BudgetSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.CatsSelection;
import ru.selvotro.grossbuch2.gui.selections.GBCatSelection;
import ru.selvotro.grossbuch2.gui.selections.OperationsSelected;
import ru.selvotro.grossbuch2.gui.selections.PlanSelection;
import ru.selvotro.grossbuch2.gui.selections.SMSSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;
import ru.selvotro.grossbuch2.gui.selections.SubAccountSelection;

public class TreeMenuModelNormal extends DefaultTreeModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * SQL failures in the loading methods are only logged at severe level, so a failing query
	 * leaves its branch partly filled or empty and the rest of the menu still builds.
	 */
	private static Logger gbLogger = Logger.getLogger(TreeMenuModelNormal.class.getName());

	public TreeMenuModelNormal()
	{
		// The root must carry a LeftMenuUserObject because getNodeByUserObject casts every node's
		// user object to that type, the root included.
		super(new DefaultMutableTreeNode(new LeftMenuUserObject()));
		// Registered whatever the current state, so a later transition into state 1 still triggers
		// the menu build.
		StateListener stateListener = new StateListener();
		MainModel.getInstance().addPropertyChangeListener("selection", stateListener);

		// state 1 is the normal state
		if(MainModel.getInstance().getSelection().getCurrentState() == 1)
		{
			// When the state is not 1 the tree stays as a bare root until StateListener sees a
			// change into state 1.
			createMenu();
			// These are the same listener instances StateListener later adds and removes, so
			// removal on leaving state 1 detaches exactly these.
			MainModel.getInstance().addPropertyChangeListener("account", stateListener.acc);
			MainModel.getInstance().addPropertyChangeListener("category", stateListener.cat);
		}
	}

	/**
	 * add nodes to tree after database load
	 */
	private void createMenu()
	{
		ResourceManager rm = ResourceManager.getInstance();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();	//inizialized before
		// if we reinitialize menu we need to remove all child first
		root.removeAllChildren();

		DefaultMutableTreeNode accountNode;
		DefaultMutableTreeNode categoryNode;
		accountNode = new DefaultMutableTreeNode(new LeftMenuUserObject(
				rm.getTextString("panelleft.navigator.incsp.accounts"), "gb2.tree.accounts", new AccountsSelection()));
		// Children are added with DefaultMutableTreeNode.add, which fires no model events; the
		// single nodeStructureChanged at the end announces the whole rebuilt structure.
		root.add(accountNode);
		showAccounts(accountNode);

		categoryNode = new DefaultMutableTreeNode(new LeftMenuUserObject(
				rm.getTextString("panelleft.navigator.incsp.categories"), "gb2.tree.category", new CatsSelection()));
		root.add(categoryNode);
		showGBs(categoryNode);

		root.add(new DefaultMutableTreeNode(
				new LeftMenuUserObject(rm.getTextString("panelleft.navigator.incsp.operations"), "gb2.tree.operations",
						new OperationsSelected())));

		root.add(new DefaultMutableTreeNode(new LeftMenuUserObject(
				rm.getTextString("panelleft.navigator.incsp.sms"), "gb2.tree.sms", new SMSSelection())));

		root.add(new DefaultMutableTreeNode(new LeftMenuUserObjectPlan(
				rm.getTextString("panelleft.navigator.incsp.planing"), "gb2.tree.plan", new PlanSelection())));

		root.add(new DefaultMutableTreeNode(new LeftMenuUserObject(
				rm.getTextString("panelleft.navigator.incsp.budgeting"), "gb2.tree.budget", new BudgetSelection())));

		// Without this notification an already displayed tree would keep showing the children
		// removed by removeAllChildren and miss the new ones.
		nodeStructureChanged(root);
	}

	/**
	 * showing Categories of main GB
	 *
	 * @param catNode
	 *            - PARENt node
	 */
	private void showGBs(DefaultMutableTreeNode catNode)
	{
		Connection mainConnection = GBInternalEngine.getInstance().getMainConnection();

		// Each row is one GB joined with its caption; only rows flagged as deciphered are listed.
		String sql = "SELECT A.ID_GBMAIN, B.GB_CAPTION  FROM TB_GBMAIN A, TB_USER_GB B WHERE A.ID_GBMAIN = B.ID_GBMAIN AND IS_DECIPHERED = TRUE";
		try
		{
			PreparedStatement ps = mainConnection.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			while(rs.next())
			{
				// Each GB node carries a GBCatSelection with the GB id and caption, and its
				// top-level categories are loaded below it with isGb set to true.
				GBCatSelection gbState = new GBCatSelection(rs.getInt(1));
				gbState.setGbName(rs.getString(2));
				LeftMenuUserObject gbMenu = new LeftMenuUserObject(rs.getString(2), "gb2.tree.gb", gbState);
				DefaultMutableTreeNode gbNode = new DefaultMutableTreeNode(gbMenu);
				catNode.add(gbNode);

				showChildCategories(gbNode, gbState.getGbID(), true);
			}
			rs.close();
			ps.close();
		} catch(SQLException e)
		{
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * add all category for gb
	 *
	 * @param cur
	 *            descendant of this node
	 * @param id
	 *            ID_CATEGORY or ID_GBMAIN
	 * @param isGb
	 *            if gb = true else = false
	 */
	private void showChildCategories(DefaultMutableTreeNode cur, int id, boolean isGb)
	{
		// The user id limits both queries to GBs linked to the current user in TB_USER_GB.
		Connection mainConnection = GBInternalEngine.getInstance().getMainConnection();
		int userID = GBInternalEngine.getInstance().getUm().getUserID();
		String sql;
		// isGb selects the query. When true, id is a GB id and only categories without a parent
		// are read. When false, id is a category id and its direct children are read.
		if(isGb)
		{
			sql = "SELECT A.ID_CATEGORY, A.CATEGORY_NAME, A.CATEGORY_ADDABLE, "
					+ "A.CATEGORY_SYS, B.CAT_TYPE, A.CATEGORY_COMMENTS, A.ID_GBMAIN, C.GBMAIN_UID, D.GB_CAPTION FROM TB_CATEGORIES A, TB_CAT_TYPE B, "
					+ "TB_GBMAIN C, TB_USER_GB D WHERE A.ID_GBMAIN = C.ID_GBMAIN AND A.ID_CATEGORY = B.ID_CATEGORY AND A.ID_GBMAIN = ? AND PAR_ID_CATEGORY IS NULL "
					+ "AND C.ID_GBMAIN = D.ID_GBMAIN AND D.ID_USR = " + Integer.valueOf(userID).toString();
		} else
		{
			sql = "SELECT A.ID_CATEGORY, A.CATEGORY_NAME, A.CATEGORY_ADDABLE, A.CATEGORY_SYS, B.CAT_TYPE, A.CATEGORY_COMMENTS, A.ID_GBMAIN, C.GBMAIN_UID, D.GB_CAPTION FROM TB_CATEGORIES A, "
					+ "TB_CAT_TYPE B, TB_GBMAIN C, TB_USER_GB D  WHERE A.ID_GBMAIN = C.ID_GBMAIN AND A.ID_CATEGORY = B.ID_CATEGORY AND PAR_ID_CATEGORY = ? AND C.ID_GBMAIN = "
					+ "D.ID_GBMAIN AND D.ID_USR = " + Integer.valueOf(userID).toString();

		}

		try
		{
			PreparedStatement prepareStatement = mainConnection.prepareStatement(sql);
			// The single placeholder is filled with either the GB id or the parent category id,
			// matching the query chosen above.
			prepareStatement.setInt(1, id);
			ResultSet rs = prepareStatement.executeQuery();
			while(rs.next())
			{
				CatSelection catState = new CatSelection(rs.getInt(1));
				catState.setSystem(rs.getBoolean(4));
				catState.setCanHaveChild(rs.getBoolean(3));
				catState.setGbID(rs.getInt(7));
				catState.setGbUID(rs.getString(8));
				catState.setComment(rs.getString(6));
				catState.setGbName(rs.getString(9));
				catState.setCatType(rs.getInt(5));
				String iconkey = "";
				// The icon key depends on the category type column and the system flag. For
				// example, type 3 with the system flag set gives "gb2.tree.category.expences.sys".
				// Any type other than 1, 2 or 3 leaves the key empty.
				switch(rs.getInt(5))
				{
				case 1:
					iconkey = rs.getBoolean(4) ? "gb2.tree.category.balance.sys" : "gb2.tree.balance.income";
					break;
				case 2:
					iconkey = rs.getBoolean(4) ? "gb2.tree.category.income.sys" : "gb2.tree.category.income";
					break;
				case 3:
					iconkey = rs.getBoolean(4) ? "gb2.tree.category.expences.sys" : "gb2.tree.category.expences";
					break;
				default:
					break;
				}
				LeftMenuUserObject camItemMenu = new LeftMenuUserObject(rs.getString(2), iconkey, catState);
				camItemMenu.setToolTipText(rs.getString(6));
				DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(camItemMenu);
				cur.add(catNode);
				// A top-level category gets a one-element path holding its own name. A child
				// builds its path from its parent node's CatSelection through updatePath, which
				// relies on cur being a category node whenever isGb is false.
				if(isGb)
					catState.setPath(new String[]
					{ rs.getString(2) });
				else catState.updatePath((CatSelection) ((LeftMenuUserObject) cur.getUserObject()).getSelection(),
						rs.getString(2));

				// Recursion is depth-first. Each nested call runs its own query on the same
				// connection while the caller's result set is still open and iterating.
				if(catState.isCanHaveChild())
				{
					showChildCategories(catNode, catState.getCatID(), false);
				}
			}
			rs.close();
			prepareStatement.close();
		} catch(SQLException e)
		{
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * adding accounts at tree menu
	 *
	 * @param accountNode
	 *            root for adding accounts
	 */
	private void showAccounts(DefaultMutableTreeNode accountNode)
	{
		Connection mainConnection = GBInternalEngine.getInstance().getMainConnection();
		// Only top-level accounts, those with no parent account, are read here; sub-accounts come
		// from showSubAccounts.
		String sql = "SELECT ID_ACCOUNT, ID_ACTTYPE, ACCOUNT_NAME,ACCOUNT_COMMENTS FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT IS NULL";
		try
		{
			PreparedStatement prepareStatement = mainConnection.prepareStatement(sql);

			ResultSet rs = prepareStatement.executeQuery();
			DefaultMutableTreeNode accountItem = null;
			while(rs.next())
			{
				// gbID holds the account id and gbType the account type id, which drive the icon
				// key and whether sub-accounts are loaded.
				int gbID = rs.getInt(1);
				int gbType = rs.getInt(2);
				String menuItemName = rs.getString(3);
				String accComment = rs.getString(4);
				// An empty comment means the type icon key is used. Otherwise the comment is given
				// to AdvertGetter, and its icon is used when one comes back, falling back to the
				// type key when it is null.
				if(accComment.trim().equalsIgnoreCase("")) accountItem = new DefaultMutableTreeNode(
						new LeftMenuUserObject(menuItemName, getIconName(gbType), new AccountSelection(gbID)));
				else
				{
					Icon icon = AdvertGetter.getInstance().getTreeAdvert(accComment);
					if(icon != null) accountItem = new DefaultMutableTreeNode(
							new LeftMenuUserObject(menuItemName, icon, new AccountSelection(gbID)));
					else accountItem = new DefaultMutableTreeNode(
							new LeftMenuUserObject(menuItemName, getIconName(gbType), new AccountSelection(gbID)));
				}
				accountNode.add(accountItem);
				// Only types 1 to 3 load sub-accounts. Those inherit the parent's type icon key,
				// not any advert icon chosen for the parent.
				if(hasChild(gbType)) showSubAccounts(accountItem, gbID, getIconName(gbType));
			}
			rs.close();
			prepareStatement.close();
		} catch(SQLException e)
		{
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * added sub Accounts in tree menu
	 *
	 * @param accountItem
	 *            root for adding
	 * @param gbId
	 *            id of account for loading
	 * @param iconName
	 *            icon of account , from parent, used for sub-accounts
	 */
	private void showSubAccounts(DefaultMutableTreeNode accountItem, int gbId, String iconName)
	{
		Connection mainConnection = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT A.ID_ACCOUNT, A.ACCOUNT_NAME, B.ACCOUNT_COMMENTS FROM TB_ACCOUNTS A, TB_ACCOUNTS B  "
				+ "WHERE A.PAR_ID_ACCOUNT = B.ID_ACCOUNT  AND B.ID_ACCOUNT = ?  AND A.PAR_ID_ACCOUNT IS NOT NULL";
		try
		{
			PreparedStatement ps = mainConnection.prepareStatement(sql);
			ps.setInt(1, gbId);
			// The single placeholder is the parent account id, so each row is a direct child of
			// that account.
			ResultSet rs = ps.executeQuery();
			DefaultMutableTreeNode accountItemsub;
			while(rs.next())
			{
				int accountID = rs.getInt(1);
				String menuItemName = rs.getString(2);
				String accComment = rs.getString(3);
				// Icon choice mirrors showAccounts, with the inherited key as the fallback. Each
				// selection pairs the parent id with the sub-account's own id.
				if(accComment.trim().equalsIgnoreCase("")) accountItemsub = new DefaultMutableTreeNode(
						new LeftMenuUserObject(menuItemName, iconName, new SubAccountSelection(gbId, accountID)));
				else
				{
					Icon icon = AdvertGetter.getInstance().getTreeAdvert(accComment);
					if(icon != null) accountItemsub = new DefaultMutableTreeNode(
							new LeftMenuUserObject(menuItemName, icon, new SubAccountSelection(gbId, accountID)));
					else accountItemsub = new DefaultMutableTreeNode(
							new LeftMenuUserObject(menuItemName, iconName, new SubAccountSelection(gbId, accountID)));
				}
				accountItem.add(accountItemsub);

			}
			rs.close();
			ps.close();
		} catch(SQLException e)
		{
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * search node in tree using selection as UserObject in node of Tree
	 *
	 * @param state
	 *            is StateSelection
	 * @return node for founded selection
	 */
	public DefaultMutableTreeNode getNodeByUserObject(StateSelection state)
	{
		// Searches the whole tree from the root and returns null when no node matches.
		return getNodeByUserObject((DefaultMutableTreeNode) getRoot(), state);
	}

	/**
	 * search node in tree using selection as UserObject in node of Tree
	 *
	 * @param currentNode
	 * @param state
	 * @return node for founded selection
	 */
	public DefaultMutableTreeNode getNodeByUserObject(DefaultMutableTreeNode currentNode, StateSelection state)
	{
		// Pre-order depth-first search that stops at the first match. Matching uses
		// StateSelection.equals, so a freshly built selection such as new CatSelection(id) finds
		// the node holding an equal one. The null check covers nodes whose user object carries no
		// selection.
		DefaultMutableTreeNode result = null;
		StateSelection curState = ((LeftMenuUserObject) currentNode.getUserObject()).getSelection();
		if(curState != null && curState.equals(state)) result = currentNode;
		else
		{
			for(int i = 0; i < getChildCount(currentNode); i++)
			{
				result = getNodeByUserObject((DefaultMutableTreeNode) getChild(currentNode, i), state);
				if(result != null) break;
			}
		}
		return result;
	}

	// account types: 1 cash, 2 bank, 3 credit card, 4 credit, 5 deposit
	private boolean hasChild(int gbType)
	{
		// Types 1, 2 and 3 return true; 4, 5 and any unknown type return false.
		boolean res = false;
		switch(gbType)
		{
		case 1:
		case 2:
		case 3:
			res = true;
			break;
		case 4:
		case 5:
		default:
			break;
		}
		return res;
	}

	private String getIconName(int gbType)
	{
		// Any unknown type falls back to the cash icon key.
		String res = "";
		switch(gbType)
		{
		case 1:
			res = "gb2.tree.account.cash";
			break;
		case 2:
			res = "gb2.tree.account.bank";
			break;
		case 3:
			res = "gb2.tree.account.cc";

			break;
		case 4:
			res = "gb2.tree.account.credit";
			break;
		case 5:
			res = "gb2.tree.account.deposit";
			break;
		default:
			res = "gb2.tree.account.cash";
			break;
		}
		return res;
	}

	private void insertAccount(AccountObject arg)
	{
		// A parent id of -1 marks a top-level account, which goes under the Accounts branch found
		// by an equal AccountsSelection. If that branch is not in the tree, nothing is inserted.
		if(arg.getParAccId() == -1)
		{
			DefaultMutableTreeNode root = getNodeByUserObject(new AccountsSelection());
			if(root != null)
			{
				String comment = arg.getComment();
				LeftMenuUserObject obj;
				if(comment.trim().equalsIgnoreCase(""))
				{
					obj = new LeftMenuUserObject(arg.getName(), getIconName(arg.getAccTypeID()),
							new AccountSelection(arg.getId()));
				} else
				{
					Icon icon = AdvertGetter.getInstance().getTreeAdvert(comment);
					if(icon != null) obj = new LeftMenuUserObject(arg.getName(), icon, new AccountSelection(arg.getId()));
					else obj = new LeftMenuUserObject(arg.getName(), getIconName(arg.getAccTypeID()),
							new AccountSelection(arg.getId()));
				}
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(obj);
				// insertNodeInto appends at the end and fires an insertion event, unlike the
				// silent add used during the full build.
				insertNodeInto(child, root, root.getChildCount());
			}
		} else
		{
			// A sub-account is placed under its parent account node and reuses that node's Icon
			// object directly, with no advert lookup for its own comment.
			DefaultMutableTreeNode root = getNodeByUserObject(new AccountSelection(arg.getParAccId()));
			if(root != null)
			{
				LeftMenuUserObject rootObj = (LeftMenuUserObject) root.getUserObject();
				LeftMenuUserObject obj = new LeftMenuUserObject(arg.getName(), rootObj.getIcon(),
						new SubAccountSelection(arg.getParAccId(), arg.getId()));
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(obj);
				insertNodeInto(child, root, root.getChildCount());
			}
		}
	}

	private void insertCategory(CategoryObject arg)
	{
		// The parent is found by an equal CatSelection of the parent id; if none matches, the
		// event is ignored.
		DefaultMutableTreeNode root = getNodeByUserObject(new CatSelection(arg.getParID()));
		if(root != null)
		{
			CatSelection catSel = new CatSelection(arg.getId());
			// New categories are always marked as able to have children and as non-system.
			catSel.setCanHaveChild(true);
			catSel.setSystem(false);
			catSel.setGbID(arg.getGbID());
			catSel.setGbUID(arg.getGbUID());
			catSel.setComment(arg.getComment());
			catSel.setGbName(arg.getGbName());
			catSel.setCatType(arg.getCatType());
			String iconKey = ((LeftMenuUserObject) root.getUserObject()).getIconKey();
			// The parent's key loses a trailing ".sys", so a child of a system category gets the
			// plain icon. For example, "gb2.tree.category.income.sys" becomes
			// "gb2.tree.category.income".
			if(iconKey.endsWith(".sys")) iconKey = iconKey.substring(0, iconKey.length() - 4);
			LeftMenuUserObject catObj = new LeftMenuUserObject(arg.getName(), iconKey, catSel);
			catObj.setToolTipText(arg.getComment());
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(catObj);
			// The path is built from the parent's selection before the node is inserted, and then
			// the new category becomes the current selection.
			catSel.updatePath((CatSelection) ((LeftMenuUserObject) root.getUserObject()).getSelection(), arg.getName());
			insertNodeInto(child, root, root.getChildCount());
			MainModel.getInstance().setSelection(catSel);
		}
	}

	private void updateAccount(AccountObject arg)
	{
		DefaultMutableTreeNode node = null;
		if(arg.getParAccId() == -1) node = getNodeByUserObject(new AccountSelection(arg.getId()));
		else node = getNodeByUserObject(new SubAccountSelection(arg.getParAccId(), arg.getId()));
		// The name is changed and nodeChanged fired only when the new name differs from the shown
		// one.
		if(node != null && !((LeftMenuUserObject) node.getUserObject()).getMenuItemname().equals(arg.getName()))
		{
			((LeftMenuUserObject) node.getUserObject()).setMenuItemname(arg.getName());
			nodeChanged((DefaultMutableTreeNode) node);
		}
	}

	private void updateCategory(CategoryObject arg)
	{
		// Renaming replaces the last element of the stored path in place, so the path must have at
		// least one element.
		DefaultMutableTreeNode node = getNodeByUserObject(new CatSelection(arg.getId()));
		if(node != null)
		{
			CatSelection catSel = (CatSelection) ((LeftMenuUserObject) node.getUserObject()).getSelection();
			String[] path = catSel.getPath();
			path[path.length - 1] = arg.getName();
			catSel.setPath(path);
			catSel.setComment(arg.getComment());
			((LeftMenuUserObject) node.getUserObject()).setToolTipText(arg.getComment());
			if(!((LeftMenuUserObject) node.getUserObject()).getMenuItemname().equals(arg.getName()))
			{
				((LeftMenuUserObject) node.getUserObject()).setMenuItemname(arg.getName());
				nodeChanged((DefaultMutableTreeNode) node);
			}

			// now we must check parents
			DefaultMutableTreeNode parOld = (DefaultMutableTreeNode) node.getParent();
			// The new parent is looked up by the event's parent id. The node moves only when that
			// parent exists and differs from the current one.
			DefaultMutableTreeNode parNew = getNodeByUserObject(new CatSelection(arg.getParID()));
			if(node != null && parOld != null && parNew != null && !parOld.equals(parNew))
			{
				// Removing first and then inserting fires both events and appends the node, with
				// its whole subtree, as the last child of the new parent.
				removeNodeFromParent(node);
				insertNodeInto(node, parNew, parNew.getChildCount());
				CatSelection parCatSel = (CatSelection) ((LeftMenuUserObject) parNew.getUserObject()).getSelection();
				String[] parPath = parCatSel.getPath();
				// The path is rebuilt as the parent's path plus the name. For example, a parent
				// path of [Expenses, Home] and the name Rent give [Expenses, Home, Rent].
				String[] newPath = new String[parPath.length + 1];
				for(int i = 0; i < parPath.length; i++)
					newPath[i] = parPath[i];
				newPath[parPath.length] = arg.getName();

				catSel.setPath(newPath);

				// Unless the categories root or a GB node is selected, the selection is set first
				// to the new parent and then to the moved category.
				if(!(MainModel.getInstance().getSelection() instanceof CatsSelection)
						&& !(MainModel.getInstance().getSelection() instanceof GBCatSelection))
				{
					MainModel.getInstance().setSelection(parCatSel);
					MainModel.getInstance().setSelection(catSel);
				}
			}
		}
	}

	private void deleteAccount(AccountObject arg)
	{
		AccountSelection accSel = null;
		// SubAccountSelection is held in an AccountSelection variable, so it is a subclass, and
		// equality decides which node matches.
		if(arg.getParAccId() != -1) accSel = new SubAccountSelection(arg.getParAccId(), arg.getId());
		else accSel = new AccountSelection(arg.getId());
		DefaultMutableTreeNode node = getNodeByUserObject(accSel);
		if(node != null) removeNodeFromParent(node);
	}

	private void deleteCategoru(CategoryObject arg)
	{
		DefaultMutableTreeNode node = getNodeByUserObject(new CatSelection(arg.getId()));
		// removeNodeFromParent drops the node's whole subtree from the model and fires a removal
		// event.
		if(node != null) removeNodeFromParent(node);
	}

	// change types: 0 inserted, 1 deleted, 2 updated
	private class AccountChangeListener implements PropertyChangeListener
	{

		/**
		 * The event's new value is an AccountObject whose type code picks the action: 0 inserts, 1
		 * deletes and 2 updates. Unknown codes are ignored. After a delete, the selection moves to
		 * the Accounts branch.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			AccountObject acco = (AccountObject) evt.getNewValue();
			switch(acco.getType())
			{
			case 0:
				insertAccount(acco);
				break;
			case 1:
				deleteAccount(acco);
				MainModel.getInstance().setSelection(new AccountsSelection());
				break;
			case 2:
				updateAccount(acco);
				break;
			default:
				break;
			}

		}

	}

	private class CategoryChangeListener implements PropertyChangeListener
	{

		/**
		 * Same dispatch as for accounts. After a delete, the selection moves to the categories
		 * branch.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			CategoryObject acco = (CategoryObject) evt.getNewValue();
			switch(acco.getType())
			{
			case 0:
				insertCategory(acco);
				break;
			case 1:
				deleteCategoru(acco);
				MainModel.getInstance().setSelection(new CatsSelection());
				break;
			case 2:
				updateCategory(acco);
				break;
			default:
				break;
			}

		}

	}

	private class StateListener implements PropertyChangeListener
	{
		/**
		 * One pair of instances is kept so that removePropertyChangeListener detaches the very
		 * objects that were added, including those added by the constructor.
		 */
		PropertyChangeListener acc = new AccountChangeListener();
		PropertyChangeListener cat = new CategoryChangeListener();

		public void propertyChange(PropertyChangeEvent evt)
		{
			StateSelection newVal = (StateSelection) evt.getNewValue();
			StateSelection oldVal = (StateSelection) evt.getOldValue();

			// Only transitions count. Entering state 1 rebuilds the menu, which clears the root
			// first, and attaches the listeners; leaving state 1 detaches them. A change from
			// state 1 to state 1 does nothing.
			if(oldVal.getCurrentState() != 1
					&& newVal.getCurrentState() == 1)
			{
				createMenu();
				MainModel.getInstance().addPropertyChangeListener("account", acc);
				MainModel.getInstance().addPropertyChangeListener("category", cat);
			} else if(newVal.getCurrentState() != 1
					&& oldVal.getCurrentState() == 1)
			{
				MainModel.getInstance().removePropertyChangeListener("account", acc);
				MainModel.getInstance().removePropertyChangeListener("category", cat);
			}

		}

	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// The edited value's text is the new name. If isNameAlloued rejects it, neither the
		// database action nor the tree changes.
		String newName = newValue.toString();
		LeftMenuUserObject ob = (LeftMenuUserObject) ((DefaultMutableTreeNode) path.getLastPathComponent())
				.getUserObject();
		String gbuid = ob.getGBUID();
		if(ob.isNameAlloued(newName))
		{
			String[] pathes = new String[0];
			AbstractSingleAction act = null;
			if(ob.getSelection() instanceof AccountSelection)
			{
				Object[] cp = path.getPath();
				// The second-to-last path component is the edited node's parent. When it is also
				// an account, the action gets two names, parent then old name; otherwise it gets
				// only the old name.
				LeftMenuUserObject parentObject = (LeftMenuUserObject) ((DefaultMutableTreeNode) cp[cp.length - 2])
						.getUserObject();
				if(parentObject.getSelection() instanceof AccountSelection) pathes = new String[]
				{ parentObject.getMenuItemname(), ob.getMenuItemname() };
				else pathes = new String[]
				{ ob.getMenuItemname() };
				act = ActionFactory.getSimpleAccountUpdate(gbuid, pathes, newName);
			} else if(ob.getSelection() instanceof CatSelection)
			{
				// Categories send their stored path, which still ends with the old name at this
				// point.
				pathes = ((CatSelection) ob.getSelection()).getPath();
				act = ActionFactory.getSimpleCategoryUpdate(gbuid, pathes, newName);
			}
			(new Processor_SimpleActionPlan(new SingleAction[]
			{ act })).process();
			// The name is set only after the action runs, because the path arrays above are built
			// from the old name.
			ob.setMenuItemname(newName);
			// Passing the LeftMenuUserObject rather than the string keeps the node's user object
			// of that type; the superclass stores it and fires nodeChanged.
			super.valueForPathChanged(path, ob);
		}

	}
}
