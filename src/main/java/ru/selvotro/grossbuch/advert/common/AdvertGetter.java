/*
 * Singleton that answers every advert request with an empty result. Placement queries share one
 * NoAdvert whose flags are false and whose accessors return blanks. The banner and journal menu
 * are new empty Swing components on each call. Each of the four account-program queries builds a
 * new one-element list holding a default program object, so a program picker always has exactly
 * one entry to show.
 */
package ru.selvotro.grossbuch.advert.common;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;

import ru.selvotro.grossbuch.advert.account.bank.BankSimpleObject;
import ru.selvotro.grossbuch.advert.account.credit.CreditSimpleObject;
import ru.selvotro.grossbuch.advert.account.creditcard.CreditCardSimpleObject;
import ru.selvotro.grossbuch.advert.account.deposit.DepositSimpleObject;

/**
 * Заглушка рекламной службы: рекламы нет нигде (заставка, окно после старта, спонсор, баннер,
 * меню журнала, значки дерева); для каждого вида счёта - одна общая программа по умолчанию.
 */
public class AdvertGetter {

	private static final AdvertGetter instance = new AdvertGetter();

	/**
	 * One stateless instance, returned by the before-start, after-start and sponsor getters alike.
	 */
	private final NoAdvert none = new NoAdvert();

	public static AdvertGetter getInstance() {
		return instance;
	}

	public NoAdvert getBeforeStartAdvert() {
		return none;
	}

	public NoAdvert getAfterStartAdvert() {
		return none;
	}

	public NoAdvert getSponsorAdvert() {
		return none;
	}

	/** пустая кнопка на месте баннера */
	public JButton getBannerAdvert() {
		// A new button on each call, because a Swing component can sit in only one container at a
		// time.
		return new JButton();
	}

	public JMenu getJournalAdvert() {
		// A new empty menu on each call, for the same single-parent rule as the banner.
		return new JMenu();
	}

	/** значка рекламы для счёта нет */
	public Icon getTreeAdvert(String uniqueID) {
		// Always null, so callers that draw tree icons must handle a missing icon.
		return null;
	}

	public List<BankSimpleObject> getBankAdvert() {
		// Each of these four getters builds a fresh list with a single default program, so a list
		// the caller changes is not seen again.
		Vector<BankSimpleObject> v = new Vector<BankSimpleObject>();
		v.add(new BankSimpleObject());
		return v;
	}

	public List<CreditCardSimpleObject> getCreditCardAdvert() {
		Vector<CreditCardSimpleObject> v = new Vector<CreditCardSimpleObject>();
		v.add(new CreditCardSimpleObject());
		return v;
	}

	public List<CreditSimpleObject> getCreditAdvert() {
		Vector<CreditSimpleObject> v = new Vector<CreditSimpleObject>();
		v.add(new CreditSimpleObject());
		return v;
	}

	public List<DepositSimpleObject> getDepositAdvert() {
		Vector<DepositSimpleObject> v = new Vector<DepositSimpleObject>();
		v.add(new DepositSimpleObject());
		return v;
	}

	/** реклама, которой нет */
	public static class NoAdvert {

		public boolean isAdvertExists() {
			return false;
		}

		public boolean isBeforeStartAdvertExists() {
			return false;
		}

		public ImageIcon toImageIcon() {
			// An ImageIcon built with no image, giving callers a non-null icon that draws nothing.
			return new ImageIcon();
		}

		public void showDialog() {
		}

		/**
		 * Returns itself, so the sponsor description has the same empty text and null image.
		 */
		public NoAdvert getSponsorDescription() {
			return this;
		}

		public String getText() {
			return "";
		}

		public Icon getImage() {
			return null;
		}
	}
}
