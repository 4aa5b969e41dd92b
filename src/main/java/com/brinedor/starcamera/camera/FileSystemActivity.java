/*
 * Lets the user browse device folders, create new ones and pick one as the image save folder.
 * Startup reads the save path from ShareImageSaver, lists the folder above it, and hands the
 * resulting absolute paths to a FileAdapter. The adapter, the bottom view and the path bar then
 * call back into the activity. Two parallel lists are kept in step: folderNames holds the paths
 * the adapter shows and currentFiles holds the matching File objects, so a tapped position in one
 * indexes the other. currentDir tracks the folder on screen. The back key and the bar's back
 * button both move up through it until the parent path contains neither "storage" nor the package
 * name, or cannot be listed, and the activity closes.
 */
package com.brinedor.starcamera.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.wantu.setting.BackPathActionBarView;
import com.wantu.setting.CommonBottomView;
import com.wantu.setting.FileAdapter;

import java.io.File;
import java.util.ArrayList;

import unnamed.ShareImageSaver;

public class FileSystemActivity extends FullscreenActivity implements AdapterView.OnItemClickListener, BackPathActionBarView.BackTopLayerListener, CommonBottomView.OnCreateFolderListener, FileAdapter.OnSelectedBtnItemCall {
    String TAG="FileSystemActivity";
    private FileAdapter fileAdapter;
    private BackPathActionBarView backPathBar;
    private CommonBottomView bottomView;
    private File currentDir;
    private ArrayList<File> currentFiles;
    private ListView fileListView;

    /**
     * The save path with any trailing slash removed; only initViews assigns it, and the adapter
     * receives it as its current path name.
     */
    private String currentPath;
    private ArrayList<String> folderNames = new ArrayList<String>();
    private TextView pathText;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filesystem);
        // initViews must run first: initListeners wires fileAdapter and the views it finds, which
        // would still be null otherwise.
        initViews();
        initListeners();
    }

    public void initViews() {
        backPathBar = (BackPathActionBarView) findViewById(R.id.actionBarView);
        bottomView = (CommonBottomView) findViewById(R.id.actionBottomView);
        pathText = (TextView) findViewById(R.id.txt_showfile);
        fileListView = (ListView) findViewById(R.id.list_files);
        emptyText = (TextView) findViewById(R.id.null_tv);
        // A trailing slash is stripped first, e.g. "/storage/x/Pics/" becomes "/storage/x/Pics".
        currentPath = ShareImageSaver.getSavePath();
        if (currentPath.endsWith("/")) {
            currentPath = trimPath(currentPath);
        }

        // getCurrentFolderList trims once more, so "/storage/x/Pics" opens the list at
        // "/storage/x", where the save folder appears as one entry among its siblings.
        folderNames = getCurrentFolderList();
        fileAdapter = new FileAdapter(getApplicationContext(),
                R.layout.file_scanned_item, folderNames);
    }

    public void initListeners() {
        backPathBar.setBackTopLayerListener(this);
        bottomView.setOnClickCreateFolderListener(this);
        fileAdapter.setOnSelectedBtnItemCall(this);
        fileAdapter.setCurrentPathName(currentPath);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(this);
        backPathBar.setDoneButtonVisible(true);

    }

    /**
     * Sets the title, currentDir and path label to the trimmed folder, then lists its subfolders;
     * it writes to pathText and the path bar, so initViews must have found them first.
     */
    private ArrayList<String> getCurrentFolderList() {
        String path = trimPath(currentPath);
        File dir = new File(path);
        String name = dir.getName();
        setPathTitle(name);
        setCurrentDir(dir);
        pathText.setText(path);
        return listFolders(path);
    }

    // lists the sub folders of path, skipping names that contain a dot
    private ArrayList<String> listFolders(String path) {
        ArrayList<String> folders = new ArrayList<String>();
        ArrayList<File> subFolders = new ArrayList<File>();
        File dir = new File(path);
        // Returns null when path is not a directory or cannot be listed, leaving currentFiles and
        // the empty label untouched; onFolderClick turns that null into a toast.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (int x = 0; x < children.length; x++) {
                    if (children[x].isDirectory()) {
                        // A subfolder is skipped when its last segment has a dot, e.g.
                        // ".thumbnails"; kept ones go into both lists at the same index.
                        if (getFileName(toPath(children[x])).contains(".")) {

                        } else {
                            folders.add(toPath(children[x]));
                            subFolders.add(children[x]);
                        }

                    }
                }
                // currentFiles is replaced here before the caller decides whether to move into
                // path, so it follows the latest successful listing.
                setCurrentFiles(subFolders);
                emptyText.setVisibility(View.INVISIBLE);
                // The empty label also shows when the only subfolders present had dotted names.
                if (subFolders.isEmpty()) emptyText.setVisibility(View.VISIBLE);
                return folders;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to navigateUp instead of the superclass, so the activity finishes only when
        // the walk up reaches onClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateUp();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackTopLayer() {
        emptyText.setVisibility(View.INVISIBLE);
        navigateUp();
    }

    /**
     * On a null result the activity is closing and the shown list is left as it was.
     */
    public void navigateUp() {
        String dir = toPath(getCurrentDir());
        if (dir != null) {
            folderNames = listParentFolders(dir);
            if (folderNames != null) {
                refreshList(folderNames);
            }
        }
    }

    public void refreshList(ArrayList<String> folders) {
        if (folders != null) {
            // The label shows currentDir, so callers must move currentDir before calling
            // refreshList.
            pathText.setText(toPath(getCurrentDir()));
            fileAdapter.updateItems(folders);
        }
    }

    // closes the browser when the parent is outside storage and the app's own folders
    private ArrayList<String> listParentFolders(String dir) {
        ArrayList<String> folders = new ArrayList<String>();
        ArrayList<File> subFolders = new ArrayList<File>();
        File parentDir = new File(dir).getParentFile();
        if (parentDir != null && parentDir.isDirectory()) {
            emptyText.setVisibility(View.INVISIBLE);
            File[] children = parentDir.listFiles();
            // From "/storage/emulated" the parent "/storage" contains "storage" and is listed;
            // from "/storage" the parent "/" fails both tests and the activity closes.
            if (!parentDir.getAbsolutePath().contains("storage")
                    && !parentDir.getAbsolutePath().contains(getPackageName())) {
                onClose();
            } else if (children == null) {
                onClose();
            } else {
                // currentDir moves only after every check passes.
                setCurrentDir(parentDir);
                for (int x = 0; x < children.length; x++) {
                    if (children[x].isDirectory()) {
                        if (getFileName(toPath(children[x])).contains(".")) {

                        } else {
                            folders.add(toPath(children[x]));
                            subFolders.add(children[x]);

                        }

                    }
                }
                setPathTitle(getCurrentDir().getName());
                setCurrentFiles(subFolders);
                return folders;
            }
        } else {
            onClose();
        }

        return null;
    }

    @Override
    public void onClose() {
        finish();
    }

    /**
     * Returns the text after the last '/', e.g. "/a/b.c" gives "b.c"; a string with no slash comes
     * back whole, since lastIndexOf gives -1.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onSelectPath(String path) {
        ShareImageSaver.setSavePath(path);
    }



    @Override
    public boolean isFolderInaccessible(String path) {
        File file = new File(path);
        if (!file.isDirectory() || file.listFiles() == null)
            return true;
        else
            return false;
    }

    @Override
    public void onFolderClick(int position) {
        // position must index currentFiles in the adapter's order. The child is listed first, and
        // currentDir, the title and the list change only when that listing succeeds.
        File currentFile = getCurrentFiles().get(position);
        if (currentFile.isDirectory()) {
            ArrayList<String> folders = listFolders(toPath(currentFile));
            if (folders == null) {
                Toast.makeText(this, R.string.current_folder_not_open, Toast.LENGTH_SHORT)
                        .show();
            } else {
                setCurrentDir(currentFile);
                folderNames = folders;
                setPathTitle(getCurrentDir().getName());
                refreshList(folderNames);
            }
        }

    }

    public void setPathTitle(String name) {
        backPathBar.setTextViewText(name);
    }

    // drops the last path segment; a path with a single slash becomes "/"
    public String trimPath(String path) {
        // slashCount counts slashes: "/a/b" (2) gives "/a", "/a" (1) gives "/", and "/a/b/" gives
        // "/a/b". The path must contain at least one '/', or the substring call throws.
        int slashCount = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                slashCount++;
            }
        }
        if (slashCount > 1) {
            path = path.substring(0, path.lastIndexOf("/"));
        } else {
            path = path.substring(path.lastIndexOf("/"),
                    path.lastIndexOf("/") + 1);
        }
        return path;

    }

    @Override
    public void onCreateFolder(String name) {
        // e.g. currentDir "/storage/x" and name "New" give "/storage/x/New".
        String path = toPath(getCurrentDir()) + "/" + name;
        File file = new File(path);
        if (file != null) {
            if (file.exists()) {
                Toast.makeText(this, R.string.folder_exists, Toast.LENGTH_LONG).show();
            } else if (file.mkdir()) {
                folderNames.add(path);
                getCurrentFiles().add(file);
                emptyText.setVisibility(View.INVISIBLE);
                refreshList(folderNames);
            } else {
                Toast.makeText(this, R.string.no_create_folder, Toast.LENGTH_LONG).show();
            }
        }

    }

    public String toPath(File dir) {
        return dir.getAbsolutePath();
    }

    public void setCurrentFiles(ArrayList<File> currentFiles) {
        this.currentFiles = currentFiles;
    }

    public ArrayList<File> getCurrentFiles() {
        return currentFiles;
    }

    public void setCurrentDir(File currentDir) {
        this.currentDir = currentDir;
    }

    public File getCurrentDir() {
        return currentDir;
    }
}
