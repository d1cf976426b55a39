package ru.selvotro.grossbuch.client.gui.wizards.gbs.models;

import javax.swing.ImageIcon;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Class containing all necessary information about the type of the operation.
 */
public class OperationType {
	/**
	 * Values of the operations types
	 */
	public static final int OPERATION_TYPE_CREATE = 0;
	/**
	 * The ids are not contiguous: no constant here uses 5 or 6. Code that compares operation types
	 * should use these constants rather than the order of declaration.
	 */
	public static final int OPERATION_TYPE_ADD = 1;
	public static final int OPERATION_TYPE_REMOVE = 2;
	public static final int OPERATION_TYPE_FIX = 3;
	public static final int OPERATION_TYPE_CLEAN = 4;
	public static final int OPERATION_TYPE_CLONE = 7;
	public static final int OPERATION_TYPE_IMPORT = 8;

	/**
	 * Id of the operation type
	 */
	private int id;
	
	/**
	 * Name of the operation type
	 */
	private String name;
	
	/**
	 * Help text of the operation type
	 */
	private String help;
	
	/**
	 * Header of the operation type
	 */
	private String header;
	
	/**
	 * Icon of the operation type
	 */
	private ImageIcon icon;
	
	/**
	 * Text for the finish button
	 */
	private String finishName;
	
	/**
	 * Simple constructor ;)
	 * @param aId Id
	 * @param aName Name
	 * @param aHelp HTML code of help message for the type.
	 * @param aHeader Header of the type
	 * @param aImageIcon Icon of the type
	 * @param aFinishName Text for the finish button
	 */
	public OperationType(int aId, String aName, String aHelp, String aHeader, ImageIcon aImageIcon, String aFinishName) {
		// No argument is checked; null help, header or icon values are stored as given and
		// returned by the getters.
		this.id = aId;
		this.name = aName;
		this.finishName = aFinishName;
		this.header = aHeader;
		this.help = aHelp;
		this.icon = aImageIcon;
	}
	
	/**
	 * toString method of the Object
	 * @return name of the object.
	 */
	public String toString() {
		// Every factory below sets the name to "", so these types render as empty text wherever
		// toString is used for display.
		return this.name;
	}
	
	/**
	 * Equality depends on the id alone. Instances from separate factory calls compare equal even
	 * if their texts or icons were changed through the setters.
	 */
	public boolean equals(Object other) {
		return other instanceof OperationType && ((OperationType)other).getId() == this.getId();
	}

	/**
	 * 
	 * @return Returns the finish button name
	 */
	public String getFinishName() {
		return finishName;
	}

	/**
	 * 
	 * @param finishNameNew Sets the finish button name
	 */
	public void setFinishName(String finishNameNew) {
		this.finishName = finishNameNew;
	}
	/**
	 * 
	 * @return Returns the header of the operation
	 */
	public String getHeader() {
		return header;
	}

	/**
	 * 
	 * @param headerNew Sets the header of the operation
	 */
	public void setHeader(String headerNew) {
		this.header = headerNew;
	}

	/**
	 * 
	 * @return Returns the help message for the operation
	 */
	public String getHelp() {
		return help;
	}

	/**
	 * 
	 * @param helpNew Sets the help message for the operation
	 */
	public void setHelp(String helpNew) {
		this.help = helpNew;
	}

	/**
	 * 
	 * @return Returns the icon of the operation
	 */
	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * 
	 * @param iconNew Sets the icon of the operation
	 */
	public void setIcon(ImageIcon iconNew) {
		this.icon = iconNew;
	}

	/**
	 * 
	 * @return Returns id of the operation
	 */
	public int getId() {
		return id;
	}

	/**
	 * 
	 * @param idNew Sets the id of the operation
	 */
	public void setId(int idNew) {
		// Changing the id changes which instances this one is equal to.
		this.id = idNew;
	}

	/**
	 * 
	 * @return Returns the name of the operation
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param nameNew Sets the name of the operation
	 */
	public void setName(String nameNew) {
		this.name = nameNew;
	}
	
	/**
	 * Returns operation type for the GB creation
	 * @return operation type for the GB creation
	 */
	public static OperationType getCreateOT() {
		// Each factory call builds a new instance and loads the help, header, icon and button text
		// through Helper again. Results must be compared with equals, not ==.
		return new OperationType(OPERATION_TYPE_CREATE, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_create.res"), 
				Helper.getGbTextStringByKey("gb.create.header"), 
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_create.gif"), 
				Helper.getGbTextStringByKey("wizard.button.create.finish"));
	}
	
	/**
	 * Returns operation type for the GB adding
	 * @return operation type for the GB adding
	 */
	public static OperationType getAddOT() {
		return new OperationType(OPERATION_TYPE_ADD, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_add.res"), 
				Helper.getGbTextStringByKey("gb.add.header"), 
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_add.gif"),
				Helper.getGbTextStringByKey("wizard.button.add.finish"));
	}
	/**
	 * Returns operation type for the GB deleting
	 * @return operation type for the GB deleting
	 */
	public static OperationType getDeleteOT() {
		return new OperationType(OPERATION_TYPE_REMOVE, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_remove.res"), 
				Helper.getGbTextStringByKey("gb.remove.header"), 
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_remove.gif"),
				Helper.getGbTextStringByKey("wizard.button.remove.finish"));
	}

	/**
	 * Returns operation type for the GB cloning
	 * @return operation type for the GB cloning
	 */
	public static OperationType getCloneOT() {
		return new OperationType(OPERATION_TYPE_CLONE, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_clone.res"), 
				Helper.getGbTextStringByKey("gb.clone.header"), 
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_clone.gif"),
				Helper.getGbTextStringByKey("wizard.button.clone.finish"));
	}

	/**
	 * Returns operation type for the GB fixing
	 * @return operation type for the GB fixing
	 */
	public static OperationType getFixeOT() {
		return new OperationType(OPERATION_TYPE_FIX, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_fix.res"), 
				Helper.getGbTextStringByKey("gb.fix.header"),
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_fix.gif"),
				Helper.getGbTextStringByKey("wizard.button.fix"));
	}
	/**
	 * Returns operation type for the GB cleaning
	 * @return operation type for the GB cleaning
	 */
	public static OperationType getCleanOT() {
		return new OperationType(OPERATION_TYPE_CLEAN, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_clean.res"), 
				Helper.getGbTextStringByKey("gb.clean.header"),
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/clear.gif"),
				Helper.getGbTextStringByKey("wizard.button.clean"));
	}
	/**
	 * Returns operation type for the GB importing
	 * @return operation type for the GB importing
	 */
	public static OperationType getImportOT() {
		// Import uses the same icon resource as clone.
		return new OperationType(OPERATION_TYPE_IMPORT, "", 
				Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/Gb_help_import.res"), 
				Helper.getGbTextStringByKey("gb.import.header"),
				Helper.loadImage("/ru/selvotro/grossbuch/client/gui/wizards/gbs/res/wizlable_clone.gif"),
				Helper.getGbTextStringByKey("wizard.button.import.finish"));
	}
}
