/*
 * Answers wizard queries about GBs, accounts, categories and user logins, reading the current
 * user's GB list from GBInternalEngine's user manager and running SQL on the engine's main
 * connection. When the class loads, a static initializer registers an instance with
 * ComponentFactoryManager. getRootAccountTotal builds an account tree through the recursive
 * addChilds, and the filtering methods then prune that fresh tree in place. Name-based lookups
 * resolve an id first and then hand it to the id-based getters, which build AccountItem or
 * CategoryItem from AccountObject or CategoryObject. Every SQLException is logged as severe and
 * swallowed, so callers get the default result instead (false, an empty item or null).
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/** Производственая реализация IComponentFactory */
public class ProdComponentFactory implements IComponentFactory {
	/** Тип счёта - "Кредит" */
	public static final int TYPE_CREDIT  = 4;
	/** Тип счёта - "Депозит" */
	public static final int TYPE_DEPOSIT = 5;
	/** Разделитель записи пути элемента */
	private String delimiter = "::";
	/** Разделитель записи полного имени ГБ */
	private String delimiterGB = "::";	

	static {
		// Runs once, when the class is loaded, so the registered instance exists before anyone
		// asks ComponentFactoryManager for a factory.
		ComponentFactoryManager.regesterInstance(new ProdComponentFactory());		
	}	

	/** logger */
	private static Logger gbLogger = Logger.getLogger(ProdComponentFactory.class.getName());	
	

	/** Возвращает список ГБ ( а они все, на минуточку, для текущего пользователя )
	 * @see ru.selvotro.grossbuch.client.gui.wizards.IComponentFactory#getGbList()
	 */
	public List<GbItem> getGbList(){
		// The list is rebuilt on each call, copying id, UID and name from every GBStructure in
		// enumeration order; a user with no GBs gets an empty list.
		List<GbItem> gbList = new ArrayList<GbItem>();
		for(Enumeration e = GBInternalEngine.getInstance().getUm().getUserGBs().elements(); e.hasMoreElements(); ){
			GBStructure gbStruct = (GBStructure)e.nextElement();
			GbItem gbItem = new GbItem();
			gbItem.setId(gbStruct.getId());
			gbItem.setGuid(gbStruct.getUID());
			gbItem.setName(gbStruct.getName());
			gbList.add(gbItem);
		}
		return gbList;
	}

	
	/**
	 * Возвращает корень списка основных счетов ГБ, исключая из результирующего списка счета 
	 * типа 'Кредит' и 'Депозит'
	 *
	 * @param gb the gb
	 * @return the root account4 g bwo credit deposit
	 */
	public AccountItem getRootAccount4GBwoCreditDeposit(GbItem gb) {
		// A fresh tree is loaded from the database on each call, so pruning it here does not
		// affect other callers.
		AccountItem rootAccountItem = getRootAccountTotal();
		// Walks backwards so removing index i does not shift the children still to be visited;
		// with three children, removing index 2 leaves indexes 1 and 0 in place.
		for (int i = rootAccountItem.getChildCount()-1; i >= 0; i--) {
			AccountItem tmpAccountItem = (AccountItem)rootAccountItem.getChildAt(i);
			// Relies on GbItem.equals to match the GB. Only top-level accounts are dropped here;
			// the children of a kept account are not checked by GB or type.
			if ( !tmpAccountItem.getGb().equals(gb) ) {		
				rootAccountItem.remove(i);
			} else {
				// Type 4 is credit and type 5 is deposit, per the constants above.
				if ( (tmpAccountItem.getTypeID() == TYPE_CREDIT) || (tmpAccountItem.getTypeID() == TYPE_DEPOSIT) ) {
					rootAccountItem.remove(i);					
				}				
			}
		}
		return rootAccountItem;
	}


	/**
	 * Возвращает корень "дерева" всех возможных счетов.
	 *
	 * @return the root account total
	 */
	public AccountItem getRootAccountTotal() {
		// Id -1 marks the artificial root; addChilds uses it to query the top-level accounts
		// (PAR_ID_ACCOUNT IS NULL) instead of the children of a real account.
		AccountItem rootAccountItem = new AccountItem("", "", -1, -1, -1);
		addChilds(rootAccountItem);
		return rootAccountItem;
	}
	
	/**
	 * Рекурсивно добавляет дочерние счета.
	 *
	 * @param rootAccountItem AccountItem
	 */
	private void addChilds(AccountItem rootAccountItem) {
		// Loads the rows directly under rootAccountItem, joined with their GB, currency and user
		// caption, ordered by account id.
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT A.ID_ACCOUNT, A.ACCOUNT_NAME, A.ID_ACTTYPE, " +
		" B.ID_GBMAIN,  B.GBMAIN_UID,  D.GB_CAPTION, " +
		" C.ID_CURRENCY,  C.CURRENCY_NAME, " +
		" A.PAR_ID_ACCOUNT " +
		"FROM TB_ACCOUNTS A, TB_GBMAIN B, TB_CURRENCY C, TB_USER_GB D " +
		" WHERE A.ID_GBMAIN = B.ID_GBMAIN " +
		" AND A.ID_CURRENCY = C.ID_CURRENCY "+
		" AND D.ID_GBMAIN = B.ID_GBMAIN ";
		try {
			// The root (-1) selects accounts without a parent; any other id selects the children
			// of that account through a bound parameter.
			if ( rootAccountItem.getId() == -1 ) {
				sql += " AND A.PAR_ID_ACCOUNT IS NULL ORDER BY A.ID_ACCOUNT ";				
			} else {
				sql += " AND A.PAR_ID_ACCOUNT = ? ORDER BY A.ID_ACCOUNT ";				
			}
			PreparedStatement ps = conn.prepareStatement(sql);
			// Only the child query has a placeholder, so the parent id is bound only in that
			// branch.
			if ( rootAccountItem.getId() > -1 ) {
				ps.setInt(1, rootAccountItem.getId());
			}
		    ResultSet rs = ps.executeQuery();
		    while ( rs.next() ) {
		    	AccountItem tmpAccountItem = new AccountItem();
		    	CurrencyItem tmpCurrencyItem = new CurrencyItem();
		    	GbItem tmpGbItem = new GbItem();
		    	tmpAccountItem.setId(rs.getInt(1));
		    	if (rootAccountItem.getId() == -1) {
		    		// Top-level names are prefixed with the GB caption, for example "Home" + "::"
		    		// + "Cash" gives "Home::Cash" for both fullname and name, while mainPath holds
		    		// only "Cash".
		    		tmpAccountItem.setFullname(rs.getString(6) + delimiterGB + rs.getString(2));
		    		tmpAccountItem.setName(rs.getString(6) + delimiterGB + rs.getString(2));
		    		tmpAccountItem.setMainPath(new String[] { rs.getString(2) });
		    	} else {
		    		// A child extends its parent's fullname, so "Home::Cash" plus "Wallet" gives
		    		// "Home::Cash::Wallet"; name stays "Wallet".
		    		tmpAccountItem.setFullname(rootAccountItem.getFullname() + delimiter + rs.getString(2));
		    		tmpAccountItem.setName(rs.getString(2));
		    		// mainPath is the parent's path plus one element, so ["Cash"] becomes ["Cash",
		    		// "Wallet"].
		    		String[] tmpMainPath = new String[rootAccountItem.getMainPath().length + 1] ;
		    		for(int i=0;i<rootAccountItem.getMainPath().length;i++) {
		    			tmpMainPath[i] = rootAccountItem.getMainPath()[i];
		    		}
		    		tmpMainPath[rootAccountItem.getMainPath().length] = rs.getString(2);
		    		tmpAccountItem.setMainPath(tmpMainPath);		    		
		    	}
		    	tmpAccountItem.setTypeID(rs.getInt(3));
		    	tmpAccountItem.setCurrID(rs.getInt(7));
		    	tmpGbItem.setId(rs.getInt(4));
		    	tmpGbItem.setGuid(rs.getString(5));
		    	tmpGbItem.setName(rs.getString(6));		    	
		    	tmpAccountItem.setGb(tmpGbItem);
		    	tmpCurrencyItem.setId(rs.getInt(7));
		    	tmpCurrencyItem.setName(rs.getString(8));
		    	tmpAccountItem.setCurr(tmpCurrencyItem);
		    	// The child is attached to the parent in query order, which is ascending account
		    	// id.
		    	rootAccountItem.add(tmpAccountItem);
		    	// Recurses only from the artificial root, so the tree has at most two account
		    	// levels: top-level accounts and their direct children. Deeper accounts are never
		    	// loaded.
		    	if ( rootAccountItem.getId() == -1 ) {
		    		addChilds(tmpAccountItem);		    		
		    	}
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			// On a database error the node keeps whatever children were added before the failure,
			// and the caller gets no signal beyond the log entry.
			gbLogger.severe(e.getMessage());
		}
	}


	/**
	 * Возвращает корень дерева основных счетов.
	 */
	public AccountItem getRootMainAccountTotal() {
		// Returns a one-level tree covering every GB. Credit and deposit top-level accounts are
		// removed, and every top-level account loses its children, including the ones just
		// removed.
		AccountItem rootAccountItem = getRootAccountTotal();
		for (int i = rootAccountItem.getChildCount()-1; i >= 0; i--) {
			AccountItem tmpAccountItem = (AccountItem)rootAccountItem.getChildAt(i);
			if ( (tmpAccountItem.getTypeID() == TYPE_CREDIT) || (tmpAccountItem.getTypeID() == TYPE_DEPOSIT) ) {
				rootAccountItem.remove(i);					
			}
			tmpAccountItem.removeAllChildren();
		}
		return rootAccountItem;
	}


	/**
	 * Проверяет - есть ли имя основной счёта ГБ в списке.
	 *
	 * @param accountName название счёта
	 * @param tmpGBItem GBItem
	 * @return true, if a name is exists, false - other vise
	 */
	public boolean isNameMainAccountDuplicates(String accountName, GbItem tmpGBItem) {
		boolean res = false;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// The query does not filter on PAR_ID_ACCOUNT, so a child account in the same GB with this
		// name also counts as a duplicate.
		String sql = "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND ACCOUNT_NAME = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setInt(1, tmpGBItem.getId());
		    ps.setString(2, accountName);
		    ResultSet rs = ps.executeQuery();
		    // Any returned row makes the result true; a database error leaves it false.
		    while ( rs.next() ) {
		    	res = true;
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return res;
	}


	/**
	 * Проверяет  - есть ли имя дочернего счёта в списке.
	 *
	 * @param tmpAccountItem AccountItem
	 * @param accountName String - название счёта
	 * @return boolean
	 */
	public boolean isNameSubAccountDuplicates(AccountItem tmpAccountItem, String accountName) {
		boolean res = false;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// Only the direct children of the given account are checked; names in other branches or at
		// other levels are not compared.
		String sql = "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ? AND ACCOUNT_NAME = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setInt(1, tmpAccountItem.getId());
		    ps.setString(2, accountName);
		    ResultSet rs = ps.executeQuery();
		    while ( rs.next() ) {
		    	res = true;
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return res;
	}


	/**
	 * Возвращает AccountItem, исходя из имени.
	 *
	 * @param gbItem GbItem
	 * @param accountNames String[]
	 * @return the account item
	 */
	public AccountItem getAccountItem(GbItem gbItem, String[] accountNames) {
		// Returns an empty AccountItem, not null, when no account matches, when the array is empty
		// or on a database error. Only the first two names are used.
		AccountItem accountItem = new AccountItem();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// For ["Cash", "Wallet"] the subquery finds the top-level "Cash" in the GB, and the outer
		// query finds its child "Wallet" in the same GB.
		if ( accountNames.length > 1 ) {
			// счета содержащие имя указанного ГБ в основных, только по имени
			String sql = "SELECT ID_ACCOUNT FROM TB_ACCOUNTS " +
			    "WHERE ID_GBMAIN = ? AND ACCOUNT_NAME = ? AND PAR_ID_ACCOUNT IN " +
			    "(SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND ACCOUNT_NAME = ? AND PAR_ID_ACCOUNT IS NULL)";
			try {
				PreparedStatement ps = conn.prepareStatement(sql);
			    ps.setInt(1, gbItem.getId());
			    ps.setString(2, accountNames[1]);
			    ps.setInt(3, gbItem.getId());
			    ps.setString(4, accountNames[0]);
			    ResultSet rs = ps.executeQuery();
			    if ( rs.next() ) {
			    	// The result may still be null if the id lookup in getAccountItem(int) fails.
			    	accountItem = getAccountItem(rs.getInt(1));
			    	// (выберем первый попавший, при ошибке разрабочика(!) их там может попастсья несколько)
			    }
			    rs.close();
			    ps.close();
			} catch (SQLException e) {
				gbLogger.severe(e.getMessage());
			}
		} else {
			// A single name is matched only against top-level accounts of the GB.
			if ( accountNames.length == 1 ) {
				// если счет указан лишь по имени - ищем тупо основной, для указанного ГБ
				String sql = "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND ACCOUNT_NAME = ? AND PAR_ID_ACCOUNT IS NULL";
				try {
					PreparedStatement ps = conn.prepareStatement(sql);
				    ps.setInt(1, gbItem.getId());
				    ps.setString(2, accountNames[0]);
				    ResultSet rs = ps.executeQuery();
				    if ( rs.next() ) {
				    	accountItem = getAccountItem(rs.getInt(1));
				    }
				    rs.close();
				    ps.close();
				} catch (SQLException e) {
					gbLogger.severe(e.getMessage());
				}
			}
		}
		return accountItem;
	}


	/**
	 * Возвращает CategoryItem, исходя из независимого имени.
	 * 
	 * @param gbItem GbItem
	 * @param categoryNames String[]
	 * @return the category item
	 */
	public CategoryItem getCategoryItem(GbItem gbItem, String[] categoryNames) {
		// Walks the name path one level at a time. The first name is matched among the GB's
		// top-level categories, and each later name among the children of the previous match. For
		// ["Food", "Cafe"] with Food at id 10, the second query looks for "Cafe" under parent 10.
		CategoryItem categoryItem = new CategoryItem();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		int parID = -1;
		try {
			for ( int i = 0; i < categoryNames.length; i++ ) {
				PreparedStatement ps = null;
				// parID is -1 only on the first step, because any step that finds no match leaves
				// the loop.
				if ( parID == -1 ) {
					ps = conn.prepareStatement(
							"SELECT A.ID_CATEGORY FROM TB_CATEGORIES A " +
							"WHERE A.ID_GBMAIN = ? AND A.CATEGORY_NAME = ? " +
							"AND A.PAR_ID_CATEGORY IS NULL ");
					ps.setInt(1, gbItem.getId());					
					ps.setString(2, categoryNames[i]);
				} else {
					ps = conn.prepareStatement(
							"SELECT A.ID_CATEGORY FROM TB_CATEGORIES A " +
							"WHERE A.PAR_ID_CATEGORY = ? AND A.CATEGORY_NAME = ? ");
					ps.setInt(1, parID);
					ps.setString(2, categoryNames[i]);
				}
			    ResultSet rs = ps.executeQuery();
			    boolean found = false;
			    // If several rows match, the id from the last row is kept as the parent for the
			    // next step.
			    while ( rs.next() ) {
			    	parID = rs.getInt(1);
			    	found = true;
			    }
			    rs.close();
			    ps.close();
			    // A missing level resets parID and stops the walk, so a partial path yields an
			    // empty CategoryItem, not the deepest category found.
			    if ( !found ) {
			    	parID = -1;
			    	break;
			    }
			}
			// An empty name array never enters the loop and likewise returns the empty
			// CategoryItem.
			if ( parID != -1 ) {
				categoryItem = getCategoryItem(parID);
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return categoryItem;
	}


	/**
	 * GbItem исходя из ИД.
	 *
	 * @param gbID int
	 * @return the gb item
	 */
	public GbItem getGbItem(int gbID) {
		// Starts from an empty GbItem, so an unknown id returns an item with default fields. The
		// join with TB_USER_GB supplies the caption, and if several rows match, the last one wins.
		GbItem gbItem = new GbItem();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT A.ID_GBMAIN, A.GBMAIN_UID, B.GB_CAPTION FROM TB_GBMAIN A, TB_USER_GB B " +
			"WHERE A.ID_GBMAIN = B.ID_GBMAIN AND A.ID_GBMAIN = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setInt(1, gbID);
		    ResultSet rs = ps.executeQuery();
		    while ( rs.next() ) {
		    	gbItem.setId(rs.getInt(1));
		    	gbItem.setGuid(rs.getString(2));
		    	gbItem.setName(rs.getString(3));
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return gbItem;
	}


	/**
	 * Проверяет - не лежит ли уже такая категория в списке.
	 *
	 * @param catName String
	 * @param catItem CategoryItem
	 * @return boolean
	 */
	public boolean isNameCategoryDuplicates(String catName, CategoryItem catItem) {
		boolean res = false;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// Counts categories with this name directly under catItem's id; the other category levels
		// are not checked.
		String sql = "SELECT COUNT(ID_CATEGORY) FROM TB_CATEGORIES " +
			"WHERE CATEGORY_NAME = ? AND PAR_ID_CATEGORY = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setString(1, catName);
		    ps.setInt(2, catItem.getId());
		    ResultSet rs = ps.executeQuery();
		    while ( rs.next() ) {
		    	if ( rs.getInt(1) > 0 ) {
		    		res = true;
		    	}
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return res;
	}


	/**
	 * Проверяет на присутствие данного логина в таблице пользователей.
	 * 
	 * @param login String
	 * @return boolean
	 */
	public boolean isUserNameDuplicates(String login) {
		boolean res = false;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// COUNT always returns one row, so the loop runs once and the result is true only for a
		// count above zero.
		String sql = "SELECT COUNT(ID_USR) FROM TB_USERS " +
			"WHERE USR_LOGIN = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setString(1, login);
		    ResultSet rs = ps.executeQuery();
		    while ( rs.next() ) {
		    	if ( rs.getInt(1) > 0 ) {
		    		res = true;
		    	}
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return res;
	}

	/**
	 * Возвращает AccountItem исходя из ИД.
	 * 
	 * @param accountID int
	 * @return the account item
	 */		
	public AccountItem getAccountItem(int accountID) {
		// Unlike the name-based overload, this returns null when the id is absent or the query
		// fails, so callers must check for null.
		AccountItem accountItem = null;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT ID_ACCOUNT, OLD_ID_ACCOUNT, ID_GBMAIN, ID_CURRENCY, " +
				"ID_ACTTYPE, ACCOUNT_NAME, ACCOUNT_COMMENTS, SUMM_LIMIT, PAR_ID_ACCOUNT " +
				"FROM TB_ACCOUNTS  WHERE ID_ACCOUNT = ?";		
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setInt(1, accountID);
		    ResultSet rs = ps.executeQuery();
		    if ( rs.next() ) {
		    	// This read is needed before wasNull: wasNull reports on the last column read,
		    	// which is column 9 (PAR_ID_ACCOUNT). Resetting the local to -1 does not change
		    	// that.
		    	int parAccID = rs.getInt(9);
		    	parAccID = -1;
		    	// A NULL parent is kept as -1, the marker later used for top-level accounts,
		    	// instead of the 0 that getInt returns for NULL.
		    	if ( !rs.wasNull() ) {
		    		parAccID = rs.getInt(9);
		    	}
				AccountObject accountObject = new AccountObject(
						rs.getInt(1), rs.getInt(3), rs.getInt(4), rs.getInt(5)
						, rs.getString(6), rs.getString(7),
						parAccID, rs.getFloat(8));
				// These calls are made before the getters below read currency, GB, type and parent
				// data from accountObject.
				accountObject.setBalanceData();
				accountObject.setSelfBalanceData();
				accountObject.setGBData();
				accountObject.setAccTypeData();
				accountObject.setCurrData();
				accountItem = new AccountItem();
				accountItem.setId(accountObject.getId());
				accountItem.setName(accountObject.getName());
				accountItem.setCurr(new CurrencyItem(accountObject
						.getCurrencyName(), accountObject.getCurrency()));
				accountItem.setCurrID(accountObject.getCurrency());
				accountItem.setGb(new GbItem(accountObject.getGbName(),
						accountObject.getGbID(), accountObject.getGbUID()));
				accountItem.setTypeID(accountObject.getAccTypeID());
				accountItem.setParID(accountObject.getParAccId());
		    	// The path has one element for a top-level account and [parentName, name] for a
		    	// child. Deeper ancestors are not included, so the fullname built from it covers
		    	// at most two levels.
		    	if ( parAccID == -1 ) {
		    		accountItem.setMainPath(new String[]{accountObject.getName()});
		    	} else {
		    		accountItem.setMainPath(new String[]{accountObject.getParAccName(), accountObject.getName()});		    		
		    	}
				accountItem.setFullname(AccountItem.createFullName(accountItem.getMainPath()));
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}	
		return accountItem;
	}	
	
	/**
	 * Возвращает CategoryItem исходя из ИД.
	 *
	 * @param categoryID int
	 * @return the category item
	 */
	public CategoryItem getCategoryItem(int categoryID) {
		// Returns null when the id is absent or the query fails.
		CategoryItem categoryItem = null;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT A.ID_CATEGORY, A.CATEGORY_NAME, A.CATEGORY_COMMENTS, " +
			"A.CATEGORY_SYS, A.ID_GBMAIN, A.CATEGORY_ADDABLE, A.PAR_ID_CATEGORY " + 
			"FROM TB_CATEGORIES A " +
			"WHERE A.ID_CATEGORY = ? ";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setInt(1, categoryID);
		    ResultSet rs = ps.executeQuery();
		    if ( rs.next() ) {
		    	// Uses column 5 as the GB id and column 7 as the parent id; the GB name, UID, path
		    	// and type set below all come from categoryObject.
		    	CategoryObject categoryObject = new CategoryObject(rs.getInt(1),
						rs.getString(2), rs.getString(3), rs.getInt(5),
						rs.getInt(7), 1, rs.getBoolean(4));
				categoryItem = new CategoryItem();
				categoryItem.setId(categoryObject.getId());
				categoryItem.setName(categoryObject.getName());
				categoryItem.setGb(new GbItem(categoryObject
						.getGbName(), categoryObject.getGbID(),
						categoryObject.getGbUID()));
				// The fullname and mainPath both come from the same categoryObject path, so the
				// two always agree.
				categoryItem.setFullname(CategoryItem
						.createFullName(categoryObject.getPath()));
				categoryItem.setMainPath(categoryObject.getPath());
				categoryItem.setSystem(categoryObject.isSys());
				categoryItem.setType(categoryObject.getCatType());
				categoryItem.setParID(categoryObject.getParID());
		    }
		    rs.close();
		    ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}	
		return categoryItem;
	}		
	
	/**
	 * Проверяет, есть ли уже ГБ с таким названием среди ГБ пользователя.
	 * 
	 * @param gbCaption String
	 * @return boolean
	 */		
	public boolean isNameGbCaptionDuplicates(String gbCaption) {
		// Checks only the in-memory GB list of the current user, with no database query. The match
		// is exact and case-sensitive, and the loop stops at the first hit.
		boolean res = false;
		for(Enumeration e =  GBInternalEngine.getInstance().getUm().getUserGBs().elements(); e.hasMoreElements();){
			GBStructure gbStruct = (GBStructure)e.nextElement();
			if ( gbStruct.getName().equals(gbCaption) ) {
				res = true;
				break;
			}
		}
		return res;
	}	


}
