/*
 * Selection of one category in working state 1. Only catID takes part in equals and hashCode. The
 * path, flags, comment and book fields are plain values set by the caller and change nothing about
 * equality.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Выбрана категория. Путь - имена от корневой категории книги до этой.
 */
public class CatSelection extends StateSelection {

	private final int catID;

	/**
	 * Starts empty, so updatePath with a parent that was never given a path yields a one-name
	 * path.
	 */
	private String[] path = new String[0];

	private boolean canHaveChild;

	private boolean system;

	private int catType;

	private String comment;

	private int gbID;

	private String gbName;

	private String gbUID;

	public CatSelection(int catID) {
		super(1);
		this.catID = catID;
	}

	public int getCatID() {
		return catID;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	/**
	 * Путь родителя плюс имя этой категории.
	 */
	public void updatePath(CatSelection parent, String name) {
		// Builds a new array instead of changing the parent's: parent ["Food"] with name "Fruit"
		// gives ["Food","Fruit"], and the parent keeps ["Food"].
		String[] parPath = parent.getPath();
		String[] res = new String[parPath.length + 1];
		System.arraycopy(parPath, 0, res, 0, parPath.length);
		res[parPath.length] = name;
		path = res;
	}

	public boolean isCanHaveChild() {
		return canHaveChild;
	}

	public void setCanHaveChild(boolean canHaveChild) {
		this.canHaveChild = canHaveChild;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getGbID() {
		return gbID;
	}

	public void setGbID(int gbID) {
		this.gbID = gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public void setGbName(String gbName) {
		this.gbName = gbName;
	}

	public String getGbUID() {
		return gbUID;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}

	@Override
	protected int[] getIDs() {
		// Only catID is compared. Two selections of the same category with different paths or
		// flags are equal.
		return new int[] { catID };
	}

	@Override
	public String getHelpTOCName() {
		return "categories";
	}
}
