/*
 * Turns the payment rows of a new credit or deposit into plan objects, one per row in list order.
 * Both public methods share process, which differs only in the operation code and the sign applied
 * to the remaining balance. Each row becomes an operation model between the new account and the
 * row's payment account, wrapped in a PlanObject dated with the payment date.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.processors;

import com.jgoodies.binding.list.ArrayListModel;

import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;

/**
 * График платежей нового кредита или вклада - планы книги, по одному на платеж. Данные плана -
 * операция мастера операций: погашение кредита (9) или выплата по вкладу (10) между новым счетом
 * и счетом платежа.
 */
public class PaymentProcessor {

	/** коды операций мастера операций */
	private static final int LOAN_PAYMENT = 9;
	private static final int DEPOSIT_PAYMENT = 10;

	private AccountDetails details;
	private ArrayListModel<PaymentItem> payments;

	public PaymentProcessor(AccountDetails details, ArrayListModel<PaymentItem> payments) {
		this.details = details;
		this.payments = payments;
	}

	/** платежи со счета платежа на кредит; остаток кредита отрицательный */
	public PlanObject[] processCredit() {
		return process(LOAN_PAYMENT, -1);
	}

	/** выплаты со вклада на счет платежа */
	public PlanObject[] processDeposit() {
		return process(DEPOSIT_PAYMENT, 1);
	}

	private PlanObject[] process(int operation, int sign) {
		// The array matches the row count, so an empty payment list yields an empty array.
		PlanObject[] plans = new PlanObject[payments.size()];
		for (int i = 0; i < plans.length; i++) {
			PaymentItem p = payments.get(i);
			MainOperationModelBase m = new MainOperationModelBase();
			m.setCurrentOperation(operation);
			m.setGbUID(details.getGb().getGuid());
			m.setIdGB(details.getGb().getId());
			m.setAccount(new String[] { details.getAccName() });
			m.setCurr(details.getCur());
			m.setAccount2(p.getPayment2Account().getMainPath());
			// When the payment account has no currency, the new account's currency is used on both
			// sides.
			m.setCurr2(p.getPayment2Account().getCurr() != null ? p.getPayment2Account().getCurr() : details.getCur());
			m.setSum(p.getPaymentSum().floatValue());
			// Both sides carry the same amount; no currency conversion is done here.
			m.setSum2(p.getPaymentSum().floatValue());
			// For a credit a remaining balance of 1000 is stored as -1000, while a deposit keeps
			// 1000.
			m.setBalance(sign * p.getPaymentBalance().floatValue());
			m.setOperDate(p.getPaymentDate().getTime());
			m.setReminderDays(p.getPaymentReminder().intValue());
			plans[i] = new PlanObject(0, details.getGb().getGuid(), p.getPaymentDate().getTime(), m);
		}
		return plans;
	}
}
