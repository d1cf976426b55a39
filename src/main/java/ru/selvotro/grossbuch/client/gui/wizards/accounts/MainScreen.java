/*
 * Drives a multi-step wizard that creates an account: a first screen picks the account type, a
 * second collects details for that type, and credit and deposit accounts get a third screen
 * listing planned payments. The Back, Next, Finish and Cancel actions share one handler that moves
 * currentScreen between the int screen constants and then calls showScreen, which swaps the screen
 * panel inside holder and updates the header text. State passes between screens through the
 * AccountType, AccountDetails and payment list models held in fields. On Finish the collected
 * details become SingleAction objects, plus plan objects from the payments for credit and deposit,
 * run by a Processor_SimpleActionPlan; then the IClose owner, which setCOp must supply first,
 * closes the wizard.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.advert.account.credit.formula.PaymentDescriptionItem;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.database.objects.PlanObject;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountType;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.PaymentItem;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.processors.PaymentProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

public class MainScreen extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Header at the top of the panel; showScreen sets its second line for each screen.
     */
    private WizardHeader wh;
    /**
     * Kept for the life of the panel, so returning to the first screen shows the type chosen
     * earlier; processNext reads its getAccIndex to choose the second screen.
     */
    private AccountType screen1Model = new AccountType();
    /**
     * Details of the account being built. Cash, bank, card and sub-account screens get a fresh
     * instance each time showScreen builds them; credit and deposit get one in processNext when
     * leaving the first screen, so it survives a Back from their third screen.
     */
    private AccountDetails accountDetailsModel;
    /**
     * Planned payments for the credit or deposit third screen; rebuilt each time that screen is
     * shown and replaced by an empty list when Back leaves it.
     */
    private ArrayListModel<PaymentItem> paymentsList = new ArrayListModel<PaymentItem>();
    
    /**
     * Holds the current screen panel in the growing middle row; each showScreen case empties it
     * before adding the new screen.
     */
    private JPanel holder;
    private JPanel buttonPan;
    
    /**
     * One of the screen constants below; changed only by processBack and processNext, and read by
     * showScreen and processFinish.
     */
    private int currentScreen;
    private Action back;
    private Action next;
    private Action finish;
    private Action cancel;
    /**
     * The order back, next, finish, cancel fixes what each index of the flags array passed to
     * updateActions controls.
     */
    private Action[] actHolder;
    
    /**
     * Screen states used by showScreen and the button handlers. The second-screen values 1 to 6
     * follow the same order as the account type index 0 to 5 that processNext maps from, so index
     * 0 gives SCREEN2CASH and index 5 gives SCREEN2SUBACCOUNTT.
     */
    private final int SCREEN1 = 0;
    private final int SCREEN2CASH = 1;
    private final int SCREEN2BANK = 2;
    private final int SCREEN2CC = 3;
    private final int SCREEN2CREDIT = 4;
    private final int SCREEN2DEPOSIT = 5;
    private final int SCREEN2SUBACCOUNTT = 6;
    private final int SCREEN3CREDIT = 7;
    private final int SCREEN3DEPOSIT = 8;
    
    /**
     * Owner that closes the wizard; it must be set through setCOp before Finish or Cancel is
     * pressed, since both call it without a null check.
     */
    private IClose cOp;
    
    /**
     * The current user's book, built once in initComponents and copied into the details model of
     * every second screen except the sub-account one.
     */
    private GbItem accountGrossbuch;
    
    private static Logger gbLogger = Logger.getLogger(MainScreen.class.getName());
    
    /**
     * initComponents must run first, because the layout code below adds wh, holder and buttonPan,
     * which it creates.
     */
    public MainScreen() {
        super();
        initComponents();
        // Three columns: 4 dlu margins around a 255 dlu middle column that grows. Rows 2, 4 and 6
        // hold the header, the screen holder and the button bar, separated by 2 dlu gaps, and only
        // row 4 grows.
        FormLayout layout = new FormLayout(
                "FILL:4DLU:NONE,FILL:255DLU:GROW,FILL:4DLU:NONE",
                "CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);
        
        this.add(wh, new CellConstraints(2,2,1,1,CellConstraints.FILL,CellConstraints.FILL)); 
        wh.setMainHeader(Helper.getAccountTextStringByKey("account.header"));
        
        this.add(holder,cc.xy(2,4));
        this.add(buttonPan,cc.xy(2,6));
        
        // Starts on the type-choice screen; showScreen fills holder before the panel is ever
        // shown.
        currentScreen = SCREEN1;
        showScreen();
        
    }

    /**
     * Looks up the current user's book structure by the user's book id and wraps its id, name and
     * unique id in a GbItem, then creates the four wizard actions, the header, the holder and the
     * button bar that the constructor lays out.
     */
    private void initComponents(){
        
        int id = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
        int gbid = GBInternalEngine.getInstance().getUm().getGBStructureById(id).getId();
        String name = GBInternalEngine.getInstance().getUm().getGBStructureById(id).getName();
        String guid = GBInternalEngine.getInstance().getUm().getGBStructureById(id).getUID();
        
        accountGrossbuch = new GbItem(name,gbid,guid,true);
        
        // Each action's name is the localized button label, and WizardButtonAction later tells the
        // buttons apart by comparing the action command with these same labels.
        back = new WizardButtonAction(Helper.getAccountTextStringByKey("wizard.button.back"));
        next = new WizardButtonAction(Helper.getAccountTextStringByKey("wizard.button.next"));
        finish = new WizardButtonAction(Helper.getAccountTextStringByKey("wizard.button.finish"));
        cancel = new WizardButtonAction(Helper.getAccountTextStringByKey("wizard.button.cancel"));
        
        actHolder = new Action[]{back,next,finish,cancel};
        
        wh = new WizardHeader();
        
        holder = new JPanel();
        holder.setLayout(new BorderLayout());
        
        // Each button is built from its action, so enabling or disabling an action through
        // updateActions also enables or disables its button.
        buttonPan = ButtonBarFactory.buildWizardBar(new JButton(back), new JButton(next), new JButton(finish), new JButton(cancel));
        buttonPan.setBorder(BorderFactory.createEtchedBorder());
        
        
    }
    
    /**
     * flags needs at least four entries, else ArrayIndexOutOfBoundsException is thrown. Example:
     * {true, false, true, true} enables Back, Finish and Cancel and disables Next.
     */
    public void updateActions(boolean[] flags){
        for (int i = 0; i < actHolder.length; i++) {
            actHolder[i].setEnabled(flags[i]);
        }
    }
    
    /**
     * Rebuilds the panel for currentScreen; every case empties holder and creates a new screen
     * object, even when currentScreen has not changed since the last call.
     */
    private void showScreen(){
        switch (currentScreen){
        case SCREEN1:
            holder.removeAll();
            holder.add(new Screen1(this,screen1Model));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen1.header"));
            break;
        case SCREEN2CASH:
            holder.removeAll();
            // Cash, bank and card screens each start from a new details model with the current
            // book preset, so values typed before leaving such a screen are not carried into its
            // next showing.
            accountDetailsModel = new AccountDetails();
            accountDetailsModel.setGb(accountGrossbuch);
            holder.add(new Screen2Cash(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.cash.header"));
            break;
        case SCREEN2BANK:
            holder.removeAll();
            accountDetailsModel = new AccountDetails();
            accountDetailsModel.setGb(accountGrossbuch);
            holder.add(new Screen2Bank(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.bank.header"));
            break;
        case SCREEN2CC:
            holder.removeAll();
            accountDetailsModel = new AccountDetails();
            accountDetailsModel.setGb(accountGrossbuch);
            holder.add(new Screen2CC(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.cc.header"));
            break;
        case SCREEN2CREDIT:
            holder.removeAll();
            // Credit reuses the model created in processNext, so details entered before moving to
            // the third screen are still there after Back.
            accountDetailsModel.setGb(accountGrossbuch);
            holder.add(new Screen2Credit(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.credit.header"));
            break;
        case SCREEN2DEPOSIT:
            holder.removeAll();
            accountDetailsModel.setGb(accountGrossbuch);
            holder.add(new Screen2Deposit(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.deposit.header"));
            break;
        case SCREEN2SUBACCOUNTT:
            holder.removeAll();
            // The sub-account model gets no book here; processFinish takes the book from the
            // Acc2Acc account instead.
            accountDetailsModel = new AccountDetails();
            holder.add(new Screen2SubAccount(this,accountDetailsModel));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen2.subacc.header"));
            break;
        case SCREEN3CREDIT:
            holder.removeAll();
            // The payment list is computed from the credit details entered on the previous screen
            // and handed to the screen with the model's book and currency.
            paymentsList = createPaymentListForCreditAccount();
            holder.add(new Screen3Credit(this,paymentsList,accountDetailsModel.getGb(),accountDetailsModel.getCur()));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen3.credit.header"));
            break;
        case SCREEN3DEPOSIT:
            holder.removeAll();
            // Same as the credit case, but built from the deposit object's payment plan.
            paymentsList = createPaymentListForDepositAccount();
            holder.add(new Screen3Deposit(this,paymentsList,accountDetailsModel.getGb(),accountDetailsModel.getCur()));
            wh.setAdditionalHeader(Helper.getAccountTextStringByKey("account.screen3.deposit.header"));
            break;
        }
    }

    /**
     * One class serves all four buttons; actionPerformed picks the step from the button label.
     */
    public class WizardButtonAction extends AbstractAction{

        private static final long serialVersionUID = 1L;

        public WizardButtonAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent event) {
            // A button built from an action without a command key reports its text, which is the
            // localized label given to the constructor. The comparison ignores case, and if two
            // labels matched, the first branch would win.
            String command = event.getActionCommand();
            if (command.equalsIgnoreCase(Helper.getAccountTextStringByKey("wizard.button.back"))){
                
                processBack();
                
            } else if(command.equalsIgnoreCase(Helper.getAccountTextStringByKey("wizard.button.next"))){
                
                processNext();
                
            } else if(command.equalsIgnoreCase(Helper.getAccountTextStringByKey("wizard.button.finish"))){
                
                processFinish();
                
            } else if (command.equalsIgnoreCase(Helper.getAccountTextStringByKey("wizard.button.cancel"))){
                
                processCancel();
                
            }
            
        }
        
        /**
         * Every second screen returns to the first. A third screen drops its payment list and
         * returns to its own second screen. On the first screen no case matches, and showScreen
         * still rebuilds it.
         */
        private void processBack(){
            switch(currentScreen){
            case SCREEN2CASH:
                currentScreen = SCREEN1;
                break;
            case SCREEN2BANK:
                currentScreen = SCREEN1;
                break;
            case SCREEN2CC:
                currentScreen = SCREEN1;
                break;
            case SCREEN2CREDIT:
                currentScreen = SCREEN1;
                break;
            case SCREEN2DEPOSIT:
                currentScreen = SCREEN1;
                break;
            case SCREEN2SUBACCOUNTT:
                currentScreen = SCREEN1;
                break;
            case SCREEN3CREDIT:
                paymentsList = new ArrayListModel<PaymentItem>();
                currentScreen = SCREEN2CREDIT;
                break;
            case SCREEN3DEPOSIT:
                paymentsList = new ArrayListModel<PaymentItem>();
                currentScreen = SCREEN2DEPOSIT;
                break;
            }
            
            showScreen();
            
        }
        
        /**
         * From the first screen the account type index picks the second screen; an index outside 0
         * to 5 leaves the first screen in place. Credit, deposit and sub-account get their fresh
         * details model here rather than in showScreen. Only credit and deposit have a step after
         * the second screen; on any other screen Next keeps currentScreen and showScreen builds
         * that screen again.
         */
        private void processNext(){
            switch(currentScreen){
            case SCREEN1:
                switch(screen1Model.getAccIndex()){
                case 0:
                    currentScreen = SCREEN2CASH;
                    break;
                case 1:
                    currentScreen = SCREEN2BANK;
                    break;
                case 2:
                    currentScreen = SCREEN2CC;
                    break;
                case 3:
                    accountDetailsModel = new AccountDetails();
                    currentScreen = SCREEN2CREDIT;
                    break;
                case 4:
                    accountDetailsModel = new AccountDetails();
                    currentScreen = SCREEN2DEPOSIT;
                    break;
                case 5:
                    accountDetailsModel = new AccountDetails();
                    currentScreen = SCREEN2SUBACCOUNTT;
                    break;
                }
                break;
            case SCREEN2CREDIT:
                currentScreen = SCREEN3CREDIT;
                break;
            case SCREEN2DEPOSIT:
                currentScreen = SCREEN3DEPOSIT;
                break;    
            }
            
            showScreen();
            
        }
        
        /**
         * Builds the create-account actions for the current screen, then always closes the wizard.
         * Finish on SCREEN1 matches no case, so the wizard closes without creating anything.
         * Credit and deposit finish the same way from screen 2 or screen 3. From screen 2,
         * paymentsList is empty, because going Back from screen 3 clears it.
         */
        private void processFinish(){
            switch (currentScreen) {
            case SCREEN2BANK:
                // Bank account: balance and limit go in as floats, together with the selected bank
                // object's unique id, and the plan runs this single action.
                SingleAction saBank = ActionFactory.getActionCreateTopAccountBank(accountDetailsModel.getGb().getGuid(), new String[]{},accountDetailsModel.getAccName(),accountDetailsModel.getCur().getId(),accountDetailsModel.getAccBalance().floatValue(),accountDetailsModel.getAccLimit().floatValue(),accountDetailsModel.getBnkSimpleObject().getUniqueID());
                // plan is declared in this case and the later cases assign the same variable,
                // which Java allows because all cases share one switch block; moving or removing
                // this case needs the declaration placed elsewhere.
                Processor_SimpleActionPlan plan = new Processor_SimpleActionPlan(new SingleAction[]{saBank});
                plan.process();
                break;
            case SCREEN2CASH:
                // Cash takes no limit and no linked object; an empty string fills the last
                // argument.
                SingleAction saCash = ActionFactory.getActionCreateTopAccountCash(accountDetailsModel.getGb().getGuid(), new String[]{},accountDetailsModel.getAccName(),accountDetailsModel.getCur().getId(),accountDetailsModel.getAccBalance().floatValue(),"");
                plan = new Processor_SimpleActionPlan(new SingleAction[]{saCash});
                plan.process();
                break;
            case SCREEN2CC:
                // Card follows the bank case but links the selected card object's unique id.
                SingleAction saCC = ActionFactory.getActionCreateTopAccountCC(accountDetailsModel.getGb().getGuid(), new String[]{},accountDetailsModel.getAccName(),accountDetailsModel.getCur().getId(),accountDetailsModel.getAccBalance().floatValue(),accountDetailsModel.getAccLimit().floatValue(),accountDetailsModel.getCredcSimpleObject().getUniqueID());
                plan = new Processor_SimpleActionPlan(new SingleAction[]{saCC});
                plan.process();
                break;
            case SCREEN3CREDIT:
                // Slot 0 creates the credit account and slot 1 is a transfer built for the account
                // at the Acc2Acc main path; both go into one plan.
                SingleAction[] saAr = new SingleAction[] {null, null };
                // The balance is negated for the new account, so a balance of 1000 opens it at
                // -1000, while the transfer below carries +1000.
                saAr[0] = ActionFactory.getActionCreateTopAccountCredit(
                        accountDetailsModel.getGb().getGuid(),
                        new String[] {},
                        accountDetailsModel.getAccName(),
                        accountDetailsModel.getCur().getId(),
                        -accountDetailsModel.getAccBalance().floatValue(),
                        accountDetailsModel.getCredSimpleObject().getUniqueID());
                
                String[] smth = accountDetailsModel.getAcc2Acc().getMainPath();
                String ss = accountDetailsModel.getGb().getGuid();
                int nn = accountDetailsModel.getCur().getId();
                // new Float(double) narrows the balance to float, so vv equals
                // getAccBalance().floatValue().
                float vv = new Float(accountDetailsModel.getAccBalance().doubleValue());
                String ii = Helper.getAccountTextStringByKey("account.details.credit.comment") + " " + accountDetailsModel.getAccName();
                
                // The transfer is dated with the current time, and its comment is the localized
                // credit comment followed by the account name.
                saAr[1] = ActionFactory
                        .getTransferToWoErCreator(
                                smth,
                                ss,
                                new Date().getTime(), nn,
                                ii, vv);
                
                // The planned payments in paymentsList become plan objects that run in the same
                // plan as the two actions.
                PaymentProcessor paymentProc = new PaymentProcessor(accountDetailsModel,paymentsList);
                PlanObject[] pois = paymentProc.processCredit();
                plan = new Processor_SimpleActionPlan(saAr,pois);
                
                plan.process();
                break;
            case SCREEN2CREDIT:
                // Same actions as the screen 3 credit case; only the variable names differ.
                SingleAction[] sas = new SingleAction[] {null, null };
                sas[0] = ActionFactory.getActionCreateTopAccountCredit(
                        accountDetailsModel.getGb().getGuid(),
                        new String[] {},
                        accountDetailsModel.getAccName(),
                        accountDetailsModel.getCur().getId(),
                        -accountDetailsModel.getAccBalance().floatValue(),
                        accountDetailsModel.getCredSimpleObject().getUniqueID());
                
                String[] smthp = accountDetailsModel.getAcc2Acc().getMainPath();
                String sp = accountDetailsModel.getGb().getGuid();
                int np = accountDetailsModel.getCur().getId();
                float vp = new Float(accountDetailsModel.getAccBalance().doubleValue());
                String ip = Helper.getAccountTextStringByKey("account.details.credit.comment") + " " + accountDetailsModel.getAccName();
                
                sas[1] = ActionFactory
                        .getTransferToWoErCreator(
                                smthp,
                                sp,
                                new Date().getTime(), np,
                                ip, vp);
                
                PaymentProcessor paymentPr = new PaymentProcessor(accountDetailsModel,paymentsList);
                PlanObject[] poip = paymentPr.processCredit();
                plan = new Processor_SimpleActionPlan(sas,poip);
                
                plan.process();
                break;
            case SCREEN2DEPOSIT:
                SingleAction[] saAr4 = new SingleAction[] {null, null };
                // Deposit mirrors credit with three differences: the balance is not negated, the
                // transfer uses getTransferFromWoErCreator, and the comment is the deposit one.
                saAr4[0] = ActionFactory.getActionCreateTopAccountDeposit(
                        accountDetailsModel.getGb().getGuid(),
                        new String[] {},
                        accountDetailsModel.getAccName(),
                        accountDetailsModel.getCur().getId(),
                        accountDetailsModel.getAccBalance().floatValue(),
                        accountDetailsModel.getDeposSimpleObject().getUniqueID());
                
                String[] smt = accountDetailsModel.getAcc2Acc().getMainPath();
                String s = accountDetailsModel.getGb().getGuid();
                int n = accountDetailsModel.getCur().getId();
                float v = new Float(accountDetailsModel.getAccBalance().doubleValue());
                String i = Helper.getAccountTextStringByKey("account.details.deposit.comment") + " " + accountDetailsModel.getAccName();
                
                saAr4[1] = ActionFactory
                        .getTransferFromWoErCreator(
                                smt,
                                s,
                                new Date().getTime(), n,
                                i, v);
                
                PaymentProcessor paymentProcd = new PaymentProcessor(accountDetailsModel,paymentsList);
                // processDeposit, not processCredit, turns the deposit payments into plan objects.
                PlanObject[] poisd = paymentProcd.processDeposit();
                plan = new Processor_SimpleActionPlan(saAr4,poisd);
                
                plan.process();
                break;
            case SCREEN3DEPOSIT:
                // Same as the screen 2 deposit case, with different variable names.
                SingleAction[] sasg = new SingleAction[] {null, null };
                sasg[0] = ActionFactory.getActionCreateTopAccountDeposit(
                        accountDetailsModel.getGb().getGuid(),
                        new String[] {},
                        accountDetailsModel.getAccName(),
                        accountDetailsModel.getCur().getId(),
                        accountDetailsModel.getAccBalance().floatValue(),
                        accountDetailsModel.getDeposSimpleObject().getUniqueID());
                
                String[] smthpg = accountDetailsModel.getAcc2Acc().getMainPath();
                String spg = accountDetailsModel.getGb().getGuid();
                int npg = accountDetailsModel.getCur().getId();
                float vpg = new Float(accountDetailsModel.getAccBalance().doubleValue());
                String ipg = Helper.getAccountTextStringByKey("account.details.deposit.comment") + " " + accountDetailsModel.getAccName();
                
                sasg[1] = ActionFactory
                        .getTransferFromWoErCreator(
                                smthpg,
                                spg,
                                new Date().getTime(), npg,
                                ipg, vpg);
                
                PaymentProcessor paymentPrg = new PaymentProcessor(accountDetailsModel,paymentsList);
                PlanObject[] poipg = paymentPrg.processDeposit();
                plan = new Processor_SimpleActionPlan(sasg,poipg);
                
                plan.process();
                break;
            case SCREEN2SUBACCOUNTT:
                // Sub-account: both the book guid and the main path come from the Acc2Acc account,
                // since this path's details model has no book set; the last argument is an empty
                // string.
                SingleAction saSubAcc = ActionFactory.getActionCreateSubAccount(accountDetailsModel.getAcc2Acc().getGb().getGuid(), accountDetailsModel.getAcc2Acc().getMainPath(), accountDetailsModel.getAccName(), "");
                plan = new Processor_SimpleActionPlan(new SingleAction[]{saSubAcc});
                plan.process();
                break;
            }
            
            // Runs only after plan.process() returns, so if a plan throws, the wizard stays open.
            cOp.appClose();
            
        }
        
        /**
         * Closes without building or running any plan, so nothing entered is stored.
         */
        private void processCancel(){
            cOp.appClose();
        }
        
    }
    
    /**
     * Returns an empty list for a generic credit object. Otherwise builds one PaymentItem per
     * entry of the object's payment plan description, in the same order, each tied to the Acc2Acc
     * account and to the currency and book of the details model.
     */
    private ArrayListModel<PaymentItem> createPaymentListForCreditAccount(){
        
        ArrayListModel<PaymentItem> alm = new ArrayListModel<PaymentItem>();
        
        if (!accountDetailsModel.getCredSimpleObject().isGeneric()){
        
        // Each element is cast to PaymentDescriptionItem; an element of any other type throws
        // ClassCastException.
        Vector formulaData = accountDetailsModel.getCredSimpleObject().getPayPlanDescription();
        PaymentDescriptionItem payItem = null;
        PaymentItem currentPayment = null;
        
        double balance = accountDetailsModel.getAccBalance().doubleValue();
        double pBalance = 0;
        double pSum = 0;
        double coeffSumm = 0;
        double coeffSummDelta = 0;
        double coeffData = 0;
                
        // Every payment date is computed from this first-payment time in milliseconds.
        long firstpay = accountDetailsModel.getAccFirstPay();
        
        Calendar calendar = null;
        
        double ndays = 0;
        double dndays = 0;
        
        int size = formulaData.size();
        
        // nfb rounds money to the application's digit setting and nfcoeffData rounds the date
        // coefficient to two decimals; each formats and parses with the same default-locale
        // object, so separators agree.
        NumberFormat nfb = NumberFormat.getInstance();
        nfb.setMaximumFractionDigits(EnvEngine.getInstance().getDigitFormatValue());
        nfb.setMinimumFractionDigits(EnvEngine.getInstance().getDigitFormatValue());
        NumberFormat nfcoeffData = NumberFormat.getInstance();
        nfcoeffData.setMaximumFractionDigits(2);
        nfcoeffData.setMinimumFractionDigits(2);
        
        double rb = 0;
        double rcd = 0;
        
        for (int i = 0; i < size; i++) {
            payItem = (PaymentDescriptionItem)formulaData.get(i);
            
            // Both amounts scale the account balance. Example: balance 1000 with coeffSumm 0.1 and
            // coeffSummDelta 0.9 gives a payment of 100 and a remaining balance of 900.
            coeffSumm = payItem.getCoeffSumm();
            pSum = balance*coeffSumm;
            
            coeffSummDelta = payItem.getCoeffSummDelta();
            pBalance = balance*coeffSummDelta;
            
            // Formatting then parsing rounds the coefficient to two decimals, so 2.049 becomes
            // 2.05. If parsing fails, coeffData keeps the previous item's value, or 0 for the
            // first item.
            try {
                coeffData = nfcoeffData.parse(nfcoeffData.format(payItem.getCoeffData())).doubleValue();
            } catch (ParseException e1) {
                gbLogger.severe(e1.getMessage());
            }
            
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstpay);
            // Step one month back before adding the offset, so a coefficient of 1.xx lands in the
            // first payment's own month. Each item starts again from the first payment, so offsets
            // do not add up across items. Example: first payment on day 10 of month M with
            // coefficient 2.05 gives day 15 of month M+1. With a zero coefficient neither add
            // below runs, and the date stays one month before the first payment. Stepping back
            // from a January start lands in December of the previous year.
            calendar.add(Calendar.MONTH,-1);
            
            // whole part of the coefficient is months, the two decimals are days
            rb = Math.rint(coeffData);
            // Math.rint rounds to the nearest whole number, so above .50 the month part rounds up
            // and the day part turns negative, which the rcd > 0 test skips: 2.55 gives rb 3 and
            // rcd -45, so the date is the first payment plus two months.
            rcd = Math.rint((coeffData-rb)*100);
            
            if (rb > 0) {
                // Resetting the time discards the earlier one-month step, so rb-1 months are
                // counted from the first payment itself.
                calendar.setTimeInMillis(firstpay);
                calendar.add(Calendar.MONTH,(int)rb-1);
            }
            
            if (rcd > 0) {
                // Adding to DAY_OF_YEAR carries into later months and years, so 40 days from day
                // 25 of a month lands in the month after next.
                calendar.add(Calendar.DAY_OF_YEAR,(int)rcd);
                
            }
            
            currentPayment = new PaymentItem();
            
            currentPayment.setPayment2Account(accountDetailsModel.getAcc2Acc());
            currentPayment.setPaymentAccCurr(this.accountDetailsModel.getCur());
            currentPayment.setPaymentDate(calendar.getTime());
            currentPayment.setPaymentGb(accountDetailsModel.getGb());
            // Every planned payment gets the fixed reminder value 3.
            currentPayment.setPaymentReminder(3);
            try {
                // Amounts are rounded to the digit setting by format and parse; if parsing the
                // balance fails neither setter runs, and if only the sum fails the balance is
                // already set. The item is added to the list either way.
                currentPayment.setPaymentBalance(nfb.parse(nfb.format(pBalance)).doubleValue());
                currentPayment.setPaymentSum(nfb.parse(nfb.format(pSum)).doubleValue());
            } catch (ParseException e) {
                gbLogger.severe(e.getMessage());
            }
            
            alm.add(currentPayment);
            
            
        }
        
        }
        
        return alm;
    }
    
    /**
     * Same algorithm as the credit list, reading the deposit object's payment plan instead; a
     * generic deposit object gives an empty list.
     */
    private ArrayListModel<PaymentItem> createPaymentListForDepositAccount(){
        
        ArrayListModel<PaymentItem> alm = new ArrayListModel<PaymentItem>();
        
        if (!accountDetailsModel.getDeposSimpleObject().isGeneric()){
        
        Vector formulaData = this.accountDetailsModel.getDeposSimpleObject().getPayPlanDescription();
        PaymentDescriptionItem payItem = null;
        PaymentItem currentPayment = null;
        
        double balance = accountDetailsModel.getAccBalance().doubleValue();
        double pBalance = 0;
        double pSum = 0;
        double coeffSumm = 0;
        double coeffSummDelta = 0;
        double coeffData = 0;
        
        long firstpay = accountDetailsModel.getAccFirstPay();
        
        Calendar calendar = null;
        
        double ndays = 0;
        double dndays = 0;
        
        int size = formulaData.size();
        
        NumberFormat nfb = NumberFormat.getInstance();
        nfb.setMaximumFractionDigits(EnvEngine.getInstance().getDigitFormatValue());
        nfb.setMinimumFractionDigits(EnvEngine.getInstance().getDigitFormatValue());
        NumberFormat nfcoeffData = NumberFormat.getInstance();
        nfcoeffData.setMaximumFractionDigits(2);
        nfcoeffData.setMinimumFractionDigits(2);
        
        double rb = 0;
        double rcd = 0;
        
        // Amounts and dates follow the credit loop exactly: balance 1000 with coeffSumm 0.1 gives
        // a payment of 100, and coefficient 2.05 from a first payment on day 10 of month M gives
        // day 15 of month M+1.
        for (int i = 0; i < size; i++) {
            payItem = (PaymentDescriptionItem)formulaData.get(i);
            
            coeffSumm = payItem.getCoeffSumm();
            pSum = balance*coeffSumm;
            
            coeffSummDelta = payItem.getCoeffSummDelta();
            pBalance = balance*coeffSummDelta;
            
            try {
                coeffData = nfcoeffData.parse(nfcoeffData.format(payItem.getCoeffData())).doubleValue();
            } catch (ParseException e1) {
                gbLogger.severe(e1.getMessage());
            }
            
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstpay);
            // Steps back one month as in the credit list; a positive month part below resets the
            // time and so drops this step.
            calendar.add(Calendar.MONTH,-1);
            
            // whole part of the coefficient is months, the two decimals are days
            rb = Math.rint(coeffData);
            // Same rounding rule as the credit list: above .50 the month part rounds up and the
            // negative day part is ignored.
            rcd = Math.rint((coeffData-rb)*100);
            
            if (rb > 0) {
                calendar.setTimeInMillis(firstpay);
                calendar.add(Calendar.MONTH,(int)rb-1);
            }
            
            if (rcd > 0) {
                calendar.add(Calendar.DAY_OF_YEAR,(int)rcd);
                
            }
            
            currentPayment = new PaymentItem();
            
            currentPayment.setPayment2Account(accountDetailsModel.getAcc2Acc());
            currentPayment.setPaymentAccCurr(accountDetailsModel.getCur());
            currentPayment.setPaymentDate(calendar.getTime());
            currentPayment.setPaymentGb(accountDetailsModel.getGb());
            // Same fixed reminder value as the credit payments.
            currentPayment.setPaymentReminder(3);
            try {
                currentPayment.setPaymentBalance(nfb.parse(nfb.format(pBalance)).doubleValue());
                currentPayment.setPaymentSum(nfb.parse(nfb.format(pSum)).doubleValue());
            } catch (ParseException e) {
                gbLogger.severe(e.getMessage());
            }
            
            alm.add(currentPayment);
            
            
        }
        
        }
        
        // Empty for a generic deposit object or an empty plan description; showScreen stores the
        // result in paymentsList.
        return alm;
    }

    /**
     * Must be called before the user can press Finish or Cancel; AccountWizardDialog does this
     * right after building the panel and before making the dialog visible.
     */
    public void setCOp(IClose cOp) {
        this.cOp = cOp;
    }
    
}
