/*
 * Copies a prebuilt SQLite database into the app's databases directory before SQLiteOpenHelper
 * opens it. The database ships as the first entry of a zip in the app assets. The constructor
 * calls copyDataBase, which copies only when dataBaseExists reports false: either the file cannot
 * be opened read-only or DatabasePreferences reports a new version. The helper's version is fixed
 * at 1, and onCreate and onUpgrade are empty, so all schema and data come from the zip.
 */
package pl.wm.coreguide.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import pl.wm.coreguide.other.Operations;

public class BaseDatabaseHelper extends SQLiteOpenHelper{	
		
	private String databaseZipName;
	private String databaseName;
	private Context context;
		
	public BaseDatabaseHelper(Context context, String databaseName,String databaseZipName) {
		super(context, databaseName, null, 1);
		this.context = context;
		this.databaseName = databaseName;
		this.databaseZipName = databaseZipName;
		
		// Any exception from the copy is ignored, so construction always completes and
		// getWritableDatabase opens whatever file is there, creating an empty one if none exists.
		try {			
			copyDataBase();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}		
	
	
	private boolean dataBaseExists() {
		// mkdir creates only the last directory level and is needed before the copy can write the
		// file.
		File f=new File("data/data/"+context.getPackageName()+"/databases/");
		if (!f.exists())
			f.mkdir();	
		
		SQLiteDatabase db_test = null;
		boolean result = false;
		
		try {				
			 db_test = SQLiteDatabase.openDatabase(
					"data/data/"+context.getPackageName()+"/databases/"+this.databaseName, 
		              null,SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			 
			//przy aktualizacji!!!
			 if(DatabasePreferences.isNewDatabaseVersion(context)){
				 // A pending new version forces a re-copy even when the existing file opens fine.
				 result=false;
			 }
			 else
				 result = true;			 
		        
		} catch (Exception e) {  }
		
		// On every false result, whether the open failed or a new version is pending, the stored
		// version is set from the integer in asset db_creation_date.txt before the copy happens.
		if(!result){
			DatabasePreferences.setCurrentDabaseVerison(context, Operations.readAssetInt(context.getAssets(), "db_creation_date.txt"));
		}
		if (db_test != null) {
			db_test.close();
		}	     
       
		return result;
	}
	
	public void copyDataBase() throws IOException{			
		if(!dataBaseExists()){
						
			File f=new File("data/data/"+context.getPackageName()+"/databases/");
			if (!f.exists())
				f.mkdir();	
			
	        ZipInputStream zis = new ZipInputStream(context.getAssets().open(this.databaseZipName));
	        // Only the first zip entry is read, and FileOutputStream truncates the target, so the
	        // entry's bytes replace the whole database file.
	        zis.getNextEntry();
	        
	        int BUFFER = 2048;
	        FileOutputStream fos = new FileOutputStream("data/data/"+context.getPackageName()+"/databases/"+this.databaseName);
	        
	        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
	        byte data[] = new byte[BUFFER];
	        int count;
	        
	        // read returns -1 at the end of the current entry, which ends the copy.
	        while ((count = zis.read(data, 0, BUFFER)) != -1) {        	
	        	dest.write(data, 0, count);
	        }
	        dest.flush();
	        dest.close();
	        zis.close();   

		}
	}
	
	
	

}
