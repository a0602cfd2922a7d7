package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ucweb.master.R;

/**
 * UC Tree List view. A tree data list widget with level crumbs above the list.
 * 
 */
public class UcTreeListView extends LinearLayout {

    UcLevelCrumbsView levelCrumbs = null;

    /**
     * Top divider shadow
     */
    private View divider = null;

    /**
     * List view
     */
    ListView listView = null;

    /**
     * Tag object stored with the tree.
     */
    Object dataTag = null;

    /**
     * The data key passed to the adapter.
     */
    private Object dataKey = null;

    /**
     * First visible position, saved by getScrollPosition().
     */
    int firstVisiblePosition = 0;

    /**
     * First item's top offset in ListView, saved by getScrollPosition().
     */
    int firstVisibleOffset = 0;

    /**
     * The adapter the ListView use
     */
    TreeListAdapter adapter = null;

    /**
     * User click call back, used when there is no adapter
     */
    AdapterView.OnItemClickListener onItemClickListener = null;

    public UcTreeListView(Context context) {
	super(context);
	init(context);
    }

    public UcTreeListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    private void init(Context context) {
	// The view is attached to this layout, so the layout must contain tv_file_path, top_divider
	// and listview_filelist for the lookups below.
	LayoutInflater.from(context).inflate(R.layout.uc_tree_listview, this, true);

	// This replaces any layout params given in XML with MATCH_PARENT in both directions.
	this.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	this.setOrientation(VERTICAL);
	this.setPadding(0, 0, 0, 0);

	levelCrumbs = (UcLevelCrumbsView) findViewById(R.id.tv_file_path);
	divider = findViewById(R.id.top_divider);
	listView = (ListView) findViewById(R.id.listview_filelist);

	listView.setVerticalScrollBarEnabled(false);
	listView.setHorizontalScrollBarEnabled(false);
	listView.setVerticalFadingEdgeEnabled(false);
	listView.setHorizontalFadingEdgeEnabled(false);
	listView.setFadingEdgeLength(0);
	listView.setCacheColorHint(0x00000000);

	levelCrumbs.setOnLevelItemClickListener(new OnLevelItemClickListener() {
	    @Override
	    public final void onSelected(String path) {
		setPath(path);
	    }
	});

	// An adapter takes precedence, and its disabled rows are ignored. The external listener fires
	// only while no adapter is set.
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public final void onItemClick(AdapterView<?> parentView, View view, final int position, final long id) {
	    	if (adapter != null) {
	    		if (adapter.isEnabled(position)) {
	    			adapter.handleItemClick(parentView, view, position, id);
	    		}
	    	} else if (onItemClickListener != null) {
	    		onItemClickListener.onItemClick(parentView, view, position, id);
	    	}
	    }
	});
	Resources res = getResources();
	listView.setSelector(res.getDrawable(R.drawable.listview_item_selector));
	divider.setBackgroundColor(res.getColor(R.color.scroll_tab_shadow));

	levelCrumbs.updateColors();
    }

    /**
     * Requires a prior setAdapter with a non-null provider; a crumb tap also lands here.
     */
    public final void setPath(String path) {
		adapter.navigateTo(path);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener longItemClickListener) {
        listView.setOnItemLongClickListener(longItemClickListener);
    }

    /**
     * This overload takes a TouchPointTracker and attaches it to the inner list, not to this
     * layout.
     */
    public void setOnTouchListener(TouchPointTracker touchPointTracker) {
        listView.setOnTouchListener(touchPointTracker);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    public void setListDivider(Drawable divider) {
	listView.setDivider(divider);
    }
    
    public void setListDividerHeight(int height) {
	listView.setDividerHeight(height);
    }

    /**
     * returns the ListView in the TreeListView. User can directly modify the ListView.
     * 
	 * @return the ListView
     */
	public final ListView getListView() {
	return listView;
    }

    /**
     * Set TreeListView's data provider. A null provider removes the adapter.
     * 
     * @param newDataProvider
	 *            data provider
     * @param dataKey
     *            the data key passed to the adapter
     * @param listSelector
	 *            tag object stored with the tree
     */
    public void setAdapter(TreeDataProvider newDataProvider, Object dataKey, Object listSelector) {
	// The list is bound before notifySelectedPath so the adapter reports its path to a live list.
	// A null provider empties the list.
	if (newDataProvider != null) {
	    adapter = new TreeListAdapter(this, newDataProvider, dataKey);
	} else {
	    adapter = null;
	}

	listView.setAdapter(adapter);
	this.dataTag = listSelector;
	this.dataKey = dataKey;

	if (adapter != null) {
	    adapter.notifySelectedPath();
	}
    }

    /**
     * Refresh the list view when data updated.
     */
	public final void notifyDataChanged() {
		// Requires a non-null adapter.
		adapter.notifyDataSetChanged();
    }


    /**
     * Set scroll position to the first visible position and its offset from the top.
     * 
     * @param firstVisiblePositionToSet
     *            first visible position
     * @param leftOfFirstVisibleView
     *            top offset of the first visible view
     */
    public final void setScrollPosition(int firstVisiblePositionToSet, int leftOfFirstVisibleView) {
	// The second argument is a pixel offset from the list top, as in getScrollPosition()[1]. Focus
	// is released again right after.
	listView.requestFocusFromTouch();
	listView.setSelectionFromTop(firstVisiblePositionToSet, leftOfFirstVisibleView);
	listView.clearFocus();
    }

    /**
     * Get the first visible position and the top offset of the first visible view.
     * 
     * @return int[]
     *         [0]: first visible position
     *         [1]: top of first visible view
     */
    public final int[] getScrollPosition() {
	int[] points = new int[2];
	firstVisiblePosition = listView.getFirstVisiblePosition();

	// The first child is the first visible row. With no rows the offset is 0, and a partly
	// scrolled-off row gives a negative offset.
	View viewVisible = listView.getChildAt(0);
	firstVisibleOffset = (viewVisible == null) ? 0 : viewVisible.getTop();

	points[0] = firstVisiblePosition;
	points[1] = firstVisibleOffset;

	return points;
    }

}
