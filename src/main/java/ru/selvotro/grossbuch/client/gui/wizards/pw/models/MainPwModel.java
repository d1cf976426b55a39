package ru.selvotro.grossbuch.client.gui.wizards.pw.models;

import com.jgoodies.binding.beans.Model;

/**
 * Bean for the password change form. Each setter fires a property change, so bound fields and
 * validators see every edit.
 */
public class MainPwModel extends Model {
	private static final long serialVersionUID = 1L;

	private String password_old;

	private String password_new;

	private String password_new_rep;

	/**
	 * Property names sent with each change event. They equal the field names, so JGoodies binding
	 * can find the properties by name.
	 */
	public static final String PAR_PWOLD = "password_old";

	public static final String PAR_PWNEW = "password_new";

	public static final String PAR_PWNEWREP = "password_new_rep";

	public MainPwModel() {
	}

	/**
	 * Getter for the password_new
	 * 
	 * @return the string value of the password_new
	 */
	public String getPassword_new() {
		return password_new;
	}

	/**
	 * Setter for the password_new
	 * 
	 * @param password_new
	 *            string
	 */
	public void setPassword_new(String password_new) {
		// Read the previous value before assigning, because the event carries both old and new
		// values. JGoodies Model fires nothing when both are equal and non-null.
		String oldPasswordNew = getPassword_new();
		this.password_new = password_new;
		firePropertyChange(PAR_PWNEW, oldPasswordNew, password_new);
	}

	/**
	 * Getter for the password_new_rep
	 * 
	 * @return the string value of the password_new_rep
	 */
	public String getPassword_new_rep() {
		return password_new_rep;
	}

	/**
	 * Setter for the password_new_rep
	 * 
	 * @param password_new_rep
	 *            string
	 */
	public void setPassword_new_rep(String password_new_rep) {
		String oldPasswordNewRep = getPassword_new_rep();
		this.password_new_rep = password_new_rep;
		firePropertyChange(PAR_PWNEWREP, oldPasswordNewRep, password_new_rep);
	}

	/**
	 * Getter for the password_old
	 * 
	 * @return the string value of the password_old
	 */
	public String getPassword_old() {
		return password_old;
	}

	/**
	 * Setter for the password_old
	 * 
	 * @param password_old
	 *            string
	 */
	public void setPassword_old(String password_old) {
		String oldPasswordOld = getPassword_old();
		this.password_old = password_old;
		firePropertyChange(PAR_PWOLD, oldPasswordOld, password_old);
	}
}
