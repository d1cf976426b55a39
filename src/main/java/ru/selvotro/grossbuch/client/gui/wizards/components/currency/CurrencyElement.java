package ru.selvotro.grossbuch.client.gui.wizards.components.currency;

import com.jgoodies.binding.beans.Model;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;

/**
 * Currency element.
 */
public class CurrencyElement extends Model
{
	private static final long serialVersionUID = 1L;
	/**
	 * ID.
	 */
	private int id = -1;
	/**
	 * Name.
	 */
	private String name = "";
	/**
	 * Main currency.
	 */
	private boolean base = false;
	/**
	 * Check / uncheck.
	 */
	private boolean checked = false;
	/**
	 * Can edit.
	 */
	private boolean editable = false;

	/**
	 * Must stay equal to the bean property name behind isChecked/setChecked. PropertyAdapter in
	 * CurrencyPanel finds the accessors by this name.
	 */
	public static final String PARAM_CHECKED = "checked";

	/**
	 * Instantiates a new currency element.
	 */
	public CurrencyElement()
	{
	}

	/**
	 * Instantiates a new currency element.
	 *
	 * @param id
	 *            ID
	 * @param name
	 *            name
	 * @param base
	 *            main currency
	 * @param checked
	 *            check / uncheck
	 * @param editable
	 *            can edit
	 */
	public CurrencyElement(int id, String name, boolean base, boolean checked, boolean editable)
	{
		super();
		this.id = id;
		this.name = name;
		this.base = base;
		this.checked = checked;
		this.editable = editable;
	}

	/**
	 * Instantiates a new currency element.
	 *
	 * @param item
	 *            Currency item
	 * @param editableParam
	 *            - can edit?
	 */
	public CurrencyElement(CurrencyItem item, boolean editableParam)
	{
		super();
		this.id = item.getId();
		this.name = item.getName();
		// For the base currency, base and checked are both true and editable is false, whatever
		// editableParam says.
		this.base = CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId() == this.id;
		this.checked = CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId() == this.id;
		this.editable = CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId() == this.id ? false : editableParam;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the base.
	 *
	 * @param base
	 *            the new base
	 */
	public void setBase(boolean base)
	{
		this.base = base;
	}

	/**
	 * Checks if is base.
	 *
	 * @return true, if is base
	 */
	public boolean isBase()
	{
		return base;
	}

	/**
	 * Sets the checked.
	 *
	 * @param checked
	 *            the new checked
	 */
	public void setChecked(boolean checked)
	{
		// A request on a base or non-editable element is dropped without firing an event. The
		// checkbox bound to it therefore cannot change the stored value.
		Boolean oldV = isChecked();
		// setBase and setEditable fire no event, so bound views are not told when these flags
		// change.
		if (!base && editable)
		{
			this.checked = checked;
			firePropertyChange(PARAM_CHECKED, oldV, Boolean.valueOf(checked));
		}
	}

	/**
	 * Checks if is checked.
	 *
	 * @return true, if is checked
	 */
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * Sets the id.
	 *
	 * @param id
	 *            the new id
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Sets the editable.
	 *
	 * @param editable
	 *            the new editable
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	/**
	 * Checks if is editable.
	 *
	 * @return true, if is editable
	 */
	public boolean isEditable()
	{
		return editable;
	}

	
}
