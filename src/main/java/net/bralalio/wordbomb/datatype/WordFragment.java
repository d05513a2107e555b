/*
 * Holds one word fragment row and moves it between the table, JSON, parcels and ContentValues.
 * getFrom reads a row from a cursor, and toContentValues produces the values that the provider's
 * bulkInsert replaces into the table. The SerializedName keys map the JSON fields. writeToParcel
 * and the private Parcel constructor pass the fields through a Parcel.
 */
package net.bralalio.wordbomb.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bralalio.wordbomb.database.table.WordFragmentsTable;
import net.bralalio.wordbomb.util.CursorUtil;

public class WordFragment implements Parcelable {

    private static final String TAG = WordFragment.class.getSimpleName();

    @SerializedName("id")
    private int mId;

    @SerializedName("type")
    private int mType;

    @SerializedName("bundle")
    private int mBundle;

    @SerializedName("size")
    private int mSize;

    @SerializedName("wfrag")
    private String mWFrag;

    public WordFragment(int id, int type, int bundle, int size, String wFrag) {
        this.mId = id;
        this.mType = type;
        this.mBundle = bundle;
        this.mSize = size;
        this.mWFrag = wFrag;
    }

    private WordFragment(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every value.
        this.mId = in.readInt();
        this.mType = in.readInt();
        this.mBundle = in.readInt();
        this.mSize = in.readInt();
        this.mWFrag = in.readString();
    }

    public static WordFragment getFrom(Cursor cursor) {
        // Columns are looked up by their Field column names, and the count column is not read.
        int id = CursorUtil.getInt(cursor, WordFragmentsTable.Field.ID.getColumnName());
        int type = CursorUtil.getInt(cursor, WordFragmentsTable.Field.TYPE.getColumnName());
        int bundle = CursorUtil.getInt(cursor, WordFragmentsTable.Field.BUNDLE.getColumnName());
        int size = CursorUtil.getInt(cursor, WordFragmentsTable.Field.SIZE.getColumnName());
        String wFrag = CursorUtil.getString(cursor, WordFragmentsTable.Field.WORD_FRAGMENT.getColumnName());

        return new WordFragment(id, type, bundle, size, wFrag);
    }

    public String getWFrag() {
        return mWFrag;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues(5);
        // Keys are literal strings equal to the Field column names. Count is left out, so
        // replacing an existing id deletes the old row and inserts the new one with count back at
        // its default of 0.
        contentValues.put("id", mId);
        contentValues.put("wfrag", mWFrag);
        contentValues.put("type", mType);
        contentValues.put("size", mSize);
        contentValues.put("bundle", mBundle);
        return contentValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.mType);
        dest.writeInt(this.mBundle);
        dest.writeInt(this.mSize);
        dest.writeString(this.mWFrag);
    }

    public static final Parcelable.Creator<WordFragment> CREATOR = new Parcelable.Creator<WordFragment>() {
        @Override
        public WordFragment createFromParcel(Parcel source) {
            return new WordFragment(source);
        }

        @Override
        public WordFragment[] newArray(int size) {
            return new WordFragment[size];
        }
    };

    public enum Type {
        /**
         * Each constant carries a fixed type id, so reordering the constants does not change the
         * stored numbers.
         */
        START(0),
        END(1),
        ANY(2);

        private int mTypeId;

        Type(int typeId) {
            this.mTypeId = typeId;
        }

        public int getTypeId() {
            return mTypeId;
        }
    }
}
