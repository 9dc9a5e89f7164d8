/*
 * Data holder for one floating-table row, plus derived state the database does not store: a cached
 * icon bitmap, the resolved app and the loaded children. The type constants divide rows into
 * actions, folders, apps and shortcuts, and the is* predicates the panels and editor call are
 * built on them and on the action code. Only the stored columns cross a Parcel, written and read
 * in the same fixed order.
 */
package com.sysatix.floating.touch;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One row of the floating table: a panel slot (action, folder, app or shortcut). The folder column
 * holds the parent row id, or -1 / -2 / -3 for the centre / left / right panel. For folders the
 * action column holds the folder style (0..8, 2 is the default settings folder).
 */
public class FloatingItem implements Parcelable {
    /** The preset app row of the default centre panel (an app with fixed package). */
    public static final int TYPE_PRESET = -3;
    /** The default settings folder. */
    public static final int TYPE_SETTINGS_FOLDER = -2;
    /** A default action row. */
    public static final int TYPE_DEFAULT_ACTION = -1;
    /**
     * An action row whose actionId holds the action code. With ACTION_EMPTY it is an empty slot.
     */
    public static final int TYPE_ACTION = 0;
    /** A folder made in the editor. */
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_APP = 2;
    public static final int TYPE_SHORTCUT = 3;

    /** Action code of an empty slot. */
    public static final int ACTION_EMPTY = -1;

    /** Folder icons by folder style. */
    private static final int[] FOLDER_ICONS = { R.drawable.ic_folder_nor,
            R.drawable.ic_folder_apps_nor, R.drawable.ic_folder_setting_nor,
            R.drawable.ic_folder_game_nor, R.drawable.ic_folder_music_nor,
            R.drawable.ic_folder_reader_nor, R.drawable.ic_folder_social_nor,
            R.drawable.ic_folder_orange_nor, R.drawable.ic_folder_yellow_nor };

    /**
     * The Parcelable creator that rebuilds items from a Parcel.
     */
    public static final Parcelable.Creator<FloatingItem> CREATOR = new FloatingItemCreator();

    /**
     * Stored as a long, but getId hands it out narrowed to int.
     */
    private long id;
    private int type;
    private int actionId;
    private int position;
    private long folder;
    private String label;
    private int resId;
    private String packageName;
    private String launchData;
    private byte[] icon;

    /**
     * The decoded form of icon, filled lazily by getIconBitmap and reset by setIcon.
     */
    private Bitmap iconBitmap;
    /**
     * Not written to a Parcel, so a received item has no resolved app until setResolveInfo is
     * called.
     */
    private ResolveInfo appInfo;
    /**
     * Not written to a Parcel either. A null list means no children are loaded, which is what
     * hasChildren tests.
     */
    private ArrayList children;

    public FloatingItem(long id, int type, int actionId, int position, long folder, String label,
            int resId, String packageName, String launchData, byte[] icon) {
        this.id = id;
        this.type = type;
        this.actionId = actionId;
        this.position = position;
        this.folder = folder;
        this.label = label;
        this.resId = resId;
        this.packageName = packageName;
        this.launchData = launchData;
        this.icon = icon;
    }

    /**
     * The arguments are read in exactly the order writeToParcel writes them. Changing one side
     * alone shifts every field after it.
     */
    FloatingItem(Parcel in) {
        this(in.readLong(), in.readInt(), in.readInt(), in.readInt(), in.readLong(),
                in.readString(), in.readInt(), in.readString(), in.readString(),
                in.createByteArray());
    }

    /**
     * A blank (empty-slot) item at slot position of folder (a row id or a panel -1/-2/-3).
     */
    public static FloatingItem createChild(int position, long folder) {
        // The item is an action with ACTION_EMPTY, so isEmptySlot is true for it. It has id -1L,
        // resId -1 and no label, package, data or icon.
        return new FloatingItem(-1L, TYPE_ACTION, ACTION_EMPTY, position, folder, null, -1,
                null, null, null);
    }

    /**
     * Turns item into an empty slot; id, position and folder stay.
     */
    public static void setEmpty(FloatingItem item) {
        item.type = TYPE_ACTION;
        item.actionId = ACTION_EMPTY;
        item.label = null;
        item.resId = -1;
        item.packageName = null;
        item.launchData = null;
        // The icon is cleared through setIcon so the cached bitmap is dropped as well.
        item.setIcon(null);
        item.appInfo = null;
        item.children = null;
    }

    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The action code of an action item, or the folder style of a folder.
     */
    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getFolder() {
        return folder;
    }

    public void setFolder(long folder) {
        this.folder = folder;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getResId() {
        return resId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The activity class of an app item, or the Intent URI of a shortcut.
     */
    public String getLaunchData() {
        return launchData;
    }

    public void setLaunchData(String launchData) {
        this.launchData = launchData;
    }

    /** The shortcut icon as PNG bytes. */
    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
        this.iconBitmap = null;
    }

    public Bitmap getIconBitmap() {
        // The PNG is decoded on first use only. Later calls return the cached bitmap until setIcon
        // replaces the bytes.
        if (iconBitmap == null && icon != null) {
            iconBitmap = AppUtils.pngToBitmap(icon);
        }
        return iconBitmap;
    }

    /** The resolved activity of an app item; null when the app is not installed. */
    public ResolveInfo getAppInfo() {
        return appInfo;
    }

    public void setResolveInfo(ResolveInfo info) {
        this.appInfo = info;
    }

    /** The icon of a built-in item (a folder, by its style). */
    public int getIconResId() {
        // Styles 0 to 8 index the table directly. For example, style 4 gives ic_folder_music_nor,
        // while any other value, such as -1 or 9, falls back to the plain folder icon.
        return actionId >= 0 && actionId < FOLDER_ICONS.length ? FOLDER_ICONS[actionId]
                : FOLDER_ICONS[0];
    }

    public boolean hasChildren() {
        return children != null;
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public boolean isFolder() {
        // The default settings folder counts as a folder here, but isCustomFolder excludes it.
        return type == TYPE_FOLDER || type == TYPE_SETTINGS_FOLDER;
    }

    /** A folder made in the editor (deleting it needs the create-folder feature). */
    public boolean isCustomFolder() {
        return type == TYPE_FOLDER;
    }

    public boolean isApp() {
        // The preset row counts as an app here, so app handling covers it as well.
        return type == TYPE_APP || type == TYPE_PRESET;
    }

    public boolean isBoatPreset() {
        return type == TYPE_PRESET;
    }

    public boolean isShortcut() {
        return type == TYPE_SHORTCUT;
    }

    /** Folders: their icon is fixed by style and the panel opens them itself. */
    public boolean isBuiltIn() {
        return isFolder();
    }

    public boolean isAction() {
        // Default action rows count too, so they can be empty slots as well.
        return type == TYPE_ACTION || type == TYPE_DEFAULT_ACTION;
    }

    public boolean isEmptySlot() {
        return isAction() && actionId == ACTION_EMPTY;
    }

    /** An item of one of the three panels (not a folder child). */
    public boolean isMainPanelItem() {
        // Negative folder ids -1, -2 and -3 name the panels. Any other value is a parent row id.
        return folder == -1L || folder == -2L || folder == -3L;
    }

    /** An empty slot shows no press highlight outside the editor. */
    public boolean hidesHighlight() {
        return isEmptySlot();
    }

    /** A tap on an empty slot leaves the panel open. */
    public boolean keepsPanelOpen() {
        return isEmptySlot();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Derived fields are not written. The read order in the Parcel constructor must match this
        // order.
        out.writeLong(id);
        out.writeInt(type);
        out.writeInt(actionId);
        out.writeInt(position);
        out.writeLong(folder);
        out.writeString(label);
        out.writeInt(resId);
        out.writeString(packageName);
        out.writeString(launchData);
        out.writeByteArray(icon);
    }

    @Override
    public String toString() {
        // The icon bytes are left out of the text.
        return "FloatingItem[id=" + id + " type=" + type + " action=" + actionId + " pos="
                + position + " folder=" + folder + " label=" + label + " pkg=" + packageName
                + " data=" + launchData + "]";
    }
}
