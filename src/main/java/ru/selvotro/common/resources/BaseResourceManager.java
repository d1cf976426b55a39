/*
 * Chooses a Locale from defaults in the Constrains bundle and serves ResourceBundles for that
 * locale. The constructor sets the locale first and then calls init(). changeLocale calls init()
 * again, so subclasses can override init() to reload their bundles.
 */
package ru.selvotro.common.resources;

import java.util.Locale;
import java.util.ResourceBundle;

public class BaseResourceManager {

	protected final String DEFAULT_LANG = "";
	protected final String DEFAULT_STATE = "";
	
	protected String currLang = DEFAULT_LANG;
	protected String currState = DEFAULT_STATE;
	protected Locale currLocale = new Locale(currLang, currState);
	/**
	 * Loaded during field initialisation, before the constructor body, so the constructor's
	 * default lookups can use it.
	 */
	protected ResourceBundle constrains = ResourceBundle.getBundle("ru.selvotro.grossbuch.client.resources.Constrains");

	public BaseResourceManager() {
		String lang = constrains.getString("locale.lang.default");
		String langState = constrains.getString("locale.country.default");
		// The defaults are applied only when both language and country are non-empty; otherwise
		// the locale built from two empty strings stays.
		if(!lang.equalsIgnoreCase(DEFAULT_LANG) && !langState.equalsIgnoreCase(DEFAULT_STATE)){
			currLocale = new Locale(lang,langState);
			this.currLang = lang;
			this.currState = langState;
		}
		init();
	}

	protected void init(){
	};

	public void changeLocale(String lang, String country){
		// Only currLocale changes here; currLang and currState keep the values set in the
		// constructor.
		currLocale = new Locale(lang, country);
		init();
	}

	 public String getConstrainString(String key) {
		 return constrains.getString(key);
	}
	 
	public boolean isFirstStart(){
		// Boolean parses "true" in any letter case as true, and any other text as false.
		return new Boolean(constrains.getString("test.first.start")).booleanValue();
	}
	
	public ResourceBundle getBundle(String packName){
		return ResourceBundle.getBundle(packName, currLocale); 
	}

	public Locale getCurrLocale() {
		return currLocale;
	}

}
