package pl.wm.coreguide.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.wm.coreguide.R;
import pl.wm.coreguide.main.Item;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.SectionItem;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGResourceUtils;

/**
 * Zbiór metod komunikujących się z adapterami list z obiektami atrakcji
 */
public class AdapterUserEntry extends ArrayAdapter<Item> {
	
		/**
		 * Shared by every instance and overwritten by each constructor; the static placeholder
		 * decoder resolves its drawables through whichever context was set last.
		 */
		static Context context;
		private ArrayList<Item> items;
		private LayoutInflater vi;
		
		/**
		 * Both type values must stay within 0..getViewTypeCount()-1, which is 0..1 here.
		 */
		private int TYPE_SECTION = 0;
		private int TYPE_OBIEKT = 1;
		private int header = R.layout.view_row_attraction_section;
		private int row = R.layout.view_row_attraction_object;
		
		
		/**
		 * Adapter z domyślnymi układami sekcji i wiersza.
		 * @param context
		 * @param items
		 */
		public AdapterUserEntry(Context context, ArrayList<Item> items) {
		
			// Layout id 0 is passed because getView is overridden and the superclass never
			// inflates a row itself.
			super(context,0,items);
			this.items = items;
			AdapterUserEntry.context = context;
			vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Adapter z własnymi układami sekcji i wiersza.
		 * @param context
		 * @param items
		 * @param section
		 * @param atrakcja
		 */
		public AdapterUserEntry(Context context, ArrayList<Item> items, int section, int atrakcja) {
		
			// The chained constructor sets the static context and the inflater first; only the two
			// layouts are replaced afterwards.
			this(context,items);
			this.header = section;
			this.row = atrakcja;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public int getViewTypeCount() {

			// One type for section headers and one for objects; ListView recycles views only
			// within the same type, so a row gets back a convertView of its own kind.
			return 2;
		}

		/**
		 * Metoda sprawdza czy dla opisywanego wiersza wyświetlony ma zostać widok sekcji czy atrakcji.
		 *
		 * @param position - numer pozycji dla której ma zostać zwrócony rodzaj wyświetlanego widoku
		 * @return typW - obiekt	
		 */
		@Override
		public int getItemViewType(int position) {

			Item item = items.get(position);
			int typW = 0;
			
			// getView casts by this result, so an item reporting isSection() must be a SectionItem
			// and any other item must be an Obiekt, or a ClassCastException follows.
			if (item.isSection()) {
				
				typW = TYPE_SECTION;
				
			} else {
				
				typW = TYPE_OBIEKT;
			}
			
			return typW;
		}
		
		/**
		 * Tworzenie widoku - rozróżnianie dla widoku wiersza atrakcji oraz sekcji.
		 *
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return view - widok
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Item item = items.get(position);
			View view = null;
			
			if (getItemViewType(position) == TYPE_SECTION) {
				
				SectionItem sitem = (SectionItem) item;
				view = getSectionView(position,convertView,parent,sitem);
				
			} else {
				
				Obiekt oitem = (Obiekt) item;
				view = getObiektView(position, convertView, parent, oitem);
			}
					
			return view;
		}
		
		
		/**
		 * Zwrócenie widoku wiersza sekcji obiektów
		 *
		 * @param position - numer pozycji widoku
		 * @param convertView - widok
		 * @param parent - rodzic widoku
		 * @param item - obiekt
		 * @return
		 */
		public View getSectionView(int position,View convertView,ViewGroup parent,SectionItem item) {
			
			
			SectionViewHolder sectionItemViewHolder;
			
			// A recycled view already carries a SectionViewHolder in its tag, because only section
			// views are handed back for a section position.
			if (convertView == null) {	
				
				sectionItemViewHolder = new SectionViewHolder();
				// Inflated without a parent, so layout parameters from the root of the header
				// layout are not applied.
				convertView = vi.inflate(header, null);
				// Setting even a null click listener makes the header clickable, so it takes the
				// tap itself instead of acting as a list item; long click is switched off.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				
				sectionItemViewHolder.sekcja = (TextView) convertView.findViewById(R.id.section);
				convertView.setTag(sectionItemViewHolder);
			
			} else {
			
				sectionItemViewHolder = (SectionViewHolder) convertView.getTag();
			}
			
			// Set on every call, since a recycled header still shows the previous title.
			sectionItemViewHolder.sekcja.setText(item.getTitle());
			
			return convertView;
		}
		
	
		/**
		 * Util Funkcja zwracająca widok dla listy obiektów atrakcji
		 *
		 * @param position - numer pozycji widoku
		 * @param convertView - widok
		 * @param parent - rodzic widoku
		 * @param item - obiekt
		 * @return convertView
		 */
		public View getObiektView(int position, View convertView, ViewGroup parent, Obiekt item) {
				
			ItemViewHolder ItemViewHolder;
			
			if (convertView == null) {
				
				ItemViewHolder = new ItemViewHolder();
				convertView = vi.inflate(row, null);
			
				ItemViewHolder.title = (TextView) convertView.findViewById(R.id.row_tytul);
				ItemViewHolder.odleglosc = (TextView) convertView.findViewById(R.id.row_odleglosc);
				ItemViewHolder.obrazek = (ImageView) convertView.findViewById(R.id.row_ikona_mala);
				// Set once at inflation; the background stays under every image the recycled row
				// later shows.
				ItemViewHolder.obrazek.setBackgroundResource(R.drawable.gradient_image);
				
				convertView.setTag(ItemViewHolder);
				
			} else {
				
				ItemViewHolder = (ItemViewHolder) convertView.getTag();
			}
	
			ItemViewHolder.title.setText(item.getTitle());
			// Formatted to one decimal with the default locale, e.g. 2.36 gives "2.4km", or
			// "2,4km" under a Polish locale.
			ItemViewHolder.odleglosc.setText(String.format("%.1f",item.getLenght())+"km");
			
			Bitmap temp;
			
			// Requested at 100x100; when no bitmap comes back, a placeholder chosen by
			// getMainOId() is shown instead.
			temp = CGResourceUtils.bitmapForPath(getContext(), item.getImagePath(), 100, 100); 
			
			if (temp != null) {
				
				ItemViewHolder.obrazek.setImageBitmap(temp);
				
			} else {
				
				// For a category outside 1..6 the decoder returns null, so the row is left without
				// an image and none from a recycled row remains.
				ItemViewHolder.obrazek.setImageBitmap(decodeSampledBitmapFromResourceBrakObrazka(100,100,item.getMainOId()));
				
			}
			
			
			return convertView;
		}
		
		
		/**
		 * Pobranie zoptymalizowanego pod względem ilości pamięci dla pojedyńczego obrazka.
		 * Zaleca się używać tej funkcji tam gdzie famięć jest deficytowa
		 * @param reqWidth - wymagana szerokość
		 * @param reqHeight - wymagana wysokość
		 * @return bitmap - mapa bitowa wczytanego obrazka
		 */
		public static Bitmap decodeSampledBitmapFromResourceBrakObrazka(int reqWidth, int reqHeight, int typ) {
	
				Bitmap tempP;
			    // First decode with inJustDecodeBounds=true to check dimensions
			    final BitmapFactory.Options options = new BitmapFactory.Options();
			    // With this flag set, decodeResource returns no bitmap and only fills the
			    // dimensions in options.
			    options.inJustDecodeBounds = true;
			    
			    switch (typ) {
		        case 1:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_nocleg,options);
		        	break;
		        case 2:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_gastro,options);
		        	break;
		        case 3:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_handel,options);
		        	break;
		        case 4:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_woda,options);
		        	break;
		        case 5:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_lad,options);
		        	break;	
		        case 6:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_ciekawe,options);
		        	break;
		        }
			    
			    // Calculate inSampleSize
			    options.inSampleSize = Operations.calculateInSampleSize(options, reqWidth, reqHeight);
		
			    // Decode bitmap with inSampleSize set
			    options.inJustDecodeBounds = false;
			    
			    // Must select the same drawable as the first switch, so that the sample size
			    // matches the measured image.
			    switch (typ) {
		        case 1:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_nocleg,options);
		        	break;
		        case 2:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_gastro,options);
		        	break;
		        case 3:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_handel,options);
		        	break;
		        case 4:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_woda,options);
		        	break;
		        case 5:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_lad,options);
		        	break;	
		        case 6:
		        	tempP = BitmapFactory.decodeResource(context.getResources(), R.drawable.mini_ciekawe,options);
		        	break;
		        default:
		        	tempP = null;
		        	break;
		        }
			    
			    return tempP;
			}
		

	    /**
	     * Helper klasa
	     * Tworzenie i trzymanie widoku sekcji atrakcji dla ListView
	     */
	    public static class SectionViewHolder {
	    	
	    	public TextView sekcja;
	    }
	    
	    
	    /**
	     * Helper klasa
	     * Trzymanie widoków dla pojedyńczej atrakcji na liście atrakcji
	     */
	    public static class ItemViewHolder {
	    	
	    	public TextView title;
	    	public TextView odleglosc;
	    	public ImageView obrazek;
	    }
	}
