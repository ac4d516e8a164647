/*
 * Holds a cloneable, serializable list entry (never a section header) with a title, length, id,
 * main category id and view type, and derives an image file name and a localized category label
 * from those fields.
 */
package pl.wm.coreguide.main;

import android.content.Context;

import java.io.Serializable;

import pl.wm.coreguide.R;

public class Obiekt implements Item, Serializable, Cloneable{
	private String title;
	private double lenght;
	private int id;
	private int main_o_id;
	private int type_object;
	static final long serialVersionUID = 2L; 
	
	public Obiekt(){
		
	}
	
	public Obiekt(String title, double lenght, int id, int main_o_id, int type_object){
		this.title = title;
		this.lenght = lenght;
		this.id = id;
		this.main_o_id = main_o_id;
		this.type_object = type_object;
	}
	
	public int getMainOId(){
		return this.main_o_id;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public double getLenght(){
		return this.lenght;
	}
	
	public int getId(){
		return this.id;
	}
	
	public int getViewType(){
		return this.type_object;
	}
	
	/**
	 * The name is built from id and view type, and only type 1 gets a JPEG extension. For example,
	 * id 12 with type 1 gives "12_1.jpg", and id 12 with type 3 gives "12_3.png".
	 */
	public String getImagePath(){
		return Integer.toString(this.id)+"_"+Integer.toString(this.type_object)+(this.type_object==1? ".jpg":".png");
	}
	
	@Override
	public boolean isSection(){
		return false;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}
	
	/**
	 * Main category ids 1 through 6 map to localized string resources, and any other id yields an
	 * empty string.
	 */
	public String getMainCategoryName(Context cx){
		String ret = "";
		switch (this.main_o_id) {
		case 1:
			ret = cx.getResources().getString(R.string.accommodation);
			break;
		case 2:
			ret = cx.getResources().getString(R.string.gastronomy);
			break;
		case 3:
			ret = cx.getResources().getString(R.string.commerce_and_services);
			break;
		case 4:
			ret = cx.getResources().getString(R.string.rest_water);
			break;
		case 5:
			ret = cx.getResources().getString(R.string.rest_land);
			break;
		case 6:
			ret = cx.getResources().getString(R.string.interesting_places);
			break;
		default:
			break;
		}
		return ret;
	}
}
