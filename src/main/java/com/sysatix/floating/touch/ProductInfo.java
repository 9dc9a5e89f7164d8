/*
 * Catalogue of purchasable products. It holds parallel arrays of product ids and store keys, and
 * forId builds a ProductInfo for a known id with title and description resources, key, license
 * flag and display price.
 */
package com.sysatix.floating.touch;

public class ProductInfo {
	/**
	 * Same order as productKeys, so index i of both arrays refers to one product. Keep them
	 * aligned when adding a product.
	 */
	public static final int[] productIds = {
		ProductInfo.PRODUCT_LICENSE, 
		ProductInfo.PRODUCT_DIY_POINT, 
		ProductInfo.PRODUCT_MULTIPLE_PANEL, 
		ProductInfo.PRODUCT_BLACK_LIST, 
		ProductInfo.PRODUCT_CREATE_FOLDER, 
		ProductInfo.PRODUCT_PANEL_COLOR,
		ProductInfo.PRODUCT_TASK_CLOSE,
		ProductInfo.PRODUCT_REMOVE_ADS
	};
	
	/**
	 * These arrays use constants declared further down. That works because they are compile-time
	 * constants, fixed before static initialisation runs; a non-constant initialiser there would
	 * be read here as null or 0.
	 */
	public static final String[] productKeys = {
		ProductInfo.KEY_LICENSE, 
		ProductInfo.KEY_DIY_POINT, 
		ProductInfo.KEY_MULTIPLE_PANEL, 
		ProductInfo.KEY_BLACK_LIST, 
		ProductInfo.KEY_CREATE_FOLDER, 
		ProductInfo.KEY_PANEL_COLOR,
		ProductInfo.KEY_TASK_CLOSE,
		ProductInfo.KEY_REMOVE_ADS
	};

	public static final String KEY_REMOVE_ADS = "floating_remove_ads_v2";
	public static final String KEY_LICENSE = "floating_touch_license";
	public static final String KEY_DIY_POINT = "floating_touch_diy_point";
	public static final String KEY_MULTIPLE_PANEL = "floating_multiple_panel";
	public static final String KEY_BLACK_LIST = "floating_black_list";
	public static final String KEY_CREATE_FOLDER = "floating_create_folder";
	public static final String KEY_PANEL_COLOR = "floating_panel_color";
	public static final String KEY_TASK_CLOSE = "floating_custom_click";

	public static final int PRODUCT_REMOVE_ADS = 100007;
	public static final int PRODUCT_LICENSE = 100000;
	public static final int PRODUCT_DIY_POINT = 100001;
	public static final int PRODUCT_MULTIPLE_PANEL = 100003;
	public static final int PRODUCT_BLACK_LIST = 100006;
	public static final int PRODUCT_CREATE_FOLDER = 100002;
	public static final int PRODUCT_PANEL_COLOR = 100004;
	public static final int PRODUCT_TASK_CLOSE = 100005;

	/**
	 * Public fields set by forId; price is a fixed display string such as $0.99.
	 */
	public int id;
	public int titleResId;
	public int descResId;
	public boolean isLicense;
	public String key;
	public String price;
	

	/**
	 * Returns a new object on each call, never null. isLicense is true only for PRODUCT_LICENSE.
	 */
	public static ProductInfo forId(int id) {
		ProductInfo p = new ProductInfo();
		p.id = id;
		switch (id) {
		case PRODUCT_LICENSE:
			p.titleResId = R.string.buy_title_license		;
			p.descResId = R.string.buy_desc_license;
			p.isLicense = true;
			p.key = KEY_LICENSE;
			p.price = "$3.99";
			break;
		case PRODUCT_DIY_POINT:
			p.titleResId = R.string.buy_title_diy_point;
			p.descResId = R.string.buy_desc_diy_point;
			p.isLicense = false;
			p.key = KEY_DIY_POINT;
			p.price = "$1.99";
			break;
		case PRODUCT_MULTIPLE_PANEL:
			p.titleResId = R.string.buy_title_multiple_panel;
			p.descResId = R.string.buy_desc_multiple_panel;
			p.isLicense = false;
			p.key = KEY_MULTIPLE_PANEL;
			p.price = "$1.99";
			break;
		case PRODUCT_PANEL_COLOR:
			p.titleResId = R.string.title_panel_color;
			p.descResId = R.string.buy_desc_panel_color;
			p.isLicense = false;
			p.key = KEY_PANEL_COLOR;
			p.price = "$0.99";
			break;
		case PRODUCT_CREATE_FOLDER:
			p.titleResId = R.string.buy_title_create_floder;
			p.descResId = R.string.buy_desc_create_floder;
			p.isLicense = false;
			p.key = KEY_CREATE_FOLDER;
			p.price = "$0.99";
			break;
		case PRODUCT_TASK_CLOSE:
			p.titleResId = R.string.buy_title_task_close;
			p.descResId = R.string.buy_desc_task_close;
			p.isLicense = false;
			p.key = KEY_TASK_CLOSE;
			p.price = "$0.99";
			break;
		case PRODUCT_BLACK_LIST:
			p.titleResId = R.string.buy_title_black_list;
			p.descResId = R.string.buy_desc_black_list;
			p.isLicense = false;
			p.key = KEY_BLACK_LIST;
			p.price = "$1.99";
			break;
		case PRODUCT_REMOVE_ADS:
			p.titleResId = R.string.buy_title_remove_ads;
			p.descResId = R.string.buy_desc_remove_ads;
			p.isLicense = false;
			p.key = KEY_REMOVE_ADS;
			p.price = "$0.99";
			break;

		// An unknown id, e.g. 99, gives a ProductInfo with id 99, resource ids 0, isLicense false,
		// and key and price null.
		default:
			break;
		}
		return p;
	}
}
