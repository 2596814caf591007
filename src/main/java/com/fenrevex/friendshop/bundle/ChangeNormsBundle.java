/*
 * Serializable value holder whose operation type and id are fixed at construction. Callers fill in
 * the other public fields later: a list of types, a number, price, sale type and delivery time
 * strings, and an optional dialog and view.
 */
package com.fenrevex.friendshop.bundle;

import android.app.Dialog;
import android.view.View;

import java.io.Serializable;
import java.util.List;

public class ChangeNormsBundle implements Serializable
{
    public final int operationType;
    public final String id;
    public List<String> types;
    public int number;
    public Dialog dialog;
    public View endView;
    public String marketPrice;
    public String sale_type;
    public String timeDelivery;

    public ChangeNormsBundle(int operationType, String id)
    {
        this.operationType = operationType;
        this.id = id;
    }

    public ChangeNormsBundle(int operationType, String id, Dialog dialog, View endView)
    {
        // Chains to the two-argument constructor, so operationType and id are set the same way in
        // both.
        this(operationType, id);
        this.dialog = dialog;
        this.endView = endView;
    }
}
