package pl.wm.coreguide.main;

import java.util.ArrayList;

/**
 * The list shown last by the category screens; ActivityObjects pages through its objects.
 */
public class ObjectAll {

	public static ArrayList<Item> items;

}
