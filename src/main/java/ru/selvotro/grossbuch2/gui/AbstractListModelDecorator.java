/*
 * Wraps a parent ListModel and exposes a cached snapshot of only those parent elements that the
 * subclass predicate ourElement accepts. The decorator registers itself as the parent's listener
 * in the constructor. Each parent event rebuilds the snapshot and turns the difference into
 * removed, added and changed events for its own listeners. The snapshot is built lazily on the
 * first getSize or getElementAt. dispose detaches it from the parent again.
 */
package ru.selvotro.grossbuch2.gui;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Список-фильтр поверх другого списка: показывает только те элементы родителя, для которых
 * ourElement истинно, и сообщает своим слушателям об изменениях родителя.
 * Элементы отбираются при первом обращении, чтобы поля наследника уже были заданы.
 */
public abstract class AbstractListModelDecorator extends AbstractListModel implements ListDataListener {

	private static final long serialVersionUID = 1L;

	private final ListModel parentModel;

	/** Отобранные элементы; null - еще не отбирались */
	private Object[] elements = null;

	public AbstractListModelDecorator(ListModel container) {
		parentModel = container;
		// Registration happens here, but ourElement is only reached through collect, so it is
		// never called while the subclass is still being constructed.
		parentModel.addListDataListener(this);
	}

	/**
	 * Принадлежит ли этому списку элемент родителя с данным индексом.
	 */
	protected abstract boolean ourElement(int index);

	public ListModel getParentModel() {
		return parentModel;
	}

	public int getSize() {
		return getElements().length;
	}

	public Object getElementAt(int index) {
		return getElements()[index];
	}

	/**
	 * Отписывается от родителя.
	 */
	public void dispose() {
		parentModel.removeListDataListener(this);
	}

	private Object[] getElements() {
		if (elements == null)
			elements = collect();
		return elements;
	}

	private Object[] collect() {
		ArrayList<Object> res = new ArrayList<Object>();
		for (int i = 0; i < parentModel.getSize(); i++) {
			if (ourElement(i))
				res.add(parentModel.getElementAt(i));
		}
		return res.toArray();
	}

	/**
	 * Сравнивает старый и новый отбор: общие начало и конец остаются, середина удаляется и
	 * вставляется заново. При changed оставшиеся элементы тоже объявляются измененными.
	 */
	private void update(boolean changed) {
		// Before the first read there is no snapshot to compare against, so nothing is collected
		// or fired.
		if (elements == null)
			return;
		Object[] old = elements;
		Object[] now = collect();
		elements = now;
		int p = 0;
		// Elements are compared by identity (==), not by equals, so an equal but new object counts
		// as a change.
		while (p < old.length && p < now.length && old[p] == now[p])
			p++;
		int s = 0;
		// s is bounded by each length minus p, so the common prefix and suffix never overlap.
		while (s < old.length - p && s < now.length - p && old[old.length - 1 - s] == now[now.length - 1 - s])
			s++;
		// Example: old [a,b,c,d] and now [a,x,d] give p=1 and s=1, so old indexes 1..2 are
		// reported removed and new index 1 is reported added.
		if (old.length - s - 1 >= p)
			fireIntervalRemoved(this, p, old.length - s - 1);
		if (now.length - s - 1 >= p)
			fireIntervalAdded(this, p, now.length - s - 1);
		// A parent content change may alter elements in place without changing their identity, so
		// the whole new range is reported as changed.
		if (changed && now.length > 0)
			fireContentsChanged(this, 0, now.length - 1);
	}

	public void intervalAdded(ListDataEvent e) {
		update(false);
	}

	public void intervalRemoved(ListDataEvent e) {
		update(false);
	}

	public void contentsChanged(ListDataEvent e) {
		update(true);
	}
}
