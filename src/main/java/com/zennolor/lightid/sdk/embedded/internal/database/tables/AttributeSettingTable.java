/*
 * Holds the language and convert attribute strings in attribute_setting, which the code treats as
 * a single row. Each setter updates every row and inserts one only when none exist, so the first
 * setter called creates the row and leaves the other column unset. Each getter reads the first row
 * and falls back to a default value when no row exists.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributeSettingTable extends DatabaseSchema {

    private static final String TAG = "c";

    public AttributeSettingTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * アトリビュート情報の取得
     * @return
     */
    private JSONObject queryAttributes() {
        JSONObject object = new JSONObject();
        Cursor cursor = null;
        try {
            // Only the first row returned is read, since the setters never create more than one
            // row.
            cursor = selectAll("attribute_setting");
            if (!cursor.moveToFirst()) {
                return null;
            }
            object.put("languageAttribute", getString(cursor, "language_attribute"));
            object.put("convertAttribute", getString(cursor, "convert_attribute"));
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return object;
    }

    /**
     * 言語アトリビュートの取得
     *
     * @return
     */
    public String getLanguageAttribute() {
        JSONObject attribute = queryAttributes();
        // A null column leaves the key absent, because JSONObject.put with a null value removes
        // the key; so a row holding only convert_attribute still returns LanguageAttribute.DEFAULT
        // here.
        if (attribute == null || !attribute.has("languageAttribute")) {
            // don't setting or attribute is not defined.
            return LanguageAttribute.DEFAULT;
        }
        return attribute.optString("languageAttribute");
    }

    /**
     * 言語アトリビュートの設定
     *
     * @param languageAttribute
     */
    public void setLanguageAttribute(String languageAttribute) {
        // A null argument stores LanguageAttribute.DEFAULT rather than a null column.
        if (languageAttribute == null) {
            languageAttribute = LanguageAttribute.DEFAULT;
        }

        ContentValues values = new ContentValues();
        values.put("language_attribute", languageAttribute);

        // updateAll changes every row; the insert runs only on an empty table, so the table never
        // grows beyond one row through this method.
        int count = updateAll("attribute_setting", values);
        if (count < 1) {
            insert("attribute_setting", values);
        }
    }

    /**
     * デコード／変換アトリビュートの取得
     *
     * @return
     */
    public String getConvertAttribute() {
        JSONObject attribute = queryAttributes();
        if (attribute == null || !attribute.has("languageAttribute")) {
            // don't setting or attribute is not defined.
            return "";
        }
        // optString returns "" when convert_attribute is null or absent, which is the same empty
        // default that setConvertAttribute stores for null.
        return attribute.optString("convertAttribute");
    }

    /**
     * デコード／変換アトリビュートの設定
     *
     * @param convertAttribute
     */
    public void setConvertAttribute(String convertAttribute) {
        // Null is stored as "", matching the empty string the getter falls back to.
        if (convertAttribute == null) {
            convertAttribute = "";
        }

        ContentValues values = new ContentValues();
        values.put("convert_attribute", convertAttribute);

        int count = updateAll("attribute_setting", values);
        if (count < 1) {
            insert("attribute_setting", values);
        }
    }
}
