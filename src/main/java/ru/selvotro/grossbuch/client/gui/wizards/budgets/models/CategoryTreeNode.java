/*
 * Computes how much was actually spent in a budget category tree over a date range. Leaf nodes sum
 * the matching operations from the shared operation list, and parent nodes add up the results of
 * their children. The returned pair holds the total actual sum in slot 0. Slot 1 holds the part of
 * that total that falls under categories with a positive budget sum. As a side effect, every node
 * visited stores its slot 0 total through setActualSum on its category object.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.models;

import java.util.Date;

import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;

public class CategoryTreeNode extends DefaultMutableTreeNode {
	
	private static final long serialVersionUID = 1L;

	public CategoryTreeNode() {
		super();
	}
	
	public CategoryTreeNode(Object userObject) {
		super(userObject);
	}
	
	public CategoryTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}
	
	public float[] getNodeActualSumm(Date date1, Date date2, int exchType) {
		float summ[] = new float[]{0, 0};
		BudgetCategoryObject boRoot = (BudgetCategoryObject) getUserObject();
		// Every node reads the same operation list through the category object's parent model, so
		// leaves scan the whole list and filter it themselves.
		ListModel data = boRoot.getParentModel().getOlModel();
		if(this.isLeaf()) {
			int index = 0;
			OperationElement operation;
			int indexId = boRoot.getId();
			summ[0] = summ[1] = 0;
			for(index = 0; index < data.getSize(); index++) {
				operation = (OperationElement) data.getElementAt(index);
				if(operation.getOperCategory().getId() == indexId) {
					// Both range ends are inclusive and compared in milliseconds, so an operation
					// stamped exactly at date2 still counts.
					if(operation.getDate().getTime() >= date1.getTime() && operation.getDate().getTime() <= date2.getTime()) {
						// The amount is converted by the operation's own rate for its currency and
						// the requested exchType, so operations in different currencies add up in
						// one unit.
						summ[0] = summ[0] + (operation.getSum() * operation.getExchRates().getEr(operation.getOperCurrency().getId(), exchType));
					}
				}
			}
			// A leaf counts toward the budgeted part only if it has its own positive budget;
			// otherwise slot 1 stays 0.
			if(boRoot.getBudgetSum() > 0) summ[1] = summ[0];
		} else {
			int index = 0;
			for(index = 0; index < this.getChildCount(); index++) {
				summ[0] = summ[0] + (((CategoryTreeNode)getChildAt(index)).getNodeActualSumm(date1, date2, exchType)[0]);
				summ[1] = summ[1] + (((CategoryTreeNode)getChildAt(index)).getNodeActualSumm(date1, date2, exchType)[1]);
			}
			// A budgeted non-root parent replaces its children's budgeted part with its full
			// actual total. The root always keeps the aggregated children's value.
			if(boRoot.getBudgetSum() > 0  && !this.isRoot()) summ[1] = summ[0];			
		}
		boRoot.setActualSum(summ[0]);
		return summ;
	}
}
