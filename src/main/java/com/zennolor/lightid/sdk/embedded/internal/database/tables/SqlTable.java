package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

/**
 * テーブル基底クラス
 *
 */
public class SqlTable extends DatabaseSchema {
	// 暗号キー
    private final CipherUtil.CipherKey key;

    /**
     * constructor
     *
     * @param database データベース
     * @param cipherKey 暗号キー
     */
    public SqlTable(SQLiteDatabase database, CipherUtil.CipherKey cipherKey) {
        super(database);
        // This key is used by every encrypt and decrypt call on this object for its whole life.
        this.key = cipherKey;
    }

    /**
     * 復号する
     * @param source 復号対象
     * @return 復号したデータ
     */
    protected String decrypt(String source) {
        return CipherUtil.decrypt(key, source);
    }

    /**
     * 暗号化する
     * @param source 暗号化対象
     * @return 暗号化したデータ
     */
    protected String encrypt(String source) {
        return CipherUtil.encrypt(key, source);
    }

}
