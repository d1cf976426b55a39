/*
 * Prepares the operation list in a shared OperationDataModel, sorts it by date and computes
 * account balances from it. When calcPlannings is true, each constructor first resolves three
 * categories with initData and then turns planned entries into extra operations. It must go in
 * that order, because the transfer, loan and deposit builders read catFrom, catTo and balance.
 * Planned operations get negative ids taken from their plan id, with offsets of 1000 and 2000 for
 * the second and third element of one plan.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.IComponentFactory;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAData;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferData;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.gui.bodys.plans.PlanElement;

public class OperationListHelper {
	
	/**
	 * Category path strings passed to getCategoryItem. The resolved categories mark outgoing and
	 * incoming legs of planned transfers.
	 */
	private final String[] outPayment = {ResourceManager.getInstance().getTextString("category.expenses"), ResourceManager.getInstance().getTextString("category.transfer.from")};
	private final String[] inPayment = {ResourceManager.getInstance().getTextString("category.income"), ResourceManager.getInstance().getTextString("category.transfer.to")};
	
	private final String[] balanceString = {ResourceManager.getInstance().getTextString("category.balance")};
	/**
	 * The caller's model, changed in place: planned operations are added to it and its backing
	 * list is re-sorted.
	 */
	private final OperationDataModel operList;
	private Date date = null; // Date for calculating balance of the grossbuch
	/**
	 * Stays null unless calcPlannings was true, since only initData assigns it.
	 */
	private CategoryItem catFrom;
	private CategoryItem catTo;
	private CategoryItem balance;
	
	/**
	 * Creates balanced list of operation for GbItem
	 */
	public OperationListHelper(GbItem gb, OperationDataModel mainList, Date dt, boolean calcPlannings){
		this.date = dt;
		operList = mainList;
		// initData has to run before addPlainigElements, or the planned elements would get null
		// categories.
		if (calcPlannings){
			initData(gb);
			addPlainigElements(gb);
		}
		// Collections.sort is stable, so operations with equal timestamps keep their existing
		// relative order.
		Collections.sort(operList.getArrayList(), new OperationElementComparator());
	}
	
	/**
	 * Creates balanced list of all GrossBuchs
	 */
	public OperationListHelper(GbItem gb, OperationDataModel mainList, boolean calcPlannings){		
		// date stays null here, so addPlainigElements takes every plan with no date or gb filter.
		operList = mainList;
		if (calcPlannings){
			initData(gb);
			addPlainigElements(gb);
		}
		Collections.sort(operList.getArrayList(), new OperationElementComparator());
	}
	
	public ListModel getOperationList(){
		return operList.getOperationList();
	}
	
	/**
	 * Goes through the list in order and uses operations whose account is acc or has acc as
	 * parent. Category type 1 sets the balance, 2 adds and 3 subtracts, and other types are
	 * skipped. Example: type 2 of 100, then type 1 of 500, then type 3 of 50 gives 100, then 500,
	 * then 450.
	 */
	public float getAccBalance(AccountElement acc){
		float bal = 0f;
		ListModel lm = operList.getOperationList();
		for (int i=0; i<lm.getSize(); i++){
			OperationElement oe = (OperationElement)lm.getElementAt(i);
			if ((acc.getId() == oe.getOperAccount().getId()) || (acc.getId() == oe.getOperAccount().getParID())){
				switch (oe.getOperCategory().getType()){
					case 1:
						bal = oe.getSummInAccountCurrency();
					break;
					case 2:
						bal += oe.getSummInAccountCurrency();
					break;
					case 3:
						bal -= oe.getSummInAccountCurrency();
					break;
				}				
			}
		}
		return bal;
	}
	
	/**
	 * Create needed category
	 */
	private void initData(GbItem gb){				
		IComponentFactory cf = ComponentFactoryManager.getInstance();
		catFrom = cf.getCategoryItem(gb, outPayment);
		catTo = cf.getCategoryItem(gb, inPayment);
		balance = cf.getCategoryItem(gb, balanceString);
	}
	
    private void addPlainigElements(GbItem gb){		
		ListModel planings = MainModel.getInstance().getPlanModel().getPlanModel().getplanList();
		for (int i=0; i<planings.getSize(); i++){
			PlanElement pe = (PlanElement)planings.getElementAt(i);
			// With a date set, a plan is taken only if it is processed strictly before that date
			// and belongs to gb.
			if ((date == null) || (pe.getProcessDate().before(date) && pe.getModel().getGbUID().equals(gb.getGuid()))){
				MainOperationModel mom = new MainOperationModel(pe.getModel());
				// The plan's model is copied into a new MainOperationModel and pointed at this
				// gb's id and guid.
				mom.setGbID(gb.getId());
				mom.setGbUID(gb.getGuid());
				// Codes 0, 1 and 2 add one element, 6 adds two, and 9 and 10 add three each. Any
				// other code adds nothing.
				switch (mom.getCurrentOperation()){
					case 0:
						addSimpleOperation(mom);
					break;
					case 1:
						addSimpleOperation(mom);
					break;
					case 2:
						addSimpleOperation(mom);
					break;
					case 6:
						addTransfer(mom);
					break;
					case 9:
						addLoanPayment(mom);
					break;
					case 10:
						addDepositPayment(mom);
					break;
				}
			}
		}
	}
    
    private void addSimpleOperation(MainOperationModel mom){
		OperationItemSAData oisad = new OperationItemSAData(mom);				
		OperationElement oe = new OperationElement();
		
		// Negative id from the plan: plan 7 gives -7.
		oe.setId(0 - mom.getPlanID());
		oe.setDate(new Timestamp(oisad.getOperationDate().getTime()));
		oe.setErSet(oisad.getExchEnabled());
		oe.setOperAccount(oisad.getOperationAccount());
		oe.setOperCategory(oisad.getCategory());
		oe.setOperCurrency(oisad.getCurr());
		oe.setSum(oisad.getSum());				
		
		// When exchange is enabled, the reversed rate set records the plan's rate from the
		// operation currency to the account currency.
		ExRateObject er = getER();				
		if (oisad.getExchEnabled()){
			er.updateRecord(oisad.getCurr().getId(), oisad.getOperationAccount().getCurr().getId(), oisad.getExchangeRate());
		}
		
		oe.setExchRates(er);
		operList.addOperation(oe);
	}
	
	/**
	 * Builds three elements with ids -p, -p-1000 and -p-2000 (plan 7 gives -7, -1007, -2007). They
	 * are: catFrom on the target account with sumTo, catTo on the source account with sumFrom, and
	 * the balance category on the source account with getBalance.
	 */
	private void addLoanPayment(MainOperationModel mom){
		OperationTransferData otd = new OperationTransferData(mom);				
		OperationElement oe1 = new OperationElement();				
		
		// One rate object is shared by all three elements.
		ExRateObject er = getER();
		oe1.setId(0 - mom.getPlanID());
		oe1.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe1.setErSet(false);
		oe1.setOperAccount(otd.getAccountTo());
		oe1.setOperCategory(catFrom);
		oe1.setOperCurrency(otd.getAccountTo().getCurr());
		oe1.setSum(otd.getSumTo());
		oe1.setExchRates(er);
		operList.addOperation(oe1);
		
		OperationElement oe2 = new OperationElement();				
		oe2.setId(0 - mom.getPlanID() - 1000);
		oe2.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe2.setErSet(false);
		oe2.setOperAccount(otd.getAccountFrom());
		oe2.setOperCategory(catTo);
		oe2.setOperCurrency(otd.getAccountFrom().getCurr());
		oe2.setSum(otd.getSumFrom());
		oe2.setExchRates(er);
		operList.addOperation(oe2);
		

		OperationElement oe3 = new OperationElement();				
		oe3.setId(0 - mom.getPlanID() - 2000);
		oe3.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe3.setErSet(false);
		oe3.setOperAccount(otd.getAccountFrom());
		oe3.setOperCategory(balance);
		oe3.setOperCurrency(otd.getAccountFrom().getCurr());
		oe3.setSum(otd.getBalance());
		oe3.setExchRates(er);
		operList.addOperation(oe3);						
	}
	
	/**
	 * Same three-element layout as addLoanPayment, but catFrom goes on the source account and
	 * catTo on the target. The balance entry still goes on the source account.
	 */
	private void addDepositPayment(MainOperationModel mom){
		OperationTransferData otd = new OperationTransferData(mom);				
		OperationElement oe1 = new OperationElement();				
		
		ExRateObject er = getER();
		oe1.setId(0 - mom.getPlanID());
		oe1.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe1.setErSet(false);
		oe1.setOperAccount(otd.getAccountFrom());
		oe1.setOperCategory(catFrom);
		oe1.setOperCurrency(otd.getAccountFrom().getCurr());
		oe1.setSum(otd.getSumFrom());
		oe1.setExchRates(er);
		operList.addOperation(oe1);
		
		OperationElement oe2 = new OperationElement();				
		oe2.setId(0 - mom.getPlanID() - 1000);
		oe2.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe2.setErSet(false);
		oe2.setOperAccount(otd.getAccountTo());
		oe2.setOperCategory(catTo);
		oe2.setOperCurrency(otd.getAccountTo().getCurr());
		oe2.setSum(otd.getSumTo());
		oe2.setExchRates(er);
		operList.addOperation(oe2);
		

		OperationElement oe3 = new OperationElement();				
		oe3.setId(0 - mom.getPlanID() - 2000);
		oe3.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe3.setErSet(false);
		oe3.setOperAccount(otd.getAccountFrom());
		oe3.setOperCategory(balance);
		oe3.setOperCurrency(otd.getAccountFrom().getCurr());
		oe3.setSum(otd.getBalance());
		oe3.setExchRates(er);
		operList.addOperation(oe3);						
	}
	
	/**
	 * Two elements: catFrom on the source account with sumFrom (id -p), and catTo on the target
	 * with sumTo (id -p-1000). There is no balance entry.
	 */
	private void addTransfer(MainOperationModel mom){
		OperationTransferData otd = new OperationTransferData(mom);				
		OperationElement oe1 = new OperationElement();				
		
		ExRateObject er = getER();
		oe1.setId(0 - mom.getPlanID());
		oe1.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe1.setErSet(false);
		oe1.setOperAccount(otd.getAccountFrom());
		oe1.setOperCategory(catFrom);
		oe1.setOperCurrency(otd.getAccountFrom().getCurr());
		oe1.setSum(otd.getSumFrom());
		oe1.setExchRates(er);
		operList.addOperation(oe1);
		
		OperationElement oe2 = new OperationElement();				
		oe2.setId(0 - mom.getPlanID() - 1000);
		oe2.setDate(new Timestamp(otd.getOperationDate().getTime()));
		oe2.setErSet(false);
		oe2.setOperAccount(otd.getAccountTo());
		oe2.setOperCategory(catTo);
		oe2.setOperCurrency(otd.getAccountTo().getCurr());
		oe2.setSum(otd.getSumTo());
		oe2.setExchRates(er);
		operList.addOperation(oe2);				
	}
		
	/**
	 * Returns cloneEr of the global rates, reversed, for use as the element's exchange rates.
	 */
	private static ExRateObject getER(){
		ExRateObject er = MainModel.getInstance().getErates().cloneEr();
		er.reverse();
		return er;
	}
	
	public class OperationElementComparator implements Comparator<OperationElement>{
		/**
		 * Orders by timestamp only and maps the millisecond difference to -1, 0 or 1: 10:00
		 * against 12:00 gives -1.
		 */
		public int compare(OperationElement o1, OperationElement o2){
			int iter = 0;
			long x = o1.getDate().getTime() - o2.getDate().getTime();
			if (x == 0){
				iter = 0;
			}else{
				if (x < 0) iter = -1; else iter=1; 
			}
			return iter;
		}
	}
}
