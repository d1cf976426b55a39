/*
 * Drives a payment table: wraps a PaymentList in a SelectionInList and offers New, Edit and Delete
 * actions plus a double-click handler. New and Edit open a PaymentDialog on a payment and act only
 * if it was not canceled. Edit and Delete are enabled only while a row is selected, tracked
 * through the selection-empty property. getTableModel adapts the same selection to five table
 * columns.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.models;

import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import ru.selvotro.grossbuch.client.gui.wizards.accounts.PaymentDialog;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class PaymentListModel{
	
	private PaymentList paymentList ;
	private SelectionInList<PaymentItem> paymentSelection;
	private Action newAction;
	private Action editAction;
	private Action deleteAction;	
	
	
	public PaymentListModel(PaymentList paymentList){
		this.paymentList = paymentList;
		// The selection wraps the list model itself, so adds and removes through paymentList reach
		// the selection and any table built on it.
		this.paymentSelection = new SelectionInList<PaymentItem>(this.paymentList.getPaymentList());
		newAction = new NewAction();
		editAction = new EditAction();
		deleteAction = new DeleteAction();
		// Run once before the listener exists so both actions start disabled while nothing is
		// selected.
		updateActionEnablement();
		paymentSelection.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION_EMPTY, 
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						updateActionEnablement();
					}
		});
	}
	
	public SelectionInList<PaymentItem> getPaymentListSelection(){
		return paymentSelection;
	}
	
	private void doEdit() {
		this.editSelectedItem();
	}
	
	private void doNew() {
		PaymentItem newItem = createAndAddpaymentItem();
		// createAndAddpaymentItem returns null on cancel, so cancelling clears the selection
		// instead of keeping the previous row.
		getPaymentListSelection().setSelection(newItem);
	}
	
	private void doDelete() {
		// Depends on the action being disabled when nothing is selected; removes the first element
		// equal to the selected item.
		this.paymentList.removePaymentItem(this.getSelectedItem());
		
	}
	
	private PaymentItem createAndAddpaymentItem() {
		PaymentItem newItem = paymentList.createNewPaymentItem();
		PaymentItem result = null;
		// The new item enters the list only after the dialog closes without cancel, so a cancelled
		// new payment leaves the list unchanged.
		if (!openPaymentEditor( newItem ) ) {
			addItem( newItem);
			result = newItem;
		}
		return result;
	}
	
	private void editSelectedItem() {
		if (!openPaymentEditor( getSelectedItem() ) ) {
			// The item was edited in place, so the list fires nothing by itself; this event tells
			// views bound to the selection to redraw the row.
			getPaymentListSelection().fireSelectedContentsChanged();
		}
	}
	
	private void addItem(PaymentItem newItem) {
		this.paymentList.addPaymentItem(newItem);
	}
	
	/**
	 * Returns true when the user cancelled, which is why callers negate it; the dialog is opened
	 * with no parent window.
	 */
	private boolean openPaymentEditor(PaymentItem item) {
		PaymentDialog dialog = new PaymentDialog(null, item);
		dialog.open();
		return dialog.hasBeenCanceled();
	}
	
	private PaymentItem getSelectedItem() {
		return (PaymentItem) this.getPaymentListSelection().getSelection();
	}
	
	private void updateActionEnablement() {
		boolean hasSelection = this.getPaymentListSelection().hasSelection();
		this.getEditAction().setEnabled(hasSelection);
		this.getDeleteAction().setEnabled(hasSelection);
	}

	public MouseListener getDoubleClickHandler() {
		return new DoubleClickHandler();
	}
	
	private class DoubleClickHandler extends MouseAdapter{
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left double click edits, and it works on whatever row is currently selected.
		if(SwingUtilities.isLeftMouseButton(e)
                 && e.getClickCount()==2) {
			editSelectedItem();
		}
	}
	}
	
	public PaymentTableModel getTableModel() {
		// Each call builds a new adapter over the shared selection.
		return new PaymentTableModel( getPaymentListSelection());
	}
	
	
	/**
	 * The column order of cols must match the cases in getValueAt.
	 */
	private static class PaymentTableModel extends AbstractTableAdapter<ListModel>{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Built once when the class loads, from localized header texts.
		 */
		private final static String[] cols = {
			Helper.getAccountTextStringByKey("account.creadit.table.col.header.date"), 
			Helper.getAccountTextStringByKey("account.creadit.table.col.header.sum"), 
			Helper.getAccountTextStringByKey("account.creadit.table.col.header.balance"), 
			Helper.getAccountTextStringByKey("account.creadit.table.col.header.account"),
			Helper.getAccountTextStringByKey("account.creadit.table.col.header.reminder")
		};
		
		public PaymentTableModel(ListModel listModel) {
			super(listModel, cols);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			PaymentItem row = (PaymentItem)getRow(rowIndex);
			Object result;
			switch (columnIndex) {
			case 0:
				result = row.getPaymentDate();
				break;
			case 1:
				result = row.getPaymentSum();
				break;
			case 2:
				result = row.getPaymentBalance();
				break;
			case 3:
				result = row.getPayment2Account();
				break;
			case 4:
				result = row.getPaymentReminder();
				break;
				
			default:
				// Only indexes 0 to 4 exist; any other column is reported as an illegal state.
				throw new IllegalStateException("Unknown column");
			}
			return result;
		}
		
	}
	
	public Action getNewAction() {
		return newAction;
	}
	
	public Action getEditAction() {
		return editAction;
	}
	
	public Action getDeleteAction() {
		return deleteAction;
	}
	
	private class NewAction extends AbstractAction{
		
		private static final long serialVersionUID = 1L;
	
		public NewAction(){
			super(Helper.getAccountTextStringByKey("account.credit.action.new"));
		}
		
		public void actionPerformed(ActionEvent e) {
			doNew();			
		}
	}
	
	private class EditAction extends AbstractAction{
		
		private static final long serialVersionUID = 1L;
		
		public EditAction(){
			super(Helper.getAccountTextStringByKey("account.credit.action.edit"));
		}
		
		public void actionPerformed(ActionEvent e) {
			doEdit();			
		}
	}
	
	private class DeleteAction extends AbstractAction{
		
		private static final long serialVersionUID = 1L;
		
		public DeleteAction(){
			super(Helper.getAccountTextStringByKey("account.credit.action.delete"));
		}
		
		public void actionPerformed(ActionEvent e) {
			doDelete();
		}
	}
}
