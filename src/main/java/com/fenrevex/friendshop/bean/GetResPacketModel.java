/*
 * BaseModel subclass with a type, a record id, a count and eight boolean flags, type5 to type12,
 * each with its own getter. No setters exist, so values are assigned only from within the package
 * or through reflection.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetResPacketModel extends BaseModel {
	int type;
	int recordId;
	int count;
	/**
	 * Like the other flags, this is false unless it is assigned.
	 */
	boolean type5;
	boolean type6;
	boolean type7;
	boolean type8;
	boolean type9;
	boolean type10;
	boolean type11;
	boolean type12;

	public GetResPacketModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getType() {
		return type;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getCount() {
		return count;
	}

	public boolean isType5() {
		return type5;
	}

	public boolean isType6() {
		return type6;
	}

	public boolean isType7() {
		return type7;
	}

	public boolean isType8() {
		return type8;
	}

	public boolean isType9() {
		return type9;
	}

	public boolean isType10() {
		return type10;
	}

	public boolean isType11() {
		return type11;
	}

	public boolean isType12() {
		return type12;
	}
}
