/*
 * Shows a folder tree of external storage under a title bar and stores each folder the user checks
 * or unchecks through FolderDao. refresh decides what fills the body: a no-SD-card message when
 * storage is missing, otherwise the tree list, rebuilt with its start folder and that folder's
 * saved scroll offset. Scroll offsets are kept per folder path in scrollStates. checkListener is
 * the check box callback that sets the item's flag and saves or deletes the folder. The tree list
 * and the message view are added only by refresh, so it must run before the body shows anything.
 */
package com.ucweb.master.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.root2.StoragePaths;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.layout.DensityUtils;

import java.io.File;
import java.util.Hashtable;

@SuppressLint("ViewConstructor")
public class FileMgrWidget extends LinearLayout  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    UcTreeListView treeListView = null;
    private PageTopContainer topContainer = null;
    private View noSdcardView = null;

    private FileMgrAdapter treeAdapter = null;
    /**
     * Storage root to list; refresh replaces this default with the external storage directory or
     * the secondary-storage root.
     */
    private String currentPath = StorageUtils.externalRoot + File.separator;
    private String initialPath = null;
    LayoutInflater inflater = null;
    StorageRoots navigator;
    /**
     * Folder the tree opens on; set by refresh and read by updateNotRoot.
     */
    FileItem currentDir = null;

    /**
     * Saved scroll offsets keyed by folder path; Hashtable rejects null keys and values.
     */
    Hashtable<String, ScrollState> scrollStates = null;

    private TouchPointTracker touchListener;
    /**
     * True when refresh finds secondary storage; in that case checked folders outside the external
     * storage path are saved with type 1.
     */
    boolean useSecondaryStorage = false;
    /**
     * False only when the current folder is the storage root and secondary storage exists.
     */
    boolean isNotRoot = true;

    public FileMgrWidget(Context context)
    {
        super(context);

        inflater = LayoutInflater.from(context);
        
        setOrientation(LinearLayout.VERTICAL);
        
        Context mContext = getContext();
        touchListener = new TouchPointTracker();
        topContainer = new PageTopContainer(mContext);
        int height = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        LayoutInflater inflate = LayoutInflater.from(mContext);
        // Inflated once here, but added to the layout only by refresh when no SD card is
        // available.
        noSdcardView = inflate.inflate(R.layout.filemgr_no_sdcard,null);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPadding(0, 0, 0, 0);

        TextView tv = (TextView)noSdcardView.findViewById(R.id.filemgr_tv_no_sdcard);
        tv.setText(getResources().getString(R.string.memory_tips_sd_nohave));
        scrollStates = new Hashtable<String, ScrollState>();
        // The list is created and wired to its listeners here, but added to the layout only by
        // refresh.
        treeListView = new UcTreeListView(mContext);
        treeAdapter = new FileMgrAdapter(this);
        treeListView.setOnItemLongClickListener(this);
        treeListView.setOnItemClickListener(this);
        treeListView.setOnTouchListener(touchListener);

        Resources res = getResources();
        this.setBackgroundColor(res.getColor(R.color.white));
        topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        topContainer.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.storage_circle_background_top)));
    
        treeListView.setListDivider(new ColorDrawable(res.getColor(R.color.listview_divider)));
        treeListView.setListDividerHeight(Math.round(DensityUtils.toPixels(1.0F)));
        ((TextView)this.noSdcardView.findViewById(R.id.filemgr_tv_no_sdcard)).setTextColor(res.getColor(R.color.text_shadow));
        ((ImageView)this.noSdcardView.findViewById(R.id.filemgr_img_no_sdcard)).setImageDrawable(res.getDrawable(R.drawable.ic_filemgr_no_sdcard));
        topContainer.setTitle(getResources().getString(R.string.folder_white_list_edit));
        ((TextView)this.noSdcardView.findViewById(R.id.filemgr_tv_no_sdcard)).setText(getResources().getString(R.string.memory_tips_sd_nohave));
    }
    
    public View getTopContainerView() {
        return topContainer.getLeftContainer();
    }
    
    public final void refresh()
    {
        if (!StorageUtils2.isSdcardAvailable()) {
            // The body is swapped: the tree list is dropped if present and the message view is
            // added once, with indexOfChild guards so repeated refreshes never add it twice.
            if (this.indexOfChild(treeListView) >= 0) {
                this.removeView(treeListView);
            }
            if (this.indexOfChild(noSdcardView) < 0) {
                addView(noSdcardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            if (this.indexOfChild(noSdcardView) >= 0) {
                this.removeView(noSdcardView);
            }
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            useSecondaryStorage = StorageUtils2.hasSecondaryStorage();
            if (useSecondaryStorage) {
                // With secondary storage present, the shared storage root replaces the external
                // storage directory as the tree root.
                currentPath = StoragePaths.getStorageRootPath();
            }

            TextUtils.isEmpty(currentPath);

            // initialPath, when set and existing, decides which folder opens, but the tree root below is always
            // currentPath.
            if (initialPath != null) {
                currentDir = createFileNode(initialPath);
            } else {
                currentDir = createFileNode(currentPath);
            }
            // If initialPath names a path that does not exist, createFileNode returns null and the
            // tree falls back to currentPath.
            if (currentDir == null) {
                currentDir = createFileNode(currentPath);
            }
            
            updateNotRoot();
            
            // The list is removed and added again so that it ends up after the title bar as the
            // last child.
            if (this.indexOfChild(treeListView) >= 0) {
                this.removeView(treeListView);
            }
            
            if(treeListView != null) {
                treeListView.setAdapter(treeAdapter, currentDir, createFileNode(currentPath));
                // A folder with no stored offset opens at the top, since saveScrollPosition drops
                // zero offsets.
                ScrollState state = scrollStates.get(currentDir.getPath());
                if (state != null) {
                    treeListView.setScrollPosition(state.scrollX, state.scrollY);
                }
                
                addView(treeListView);
                this.setEnabled(true);
            }
        }
    }
    
    final void updateNotRoot()
    {             
        // The path test ignores case, so a path that differs from the root only in letter case
        // still counts as the root.
        if(currentDir.getPath().equalsIgnoreCase(StoragePaths.getStorageRootPath())&&StorageUtils2.hasSecondaryStorage()){
            isNotRoot = false;
        }else{
            isNotRoot = true;
        }
    }

    // Remembers the scroll offset of a folder; a zero offset drops the stored entry.
    void saveScrollPosition(String path, int scrollX, int scrollY)
    {
        // For example, (0, 0) removes the path's entry, while (0, 240) stores a new ScrollState
        // that replaces any earlier one.
        if (scrollX == 0 && scrollY == 0) {
            if (scrollStates.containsKey(path)) {
                scrollStates.remove(path);
            }
        } else {
            ScrollState state = new ScrollState(this, scrollX, scrollY);
            scrollStates.put(path, state);
        }
    }
    
    public final void setInitialPath(String path)
    {
        this.initialPath = path;
        // A null path only clears initialPath, so the next refresh opens on currentPath.
        if (initialPath != null) {
            this.navigateTo(initialPath);
        }
    }
    
    public final void scrollToItem(String path)
    {
        if (navigator != null) {
            int index = navigator.indexOf(path);
            if (index >= 0) {
                // Selects the row and places it 100 pixels below the list's top; a path the
                // navigator cannot find changes nothing.
                treeListView.getListView().setSelectionFromTop(index, 100);
            }
        }
    }
    
    
    final void navigateTo(String path)
    {
        // The current navigator is kept while it reports the path as its root; otherwise a new one
        // is built for the path.
        if (navigator == null || !navigator.isRoot(path)) {
            navigator = new StorageRoots(this, path);
        }
    }

    protected static StateListDrawable createStateListDrawable(Drawable[] drawables, int[]... states) {
        StateListDrawable drawable = new StateListDrawable();
        // Drawables and state sets pair by index, so both arrays must have the same length; for
        // example, two drawables with one state set throw IllegalArgumentException.
        if (drawables.length != states.length) throw new IllegalArgumentException();

        for (int i = 0, size = drawables.length; i < size; ++i) {
            drawable.addState(states[i], drawables[i]);
        }

        return drawable;
    }

    static FileItem createFileNode(String path)
    {
        FileItem result = null;

        // Returns null for a null or empty path and for a path that does not exist on disk.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                result = new FileItem(f);
            }
        }

        return result;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        
    }

    OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(UcCheckBox checkBox, boolean isChecked)
        {
            // The check box tag must hold the FileItem it stands for; without a tag the change is
            // ignored.
            FileItem info = (FileItem) checkBox.getTag();
            if (info != null) {
                String path = info.getPath();
                if (isChecked) {
                    // Type stays 0 unless secondary storage is in use and the path lies outside
                    // the external storage path, which gives type 1.
                    int type = 0;
                    if (useSecondaryStorage) {
                        if (!path.startsWith(StoragePaths.getExternalStoragePath())) {
                            type = 1;
                        }
                    }
                    info.setChecked(true);

                    FolderDao dao = FolderDao.getInstance();
                    dao.saveFolder(path, type);
                    CustomToast.showMessage(getResources().getString(R.string.settings_folder_protected), ToastDuration.Short);
                } else {
                    info.setChecked(false);

                    FolderDao dao = FolderDao.getInstance();
                    dao.deleteFolder(path);
                    CustomToast.showMessage(getResources().getString(R.string.settings_folder_unprotected), ToastDuration.Short);
                };
                // The tree list is told its data changed so that rows redraw with the new checked
                // flag.
                treeListView.notifyDataChanged();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(this.treeListView != null) {
            // Because the list is removed on detach, the next refresh adds it back.
            this.removeView(treeListView);
        }
    }
}
