/*
 * Describes one selectable area: name, first letter, code, an open flag, and an English name and
 * initial, each private with a getter and setter. Nothing links the fields, and isOpen returns
 * false until setOpen(true) is called.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class AreaselecItemModel implements Serializable {

    public AreaselecItemModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Explicit so Java serialization keeps accepting stored instances after the field list
     * changes.
     */
    private static final long serialVersionUID = 4199462108561594423L;

    /** 城市名字 */
    private String location;

    /**
     * These English-name accessors sit above the fields they read; declaration order has no effect
     * on behavior.
     */
    public String getLocation_en() {
		return location_en;
	}

	public void setLocation_en(String location_en) {
		this.location_en = location_en;
	}

	public String getFirstWord_en() {
		return firstWord_en;
	}

	public void setFirstWord_en(String firstWord_en) {
		this.firstWord_en = firstWord_en;
	}

	/** 名字首字母拼音 */
    private String firstWord;

    /** 城市编码 */
    private String code;

    /**
     * Defaults to false, so a new item reads as not open.
     */
    private boolean open;

    // 地区英文名称
    private String location_en;

    // 地区英文名称首字母
    private String firstWord_en;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
