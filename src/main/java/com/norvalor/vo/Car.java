/*
 * Keeps the cart in static fields, so all screens see one list of items and one total piece count.
 */
package com.norvalor.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的购物车；totalSize为商品的总件数
 */
public class Car {
	private static Car instance = new Car();
	public static List<CarItem> list = new ArrayList<CarItem>();
	public static int totalSize = 0;

	public static Car getInstance() {
		return instance;
	}

	public int getSize() {
		return totalSize;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	/** 同一商品再次加入时只增加件数 */
	public void add(CarItem item) {
		// The count grows even when items merge: adding A×2 then A×3 leaves one item of 5 and
		// totalSize 5, and the second object is not kept.
		totalSize += item.getNum();
		for (CarItem old : list) {
			if (old.getId().equals(item.getId())) {
				old.setNum(old.getNum() + item.getNum());
				return;
			}
		}
		list.add(item);
	}
}
