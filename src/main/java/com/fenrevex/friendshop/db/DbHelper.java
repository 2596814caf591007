/*
 * Single SQLiteOpenHelper for friendshop.db, holding one user_info table keyed by uniqueId.
 * getInstance builds the helper lazily under the class lock, so every caller shares one helper and
 * its open connection. Android calls onCreate the first time the file is opened and onUpgrade when
 * DB_VERSION is higher than the stored version. The upgrade drops the table and recreates it, so
 * any cached user row is lost until it is written again.
 */
package com.fenrevex.friendshop.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.base.BaseApplication;

/**
 * 本地数据库: 保存登录用户信息的user_info表, 由UserDao读写
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "friendshop.db";
    /**
     * Raising this number makes onUpgrade run on devices that have an older file, and that wipes
     * user_info.
     */
    private static final int DB_VERSION = 1;

    /**
     * 列的顺序即UserDao中insert into user_info values (...)的顺序
     */
    private static final String CREATE_USER_INFO = "create table if not exists user_info ("
            + "uniqueId text primary key, "
            + "cellphone text, "
            + "icon text, "
            + "nickName text, "
            + "userType integer, "
            + "sex integer, "
            + "birthday text, "
            + "authStatus integer, "
            + "realName text, "
            + "certificateType text, "
            + "idNum text, "
            + "qqUnionId text, "
            + "wxUnionId text, "
            + "sinaUnionId text, "
            + "paymentUserId text, "
            + "isHavePayPassword text, "
            + "balance text, "
            + "snfCoin text, "
            + "voucher text, "
            + "bankCard text, "
            + "toPay integer, "
            + "toDeliver integer, "
            + "toReceive integer, "
            + "toAssess integer)";

    /**
     * Created on the first getInstance call. Because getInstance is static synchronized, two
     * threads cannot both see null and build two helpers.
     */
    private static DbHelper instance;

    private DbHelper() {
        // The context comes from BaseApplication.getInstance(), so that value must already be
        // non-null when getInstance is first called.
        super(BaseApplication.getInstance(), DB_NAME, null, DB_VERSION);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes the statement harmless when the table is already present.
        db.execSQL(CREATE_USER_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops instead of migrating: stored rows are discarded, and onCreate then rebuilds an
        // empty table with the current column order.
        db.execSQL("drop table if exists user_info");
        onCreate(db);
    }

    /**
     * Wrapper over getReadableDatabase. The first call may create or upgrade the file, so it can
     * be slow and can trigger onCreate or onUpgrade.
     */
    public SQLiteDatabase getReadDatabase() {
        return getReadableDatabase();
    }

    /**
     * Wrapper over getWritableDatabase. Like the read variant, the first call opens the file and
     * may run onCreate or onUpgrade.
     */
    public SQLiteDatabase getWriteDatabase() {
        return getWritableDatabase();
    }
}
