/*
 * Holds the wait dialog's message entries in an observable list model, so a table built on
 * getMessageList sees every added or cleared entry.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.wait;

import com.jgoodies.binding.list.ArrayListModel;

import javax.swing.ListModel;

public class MessageModel {
	private final ArrayListModel<MessageElement> messageList = new ArrayListModel<MessageElement>();

	public ListModel getMessageList() {
		return messageList;
	}

	public void cleanData() {
		messageList.clear();
		for (int i = messageList.getSize() - 1; i > -1; i--) {
			messageList.remove(i);
		}
	}

	public void addMessageObject(MessageElement me) {
		messageList.add(me);
	}

}
