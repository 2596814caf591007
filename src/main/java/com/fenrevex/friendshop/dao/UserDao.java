/*
 * Keeps one row per user in the user_info SQLite table, keyed by uniqueId, and converts between
 * those rows and UserBean objects. One shared instance, made on the first getInstance call, holds
 * the DbHelper; writes use its write database and reads use its read database. saveUser and
 * replaceUser each run a lookup and a write inside one transaction, while the single-column update
 * methods each run one statement outside any transaction. The read methods close their cursor in
 * finally, log any exception through LogUtil, and return an empty string, false or null when
 * nothing is found.
 */
package com.fenrevex.friendshop.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.db.DbHelper;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.functionutil.LogUtil;

/**
 * The constructor is private, so callers reach this class only through getInstance.
 */
public class UserDao {

    /**
     * Set once in the constructor and shared by every read and write method below.
     */
    private DbHelper dbHelper = null;
    private static UserDao instance;

    private UserDao() {
        dbHelper = DbHelper.getInstance();
        // 引用Hack类，条件恒为假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and each build an
     * instance.
     */
    public static synchronized UserDao getInstance() {
        if (instance == null) {
              instance = new UserDao();
        }
        return instance;
    }

    /**
     * 保存用户表
     */
    public void saveUser(UserBean u) {
        Cursor c = null;
        SQLiteDatabase db = dbHelper.getWriteDatabase();
        // The existence check and the write run in one transaction, so they commit together or not
        // at all.
        db.beginTransaction();
        try {
            // Whether a row with this uniqueId already exists decides between the update branch
            // and the insert branch.
            c = db.rawQuery("select uniqueId from user_info where uniqueId =? ", new String[]{u.uniqueId});
            if (c.moveToNext()) {//表里存在
                // Only the first sixteen columns are rewritten, so the eight trailing columns keep
                // their stored values. Numbers and the boolean are bound as text, so
                // isHavePayPassword true is stored as "true", which is the exact text the read
                // methods compare against.
                db.execSQL("update user_info set  cellphone = ? ,icon = ? , nickName = ? ,userType = ? ,sex = ? ,birthday = ? ,authStatus =? ,realName =? ,certificateType = ? ,idNum = ? ,qqUnionId =? ,wxUnionId = ? ,sinaUnionId = ? ,paymentUserId = ? ,isHavePayPassword = ? where  uniqueId = ? ", new String[]{u.cellphone, u.icon, u.nickName, u.userType + "", u.sex + "", u.birthday, u.authStatus + "", u.realName, u.certificateType, u.idNum, u.qqUnionId, u.wxUnionId, u.sinaUnionId, u.paymentUserId, u.isHavePayPassword + "", u.uniqueId});
            } else {
                // The values are positional and must follow the table's column order: sixteen
                // values come from the bean, and the last eight columns are each set to "0".
                db.execSQL("insert into  user_info values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)", new String[]{u.uniqueId, u.cellphone, u.icon, u.nickName, u.userType + "", u.sex + "", u.birthday, u.authStatus + "", u.realName, u.certificateType, u.idNum, u.qqUnionId, u.wxUnionId, u.sinaUnionId, u.paymentUserId, u.isHavePayPassword + "",
                        "0", "0", "0", "0", "0", "0", "0", "0"

                });
            }
            // Reached only when no exception was thrown. Otherwise endTransaction rolls the work
            // back, and the error is only logged, so the caller is not told.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.printLog("LoginInsertUserException===>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            // Must run on every path, including failures, to close the transaction that
            // beginTransaction opened. It commits only if the transaction was marked successful.
            db.endTransaction();
        }
    }

    /**
     * 如果已有该用户则先删除，再插入一个用户
     */
    public void replaceUser(UserBean u, String unique) {
        Cursor c = null;
        SQLiteDatabase db = dbHelper.getWriteDatabase();
        db.beginTransaction();
        try {

            // The lookup, the delete and the insert all use the unique parameter, so the stored
            // row is keyed by unique whatever u.uniqueId holds.
            c = db.rawQuery("select uniqueId from user_info where uniqueId =? ", new String[]{unique});
            if (c.moveToNext()) {//表里存在
                // Deleting first lets the insert below write a fresh full row without a key clash.
                db.execSQL("delete from  user_info where  uniqueId = ?", new String[]{unique});
            }
            // Unlike saveUser, all twenty-four columns come from the bean, including balance and
            // the four counters. For example, toPay 3 is bound as "3".
            db.execSQL("insert into  user_info values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)", new String[]{unique, u.cellphone, u.icon, u.nickName, u.userType + "", u.sex + "", u.birthday, u.authStatus + "", u.realName, u.certificateType, u.idNum, u.qqUnionId, u.wxUnionId, u.sinaUnionId, u.paymentUserId, u.isHavePayPassword + "", u.balance, u.snfCoin + "", u.voucher + "", u.bankCard + "", u.toPay + "", u.toDeliver + "", u.toReceive + "", u.toAssess + ""
            });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.printLog("UpdateUser==>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 获取用户是否设置支付密码
     */
    public boolean hasPayPassword(String uniqueId) {
        Cursor c = null;
        boolean isHas = false;
        try {
            // moveToFirst checks only the first matching row, and false is the result when there
            // is no row.
            c = dbHelper.getReadDatabase().rawQuery("select isHavePayPassword  from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToFirst()) {
                // This is a plain text comparison: stored values such as "TRUE" or "1" give false.
                isHas = "true".equals(c.getString(c.getColumnIndex("isHavePayPassword")));
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserPhoneAndPsw===>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isHas;
    }

    /**
     * 获取电话号码和是否设置支付密码
     */
    public String getPhoneAndPayState(String uniqueId) {
        Cursor c = null;
        // Stays empty when the user has no row or the query throws.
        String u = "";
        try {
            c = dbHelper.getReadDatabase().rawQuery("select cellphone ,isHavePayPassword  from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                // Joins the two columns with "-". For example, cellphone "123" and
                // isHavePayPassword "true" give "123-true", and a null cellphone becomes
                // "null-true".
                u = c.getString(c.getColumnIndex("cellphone")) + "-" + c.getString(c.getColumnIndex("isHavePayPassword"));
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserPhoneAndPsw===>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * 获取电话号码
     */
    public String getCellphone(String uniqueId) {
        Cursor c = null;
        // Stays empty when no row matches or the query fails.
        String u = "";
        try {
            c = dbHelper.getReadDatabase().rawQuery("select cellphone  from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                u = c.getString(c.getColumnIndex("cellphone"));
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserPhoneAndPsw===>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * 获取支付的paymentUserId
     */
    public String getPaymentUserId(String uniqueId) {
        Cursor c = null;
        // Stays empty when no row matches or the query fails.
        String u = "";
        try {
            c = dbHelper.getReadDatabase().rawQuery("select paymentUserId   from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                u = c.getString(c.getColumnIndex("paymentUserId"));
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserPhoneAndPsw===>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * 获取用户简介（头像和昵称）
     */
    public UserBean getUserBrief(String uniqueId) {
        Cursor c = null;
        // Only icon and nickName are filled. The other fields keep their UserBean defaults.
        UserBean u = new UserBean();
        try {
            c = dbHelper.getReadDatabase().rawQuery("select nickName ,icon  from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                u.icon = c.getString(c.getColumnIndex("icon"));
                u.nickName = c.getString(c.getColumnIndex("nickName"));
            } else {
                // Null tells the caller that no row matches this uniqueId.
                u = null;
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserPhoneAndPsw===>" + e.getMessage());
            // A failed query also gives null, so callers cannot tell an error from a missing user.
            u = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * 获取用户验证状态信息
     */
    public UserBean getUserState(String uniqueId) {
        Cursor c = null;
        UserBean u = new UserBean();
        try {
            // Only the verification fields and the password flag are read, so the rest of the
            // returned bean keeps its defaults.
            c = dbHelper.getReadDatabase().rawQuery("select authStatus ,realName ,certificateType ,idNum ,isHavePayPassword from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                // authStatus is read as an int, even though updateAuth binds it as text.
                u.authStatus = c.getInt(c.getColumnIndex("authStatus"));
                u.realName = c.getString(c.getColumnIndex("realName"));
                u.certificateType = c.getString(c.getColumnIndex("certificateType"));
                u.idNum = c.getString(c.getColumnIndex("idNum"));
                u.isHavePayPassword = "true".equals(c.getString(c.getColumnIndex("isHavePayPassword")));
            } else {
                // Null when no row matches this uniqueId.
                u = null;
            }
        } catch (Exception e) {
            LogUtil.printLog("getUserState==>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * 通过uniqueId获取用户
     */
    public UserBean getUser(String uniqueId) {
        Cursor c = null;
        UserBean u = new UserBean();
        try {
            // select * is safe to read here because each column is found by name through
            // getColumnIndex, not by position as in the inserts.
            c = dbHelper.getReadDatabase().rawQuery("select * from user_info where uniqueId =? ", new String[]{uniqueId});
            if (c.moveToNext()) {
                u.uniqueId = c.getString(c.getColumnIndex("uniqueId"));
                u.cellphone = c.getString(c.getColumnIndex("cellphone"));
                u.icon = c.getString(c.getColumnIndex("icon"));
                u.nickName = c.getString(c.getColumnIndex("nickName"));
                u.userType = c.getInt(c.getColumnIndex("userType"));
                u.sex = c.getInt(c.getColumnIndex("sex"));
                u.birthday = c.getString(c.getColumnIndex("birthday"));
                u.authStatus = c.getInt(c.getColumnIndex("authStatus"));
                u.realName = c.getString(c.getColumnIndex("realName"));
                u.certificateType = c.getString(c.getColumnIndex("certificateType"));
                u.idNum = c.getString(c.getColumnIndex("idNum"));
                u.qqUnionId = c.getString(c.getColumnIndex("qqUnionId"));
                u.wxUnionId = c.getString(c.getColumnIndex("wxUnionId"));
                u.sinaUnionId = c.getString(c.getColumnIndex("sinaUnionId"));
                u.paymentUserId = c.getString(c.getColumnIndex("paymentUserId"));
                u.isHavePayPassword = "true".equals(c.getString(c.getColumnIndex("isHavePayPassword")));
                // balance, snfCoin, voucher and bankCard are read as strings, while the four order
                // counters below are read as ints.
                u.balance = c.getString(c.getColumnIndex("balance"));
                u.snfCoin = c.getString(c.getColumnIndex("snfCoin"));
                u.voucher = c.getString(c.getColumnIndex("voucher"));
                u.bankCard = c.getString(c.getColumnIndex("bankCard"));
                u.toPay = c.getInt(c.getColumnIndex("toPay"));
                u.toDeliver = c.getInt(c.getColumnIndex("toDeliver"));
                u.toReceive = c.getInt(c.getColumnIndex("toReceive"));
                u.toAssess = c.getInt(c.getColumnIndex("toAssess"));

            } else {
                // Null tells the caller that no row matches this uniqueId.
                u = null;
            }
        } catch (Exception e) {
            LogUtil.printLog("getUser==>" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return u;
    }

    /**
     * Like the other single-column updates below, there is no existence check: if no row matches,
     * the statement changes nothing and raises no error.
     */
    public void updateNickName(String uniqueId, String nickName) {
        dbHelper.getWriteDatabase().execSQL("update user_info set nickName = ? where uniqueId = ?", new String[]{nickName, uniqueId});
    }


    public void updateBirthday(String uniqueId, String birthday) {
        dbHelper.getWriteDatabase().execSQL("update user_info set birthday = ? where uniqueId = ?", new String[]{birthday, uniqueId});

    }

    public void updateSex(String uniqueId, int sex) {
        // sex is bound as text, so 1 becomes "1".
        dbHelper.getWriteDatabase().execSQL("update user_info set sex = ? where uniqueId = ?", new String[]{sex + "", uniqueId});

    }

    public void updateIcon(String uniqueId, String iconPath) {
        dbHelper.getWriteDatabase().execSQL("update user_info set icon = ? where uniqueId = ?", new String[]{iconPath, uniqueId});
    }

    public void updateCellphone(String uniqueId, String cellphone) {
        dbHelper.getWriteDatabase().execSQL("update user_info set cellphone = ? where uniqueId = ?", new String[]{cellphone, uniqueId});
    }

    public void updatePayPassword(String uniqueId, String isHavePayPassword) {
        LogUtil.printLog(">>>>>>>>" + uniqueId + "   ?>>>>>" + isHavePayPassword);
        // The caller must pass exactly "true" for hasPayPassword and getUser to read the flag as
        // set; any other string counts as not set.
        dbHelper.getWriteDatabase().execSQL("update user_info set isHavePayPassword = ? where uniqueId = ?", new String[]{isHavePayPassword, uniqueId});
    }

    public void updateAuth(String uniqueId, String authStatus, String realName, String certificateType, String idNum) {
        // All four values are bound as text, and authStatus is later read back with getInt by
        // getUserState and getUser.
        dbHelper.getWriteDatabase().execSQL("update user_info set authStatus =? ,realName =? ,certificateType = ? ,idNum = ? where uniqueId = ?", new String[]{authStatus, realName, certificateType, idNum, uniqueId});
    }

    public void updateUnionId(String uniqueId, String unionId, String unionType) {
        // The statement stays empty when unionType is not "qq", "wx" or "sina", and in that case
        // the check below skips the write.
        String sql = "";
        if ("qq".equals(unionType)) {
            sql = "update user_info set qqUnionId = ? where uniqueId = ?";
        } else if ("wx".equals(unionType)) {
            sql = "update user_info set wxUnionId = ? where uniqueId = ?";
        } else if ("sina".equals(unionType)) {
            sql = "update user_info set sinaUnionId = ? where uniqueId = ?";
        }
        if (!TextUtils.isEmpty(sql))
            dbHelper.getWriteDatabase().execSQL(sql, new String[]{unionId, uniqueId});

    }
}
