/*
 * Bundles four public view references: an avatar image, a name text, a registration button and a
 * phone-number text.
 */
package com.jalterel.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class Hoder {
	/** 头像 */
	public ImageView imgUrl;
	/** 名字 */
	public TextView name;
	/** 是否注册 */
	public Button isReg;
	/** 手机号 */
	public TextView telphone;
}
