/*
 * Checks that book data written on the desktop side reads back in the formats used on the phone.
 * The first test builds a small book with nested accounts, currencies, category roots and one
 * balance, ciphers it, then deciphers it with a plain RC4 engine and parses it with the phone's
 * GBMeta reader. It then decrypts the same bytes through the desktop helper and checks the balance
 * and book id. The second test round-trips operations of several record kinds through
 * OperationSerializer and checks which fields each kind keeps.
 */
package ru.pribero.mobile.elements;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

import ru.pribero.mobile.elements.cripto.MetaBalanceEncriptors;
import ru.pribero.mobile.elements.meta.*;
import ru.pribero.mobile.elements.serializers.OperationSerializer;

public class PhoneFormatsTest {

	/**
	 * Links the new category both ways when a parent is given, so lookups from either end find it.
	 */
	private static CategoryDO cat(int id, String name, int type, CategoryDO parent) {
		CategoryDO c = new CategoryDO();
		c.setId(id);
		c.setName(name);
		c.setType(type);
		if (parent != null) {
			c.setParent(parent);
			parent.getChilds().addElement(c);
		}
		return c;
	}

	private static CurrencyDO curr(int id, String name) {
		CurrencyDO c = new CurrencyDO();
		c.setId(id);
		c.setName(name);
		return c;
	}

	@Test
	public void bookCipheredForThePhoneReadsBackOnThePhoneSide() throws Exception {
		GBMetaDO meta = new GBMetaDO();
		meta.setGbID("ABCDEF123456");
		AccountDO cash = new AccountDO();
		cash.setId(10);
		cash.setName("Кошелёк");
		cash.setType(1);
		cash.setTypeName("Наличные");
		cash.setCurrency(curr(1, "RUB"));
		// Two currencies are available but one is current, so the phone-side count of 2 checks
		// that the list is kept separately from the current currency.
		cash.getAvaliableCurrs().addElement(curr(1, "RUB"));
		cash.getAvaliableCurrs().addElement(curr(2, "USD"));
		AccountDO sub = new AccountDO();
		sub.setId(11);
		sub.setName("Копилка");
		sub.setType(1);
		sub.setTypeName("Наличные");
		sub.setCurrency(curr(2, "USD"));
		// Only the top account is added to meta, so the child reaches the phone only through its
		// parent's child list.
		sub.setParent(cash);
		cash.getChilds().addElement(sub);
		meta.getAccounts().addElement(cash);
		CategoryDO exp = cat(3, "Расходы", 3, null);
		cat(7, "Еда", 3, exp);
		meta.setExpences(exp);
		meta.setIncome(cat(2, "Доходы", 2, null));
		meta.setBalance(cat(1, "Баланс", 1, null));

		Vector balances = new Vector();
		AccountBalanceDO b = new AccountBalanceDO();
		b.setId(10);
		b.setName("Кошелёк");
		b.setBalance(150.5f);
		b.setCurrency("RUB");
		balances.addElement(b);

		// The same key string is used for the manual decryption below and for decriptMetaBalances.
		byte[] ciphered = MetaBalanceEncriptors.encriptMetaBalance(meta, balances, "secret12345");

		// init with false prepares decryption; RC4 is a stream cipher, so the plain text is
		// exactly as long as the cipher text.
		RC4Engine engine = new RC4Engine();
		engine.init(false, new KeyParameter("secret12345".getBytes()));
		byte[] plain = new byte[ciphered.length];
		engine.processBytes(ciphered, 0, ciphered.length, plain, 0);
		GBMeta phone = new GBMeta();
		phone.read(new DataInputStream(new ByteArrayInputStream(plain)));

		assertEquals("ABCDEF123456", phone.gbID);
		AccEl acc = (AccEl) phone.accounts.elementAt(0);
		assertEquals("Кошелёк", acc.name);
		assertEquals(2, acc.avaliableCurr.size());
		// The child is looked up through its parent, and parID 10 and currency id 2 check that the
		// parent link and the per-account currency survive.
		AccEl child = acc.getAccChildByID(11);
		assertEquals("Копилка", child.name);
		assertEquals(10, child.parID);
		assertEquals(2, child.curr.id);
		assertEquals("Еда", phone.expences.findCatByID(7).name);
		assertEquals("Доходы", phone.income.name);

		// The desktop decryption returns an array: the book meta at index 0 and the vector of
		// balances at index 1.
		Object[] back = MetaBalanceEncriptors.decriptMetaBalances(ciphered, "secret12345");
		AccountBalanceDO bb = (AccountBalanceDO) ((Vector) back[1]).elementAt(0);
		assertEquals(150.5f, bb.getBalance(), 0.0001);
		assertEquals("RUB", bb.getCurrency());
		assertEquals("ABCDEF123456", ((GBMetaDO) back[0]).getGbID());
	}

	/**
	 * Every field is set for every kind, so the assertions show which fields a kind carries; the
	 * account sum 388.875 equals 12.75 × 30.5.
	 */
	private static OperationDO op(int type) {
		OperationDO o = new OperationDO();
		o.setOperationType(type);
		o.setAccountID(5);
		o.setParentAccountID(4);
		o.setHasParent(true);
		o.setOperationCurrencyID(2);
		o.setAccountCurrencyID(1);
		o.setCategoryID(9);
		o.setCategoryType(3);
		o.setOperationDate(1234567890L);
		o.setOperationSum(12.75f);
		o.setExchangeRate(30.5f);
		o.setAccountSum(388.875f);
		o.setOperationComment("обед");
		return o;
	}

	@Test
	public void eachOperationRecordKindReadsBack() throws Exception {
		// Kind 3 keeps the rate, account sum, parent account and comment.
		OperationDO withRate = OperationSerializer.cloneOperation(op(3));
		assertEquals(3, withRate.getOperationType());
		assertEquals(30.5f, withRate.getExchangeRate(), 0);
		assertEquals(388.875f, withRate.getAccountSum(), 0);
		assertEquals(4, withRate.getParentAccountID());
		assertEquals("обед", withRate.getOperationComment());

		// Kind 2 keeps the sum but reads back with a rate of 0.
		OperationDO noRate = OperationSerializer.cloneOperation(op(2));
		assertEquals(2, noRate.getOperationType());
		assertEquals(12.75f, noRate.getOperationSum(), 0);
		assertEquals(0f, noRate.getExchangeRate(), 0);

		// Kind 1 reads back a sum of 12, the whole part of 12.75, while keeping the parent flag
		// and the date.
		OperationDO mobile = OperationSerializer.cloneOperation(op(1));
		assertEquals(1, mobile.getOperationType());
		assertEquals(12f, mobile.getOperationSum(), 0);
		assertTrue(mobile.isHasParent());
		assertEquals(1234567890L, mobile.getOperationDate());

		// Kind 8 keeps the parent account id and the account sum.
		OperationDO deleted = OperationSerializer.cloneOperation(op(8));
		assertEquals(8, deleted.getOperationType());
		assertEquals(4, deleted.getParentAccountID());
		assertEquals(388.875f, deleted.getAccountSum(), 0);

		// A phone-format operation with only account, sum and an empty comment set; after the
		// round trip its sum arrives as 42.0 and no parent is flagged.
		OperationDO_CLDC1 phoneOp = new OperationDO_CLDC1();
		phoneOp.setAccountID(5);
		phoneOp.setOperationSum(42);
		phoneOp.setOperationComment("");
		OperationDO fromPhone = OperationSerializer.deserializeOperation(
				OperationSerializer.serializeCLDC1Operation(phoneOp));
		assertEquals(42f, fromPhone.getOperationSum(), 0);
		assertFalse(fromPhone.isHasParent());
	}
}
