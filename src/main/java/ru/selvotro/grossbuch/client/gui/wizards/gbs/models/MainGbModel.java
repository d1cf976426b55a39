package ru.selvotro.grossbuch.client.gui.wizards.gbs.models;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;

/**
 * Model for the gb wizard
 */
public class MainGbModel extends Model {
	/**
	 * Class version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Logger object for debugging.
	 */
	private static Logger gbLogger = Logger.getLogger(MainGbModel.class.getName());
	
	/**
	 * Constant for defining gb cloning as "without records"
	 */
	public static final boolean GB_CLONE_WO_RECORDS = false;
	/**
	 * Constant for defining gb cloning as "with records"
	 */
	public static final boolean GB_CLONE_W_RECORDS = true;
	
	/**
	 * Type of cloning: with or without records.
	 */
	private Boolean cloneType = GB_CLONE_WO_RECORDS;

	/**
	 * Specifies whether the gb was already selected.
	 */
	private Boolean gbSelected = false;
	
	/**
	 * Type of the operation
	 */
	private OperationType type;
	
	/**
	 * Name of the gb
	 */
	private String name;
	
	/**
	 * Password of the gb
	 */
	private String password;
	
	/**
	 * Registers id
	 */
	private String regID;
	
	/**
	 * Gb 
	 */
	private GbItem gb;

	/**
	 * First date in the gb
	 */
	private Date gbStartDate;
	
	/**
	 * Last date in the gb
	 */
	private Date gbEndDate;

	/**
	 * Path to the import archive.
	 */
	private String dtaHolder;
	
	/**
	 * Old user's password
	 */
	private String oldPassword;
	
	/**
	 * List of gb names found in the import archive
	 */
	private final SelectionInList gbLists = new SelectionInList();
	
	/**
	 * List of gb Hashes in the archive
	 */
	private Hashtable<String, String> gbHashs = null;
	/**
	 * Name of the property "name"
	 */
	public static final String PAR_NAME = "name";
	/**
	 * Name of the property "type"
	 */
	public static final String PAR_TYPE = "type";
	/**
	 * Name of the property "password"
	 */
	public static final String PAR_PW = "password";
	/**
	 * Name of the property "regID"
	 */
	public static final String PAR_REGID = "regID";
	/**
	 * Name of the property "gb"
	 */
	public static final String PAR_GB = "gb";
	/**
	 * Name of the property "gbStartDate"
	 */
	public static final String PAR_START_DATE = "gbStartDate";
	/**
	 * Name of the property "gbEndDate"
	 */
	public static final String PAR_END_DATE = "gbEndDate";
	/**
	 * Name of the property "cloneType"
	 */
	public static final String PAR_CLONE = "cloneType";
	/**
	 * Name of the property "gbSelected"
	 */
	public static final String PAR_GB_SELECTED = "gbSelected";
	/**
	 * Name of the property "dtaHolder"
	 */
	public static final String PAR_IMPORT_FOLDER = "dtaHolder";
	/**
	 * Name of the property "oldPassword"
	 */
	public static final String PAR_IMPORT_OLDPASS = "oldPassword";

	/**
	 * List of currency list
	 */
	private ArrayListModel<CurrencyElement> currencyList = new ArrayListModel<CurrencyElement>();

	/**
	 * @return Returns the gb.
	 */
	public GbItem getGb() {
		return gb;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the regID.
	 */
	public String getRegID() {
		return regID;
	}

	/**
	 * @return Returns the type.
	 */
	public OperationType getType() {
		return type;
	}

	/**
	 * @return the gbStartDate.
	 */
	public Date getGbStartDate() {
		return gbStartDate;
	}

	/**
	 * @return Returns the gbEndDate.
	 */
	public Date getGbEndDate() {
		return gbEndDate;
	}

	/**
	 * @return the cloneType.
	 */
	public Boolean getCloneType() {
		return cloneType;
	}

	/**
	 * @return the gbSelected
	 */
	public Boolean getGbSelected() {
		return gbSelected;
	}

	/**
	 * @param gb The gb to set.
	 */
	public void setGb(GbItem gb) {
		GbItem oldGb = getGb();
		this.gb = gb;
		firePropertyChange(PAR_GB, oldGb, gb);
        // This always marks a gb as selected, even for the empty GbItem that setDtaHolder passes
        // in, and PAR_GB_SELECTED fires after PAR_GB.
        setGbSelected(true); 
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		String oldname = getName();
		this.name = name;
		firePropertyChange(PAR_NAME, oldname, name);
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		String oldPW = getPassword();
		this.password = password;
		firePropertyChange(PAR_PW, oldPW, password);
	}

	/**
	 * @param registerId The registered ID to set.
	 */
	public void setRegID(String registerId) {
		String oldRegID = getRegID();
		this.regID = registerId;
		firePropertyChange(PAR_REGID, oldRegID, registerId);
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(OperationType type) {
		OperationType oldType = getType();
		this.type = type;
		firePropertyChange(PAR_TYPE, oldType, type);
	}

	/**
	 * @param gbStartDate The gbStartDate to set.
	 */
	public void setGbStartDate(Date gbStartDate) {
		Date oldDate = getGbStartDate();
        this.gbStartDate = gbStartDate;
        firePropertyChange(PAR_START_DATE, oldDate, gbStartDate);
	}

	/**
	 * @param gbEndDate The gbEndDate to set.
	 */
	public void setGbEndDate(Date gbEndDate) {
		Date oldDate = getGbEndDate();
        this.gbEndDate = gbEndDate;
        firePropertyChange(PAR_END_DATE, oldDate, gbEndDate);
	}

	/**
	 * @param cloneType  the cloneType to set.
	 */
	public void setCloneType(Boolean cloneType) {
		Boolean oldCT = getCloneType();
        this.cloneType = cloneType;
        firePropertyChange(PAR_CLONE, oldCT, cloneType);
	}
	
	/**
	 * @param gbSelected the gbSelected to set
	 */
	public void setGbSelected(Boolean gbSelected) {
		Boolean oldGD = getGbSelected();
        this.gbSelected = gbSelected;
        firePropertyChange(PAR_GB_SELECTED, oldGD, gbSelected);
	}

	
	/**
	 * @param currencyListNew the currency list to set
	 */
	public void setCurrencyList(ArrayListModel<CurrencyElement> currencyListNew) {
		this.currencyList = currencyListNew;
	}

	/**
	 * @return currency list
	 */
	public ArrayListModel<CurrencyElement> getCurrencyList() {
		return this.currencyList;
	}

	/**
	 * @return the dtaHolder
	 */
	public String getDtaHolder() {
		return dtaHolder;
	}

	/**
	 * @param dtaHolder the dtaHolder to set
	 */
	public void setDtaHolder(String dtaHolder) {
		String oldPath = getDtaHolder();
		this.dtaHolder = dtaHolder;
		
		// The cast relies on the list model being an ArrayListModel of strings;
		// checkBackUpValidity fills this same model.
		ArrayListModel<String> l = (ArrayListModel<String>)gbLists.getListModel();
		// reset the list.
		int listSize = l.size();
		
		// Rows are removed from the last index down, so no element shifts into a position already
		// passed.
		for (int i = listSize - 1; i >= 0; i--) {
			l.remove(i);
		}
		if (l.size() > 0) {
			gbLists.fireIntervalRemoved(0, listSize - 1);
		}
		// Reset all dependent parameters
		setPassword(null);
		setName(null);
		setGb(new GbItem());
		setOldPassword(null);
		// Only checkBackUpValidity sets this again, and only when the archive yields at least one
		// gb, so it stays null otherwise.
		gbHashs = null;
		
		// The path change is announced only when the archive holds at least one gb not found in
		// actiondb; the dependent fields above are reset either way.
		if (checkBackUpValidity(dtaHolder)) {
			firePropertyChange(PAR_IMPORT_FOLDER, oldPath, dtaHolder);
		}
	}

	/**
	 * @return old user's password
	 */
	public String getOldPassword() {
		return oldPassword;
	}

	/**
	 * @param oldPassword the old password to set
	 */
	public void setOldPassword(String oldPassword) {
		String oldPW = getOldPassword();
		this.oldPassword = oldPassword;
		firePropertyChange(PAR_IMPORT_OLDPASS, oldPW, oldPassword);
	}

	/**
	 * @return strings list
	 */
	public SelectionInList getGbLists() {
		return gbLists;
	}
	
	/**
	 * Verifies validity of the backup and fills the list with name of the gbs in the backup.
	 * Returns true if the gbs array does have items.
	 * @param path - path to the import archive
	 * @return boolean value
	 */
	private boolean checkBackUpValidity(String path) {
		boolean result = false;
		File zFile = new File(path);
		ZipInputStream input = null;
		ArrayList<String> gbil = new ArrayList<String>();
		byte[] buffer = null;
		String strStr = null;
		Hashtable<String, String> h = new Hashtable<String, String>();
		
		String regExI = "INSERT INTO TB_GBMAIN";
		
		try {
			input = new ZipInputStream(new FileInputStream(zFile));
			ZipEntry e;
			// read the archive content.
			while ((e = input.getNextEntry()) != null) {
				String eName = e.getName();
				// Entry names may use either separator. The third path element is the gb name,
				// e.g. "system/gbs/ABC/x" gives "ABC", and each name is collected once.
				if (eName.startsWith("system\\gbs\\") || eName.startsWith("system/gbs/")) {
					// split takes a regular expression, so a single backslash must be written as
					// "\\\\". A name containing any backslash is split on backslashes only.
					String[] pathElems = eName.split((eName.indexOf("\\") == -1) ? "/" : "\\\\");
					if (pathElems.length >2 
							&& !gbil.contains(pathElems[2])) {
						gbil.add(pathElems[2]);
					}
				} else if (eName.equalsIgnoreCase("changed\\actiondb\\actiondb.script") 
						|| eName.equalsIgnoreCase("changed/actiondb/actiondb.script")) {
					int b;
					buffer = new byte[1024];
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// The whole actiondb.script entry is buffered in memory and later decoded with
					// the platform default charset.
					while ((b = input.read(buffer)) > 0) {
						bout.write(buffer, 0, b);
					}
					strStr = new String(bout.toByteArray());
					bout.close();
				} else if (eName.equalsIgnoreCase("changed\\userdb\\userdb.script") 
						|| eName.equalsIgnoreCase("changed/userdb/userdb.script")) {
					// The reader is deliberately left open, because closing it would close the
					// whole ZipInputStream. Reads end at the entry boundary, so read-ahead cannot
					// reach the next entry.
					BufferedReader bRed = new BufferedReader(new InputStreamReader(input));
					String line;
					while ((line = bRed.readLine()) != null) {
						if (line.trim().startsWith(regExI)) {
							// Fields are found by comma position: the id is the second field and
							// the value the fifth, each taken from between its first pair of
							// single quotes. For example, " 'A1'" gives A1.
							String[] s = line.trim().split(",");
							String val = s[4];
							String id = s[1];
							val = val.split("'")[1];
							id = id.split("'")[1];
							h.put(id, val);
						}
					}
				}
				
				// closeEntry skips any unread bytes so that getNextEntry starts at the following
				// entry.
				input.closeEntry();
			} 
		} catch (FileNotFoundException e) {
			// Read errors are only logged; names and hashes gathered before the failure are still
			// used below.
			gbLogger.severe(e.getMessage());
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					gbLogger.severe(e.getMessage());
				}
			}
		}
		// Drop the gbs that are already present in the actiondb
		if (strStr != null && gbil.size() > 0) {
			// The loop walks backwards so that removing by index skips nothing. A gb is dropped
			// when its name appears in single quotes anywhere in the actiondb script, and its hash
			// entry goes with it.
			for (int i = gbil.size() - 1; i > -1; i--) {
				if (strStr.indexOf("'" + gbil.get(i) + "'") > -1) {
					h.remove(gbil.get(i));
					gbil.remove(i);
				}
			}
		}
		// With no gb left, the list stays empty, gbHashs stays null and false is returned.
		if (gbil.size() > 0) {
			result = true;
			ArrayListModel<String> l = (ArrayListModel<String>)gbLists.getListModel();
			for (int i = 0; i < gbil.size(); i++) {
				l.add(gbil.get(i));
			}
			gbHashs = h;
			// A single event covers rows 0 to size-1, which assumes the list was empty beforehand,
			// as setDtaHolder ensures.
			gbLists.fireIntervalAdded(0, gbil.size() - 1);
		}
		return result;
	}

	/**
	 * @return gb hashes.
	 */
	public Hashtable<String, String> getGbHashs() {
		return gbHashs;
	}
}
