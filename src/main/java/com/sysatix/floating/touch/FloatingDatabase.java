/*
 * SQLite store for the floating panel's items, custom point icons and a package black list. Items
 * form a tree in the floating table: each row's folder column holds either its parent row's _id or
 * a negative top-level list id, and pos orders the rows within that parent. onCreate seeds the
 * top-level list from FloatingActions.settingsCodes, a settings folder holding ringer entries, and
 * the on/off state lists. onUpgrade applies the matching steps by version. loadItems reads a
 * folder recursively through the shared FloatingApp.database and resolves app entries against the
 * package manager.
 */
package com.sysatix.floating.touch;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The database helper class.
 */
public class FloatingDatabase extends SQLiteOpenHelper {
    /**
     * Order matters: callers read cursors by these indexes, e.g. loadItems uses 5 for type and 10
     * for the icon blob. The table's ext_field columns are not listed and are never read.
     */
    public static final String[] FLOATING_COLUMNS = { "_id", // 0
            "pos", // 1
            "label", // 2
            "res_id", // 3
            "action_id", // 4
            "type", // 5
            "folder", // 6
            "date", // 7
            "pkg_name", // 8
            "act_name", // 9
            "icon", // 10
    };

    /**
     * Indexes 1 and 2 hold the normal and highlighted icons as PNG bytes.
     */
    public static final String[] POINT_ICON_COLUMNS = { "_id", // 0
            "icon_nor", // 1
            "icon_hl", // 2
    };

    public static final String[] BLACK_LIST_COLUMNS = { "_id", // 0
            "pkg_name", // 1
            "act_name", // 2
    };

    private Context mContext = null;

    public FloatingDatabase(Context context) {
        // Version 4; opening a database stored at a lower version runs onUpgrade with that version
        // as oldV.
        super(context, "floating.db", null, 4);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE floating (_id INTEGER PRIMARY KEY,pos INTEGER,label TEXT,res_id INTEGER,action_id INTEGER,type INTEGER,folder LONG,date LONG,pkg_name TEXT,act_name TEXT,icon BLOB DEFAULT NULL,ext_field1 TEXT,ext_field2 TEXT);");

        db.execSQL("CREATE TABLE point_icon (_id INTEGER PRIMARY KEY,type INTEGER,label TEXT,date LONG,icon_nor BLOB DEFAULT NULL,icon_hl BLOB DEFAULT NULL,ext_field1 TEXT,ext_field2 TEXT);");

        createBlackListTable(db);

        // All seeded rows share one timestamp.
        long time = System.currentTimeMillis();

        // Each settings code becomes a row in top-level list -1 with pos equal to its index, so
        // the list keeps the array order; e.g. the third code gets pos 2.
        for (int i = 0; i < FloatingActions.settingsCodes.length; ++i) {
            ContentValues values = new ContentValues();
            int action = FloatingActions.settingsCodes[i];
            // action 1001 is stored as an app entry for the browser
            if (1001 != action) {
                values.put("action_id",
                        FloatingActions.settingsCodes[i]);
                values.put("type", -1);
            } else {
                values.put("type", -3);
                values.put("pkg_name", "com.boatbrowser.free");
                values.put("act_name",
                        "com.boatbrowser.free.BrowserActivity");
            }
            values.put("folder", -1L);
            values.put("res_id", -1);
            values.put("pos", i);
            values.put("date", time);
            db.insert("floating",
                    "pos", values);
        }

        // The settings folder goes right after the codes: with N codes it gets pos N in list -1.
        // Type -2 is one of the types fixFolderItem treats as a folder.
        FloatingItem settingsFolder = FloatingItem.createChild(
                FloatingActions.settingsCodes.length, -1L);
        settingsFolder.setType(-2);
        settingsFolder.setActionId(2);

        // The db passed in is used because the helper is still inside onCreate. The returned _id
        // becomes the folder value of the ringer rows below.
        final long settingsFolderId = insertItemInto(settingsFolder, db);

        for (int i = 0; i < FloatingActions.ringerIndexes.length; ++i) {
            ContentValues values = new ContentValues();
            // Ringer children start at pos 1, e.g. the first ringer index gets pos 1, matching the
            // 1-based positions that fixFolderItem assigns.
            values.put("pos", i + 1);
            values.put("res_id", -1);
            values.put("action_id",
                    FloatingActions.ringerIndexes[i]);
            values.put("folder", settingsFolderId);
            values.put("type", -1);
            values.put("date", time);

            db.insert("floating",
                    "pos", values);
        }

        insertDefaultFolders(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // The checks are cumulative, so a database at version 1 runs all three steps in order, and
        // one at version 3 runs only fixFolders.
        if (oldV < 2) {
            insertDefaultFolders(db);
        }
        if (oldV < 3) {
            createBlackListTable(db);
        }
        if (oldV < 4) {
            fixFolders(db);
        }
    }
    
    private void fixFolders(SQLiteDatabase db) {
        fixFolderItems(db, -1L);
        fixFolderItems(db, -2L);
        fixFolderItems(db, -3L);
    }
    
    /**
     * pos here is a top-level list id (-1, -2 or -3), not a position. Every row in that list is
     * passed to fixFolderItem with its _id and type.
     */
    private void fixFolderItems(SQLiteDatabase db, long pos) {
        Cursor ca = db.query(
                "floating",
                FLOATING_COLUMNS,
                "folder = " + pos, null,
                null, null, "pos");
        if (null != ca && ca.moveToFirst()) {
            for (int j = 0; j < ca.getCount(); j++) {
                fixFolderItem(db, ca.getLong(0), ca.getInt(5));
                ca.moveToNext();
            }
        }
        if (null != ca) {
            ca.close();
        }
    }
    
    private void fixFolderItem(SQLiteDatabase db, long id, int itemType) {
        Logger.logTrace("fs", "==============fixFolderItem begin================");
        Logger.logTrace("fs", "fixFolderItem id = "+ id + " type = " + itemType);
        // Types 1 and -2 count as folders. Their children are renumbered 1 to 8 in pos order and
        // any past the eighth are deleted; e.g. a folder with 10 children keeps the first 8 at pos
        // 1 to 8 and loses the last 2.
        if (itemType == 1 || itemType == -2) {
            //it's a folder, check the items
            Logger.logTrace("fs", "It's a folder, check the items");
            Cursor ca = db.query(
                    "floating",
                    FLOATING_COLUMNS,
                    "folder = " + id,
                    null, null, null, "pos");
            if (null != ca && ca.moveToFirst()) {
                Logger.logTrace("fs", "folder item cound = " + ca.getCount());
                for (int j = 0; j < ca.getCount(); j++) {
                    if (j <= 7) {
                        updatePosition(db, ca.getLong(0), j + 1);
                    } else {
                        int ret = db.delete("floating",
                                "_id = " + ca.getLong(0),
                                null);
                        Logger.logTrace("fs", "folder delete count = " + ret);
                    }
                    ca.moveToNext();
                }
            }
            if (null != ca) {
                ca.close();
            }
        } else {
            //It's not a folder, delete the possible items in the folder
            int ret = db.delete("floating",
                    "folder = " + id, null);
            Logger.logTrace("fs", "It's not a folder, delete count = " + ret);
        }
        Logger.logTrace("fs", "==============fixFolderItem   end================");
    }
    
    private void updatePosition(SQLiteDatabase db, long id, int pos) {
        final ContentValues values = new ContentValues();

        values.put("pos", pos);
        // date is refreshed along with pos, as on every write to this table.
        values.put("date", System.currentTimeMillis());

        db.update("floating", values,
                "_id = " + id, null);
    }

    /**
     * Runs on a fresh install and on an upgrade from below version 3, so the preference and
     * ads-time resets below happen in either case.
     */
    private void createBlackListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER,pkg_name TEXT,act_name TEXT,date LONG,ext_field1 TEXT,ext_field2 TEXT);");

        // at same time we clear the new feature/update notification flags
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(mContext).edit();
        editor.remove("new_notif_actions").commit();
        editor.remove("new_notif_cus").commit();
        editor.remove("new_notif_setting").commit();
        editor.remove("new_notif_panel_move").commit();
        editor.remove("new_notif_update").commit();

        // reset ads start time
        AppSettings.getInstance().setAdsStartTime(System.currentTimeMillis());
    }

    private void insertDefaultFolders(SQLiteDatabase db) {
        long time = System.currentTimeMillis();

        // Runs settingsCodes.length + 1 times. Pos 0 holds action 14 in both lists, and pos i
        // holds onStateIndexes[i - 1] in list -2 and offStateIndexes[i - 1] in list -3, so both
        // state arrays need at least settingsCodes.length entries.
        for (int i = 0; i < FloatingActions.settingsCodes.length + 1; i++) {
            ContentValues oF = new ContentValues();
            oF.put("pos", i);
            oF.put("res_id", -1);
            if (i == 0) {
                oF.put("action_id", 14);
            } else {
                oF.put("action_id",
                        FloatingActions.onStateIndexes[i - 1]);
            }
            oF.put("folder", -2L);
            oF.put("type", -1);
            oF.put("date", time);

            db.insert("floating", "pos",
                    oF);

            ContentValues fF = new ContentValues();
            fF.put("pos", i);
            fF.put("res_id", -1);
            if (i == 0) {
                fF.put("action_id", 14);
            } else {
                fF.put("action_id",
                        FloatingActions.offStateIndexes[i - 1]);
            }
            fF.put("folder", -3L);
            fF.put("type", -1);
            fF.put("date", time);

            db.insert("floating", "pos",
                    fF);
        }
    }

    /**
     * Rows come back sorted by pos; the caller must close the cursor.
     */
    public Cursor queryFolder(long folderId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor ca = db.query(
                "floating",
                FLOATING_COLUMNS,
                "folder = " + folderId,
                null, null, null, // group by, having
                "pos");

        return ca;
    }

    public long insertItem(FloatingItem item) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the new row _id, or -1 if SQLiteDatabase.insert fails.
        return insertItemInto(item, db);
    }

    private long insertItemInto(FloatingItem item, SQLiteDatabase db) {
        final long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("pos", item.getPosition());
        int actionId = item.getActionId();
        values.put("action_id", actionId);
        values.put("folder", item.getFolder());
        values.put("type", item.getType());
        values.put("label", item.getLabel());
        values.put("pkg_name", item.getPackageName());
        values.put("act_name", item.getLaunchData());

        values.put("date", time);
        values.put("icon", item.getIcon());
        values.put("res_id", item.getResId());

        return db.insert("floating",
                "pos", values);
    }

    /**
     * Rewrites every column of the row matching the item's _id and returns the number of rows
     * changed, 0 if no row has that id.
     */
    public int updateItem(FloatingItem item) {
        SQLiteDatabase db = this.getReadableDatabase();
        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("pos", item.getPosition());
        int actionId = item.getActionId();
        values.put("action_id", actionId);
        values.put("folder", item.getFolder());
        values.put("type", item.getType());
        values.put("label", item.getLabel());
        values.put("pkg_name", item.getPackageName());
        values.put("act_name", item.getLaunchData());

        values.put("date", time);
        values.put("icon", item.getIcon());
        values.put("res_id", item.getResId());

        return db.update("floating", values,
                "_id = " + item.getId(), null);
    }

    /**
     * One item from createChild(0, 0) is reused for every row of the package. Only pos, folder and
     * _id are copied from each row, so updateItem writes that item's other values over the row's
     * own and refreshes date.
     */
    public void updateItemsForPackage(String pkgName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ca = db.query("floating",
                FLOATING_COLUMNS, "pkg_name = ?",
                new String[] { String.valueOf(pkgName) }, null,
                null, "pos");
        FloatingItem item = FloatingItem.createChild(0, 0);
        if (null != ca && ca.moveToFirst()) {
            do {
                item.setPosition(ca.getInt(1));
                item.setFolder(ca.getLong(6));
                item.setId(ca.getLong(0));
                updateItem(item);
            } while (ca.moveToNext());
        }
        if (null != ca) {
            ca.close();
        }
    }

    /**
     * Deletes only direct children, so a nested folder's own children stay. Returns the number of
     * rows removed.
     */
    public int deleteFolderChildren(FloatingItem folder) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete("floating",
                "folder = " + folder.getId(),
                null);
    }

    /**
     * Uses the shared FloatingApp.database rather than an instance, so that must be set first.
     * Items come in pos order. Each app entry is resolved to a ResolveInfo, which is null if the
     * activity is no longer installed.
     */
    public static ArrayList loadItems(Context context, long folderId) {
        final ArrayList list = new ArrayList();
        final FloatingDatabase db = FloatingApp.database;
        final Cursor ca = db.queryFolder(folderId);

        if (null != ca && ca.moveToFirst()) {
            do {
                long id = ca.getLong(0);
                int type = ca.getInt(5);
                int actionId = ca.getInt(4);
                int pos = ca.getInt(1);
                int folder = ca.getInt(6);
                String label = ca.getString(2);
                int resId = ca.getInt(3);
                String pkgName = ca.getString(8);
                String actName = ca.getString(9);

                byte[] blob = ca.getBlob(10);

                FloatingItem item = new FloatingItem(id,
                        type, actionId, pos, folder, label, resId,
                        pkgName, actName, blob);

                if (item.isApp()) {
                    Intent intent = createLaunchIntent(
                            pkgName, actName);
                    ResolveInfo resInfo = context.getPackageManager()
                            .resolveActivity(intent, 0);
                    item.setResolveInfo(resInfo);
                }

                list.add(item);
                if (item.isFolder()) {
                    // Recursion follows folder ids down the tree, so the folder links must contain
                    // no cycle.
                    ArrayList childs = loadItems(context,
                            id);
                    item.setChildren(childs);
                }

            } while (ca.moveToNext());
        }
        if (null != ca) {
            ca.close();
        }

        return list;
    }

    /**
     * Stores both bitmaps as PNG bytes with type -1 and returns the new _id for use with
     * getPointIcon.
     */
    public long insertPointIcon(Bitmap icon, Bitmap hlIcon) {
        SQLiteDatabase db = this.getReadableDatabase();
        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("type", -1);
        values.put("date", time);
        values.put("icon_nor", AppUtils.bitmapToPng(icon));
        values.put("icon_hl", AppUtils.bitmapToPng(hlIcon));
        return db.insert("point_icon", "icon_nor", values);
    }
    
    /**
     * Returns null when no row has this id; otherwise both blobs are decoded back into bitmaps.
     */
    public BitmapPair getPointIcon(long id) {
        BitmapPair bp = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ca = db.query("point_icon",
                POINT_ICON_COLUMNS, "_id = " + id, null, null, null, null);

        if (null != ca && ca.moveToFirst()) {
            byte[] n = ca.getBlob(1);
            byte[] h = ca.getBlob(2);
            bp = new BitmapPair(id, AppUtils.pngToBitmap(n), AppUtils.pngToBitmap(h));
        }       
        if (null != ca) {
            ca.close();
        }
        return bp;
    }
    
    /**
     * Returns every stored pair in table order, decoding both PNGs of each row; an empty table
     * gives an empty list.
     */
    public ArrayList getAllPointIcons() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ca = db.query("point_icon",
                POINT_ICON_COLUMNS, null, null, null, null, null);

        ArrayList bps = new ArrayList();
        if (null != ca && ca.moveToFirst()) {
            do {
                long id = ca.getLong(0);
                Bitmap n = AppUtils.pngToBitmap(ca.getBlob(1));
                Bitmap h = AppUtils.pngToBitmap(ca.getBlob(2));
                bps.add(new BitmapPair(id, n, h));
            } while (ca.moveToNext());
        }
        if (null != ca) {
            ca.close();
        }
        return bps;
    }
    
    public int deletePointIcon(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete("point_icon",
                "_id = " + id, null);
    }
    
    /**
     * Returns only the package names; act_name is not read.
     */
    public ArrayList getBlackList() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList list = new ArrayList();
        final Cursor ca = db.query(
                "black_list",
                BLACK_LIST_COLUMNS, null, null, null,
                null, null);
        if (null != ca && ca.moveToFirst()) {
            do {
                list.add(ca.getString(1));
            } while (ca.moveToNext());
        }
        if (null != ca) {
            ca.close();
        }
        return list;
    }

    /**
     * No existing entry is checked, so adding a package twice makes two rows; removeFromBlackList
     * deletes every row for that package.
     */
    public long addToBlackList(String pkg) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("pkg_name", pkg);
        return db.insert("black_list",
                "pkg_name", values);
    }

    public int removeFromBlackList(String pkg) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete("black_list",
                "pkg_name = ?", new String[] { String.valueOf(pkg) });
    }

    /**
     * Builds an explicit launcher intent for one activity; loadItems resolves it to see whether
     * the app is still installed.
     */
    public static Intent createLaunchIntent(String pkgName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(pkgName, className);

        return intent;
    }
}
