/*
 * Builds the application's wizard and viewer dialogs, each parented to the main window from
 * Application.getInstance(), and gives each one the model it starts from. Several builders read
 * the current user's grossbuch from GBInternalEngine's user manager and wrap its id, name and UID
 * in a GbItem. Operation and plan dialogs get their models from MOMBuilder, and the rest take a
 * model from the caller or build a fresh one. None of these methods calls setVisible on the dialog
 * it returns, except the calculator method, which shows a shared component and returns nothing.
 * All methods are static and the class keeps no state between calls.
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import javax.swing.JDialog;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.dialogs.calc.CalcComponent;
import ru.selvotro.grossbuch.client.gui.gb.view.GbViewDialog;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.AccountWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.AccountEditWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.BudgetWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.categories.CategoryWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.FullReportWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.GBCurrencyWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.GbWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.OperationType;
import ru.selvotro.grossbuch.client.gui.wizards.mhelp.MHelpWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.operations.builders.MOMBuilder;
import ru.selvotro.grossbuch.client.gui.wizards.operations.forms.OperationWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.ProxyWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.pw.PwWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.UserWizardDialog;
import ru.selvotro.grossbuch.client.gui.wizards.version.VersionWizardDialog;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;

public class WizardFactory {

	/**
	 * Gets the current grossbuch id once, then calls getGBStructureById three times with that id
	 * to read its id, name and UID. The result is dereferenced directly, so each lookup must find
	 * a structure for the current id.
	 */
	public static JDialog getFullReportWizard() {
		MainFullReportModel mfrm = new MainFullReportModel();
		int curGB = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		int id = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getId();
		String caption = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getName();
		String uid = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getUID();
		// Arguments go in the order name, id, UID, then true. The clone, clean, budget-creation
		// and currency builders below describe the current grossbuch with this same call.
		mfrm.setGrossbuch(new GbItem(caption,id,uid,true));
		return new FullReportWizardDialog(Application.getInstance(), mfrm);
	}

	/**
	 * Unlike its neighbours, this builds no dialog: it makes the shared CalcComponent instance
	 * visible, so repeated calls reuse one calculator rather than opening new ones.
	 */
	public static void getCalculatorWizard() {
		CalcComponent.getInstance().setVisible(true);
	}

	public static JDialog getAccountWizard() {
		return new AccountWizardDialog(Application.getInstance());
	}

	public static JDialog getMobileHelpWizard() {
		return new MHelpWizardDialog(Application.getInstance());
	}
	
	public static JDialog getNewUserWizard() {
		return new UserWizardDialog(Application.getInstance());
	}

	/**
	 * The caller owns the edit model and must fill it beforehand; it is handed to the dialog
	 * unchanged. The category builder below works the same way.
	 */
	public static JDialog getEditAccountWizard(AccountEditModel mam) {
		return new AccountEditWizardDialog(Application.getInstance(), mam);
	}

	public static JDialog getCategoryCreateWizard(CategoryCreationModel m) {
		return new CategoryWizardDialog(Application.getInstance(), m);
	}

	/**
	 * All operation-template builders share OperationWizardDialog, and MOMBuilder decides which
	 * variant each opens. This one uses the no-comment overload, and the next passes the given
	 * comment through.
	 */
	public static JDialog getOperationTemplatesCreateWizard() {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCreateModel());		
	}

	public static JDialog getOperationTemplatesCreateCommentWizard(String aComment) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCreateModel(aComment));		
	}

	/**
	 * The size argument travels next to the name array instead of being taken from its length.
	 * MOMBuilder alone decides how the two relate, so callers should pass a size that fits the
	 * array.
	 */
	public static JDialog getOperationAccountTemplatesCreateWizard(String[] accountNames, int size, String comment) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCreateModelForAccount(accountNames, size, comment));		
	}

	public static JDialog getOperationSubAccountTemplatesCreateWizard(String[] subAccountNames, int size, String comment) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCreateModelForSubAccount(subAccountNames, size, comment));		
	}

	public static JDialog getOperationCategoryTemplatesCreateWizard(String[] categoryNames, int size, String comment, int defCategory) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCreateModelForCategory(categoryNames, size, comment, defCategory));		
	}

	/**
	 * The factory takes (model, size, base) but MOMBuilder takes (size, model, base). When adding
	 * a variant, keep that reordering, because both ints are plain int and a swap would still
	 * compile.
	 */
	public static JDialog getOperationTemplatesEditWizard(MainOperationModelBase mom,int size, int baseCategory) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationEditModel(size, mom, baseCategory));		
	}

	public static JDialog getOperationTemplatesEditCategoryWizard(MainOperationModelBase mom,int size, int baseCategory)  {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCategoryEditModel(size, mom, baseCategory));		
	}

	public static JDialog getOperationTemplatesEditAccountWizard(MainOperationModelBase mom,int size, int baseAccount) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationAccountEditModel(size, mom, baseAccount));		
	}

	/**
	 * Clone variants pair with the edit variants above, with the same argument order, but use
	 * MOMBuilder's clone factories. Create, edit and clone therefore differ only in the model
	 * MOMBuilder produces.
	 */
	public static JDialog getOperationTemplatesCloneWizard(MainOperationModelBase mom, int size, int baseCategory) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCloneModel(size, mom, baseCategory));		
	}

	public static JDialog getOperationTemplatesCloneCategoryWizard(MainOperationModelBase mom, int size, int baseCategory) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationCategoryCloneModel(size, mom, baseCategory));		
	}

	public static JDialog getOperationTemplatesCloneAccountWizard(MainOperationModelBase mom, int size, int baseAccount) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getOperationAccountCloneModel(size, mom, baseAccount));		
	}

	/**
	 * The plan creator model comes from MOMBuilder with no arguments, just as the plain operation
	 * create wizard does.
	 */
	public static JDialog getPlanTemplatesCreationWizard() {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getPlainigCreatorModel());		
	}

	/**
	 * Each proxy setting is read from EnvEngine twice and stored in two parallel groups of model
	 * fields. The Old group keeps the values as they were when the wizard opened.
	 */
	public static JDialog getProxyWizard() {
		MainProxyModel mpm = new MainProxyModel();
		mpm.setProxyExists(EnvEngine.getInstance().isProxyExists());
		mpm.setProxyHost(EnvEngine.getInstance().getProxyHost());
		mpm.setProxyPort(EnvEngine.getInstance().getProxyPort());
		mpm.setProxyUser(EnvEngine.getInstance().getProxyUser());
		mpm.setProxyPassword(EnvEngine.getInstance().getProxyPassword());
		
		// These reads repeat the five above, so both groups start equal. A change to one group's
		// source getters must be mirrored in the other.
		mpm.setProxyOldExists(EnvEngine.getInstance().isProxyExists());
		mpm.setProxyOldHost(EnvEngine.getInstance().getProxyHost());
		mpm.setProxyOldPort(EnvEngine.getInstance().getProxyPort());
		mpm.setProxyOldUser(EnvEngine.getInstance().getProxyUser());
		mpm.setProxyOldPassword(EnvEngine.getInstance().getProxyPassword());
		return new ProxyWizardDialog(Application.getInstance(), mpm);
	}

	/**
	 * A new MainPwModel is made on every call, so nothing entered in an earlier password dialog
	 * carries over.
	 */
	public static JDialog getPwChangeWizard() {
		return new PwWizardDialog(Application.getInstance(), new MainPwModel());
	}
	
	/**
	 * The version string is passed to the dialog as given; this factory neither checks nor parses
	 * it.
	 */
	public static JDialog getVersionChangeWizard(String version) {
		return new VersionWizardDialog(Application.getInstance(), version);
	}

	public static JDialog getGbViewr() {
		return new GbViewDialog(Application.getInstance());
	}

	/**
	 * The int goes first to getPlaningEditModel, ahead of the model, the same reordering the
	 * operation builders do.
	 */
	public static JDialog getPlanEditWizard(MainOperationModelBase mom, int i) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getPlaningEditModel(i, mom));		
	}

	public static JDialog getPlanCloneWizard(MainOperationModelBase mom, int i) {
		return new OperationWizardDialog(Application.getInstance(), MOMBuilder.getPlaningCloneModel(i, mom));			
	}

	/**
	 * Creation starts from a GbItem made with its no-argument constructor, so no existing
	 * grossbuch is preselected. Delete, import and append below do the same and differ only in the
	 * OperationType they set.
	 */
	public static JDialog getGbCreateWizard() {
		OperationType ot = OperationType.getCreateOT();
		MainGbModel mgm = new MainGbModel();
		mgm.setGb(new GbItem());
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	public static JDialog getGbDeleteWizard() {
		OperationType ot = OperationType.getDeleteOT();
		MainGbModel mgm = new MainGbModel();
		mgm.setGb(new GbItem());
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	/**
	 * Clone, like clean below, fills the GbItem from the current grossbuch instead of a blank one,
	 * so the dialog opens on the book currently in use.
	 */
	public static JDialog getGbCloneWizard() {
		OperationType ot = OperationType.getCloneOT();
		MainGbModel mgm = new MainGbModel();
		int curGB = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		int id = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getId();
		String caption = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getName();
		String uid = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getUID();
		mgm.setGb(new GbItem(caption,id,uid,true));
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	public static JDialog getGbImportWizard() {
		OperationType ot = OperationType.getImportOT();
		MainGbModel mgm = new MainGbModel();
		mgm.setGb(new GbItem());
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	public static JDialog getGbAppendWizard() {
		OperationType ot = OperationType.getAddOT();
		MainGbModel mgm = new MainGbModel();
		mgm.setGb(new GbItem());
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	public static JDialog getGbCleanWizard() {
		OperationType ot = OperationType.getCleanOT();
		MainGbModel mgm = new MainGbModel();
		int curGB = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		int id = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getId();
		String caption = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getName();
		String uid = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getUID();
		mgm.setGb(new GbItem(caption,id,uid,true));
		mgm.setType(ot);
		return new GbWizardDialog(Application.getInstance(), mgm);		
	}

	/**
	 * Budget creation hands the dialog a BudgetSaveModelWrapper carrying the current grossbuch.
	 * The edit builder below passes a BudgetCreationModel instead, so BudgetWizardDialog takes
	 * either type.
	 */
	public static JDialog getBudgetTemplatesCreationWizard() {
		BudgetSaveModelWrapper bsmw = new BudgetSaveModelWrapper();
		int curGB = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		int id = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getId();
		String caption = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getName();
		String uid = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getUID();
		bsmw.setGB(new GbItem(caption,id,uid,true));
		return new BudgetWizardDialog(Application.getInstance(), bsmw);
	}

	public static JDialog getBudgetTemplatesEditWizard(BudgetSaveModelWrapper bsmw, int state, long id) {
		// Wraps the caller's saved model with a float of 0.0f and the caller's state and id. The
		// wrapper is passed in directly rather than rebuilt.
		BudgetCreationModel bfm = new BudgetCreationModel(bsmw, 0.0f, state, id);
		// Current state is set to 3 after construction, so this value wins over any current state
		// the constructor set.
		bfm.setCurrState(3);
		return new BudgetWizardDialog(Application.getInstance(), bfm);		
	}

	/**
	 * The currency model receives the current grossbuch in the same form as the full report and
	 * budget-creation builders.
	 */
	public static JDialog getCurrencyAddWizard() {
		GBCurrencyAddModel gbcam = new GBCurrencyAddModel();
		int curGB = GBInternalEngine.getInstance().getUm().getCurrentUserGBID();
		int id = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getId();
		String caption = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getName();
		String uid = GBInternalEngine.getInstance().getUm().getGBStructureById(curGB).getUID();
		gbcam.setGrossBuch(new GbItem(caption,id,uid,true));
		return new GBCurrencyWizardDialog(Application.getInstance(), gbcam);
	}
}
