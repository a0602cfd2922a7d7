package com.ucweb.master.root2;

import android.graphics.drawable.Drawable;

/**
 * 
 * @info 应用信息
 */
public final class ApkInfo {

	public String label;

	public String path;
	/**
	 * Length in bytes from File.length(), set even when parsing fails.
	 */
	public long size;

	public Drawable icon;

	// 是否已安装
	// 0 : 没解析
	// 1 : 已安装
	// 2 : 没安装
	// 3 : 低版本
	// 4 : 高版本
	public int status = 0;

}
