/*
 * Four display states (GONE, LOADING, ERROR and THE_END) that carry no extra data.
 */
package com.fenrevex.friendshop.fragment.widget;

public enum Status {
    GONE, LOADING, ERROR, THE_END;
    private Status(){}
}
