/*
 * Holds one object's detail record and turns its fields into styled CharSequence text for display:
 * category headline, phone, email, web and audio links, lake statistics and distance from a given
 * location. The extra data array has no fixed meaning of its own; lake statistics read indexes 0
 * to 6 when view type is 2, while email, web and audio read indexes 1, 2 and 3. A Location built
 * from the coordinates in the constructor is what the distance methods measure against. Styled
 * pieces are joined with TextUtils.concat so their spans survive.
 */
package pl.wm.coreguide.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.wm.coreguide.R;
import pl.wm.coreguide.other.FontFactory;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGTextUtils;
import pl.wm.coreguide.widget.CustomTypefaceSpan;

public class OpisObiektu{
    private String title;
    private int id;
    private int type;
    /**
     * Index meaning depends on the caller. getLakeToInsert and getLakeInfo read indexes 0 to 6, so
     * they need at least seven entries, while only getEmail and getWWW check the length first.
     */
    private String[] data;
    private String description;
    private double longitude;
    private double latitude;
    private String numer;
    private String adres;
    private String media_url;
    private String pod_name;
    private int id_pod;
    private int main_o_id;
    private int marker;
    private Location location;
    private int view_type;

    public OpisObiektu(String title, String description, double longitude, double latitude, String numer, String adres, int id, int type, String media_url, int id_pod, String pod_name, int main_o_id, int marker,int view_type, String[] data){
    	this.title = title;
    	this.description = description;
    	this.longitude = longitude;
    	this.latitude = latitude;
    	this.numer = numer;
    	this.adres = adres;
    	this.id = id;
    	this.type = type;
    	this.media_url = media_url;
    	this.id_pod = id_pod;
    	this.pod_name = pod_name;
    	this.main_o_id = main_o_id;
    	this.marker = marker;
    	// The Location's provider name is the title; it is built once here, and every distance
    	// method measures against it.
    	this.location = new Location(this.title);
    	this.location.setLatitude(latitude);
    	this.location.setLongitude(longitude);
    	this.view_type = view_type;
    	this.data = data;
    }
    
    public int getViewType(){
    	return this.view_type;
    }
    
    /**
     * Requires data to have at least one entry.
     */
    public String getCoordinates(){
    	return this.data[0];
    }
    
    /**
     * Produces "<category label>: " followed by the subcategory name in bold.
     */
    public CharSequence getSubcategory(Context ctx){
    	SpannableString spannableString = new SpannableString(this.pod_name);
    	spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
		CharSequence headLine = TextUtils.concat(ctx.getResources()
				.getString(R.string.category) + ": ", spannableString);
    	return headLine; 
    }
    
    public CharSequence getSubcategory(String WebColor, Context ctx){
    	SpannableString spannableString = new SpannableString(this.pod_name);
    	spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
		// Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
		// for text it cannot parse.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(WebColor)), 0, spannableString.length(), 0);
		CharSequence headLine = TextUtils.concat(ctx.getResources()
				.getString(R.string.category) + ": ", spannableString);
		return headLine;
    }
    
    /**
     * Joins data[0] to data[6] with commas and no trailing comma, wrapping each value in double
     * quotes and writing a null entry as bare null. For example, {"120", null, ...} starts as
     * "\"120\",null,".
     */
    public String getLakeToInsert(){
    	String ret = "";
    	for(int i=0;i<7;i++){
    		ret += (this.data[i]==null ? "null":"\""+this.data[i]+"\"") + (i==6 ? "":",");
    	}
    	return ret;
    }
    
    public int getMainOId(){
    	return this.main_o_id;
    }
    
    public String getTitle(){
    	return this.title;
    }
    
    public int getId(){
    	return this.id;
    }
    
    public CharSequence getNumer(Context ctx){
    	CharSequence txt_number = "";

    	// Numbers shorter than three characters, or null, give an empty result rather than a
    	// labelled line.
    	if(this.numer != null && this.numer.length() >= 3){
			SpannableString ssBuilder = new SpannableString(Operations.getTextWithNewLines(this.numer));
    	    Typeface font = FontFactory.getInstance().getFont("OpenSans-CondBold.ttf", ctx);
    	    ssBuilder.setSpan(
    	        new CustomTypefaceSpan("", font), 
    	        0,
    	        ssBuilder.length(),
    	        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    	    );
    	    // The number gets both the condensed bold font from FontFactory and an underline, and
    	    // only the prefix label is made bold.
    	    ssBuilder.setSpan(new UnderlineSpan(), 0 , ssBuilder.length(), 0);
    	    SpannableString ssFront = new SpannableString(ctx.getResources().getString(R.string.ring) + ": ");
    	    ssFront.setSpan(new StyleSpan(Typeface.BOLD), 0, ssFront.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    	    txt_number = TextUtils.concat(ssFront, ssBuilder);
    	}
    	
    	return txt_number;
    }
    
    public String getAdres(){
    	return this.adres;
    }
    
    public String getOpis(){
    	return this.description;
    }
    
    public double getLongitude(){
    	return this.longitude;
    }
    
    public double getLatitude(){
    	return this.latitude;
    }
    
    public String getMediaUrl(){
    	return this.media_url;
    }
    
    /**
     * Returns null when media_url equals "NULL" in any letter case, and media_url must not be
     * null. For view type 1, a usable data[0] is appended after a semicolon: "a.jpg" with data[0]
     * "b.jpg" gives "a.jpg;b.jpg".
     */
    public String getGalleries(){
    	String ret = null;
    	String galleries = this.getMediaUrl();
    	if(!galleries.equalsIgnoreCase("NULL")){
    		ret = galleries;
    		if(this.view_type==1 && this.data[0]!=null && !this.data[0].equalsIgnoreCase("NULL")){
    			ret += ";"+this.data[0];
    		}
    	}
    	return ret;
    }
    
    public String getPodName(){
    	return this.pod_name;
    }
    
    public int getIdPod(){
    	return this.id_pod;
    }
    
    public int getTyp(){
    	return this.type;
    }
    
    public int getMarkerId(){
    	return this.marker;
    }
    
    /**
     * Index 5 and index 4 are the same pair that getLakeInfo prints together on its width line.
     */
    public String getMaxLength(){
    	return data[5];
    }
    
    public String getMaxSzer(){
    	return data[4];
    }
    
    public CharSequence getSpannedDescription(Context cx){
    	CharSequence desc = "";
    	// Tags are stripped before any lake info is attached.
    	String raw = CGTextUtils.textWithoutTags(this.description);
    	switch (this.view_type) {
    		case 2:
    			// A blank line separates text from lake info only when the stripped text has at
    			// least 10 characters. For example, "Lake" (4 chars) is followed directly by the
    			// lake block, whose own leading newline still breaks the line.
    			desc = TextUtils.concat(raw, (raw.length()<10) ? "" : "\n\n" ,getLakeInfo(cx));
    			break;
    		default:
    			desc = raw;
    			break;
    	}
    	return desc;
    }
    
    /**
     * Always starts with a newline. It then adds area, depth, width, length and height sections in
     * that order, each only when its data entries are non-null. The styled strings are built for
     * every entry, but a section whose values are null is replaced by "".
     */
    public CharSequence getLakeInfo(Context cx){
    	CharSequence desc = "";
    	SpannableString endl = new SpannableString("\n");
    	SpannableString powierzchnika = new SpannableString(data[1] + " ha\n\n");
    	// Bold covers everything except the final newline, because the end index is length-1.
    	// "35.2 ha\n\n" is bold up to and including the first newline.
    	powierzchnika.setSpan(new StyleSpan(Typeface.BOLD), 0, powierzchnika.length()-1, 0);
    	SpannableString max_sr_glebokosc = new SpannableString(data[2] + " m / " + data[3] + " m\n\n");
    	max_sr_glebokosc.setSpan(new StyleSpan(Typeface.BOLD), 0, max_sr_glebokosc.length()-1, 0);
    	SpannableString max_dl_szer = new SpannableString(data[4] + " m / " + data[5] + " m\n\n");
    	max_dl_szer.setSpan(new StyleSpan(Typeface.BOLD), 0, max_dl_szer.length()-1, 0);
    	SpannableString dl_linii = new SpannableString(data[6] + " m\n\n");
    	dl_linii.setSpan(new StyleSpan(Typeface.BOLD), 0, dl_linii.length()-1, 0);
    	SpannableString wys_npm = new SpannableString(data[0] + " m\n\n");
    	wys_npm.setSpan(new StyleSpan(Typeface.BOLD), 0, wys_npm.length()-1, 0);
    	
    	desc = TextUtils.concat(endl, (data[1]==null) ? "" : TextUtils.concat(cx.getResources().getString(R.string.lake_area), powierzchnika),
    			(data[2]==null || data[3]==null) ? "" : TextUtils.concat(cx.getResources().getString(R.string.lake_depth), max_sr_glebokosc),
    			(data[4]==null || data[5]==null) ? "" : TextUtils.concat(cx.getResources().getString(R.string.lake_width), max_dl_szer),
    			(data[6]==null) ? "" : TextUtils.concat(cx.getResources().getString(R.string.lake_length), dl_linii),
    			(data[0]==null) ? "" : TextUtils.concat(cx.getResources().getString(R.string.lake_height), wys_npm));

    	return desc;
    }
    
    public String getEmail(){
    	String email = null;
    	if(this.data.length > 1){
    		if(this.data[1] != null && this.data[1].length() > 5){
    				Pattern emailPattern = Pattern
    				        .compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+");
    				Matcher m = emailPattern.matcher(this.data[1]);
    				if(m.find()){
    					email = m.group();
    				}
    		}
    	}
    	return email;
    }
    
    public CharSequence getEmailWithColor(String color, Context ctx){
    	CharSequence ret = null;
    	String email = getEmail();
    	// No email means null, not an empty CharSequence, so callers must check before display.
    	if(email==null)return null;
    	else{
    		SpannableString tmp = new SpannableString(email);
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
        	// The address is bold and drawn at 1.2 times the surrounding size; color is applied
        	// only when given.
        	tmp.setSpan(new RelativeSizeSpan(1.2f), 0, tmp.length(), 0);
    		if(color!=null)
    			tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
    		ret = TextUtils.concat(ctx.getResources().getString(R.string.wirte_us) + ": ", tmp);	
    	}
    	  	
    	return ret;
    }
    
    public String getWWW(){
    	String www = null;
    	if(this.data.length > 2){
    		if(this.data[2] != null && this.data[2].length() > 5){
    			www = this.data[2];
    			if(!www.startsWith("http")) www = "http://"+www;
    		}
    	}
    	return www;
    }
    
    /**
     * Only view type 1 has an audio link, taken from data[3] when it has at least six characters.
     * The array length is not checked, so such records need at least four entries.
     */
    public String getAudioWWW(){
    	String audio = null;
    	if(this.view_type == 1){
    		if(this.data[3] != null && this.data[3].length() >= 6){
    			audio = this.data[3];
    		}
    	}
    	return audio;
    }
    
    public CharSequence getWWWWithColor(String color, Context ctx){
    	CharSequence ret = null;
    	String www = getWWW();
    	if(www==null) return null;
    	else{
    		www = www.replace("http://", "");
    		www = www.replace("https://", "");
    		if(!www.startsWith("www")) www = "www."+www;
    		SpannableString tmp = new SpannableString(www);
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
        	tmp.setSpan(new RelativeSizeSpan(1.2f), 0, tmp.length(), 0);
    		if(color!=null)
    			tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
    		ret = TextUtils.concat(ctx.getResources().getString(R.string.look_at) + ": ", tmp);	
    	}
		return ret;
    }
    
    public CharSequence getAudioUrlWithColor(String color, Context ctx){
    	CharSequence ret = null;
    	String www = getAudioWWW();
    	if(www==null) return null;
    	else{
    		// Same display rewrite as the web link, with the listen label instead.
    		www = www.replace("http://", "");
    		www = www.replace("https://", "");
    		if(!www.startsWith("www")) www = "www."+www;
    		SpannableString tmp = new SpannableString(www);
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
        	tmp.setSpan(new RelativeSizeSpan(1.2f), 0, tmp.length(), 0);
    		if(color!=null)
    			tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
    		ret = TextUtils.concat(ctx.getResources().getString(R.string.listen) + ": ", tmp);	
    	}
		return ret;
    }
    
    /**
     * The raw number is converted by Operations.getPhoneNumber; the coloured variant strips any
     * "tel:" text from its result.
     */
    public String getPhoneNumber(){
    	return Operations.getPhoneNumber(this.numer);
    }
    
    public CharSequence getPhoneNumerWithColor(String color, Context ctx){
    	String tel = getPhoneNumber().replace("tel:", "");
    	// Nine-character numbers are grouped 2-3-2-2, so "123456789" becomes "12 345 67 89". Other
    	// lengths are shown unchanged.
    	if(tel.length()==9){
    		tel = tel.substring(0,2) + " " + tel.substring(2,5) + " " + tel.substring(5,7) + " " + tel.substring(7,9);
    	}
    	SpannableString tmp = new SpannableString(tel);
    	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
    	tmp.setSpan(new RelativeSizeSpan(1.2f), 0, tmp.length(), 0);
    	if(color!=null)
    		tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
    	CharSequence ret = TextUtils.concat(ctx.getResources().getString(R.string.ring)+": ", tmp);
    	return ret;
    }
    
    /**
     * Distance is in metres. Values above 2000 are shown in kilometres with one decimal, and
     * others as whole metres: 2500 gives "2.5 km", while exactly 2000 gives "2000 m".
     */
    public CharSequence getDistanceTo(Location loc){
    	Float distanceTo = loc.distanceTo(this.location);
    	SpannableString tmp;
    	
    	if(distanceTo > 2000){
    		// Locale.US keeps a dot as the decimal separator whatever the device language.
    		tmp = new SpannableString(String.format(Locale.US, "%.1f km", distanceTo/1000));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
    	}
    	else{
    		tmp = new SpannableString(String.format(Locale.US, "%.0f m", distanceTo));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
    	}
    		
    	return tmp;
    }
    
    /**
     * Same distance text as getDistanceTo, prefixed with the localized "from your location" style
     * label.
     */
    public CharSequence getDistanceTo2(Location loc, Context ctx){
    	Float distanceTo = loc.distanceTo(this.location);
    	SpannableString tmp;
    	CharSequence ret;
    	
    	if(distanceTo > 2000){
    		tmp = new SpannableString(String.format(Locale.US, "%.1f km", distanceTo/1000));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
        	ret = TextUtils.concat(ctx.getResources().getString(R.string.od_twojej_lokalizacji)+" ", tmp);
    	}
    	else{
    		tmp = new SpannableString(String.format(Locale.US, "%.0f m", distanceTo));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
        	ret = TextUtils.concat(ctx.getResources().getString(R.string.od_twojej_lokalizacji)+" ", tmp);
    	}
    		
    	return ret;
    }
    
    /**
     * Adds an optional foreground color to the bold distance; a null color leaves the default text
     * color.
     */
    public CharSequence getDistanceTo2(Location loc, String color, Context ctx){
    	Float distanceTo = loc.distanceTo(this.location);
    	SpannableString tmp;
    	CharSequence ret;
    	
    	if(distanceTo > 2000){
    		tmp = new SpannableString(String.format(Locale.US, "%.1f km", distanceTo/1000));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
    		if(color!=null)
    			tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
        	ret = TextUtils.concat(ctx.getResources().getString(R.string.od_twojej_lokalizacji)+" ", tmp);
    	}
    	else{
    		tmp = new SpannableString(String.format(Locale.US, "%.0f m", distanceTo));
        	tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), 0);
    		if(color!=null)
    			tmp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, tmp.length(), 0);
        	ret = TextUtils.concat(ctx.getResources().getString(R.string.od_twojej_lokalizacji)+" ", tmp);
    	}
    		
    	return ret;
    }
    
    public Location getLocation(){
    	return this.location;
    }
    
    /**
     * Uses the same id-to-resource mapping as Obiekt, with ids outside 1 to 6 giving "".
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
