/*
 * Checks FloatingDatabase through its static loadItems and the shared FloatingApp.database
 * instance. A fresh database must hold three nine-item panels, read by parent ids -1, -2 and -3. A
 * hand-built version-1 file must come out of the upgrade with side panels, trimmed folders, no
 * children under action rows and a working black list. The upgrade test replaces
 * FloatingApp.database, so it closes the old instance and deletes the file first.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The panel database: the default panels of a new install and the upgrade of an old one.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps items to their action ids in list order, so a whole panel can be compared as one
     * Arrays.toString string; the raw ArrayList elements are cast to FloatingItem, so any other
     * element type throws ClassCastException.
     */
    private static int[] actions(ArrayList items) {
        int[] a = new int[items.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((FloatingItem) items.get(i)).getActionId();
        }
        return a;
    }

    @Test
    public void newInstallHoldsTheDefaultPanels() {
        ArrayList centre = FloatingDatabase.loadItems(context, -1L);
        ArrayList left = FloatingDatabase.loadItems(context, -2L);
        ArrayList right = FloatingDatabase.loadItems(context, -3L);
        assertEquals(9, centre.size());
        assertEquals(9, left.size());
        assertEquals(9, right.size());

        FloatingItem preset = (FloatingItem) centre.get(3);
        assertTrue(preset.isApp() && preset.isBoatPreset());
        FloatingItem folder = (FloatingItem) centre.get(8);
        assertTrue(folder.isFolder() && !folder.isCustomFolder());
        assertEquals(8, folder.getChildren().size());
        // Folder children are numbered from 1, not 0.
        assertEquals(1, ((FloatingItem) folder.getChildren().get(0)).getPosition());
        assertEquals("[6, 7, 8, 9, 10, 11, 12, 13]",
                java.util.Arrays.toString(actions(folder.getChildren())));

        // The -1 ids fill every odd index; the check below shows that index 1 is an empty slot.
        assertEquals("[14, -1, 19, -1, 3, -1, 18, -1, 4]", java.util.Arrays.toString(actions(left)));
        assertEquals("[14, -1, 20, -1, 25, -1, 22, -1, 24]",
                java.util.Arrays.toString(actions(right)));
        assertTrue(((FloatingItem) left.get(1)).isEmptySlot());
    }

    /**
     * A version-1 database (centre panel only, a folder with 10 children and an action row with a
     * stray child) gets the side panels, the auto-hide table and folders trimmed to 8.
     */
    @Test
    public void upgradeFromVersionOne() {
        // The open instance is closed before the file is deleted, and a new FloatingDatabase is
        // built only after the old file is written and stamped, so the upgrade runs against these
        // rows.
        FloatingApp.database.close();
        context.deleteDatabase("floating.db");
        SQLiteDatabase old = context.openOrCreateDatabase("floating.db", 0, null);
        old.execSQL("CREATE TABLE floating (_id INTEGER PRIMARY KEY,pos INTEGER,label TEXT,res_id INTEGER,action_id INTEGER,type INTEGER,folder LONG,date LONG,pkg_name TEXT,act_name TEXT,icon BLOB DEFAULT NULL,ext_field1 TEXT,ext_field2 TEXT);");
        old.execSQL("CREATE TABLE point_icon (_id INTEGER PRIMARY KEY,type INTEGER,label TEXT,date LONG,icon_nor BLOB DEFAULT NULL,icon_hl BLOB DEFAULT NULL,ext_field1 TEXT,ext_field2 TEXT);");
        long folder = insert(old, 0, 1, 0, -1L);
        for (int i = 0; i < 10; i++) {
            // Ten children sit at positions 0 to 9 with actions 6 to 13 and then 6 and 7 again; i
            // % 8 wraps the ids, so it is the count, not the ids, that is over the limit.
            insert(old, i, 0, 6 + (i % 8), folder);
        }
        // Type -1 is the action row, and the row inserted next under it is the stray child.
        long action = insert(old, 1, -1, 5, -1L);
        insert(old, 1, -1, 7, action);
        old.setVersion(1);
        old.close();

        FloatingApp.database = new FloatingDatabase(context);
        ArrayList centre = FloatingDatabase.loadItems(context, -1L);
        FloatingItem f = (FloatingItem) centre.get(0);
        assertEquals(8, f.getChildren().size());
        // The eight kept children end at position 8, so after trimming they run from 1 to 8 even
        // though they were stored from 0.
        assertEquals(8, ((FloatingItem) f.getChildren().get(7)).getPosition());
        assertEquals(0, FloatingApp.database.queryFolder(action).getCount());
        assertEquals(9, FloatingDatabase.loadItems(context, -2L).size());
        assertEquals(9, FloatingDatabase.loadItems(context, -3L).size());

        FloatingApp.database.addToBlackList("com.example.notes");
        assertEquals("[com.example.notes]", FloatingApp.database.getBlackList().toString());
    }

    private static long insert(SQLiteDatabase db, int pos, int type, int action, long folder) {
        ContentValues v = new ContentValues();
        v.put("pos", pos);
        v.put("type", type);
        v.put("action_id", action);
        v.put("folder", folder);
        v.put("res_id", -1);
        return db.insert("floating", "pos", v);
    }
}
