/*
 * Keeps the signed-in user's details and session flags in one private SharedPreferences file,
 * reached through a lazily created shared instance. Each setter puts one key through the shared
 * editor and commits at once. Each getter reads that key back with a fixed default when it was
 * never written: "" for strings, false for flags, and 0 for ids and types. getInstance has to be
 * called first, because every accessor is an instance method.
 */
package com.obmebex.scanner.prefreancess;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

	/**
	 * Name of the preferences file; changing it makes the app read a new, empty file, so every
	 * getter falls back to its default.
	 */
	private static final String PREF_NAME = "RaynaSupplierScanner";
	
	private static final String CHECK_VALIDITY="checkValidity";
	private static final String USER_NAME = "user_name";
	private static final String USER_PASSWORD = "user_password";
	private static final String USER_CODE = "user_code";
	private static final String USER_ISREMEMBER = "user_remember";
	private static final String USER_IS_LOGIN = "user_islogin";
	private static final String USER_SUPPLIERID = "user_supply_id";
	private static final String USER_PHONE_NO = "user_phone_no";
	private final static String USER_IMAGE_PROFILE="user_profile";
	
	private static final String SUPPLIER_NAME = "supplier_name";
	private static final String SUPPLIER_TYPE = "supplier_type";

	private static final String SUB_USER_ID = "sub_user_id";

	/**
	 * Holds the one instance that getInstance hands out; it stays null until the first call.
	 */
	public static Pref pref=null;
	private SharedPreferences preferences;
	/**
	 * Created once in the constructor and shared by every setter; each setter commits straight
	 * after its put, so no edit is left pending for a later call.
	 */
	private SharedPreferences.Editor editor;
	
	private Pref(Context context){
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * Only the first call uses the context; later calls return the same instance whatever context
	 * they pass.
	 */
	public static Pref getInstance(Context context){
		if(pref == null){
			pref = new Pref(context);
		}
		return pref;
	}
	
	public String getUserName(){
		return preferences.getString(USER_NAME, "");
	}
	
	public void setUserName(String userName){
		editor.putString(USER_NAME, userName);
		// commit writes the file synchronously before returning, so the value is stored before the
		// next statement runs.
		editor.commit();
	}
	
	public String getSupplierName(){
		return preferences.getString(SUPPLIER_NAME, "");
	}
	
	public void setSupplierName(String supplierName){
		editor.putString(SUPPLIER_NAME, supplierName);
		editor.commit();
	}
	
	public String getUserPassword(){
		return preferences.getString(USER_PASSWORD, "");
	}
	
	public void setUserPassword(String userPassword){
		editor.putString(USER_PASSWORD, userPassword);
		editor.commit();
	}
	
	public String getUserCode(){
		return preferences.getString(USER_CODE, "");
	}
	
	public void setUserCode(String userCode){
		editor.putString(USER_CODE, userCode);
		editor.commit();
	}
	
	public void setUserRemember(boolean flag){
		editor.putBoolean(USER_ISREMEMBER, flag);
		editor.commit();
	}
	
	public boolean getUserIsRemember(){
		return preferences.getBoolean(USER_ISREMEMBER, false);
	}

	public void setIsUserLogin(boolean flag){
		editor.putBoolean(USER_IS_LOGIN, flag);
		editor.commit();
	}
	public boolean getUserIsLogin(){
		return preferences.getBoolean(USER_IS_LOGIN, false);
	}

	/**
	 * Stored as an int; getUserSuppLyerId returns 0 until this has been called.
	 */
	public void setIsUserSuppId(int value){
		editor.putInt(USER_SUPPLIERID, value);
		editor.commit();
	}
	public int getUserSuppLyerId(){
		return preferences.getInt(USER_SUPPLIERID, 0);
	}
	
	public void setPhoneNo(String value){
		editor.putString(USER_PHONE_NO, value);
		editor.commit();
	}
	
	public String getUserPhoneNo(){
		return preferences.getString(USER_PHONE_NO, "");
	}
	
	/**
	 * The logo goes under the user_profile key, which no other accessor uses.
	 */
	public void setSupplierLogo(String value){
		editor.putString(USER_IMAGE_PROFILE, value);
		editor.commit();
	}
	
	public String getsupplierLogo(){
		return preferences.getString(USER_IMAGE_PROFILE, "");
	}

	/**
	 * Returns 0 when no sub-user id was ever saved.
	 */
	public int getSubUserId(){
		return preferences.getInt(SUB_USER_ID, 0);
	}

	public void setSubUserId(int value){
		editor.putInt(SUB_USER_ID,value);
		editor.commit();
	}

	public boolean getIsCheckValidity(){
		return preferences.getBoolean(CHECK_VALIDITY, false);
	}

	public void setIsCheckValidity(boolean value){
		editor.putBoolean(CHECK_VALIDITY,value);
		editor.commit();
	}

	/**
	 * Returns 0 when no supplier type was ever saved.
	 */
	public int getSupplierType(){
		return preferences.getInt(SUPPLIER_TYPE, 0);
	}

	public void setSupplierType(int value){
		editor.putInt(SUPPLIER_TYPE,value);
		editor.commit();
	}
}
