/*
 * Stores search history terms in a one-table SQLite database exposed as a ContentProvider.
 * addCommodity, getCommodityResult, getHistoryCount and clearCommodity go through the context's
 * ContentResolver, so they reach the provider instance the platform created, which built its
 * database helper in onCreate; they need an instance made with a Context. Each term is unique, and
 * adding one again replaces its row.
 */
package cn.ralravan.football.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class SearchProvider extends ContentProvider  {

	public static final String AUTHORITY = "cn.ralravan.football.provider.SearchProvider";
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSQLiteDatabase;
	private Context mContext;
	public static final Uri CONTENT_URI_COMMODITY = Uri.parse("content://" + AUTHORITY);
	private static final int SEARCH_COMMODITY = 1;
	private static final int SEARCH_COMMODITY_ID = 2;
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "searchCommodity.db";
	public static final String SEARCH_COMMODITY_TABLE_NAME = "search_commodity";
	public static final String SEARCH_PARAMETER = "search_commodity_parameter";
	/**
	 * Built with two patterns, but the CRUD methods act on the whole table whatever URI they get.
	 */
	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "search_commodity", SEARCH_COMMODITY);
		sUriMatcher.addURI(AUTHORITY, "search_commodity/#", SEARCH_COMMODITY_ID);
	}

	public SearchProvider(){
		
	}
	
	/**
	 * Supplies mContext for the helper methods; this instance's own database helper stays unset
	 * unless onCreate runs.
	 */
	public SearchProvider(Context context) {
		mContext = context;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        int result = mSQLiteDatabase.delete(SEARCH_COMMODITY_TABLE_NAME, selection, selectionArgs);
        // Notifies the URI that was passed, so cursors registered on it in query get a refresh.
        getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        // The term column is unique, so CONFLICT_REPLACE deletes the old row and inserts a new
        // one: adding an existing term again gives it a fresh, higher _id, moving it to the top of
        // the _id desc ordering.
        long rowId = mSQLiteDatabase.insertWithOnConflict(SEARCH_COMMODITY_TABLE_NAME, "", contentvalues, SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure, which becomes an SQLException here.
        if (rowId > 0L) {
            Uri insertCommodityUri = ContentUris.appendId(CONTENT_URI_COMMODITY.buildUpon(), rowId).build();
            getContext().getContentResolver().notifyChange(insertCommodityUri, null);
            return insertCommodityUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
	}

	@Override
	public boolean onCreate() {
        mDatabaseHelper = new DatabaseHelper(getContext());
        // Only builds the helper; the database file is opened by the first read or write.
        return mDatabaseHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		qb.setTables(SEARCH_COMMODITY_TABLE_NAME);
		// sortOrder is placed after ORDER BY as given, so a trailing limit clause also bounds the
		// rows.
		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    	cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}


	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
		return 0;
	}

	public void addCommodity(String commodity){
		ContentValues values = new ContentValues();
		values.put(SEARCH_PARAMETER, commodity);
		mContext.getContentResolver().insert(CONTENT_URI_COMMODITY, values);
	}
	
	public List<String> getCommodityResult(String commodity){
		List<String> searchList = new ArrayList<String>();
        // 转义单引号，避免破坏拼接的查询语句
        if(null != commodity && commodity.indexOf("'") > -1){
        	commodity = commodity.replace("'", "''");
        }
        
		String columns[] = {SEARCH_PARAMETER};
		// Example: the input O'Neil becomes O''Neil, giving the selection
		// search_commodity_parameter like '%O''Neil%'.
		String selection = SearchProvider.SEARCH_PARAMETER  + " like '%" + commodity + "%'";
		// Newest matches first, at most ten of them.
		Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_COMMODITY, columns, selection, null, "_id desc limit 10" );
		if(cursor != null && !cursor.isClosed()){
			if(cursor.moveToFirst()){
				do{
					String searchParameter = cursor.getString(cursor.getColumnIndex(SearchProvider.SEARCH_PARAMETER));
					searchList.add(searchParameter);
				}while(cursor.moveToNext());
			}
			if(!cursor.isClosed()){
				cursor.close();
			}
		}
		return searchList;
	}
	
	public int getHistoryCount(){
		int count = 0;
		// Counts every row in the table, that is, the number of stored terms.
		Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_COMMODITY, null, null, null, null);
		
		if(cursor != null && !cursor.isClosed()){
			count = cursor.getCount();
			if(!cursor.isClosed()){
				cursor.close();
			}
		}
		return count;
	}
	
	public void clearCommodity(){
		mContext.getContentResolver().delete(CONTENT_URI_COMMODITY, null, null);
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public void onCreate(SQLiteDatabase database) {
			// _id is AUTOINCREMENT, so ids of deleted or replaced rows are not reused and new
			// terms always sort after older ones.
			String sqlQuery = "Create table " + SEARCH_COMMODITY_TABLE_NAME + "( " + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SEARCH_PARAMETER + " TEXT unique);";
			database.execSQL(sqlQuery);
		}
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table, so stored history is lost.
			db.execSQL("DROP TABLE IF EXISTS " + SEARCH_COMMODITY_TABLE_NAME);
			onCreate(db);
		}
	}
}
