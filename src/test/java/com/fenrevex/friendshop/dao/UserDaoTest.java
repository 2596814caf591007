/*
 * Exercises the UserDao singleton under Robolectric. One test saves a user, reads its fields back,
 * saves again under the same id, renames the user and probes an unknown id. The other saves a row
 * and then calls replaceUser with a different bean and the old id. Both build their beans with
 * user, which fixes every field except id and phone.
 */
package com.fenrevex.friendshop.dao;

import com.fenrevex.friendshop.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The signed-in user as the app keeps it in the user_info table. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /**
     * The bean's paymentUserId is "p" plus the id, so "u1" gives "pu1". Its balance "12.50" and
     * toPay 2 are non-default values, so the tests can tell whether saveUser or replaceUser stores
     * them.
     */
    private static UserBean user(String id, String phone) {
        UserBean u = new UserBean();
        u.uniqueId = id;
        u.cellphone = phone;
        u.nickName = "小明";
        u.icon = "http://127.0.0.1/a.png";
        u.paymentUserId = "p" + id;
        u.isHavePayPassword = true;
        u.sex = 1;
        u.balance = "12.50";
        u.toPay = 2;
        return u;
    }

    @Test
    public void savesReadsBackAndUpdatesOneUser() {
        UserDao dao = UserDao.getInstance();
        dao.saveUser(user("u1", "13800000001"));
        UserBean read = dao.getUser("u1");
        assertEquals("13800000001", read.cellphone);
        // a new row starts with no money and no orders, whatever the bean says
        assertEquals("0", read.balance);
        assertEquals(0, read.toPay);
        assertTrue(dao.hasPayPassword("u1"));
        assertEquals("pu1", dao.getPaymentUserId("u1"));

        // Saving the same id a second time overwrites the phone and the pay-password flag, as the
        // getters below read them back.
        UserBean again = user("u1", "13900000002");
        again.isHavePayPassword = false;
        dao.saveUser(again);
        assertEquals("13900000002", dao.getCellphone("u1"));
        assertFalse(dao.hasPayPassword("u1"));

        dao.updateNickName("u1", "小红");
        assertEquals("小红", dao.getUserBrief("u1").nickName);
        // Unknown ids give null from getUser and false from hasPayPassword rather than throwing.
        assertNull(dao.getUser("nobody"));
        assertFalse(dao.hasPayPassword("nobody"));
    }

    @Test
    public void replaceUserMovesTheRowToTheNewId() {
        UserDao dao = UserDao.getInstance();
        dao.saveUser(user("old", "13800000003"));
        // The row stays under "old" but now holds bean "x"'s phone, balance and toPay, and no row
        // exists under "x".
        dao.replaceUser(user("x", "13800000004"), "old");
        UserBean read = dao.getUser("old");
        assertEquals("13800000004", read.cellphone);
        assertEquals("12.50", read.balance);
        assertEquals(2, read.toPay);
        assertNull(dao.getUser("x"));
    }
}
