/*
 * Serializable commodity record whose fields start with sample values, with constructors that set
 * the type and optionally change the name.
 */
package com.fenrevex.friendshop.fragment;

import java.io.Serializable;
import java.util.Random;

public class CommodityBean implements Serializable {

    public int type = 0;

    public String name = "电动按压式咖啡";
    public String price = "￥3999 \n￥2300";
    public String salesVolume = "销量:1000/3000";
    public String picture = "http://img3.imgtn.bdimg.com/it/u=1563125983,2593414790&fm=11&gp=0.jpg";
    private Random random = new Random();
    /**
     * Random seconds under 20 hours: 0–19 hours, 0–59 minutes and 0–59 seconds, e.g. 2, 30 and 15
     * give 9015.
     */
    public long time = random.nextInt(20) * 60 * 60 + random.nextInt(60) * 60 + random.nextInt(60);
    public int promotion = 9998;
    public int original = 2300;
    /* 剩余几件 */
    public int overplus;

    public String description;

    public boolean collection;

    public boolean shoppingCart;

    public boolean remind;

    public CommodityBean() {

    }

    public CommodityBean(int type) {
        this.type = type;
    }

    public CommodityBean(int type, int n) {
        this(type);
        // Appends n to the default name, e.g. 3 adds "3" to its end.
        name += n;
    }

    public CommodityBean(int type, String name) {
        this(type);
        this.name = name;
    }

}
