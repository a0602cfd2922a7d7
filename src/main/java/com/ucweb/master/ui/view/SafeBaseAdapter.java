package com.ucweb.master.ui.view;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

public abstract class SafeBaseAdapter extends BaseAdapter
{

	// null observers are ignored instead of being passed to the superclass
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) 
	{
		// A null observer is a no-op, so callers may unregister without checking.
		if (observer != null) 
		{
			super.unregisterDataSetObserver(observer);
		}
	}
}
