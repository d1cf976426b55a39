/*
 * Wraps an existing CategoryElement, forwards its getters to it and adds a residual flag. When the
 * flag is set, getName and the last segment of getPath gain the fixed marker suffix shared with
 * the other residual classes here. equals starts from the superclass result, then keeps a residual
 * wrapper unequal to plain categories and to wrappers with the other flag value.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import javax.swing.Icon;

import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;

public class CategoryElementWrappper extends CategoryElement {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed at construction; every other overridden getter returns its value unchanged, only
	 * getName and getPath alter it.
	 */
	private final CategoryElement categoryEl;
	
	private boolean isResidual = false;
	
	public CategoryElementWrappper(CategoryElement element) {
		this(element, false);
	}
	
	public CategoryElementWrappper(CategoryElement element, boolean _isResidual) {
		categoryEl = element;
		
		isResidual = _isResidual;
	}

	@Override
	public String getName() {
		String name = categoryEl.getName();
		
		if (isResidual()) {
			name = name + " RESIDUALS_SYSTEM_CONSTANT_DO_NOT_CHANGE_12345678901234567890";
		}
		
		return name;
	}

	@Override
	public String[] getPath() {
		String[] path = categoryEl.getPath();
		
		// Writes go into this new array, so appending the marker never alters the array returned
		// by the wrapped element.
		String result[] = new String[path.length];
		
		for (int i = 0; i < path.length; i++) {
			result[i] = path[i];
		}
		
		if (isResidual()) {
			// An empty path is returned empty; otherwise, e.g. {Food, Cafe} for a residual
			// category becomes {Food, Cafe plus the marker}.
			if (result.length > 0) {
				result[result.length - 1] =  result[result.length - 1] + " RESIDUALS_SYSTEM_CONSTANT_DO_NOT_CHANGE_12345678901234567890";
			}
		}
		
		return result;
	}
	
	/**
	 * Проверка на равенство
	 * */
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		
		if (o instanceof CategoryElementWrappper) {
			CategoryElementWrappper cel = (CategoryElementWrappper)o;
			
			if (equals) {
				if ((cel.isResidual() && !isResidual()) || (!cel.isResidual() && isResidual())) {
					equals = false;
				}
			}
		} else if (o instanceof CategoryElement) {
			// A residual wrapper never equals a plain CategoryElement; a non-residual one keeps
			// the superclass verdict.
			if (isResidual()) {
				equals = false;
			}
		}

		return equals;
	}

	@Override
	public int[] getChilds() {
		return categoryEl.getChilds();
	}

	@Override
	public String getComment() {
		return categoryEl.getComment();
	}

	@Override
	public Integer getGbID() {
		return categoryEl.getGbID();
	}

	@Override
	public String getGbName() {
		return categoryEl.getGbName();
	}

	@Override
	public String getGbUID() {
		return categoryEl.getGbUID();
	}

	@Override
	public Icon getIcon() {
		return categoryEl.getIcon();
	}

	@Override
	public Integer getId() {
		return categoryEl.getId();
	}

	@Override
	public Integer getOldID() {
		return categoryEl.getOldID();
	}

	@Override
	public int getOldParID() {
		return categoryEl.getOldParID();
	}

	@Override
	public int getParID() {
		return categoryEl.getParID();
	}

	@Override
	public Boolean getSys() {
		return categoryEl.getSys();
	}

	@Override
	public Integer getType() {
		return categoryEl.getType();
	}

	@Override
	public String getTypeName() {
		return categoryEl.getTypeName();
	}

	public boolean isResidual() {
		return isResidual;
	}

	public void setResidual(boolean isResidual) {
		this.isResidual = isResidual;
	}
	
	public CategoryElement getCategoryEl() {
		return categoryEl;
	}
}
