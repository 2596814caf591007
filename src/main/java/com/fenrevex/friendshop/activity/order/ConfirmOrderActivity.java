/*
 * Declares ConfirmOrderActivity with no members of its own, so all of its behavior comes from
 * BaseBusinessActivity.
 */
package com.fenrevex.friendshop.activity.order;

import com.fenrevex.friendshop.base.BaseBusinessActivity;

public class ConfirmOrderActivity extends BaseBusinessActivity {
}
