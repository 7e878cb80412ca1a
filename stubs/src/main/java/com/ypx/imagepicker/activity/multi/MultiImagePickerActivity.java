/*
 * Stand-in for the YPX image picker (not served): the multi-pick gallery. It lists the MediaStore
 * images and videos whose MIME types the config names, newest first, in a grid of the presenter's
 * item views between its title bar and bottom bar; a tap toggles an item (up to maxCount), the
 * bottom bar's complete view hands the chosen items to the listener. Member names follow the app's
 * callers.
 */
package com.ypx.imagepicker.activity.multi;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerItemView;

import java.util.ArrayList;
import java.util.Collections;

import pickerfactory.ViewFactory;

public class MultiImagePickerActivity extends Activity {

    private static MultiSelectConfig pendingConfig;
    private static IPickerPresenter pendingPresenter;
    private static OnImagePickCompleteListener pendingListener;

    private MultiSelectConfig config;
    private IPickerPresenter presenter;
    private OnImagePickCompleteListener listener;
    private final ArrayList<ImageItem> all = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private PickerControllerView titleBar;
    private PickerControllerView bottomBar;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /** Opens the gallery; the listener hears the chosen items. */
    public static void Q(Activity activity, MultiSelectConfig config, IPickerPresenter presenter,
                         OnImagePickCompleteListener listener) {
        pendingConfig = config;
        pendingPresenter = presenter;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, MultiImagePickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = pendingConfig;
        presenter = pendingPresenter;
        listener = pendingListener;
        if (config == null || presenter == null || listener == null) {
            finish();
            return;
        }
        ViewFactory factory = presenter.getUiConfig(this).viewFactory;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = factory.createTitleBar(this);
        bottomBar = factory.createBottomBar(this);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, Math.max(1, config.columnCount)));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBar.getViewHeight()));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBar.getViewHeight()));
        setContentView(root);

        // Only each bar's complete view gets a listener; the preview and folder-toggle views are
        // never wired, whereas the library opens its preview and folder list from them.
        for (PickerControllerView bar : new PickerControllerView[]{titleBar, bottomBar}) {
            View complete = bar.getCanClickToCompleteView();
            if (complete != null) complete.setOnClickListener(v -> complete());
        }

        // Every listed item goes into one set shown on both bars, unlike the library, which groups
        // the media into folders the user can switch between.
        load();
        ImageSet set = new ImageSet();
        set.name = "图片和视频";
        set.imageItems = all;
        titleBar.f(set);
        bottomBar.f(set);
        selectionChanged();
    }

    /** Reads the listed MIME types from MediaStore, newest first. */
    private void load() {
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        Collections.sort(all, (a, b) -> Long.compare(b.time, a.time));
    }

    private void query(Uri collection, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null, null)) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.id = cursor.getLong(0);
                item.displayName = cursor.getString(1);
                item.mimeType = cursor.getString(2);
                item.fileBytes = cursor.getLong(3);
                item.time = cursor.getLong(4) * 1000;
                if (video) item.duration = cursor.getLong(5);
                if (!config.accepts(item.mimeType)) continue;
                if (video && item.duration < config.minVideoDuration) continue;
                item.uri = ContentUris.withAppendedId(collection, item.id);
                item.path = item.uri.toString();
                item.isOriginalImage = config.isDefaultOriginal;
                all.add(item);
            }
        } catch (RuntimeException e) {
            // No media provider: the gallery stays empty.
        }
    }

    private void toggle(ImageItem item, boolean isClickCheckBox) {
        if (presenter.interceptItemClick(this, item, selected, all, config, (PickerItemAdapter) adapter::notifyDataSetChanged,
                isClickCheckBox, adapter::notifyDataSetChanged)) return;
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= config.maxCount) {
            presenter.overMaxCountTip(this, config.maxCount);
            return;
        } else {
            selected.add(item);
        }
        selectionChanged();
    }

    private void selectionChanged() {
        adapter.notifyDataSetChanged();
        titleBar.h(selected, config);
        bottomBar.h(selected, config);
    }

    private void complete() {
        if (selected.isEmpty() || presenter.interceptPickerCompleteClick(this, selected, config)) return;
        listener.onImagePickComplete(new ArrayList<>(selected));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (presenter != null && presenter.interceptPickerCancel(this, selected)) return;
        if (listener instanceof OnImagePickCompleteListener2) {
            ((OnImagePickCompleteListener2) listener).onPickFailed(PickerError.CANCEL);
        }
        super.onBackPressed();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // No camera cell is ever added, even when isShowCamera is set, unlike the library,
            // which puts one at the head of the grid.
            PickerItemView view = presenter.getUiConfig(MultiImagePickerActivity.this).viewFactory.createItemView(parent.getContext());
            int side = parent.getResources().getDisplayMetrics().widthPixels / Math.max(1, config.columnCount);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PickerItemView view = (PickerItemView) holder.itemView;
            ImageItem item = all.get(position);
            view.h(item, presenter, config);
            int index = selected.indexOf(item);
            view.f(item, index >= 0, index);
            view.setOnClickListener(v -> toggle(item, false));
            View checkBox = view.getCheckBoxView();
            if (checkBox != null) checkBox.setOnClickListener(v -> toggle(item, true));
        }

        @Override
        public int getItemCount() {
            return all.size();
        }
    }
}
