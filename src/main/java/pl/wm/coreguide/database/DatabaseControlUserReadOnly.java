/*
 * Stores the user's chosen items as (id, type) rows in table Items, and per-mode timestamps in
 * table Version, in a database that BaseDatabaseHelper unpacks from db_user.zip. Every public
 * method here calls open, runs its SQL, and then calls close. No connection is kept between calls.
 * The id lists come back as comma-joined strings. In the array forms, a type with no rows gives
 * "-1". Values are concatenated straight into the SQL text.
 */
package pl.wm.coreguide.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Comparator;

import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.OpisObiektu;

public class DatabaseControlUserReadOnly  {

	 public static String DATABASE_NAME = "db_user_v3.sqlite";
	 private static String DATABASE_ZIP = "db_user.zip";
		
		protected SQLiteDatabase database;
		private Context context;
		private BaseDatabaseHelper dbHelper;	
		
				
		public DatabaseControlUserReadOnly(Context context){
			this.context = context;			
		}
		
		/**
		 * Each call builds a new BaseDatabaseHelper, whose constructor re-runs the existence and
		 * version check and may copy the zip over the file again. It throws SQLiteException if no
		 * writable database can be opened.
		 */
		public DatabaseControlUserReadOnly open() throws SQLiteException {	
			dbHelper = new BaseDatabaseHelper(context,DATABASE_NAME,DATABASE_ZIP);
			database = dbHelper.getWritableDatabase();  
	        return this;	        
	    }
			
		/**
		 * Requires a prior open, because dbHelper is null until then.
		 */
		public void close() {
	        dbHelper.close();
	    }	
		
	//points

		

		
		public String[] getAllObjectForCategory3(){
			// Slots 0 to 2 hold the ids of types 1, 2 and 3. For example, type-1 ids 4 and 9 build
			// "4,9," and are trimmed to "4,9".
			open();
			String[] items = new String[3];
			items[0] = "";
			items[1] = "";
			items[2] = "";
				
			Cursor c = database.rawQuery("SELECT id FROM Items WHERE type=1;",null);
			Cursor c2 = database.rawQuery("SELECT id FROM Items WHERE type=2",null);
			Cursor c3 = database.rawQuery("SELECT id FROM Items WHERE type=3",null);
			
			
			if (c.moveToFirst()){
	            do {
	            	items[0]+=c.getString(0)+",";	
	            } while (c.moveToNext());
	            // Removes the trailing comma. This branch runs only after at least one id was
	            // appended, so the string is never empty here.
	            items[0] = items[0].substring(0, items[0].length()-1);
	            }
	            else items[0] = "-1";
			
			if (c2.moveToFirst()){
	            do {
	            	items[1]+=c2.getString(0)+",";	
	            } while (c2.moveToNext());
	            items[1] = items[1].substring(0, items[1].length()-1);
	            }
	            else items[1] = "-1";
			
			if (c3.moveToFirst()){
	            do {
	            	items[2]+=c3.getString(0)+",";	
	            } while (c3.moveToNext());
	            items[2] = items[2].substring(0, items[2].length()-1);
	            }
	            else items[2] = "-1";			
	        
			
	        // The cursors are closed before close() releases the connection that backs them.
	        c3.close();
	        c2.close();
	        c.close();
			close();
							
			return items;
		}
		
		
		

	/**
	 * Removes every row. SQLite matches table names case-insensitively, so items is the same table
	 * as Items.
	 */
	public void deleteAllPoints(){
		open();		
    	String DELETE = "DELETE FROM items;";
    	database.execSQL(DELETE);		
		close();
	}
		
	/**
	 * True as soon as the query returns any row.
	 */
	public Boolean isAnyObject(){
		open();
		Boolean value = false;
		
		String SELECT = "SELECT id FROM Items";
		Cursor c = database.rawQuery(SELECT,null);
		
		if (c.moveToFirst()) 
			value = true;			
		
		c.close();
		close();	
	
		return value;
	}	
	
	public int getObjectsCount(){
		open();
		int count=0;
		String SELECT = "SELECT COUNT(id) FROM Items";
		Cursor c = database.rawQuery(SELECT,null);
		
		// COUNT always yields exactly one row, so an empty table gives 0.
		if (c.moveToFirst())
			count+=c.getInt(0);
		
		c.close();
		close();			
	
		return count;
	}
	

	
	/**
	 * True when at least one row matches both the object's id and its view type. isInUserObjects2
	 * does the same for Obiekt.
	 */
	public Boolean isInUserObjects(OpisObiektu obiekt){
		Boolean value = false;
		open();
		
		String SELECT = "SELECT COUNT(id) FROM Items WHERE id=" + Integer.toString(obiekt.getId()) + " AND type=" + Integer.toString(obiekt.getViewType());
		Cursor c = database.rawQuery(SELECT,null);
		
		int ret=0;
		if (c.moveToFirst()) 
			ret = c.getInt(0);
		
		if(ret!=0)
			value=true;
		c.close();
		close();	
	
		return value;
	}
	
	public Boolean isInUserObjects2(Obiekt obiekt){
		Boolean value = false;
		open();
		
		String SELECT = "SELECT COUNT(id) FROM Items WHERE id=" + Integer.toString(obiekt.getId()) + " AND type=" + Integer.toString(obiekt.getViewType());
		Cursor c = database.rawQuery(SELECT,null);
		
		int ret=0;
		if (c.moveToFirst()) 
			ret = c.getInt(0);
		
		if(ret!=0)
			value=true;
		c.close();
		close();	
	
		return value;
	}
	
	
	public boolean addMyPoint(OpisObiektu obiekt) {		
		Boolean result = true;
				
		String INSERT = "INSERT INTO Items (id,type) VALUES (" + Integer.toString(obiekt.getId()) + "," + Integer.toString(obiekt.getViewType()) + ")";
		
		// findMyPoint opens and closes its own connection. The insert then runs on a second one,
		// and an existing pair returns false with nothing written.
		if (findMyPoint(obiekt)) 
			result = false;
		else {
			open();
			database.execSQL(INSERT);
			close();
		};
		
		return result;	
	}
	
	/**
	 * Same steps and result as addMyPoint.
	 */
	public boolean addMyPointNew(OpisObiektu obiekt) {		
		Boolean result = true;
				
		String INSERT = "INSERT INTO Items (id,type) VALUES (" + Integer.toString(obiekt.getId()) + "," + Integer.toString(obiekt.getViewType()) + ")";
		
		if (findMyPoint(obiekt)) 
			result = false;
		else {
			open();
			database.execSQL(INSERT);
			close();
		};
		
		return result;	
	}
	
	/**
	 * Same as getAllObjectForCategory3 but only for types 1 and 2, in slots 0 and 1.
	 */
	public String[] getAllObjectForMapv2Color2(){
		open();
		String[] items = new String[2];
		items[0] = "";
		items[1] = "";		
			
		Cursor c = database.rawQuery("SELECT id FROM Items WHERE type=1;",null);
		Cursor c3 = database.rawQuery("SELECT id FROM Items WHERE type=2;",null);
		
		if (c.moveToFirst()){
            do {
            	items[0]+=c.getString(0)+",";	
            } while (c.moveToNext());
            items[0] = items[0].substring(0, items[0].length()-1);
            }
            else items[0] = "-1";
		
		if (c3.moveToFirst()){
            do {
            	items[1]+=c3.getString(0)+",";	
            } while (c3.moveToNext());
            items[1] = items[1].substring(0, items[1].length()-1);
            }
            else items[1] = "-1";			
        
		
        c3.close();
        c.close();
		close();
						
		return items;
	}
	
	/**
	 * Joins the type-3 ids. Unlike the array methods, no rows gives an empty string rather than
	 * "-1".
	 */
	public String getPolylines(){
		open();
		
		String idiki = "";

		Cursor c = database.rawQuery("SELECT id FROM Items WHERE type=3",null);
			
		if (c.moveToFirst()){
            do {
            	idiki+=c.getString(0)+",";	
					            	            	
            } while (c.moveToNext());
            idiki = idiki.substring(0, idiki.length()-1);
		}	
		
		c.close();
		close();	

		return idiki;
	}
	
	
	/**
	 * Selects _id, so any returned row counts as a match.
	 */
	public boolean findMyPoint(OpisObiektu obiekt) {
		Boolean value = false;
		
		open();
		String SELECT = "SELECT _id FROM Items WHERE id=" + Integer.toString(obiekt.getId()) + " AND type=" + Integer.toString(obiekt.getViewType());		
		Cursor c = database.rawQuery(SELECT,null);
		
		if (c.moveToFirst()) 
			value = true;			
		
		c.close();
		close();
		
		return value;
	}
	
	public void deleteMyPoint(OpisObiektu obiekt){
		deletePoint(obiekt.getViewType(),obiekt.getId());	
	}
	
	public void deleteMyPoint(Obiekt obiekt){
		deletePoint(obiekt.getViewType(),obiekt.getId());	
	}
	
	/**
	 * Deletes every row with this id and type, so duplicate pairs are all removed.
	 */
	private void deletePoint(int view_type,int id){
		open();		
		String DELETE = "DELETE FROM Items WHERE id=" + id + " AND type=" + view_type;
		database.execSQL(DELETE);		
		close();
	}
		
	
	//events
	 
	 public String getVersionEventNews(String mode){
			// mode is placed unquoted into the WHERE clause, so it must be a valid SQL literal
			// such as a number. Returns "-1" when no Version row has that type.
			String last="-1";
			open();
		
			Cursor c = database.rawQuery("SELECT number_version FROM Version WHERE type=" + mode + ";", null);
					
			if (c.moveToFirst()) {
				last = Integer.toString(c.getInt(0));
			}
			
			c.close();
			close();
						
			return last;
		} 
	 
	 public String getVersionEventNews2(String table_name) {			
			// Returns the largest update_date in the named table, or "0" when the table is empty.
			// table_name is concatenated as an identifier.
			String last="0";
			open();
			
			Cursor c = database.rawQuery("SELECT update_date FROM " + table_name + " ORDER BY update_date DESC LIMIT 1;",null);
			
			if (c.moveToFirst())
				last = Integer.toString(c.getInt(0));							
			
			c.close();
			
			close();
			return last;
		}	
	 
	 public void updateVersionEventNews(String mode) {
			open();
			// Stores the current Unix time in seconds. For example, 1500000000123 ms becomes
			// 1500000000.
			database.execSQL("UPDATE Version SET number_version=" + Long.toString(System.currentTimeMillis() / 1000) + " WHERE type=" + mode + ";");
			close();
		}
		
		
	 
	 /**
	  * Orders Obiekt ascending by getLenght.
	  */
	 public class Sorter implements Comparator<Obiekt>{
			@Override
			public int compare(Obiekt p1, Obiekt p2) {
				double delta = p1.getLenght() - p2.getLenght();
				
				// Uses the sign of the double difference instead of casting it to int, so a
				// difference of 0.3 gives 1 rather than 0.
				return delta>0?1:(delta<0?-1:0);
			}
				
		}
	 
	 
}
