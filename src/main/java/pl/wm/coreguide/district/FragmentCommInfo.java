/*
 * Shows a community's HTML description in a WebView, with its name as the title and a matching
 * image. newInstance stores a String array in the fragment arguments. onCreate uses element 0 as
 * the key to read the text from DatabaseControlReadOnly. onCreateView shows element 1 as the title
 * and loads the drawable named "comm_" plus element 0.
 */
package pl.wm.coreguide.district;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.fragments.FragmentBaseWeb;
import pl.wm.coreguide.other.Operations;

public class FragmentCommInfo extends FragmentBaseWeb {	
	
	String text;	
	String[] city;
		
	public static final FragmentCommInfo newInstance(String[] city){
		FragmentCommInfo f = new FragmentCommInfo();
		Bundle bdl = new Bundle(1);
		bdl.putSerializable("city",city);
		f.setArguments(bdl);
		return f;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
    	city = (String[]) getArguments().get("city");    	   	
        // A key of "0" is passed to getAboutCommunity as null; any other key is passed unchanged.
        text = db.getAboutCommunity(city[0].equalsIgnoreCase("0")?null:city[0]);  
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_gmina, container,false);
				
		WebView webView=(WebView)view.findViewById(R.id.webText);
		TextView textView=(TextView)view.findViewById(R.id.title);		
		ImageView imageView=(ImageView)view.findViewById(R.id.image_title);		
		
        // Only the WebView is checked for null; the layout must contain title and image_title.
        if (webView!= null){
				
				webView.setWebViewClient(myWebViewClient);
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				// The text is loaded as UTF-8 HTML with no base URL, and page navigation goes
				// through myWebViewClient from the base class.
				webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		}
        textView.setText(city[1]);     
        // For example, city[0] of "12" looks up the resource named "comm_12".
        imageView.setImageResource(Operations.getImageFromResourceByName(getActivity(),"comm_"+city[0]));
		return view;
	}


}
