/*
 * A TreeNode of cache entries that carries display fields: type code, name, path, extra text, size
 * and icon.
 */
package com.ucweb.master.fileclean.zutil.standard;

import android.graphics.drawable.Drawable;

public final class CacheItem extends TreeNode<CacheItem> {
	public int		type;

	public String	name;

	public String	path;

	public String	extra;

	public long		size;

	public Drawable	icon;
}
