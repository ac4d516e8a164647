/*
 * Keeps shared static state: a current and an older array of subcategories, plus two flags, each
 * set and read through static methods. No instance data exists, so every caller sees the same
 * values. pobierzMape and pobierzAkty both report whether the current array has been stored, not
 * the flags.
 */
package pl.wm.coreguide.main;

public class ManagerPunktow {
	private static Podkategoria[] subcategories;
	private static Podkategoria[] subcategoriesOld;
	private static boolean new_activity = false;
	public static boolean new_map = false;
	public boolean sprawdzCzyAktywnosc(){
		return new_activity;
	}
	
	public static void zapiszIdiki(Podkategoria[] id){
		subcategories = id; 
	}
	
	public static void zapiszIdikiOld(Podkategoria[] id){
		subcategoriesOld = id; 
	}
	
	/**
	 * Returns an empty array when nothing has been stored, so callers can iterate without a null
	 * check.
	 */
	public static Podkategoria[] getIdiki(){
		return (subcategories==null) ? new Podkategoria[0] : subcategories; 
	}
	
	public static Podkategoria[] getIdikiOld(){
		return subcategoriesOld; 
	}
	
	public static void zapiszAktywnosc(boolean sta){
		new_activity = sta; 
	}
	
	public static void zapiszMape(boolean sta){
		new_map = sta; 
	}
	
	public static boolean pobierzMape(){
		return subcategories != null;
	}
	
	public static boolean pobierzAkty(){
		return subcategories != null;
	}
	
	/**
	 * Clears only the two arrays; both flags keep their last values.
	 */
	public static void resetManager(){
		subcategories = null;
		subcategoriesOld = null;
	}
}
