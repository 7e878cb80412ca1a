/*
 * Activity that shows a list of choices in a centered card and returns the chosen one to its
 * caller. It reads the items, an optional title and a full-screen flag from the launching intent,
 * and lays out the card from the screen size and item count. An inner adapter fills a
 * RecyclerView, and its holders finish the activity when tapped. The chosen MenuDataObject, or
 * null, goes back under the selectItem extra with RESULT_OK. A tap on the surrounding container
 * also finishes with RESULT_OK and returns the launching intent as it is.
 */
package com.sina.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MenuListActivity extends AppCompatActivity {

    @BindView(R.id.menu)
    RecyclerView mMenu;

    @BindView(R.id.menu_wrapper)
    CardView mMenuWrapper;

    private List<MenuDataObject> dataSource;
    private String title;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that inflated views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Bound to the container around the card; unlike finishWithSelection, it adds no selectItem
     * extra.
     */
    @OnClick
    public void onClick(View view){
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        // Called right after finish so the fade applies to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean fs = getIntent().getBooleanExtra("fullScreen", false);
        if (fs) {
            // requestWindowFeature must run before setContentView, so the full-screen setup comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_menu_list);

        if(fs) {
            // In full screen, the root of the inflated layout gets top padding equal to the status
            // bar height from MailApp, and its other padding stays the same.
            ViewGroup contentFrameLayout = (ViewGroup) getWindow().findViewById(android.R.id.content);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                parentView.setPadding(
                    parentView.getPaddingLeft(),
                    MailApp.getInstance().queryStatusBarHeight(),
                    parentView.getPaddingRight(),
                    parentView.getPaddingBottom());
            }
        }

        // Binding needs the views from setContentView. The adapter and adjustMenuLayout need
        // dataSource and title, so both are read before them.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMenu.setLayoutManager(layoutManager);
        dataSource = getIntent().getParcelableArrayListExtra("dataSource");
        title = getIntent().getStringExtra("title");
        MenuAdapter adapter = new MenuAdapter(this);
        mMenu.setAdapter(adapter);

        MenuDecoration decoration = new MenuDecoration(this);
        mMenu.addItemDecoration(decoration);

        adjustMenuLayout();
    }

    /**
     * Sizes the card with side margins of one eighth of the screen width each. Its height is the
     * content height (cells plus a header when there is a title), capped at half the usable
     * height, and the card is centered vertically. E.g. width 1080 and usable height 1800, with
     * five 120-pixel cells and a 100-pixel header: content is 700, under the 900 cap, so the top
     * and bottom margins are 550 and the side margins 135.
     */
    private void adjustMenuLayout(){
        int[] screenSize = MailApp.getInstance().getScreenSize();
        int sw = screenSize[0];
        int sh = screenSize[1] - MailApp.getInstance().queryStatusBarHeight();
        // The integer division happens before the conversion to float.
        float sw1_4 = sw/8;
        float sh2_4 = sh * 2.0F / 4.0F;

        float mh = sh2_4;
        float total = getResources().getDimension(R.dimen.menu_list_cell_height) * dataSource.size();
        total += title == null? 0 : getResources().getDimension(R.dimen.menu_list_header_height);
        if(sh2_4 > total){
            mh = total;
        }

        int vm = (int)(sh - mh)/2;

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mMenuWrapper.getLayoutParams();
        flp.leftMargin = (int)sw1_4;
        flp.rightMargin = (int)sw1_4;
        flp.topMargin = vm;
        flp.bottomMargin = vm;
        mMenuWrapper.setLayoutParams(flp);
        mMenuWrapper.requestLayout();
    }

    /**
     * Adapter positions count the title row as 0, so one is subtracted before indexing; the title
     * row and NO_POSITION both produce a null selectItem. With a title, position 3 returns
     * dataSource.get(2). The launching intent is reused, so its extras go back with the result.
     */
    private void finishWithSelection(int position){
        Intent returnIntent = getIntent();
        if(title != null) position--;
        MenuDataObject selectItem = position >= 0 && position < dataSource.size() ? dataSource.get(position) : null;
        returnIntent.putExtra("selectItem", selectItem);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Parcelable menu entry that arrives in the dataSource list and goes back as selectItem.
     */
    public static class MenuDataObject implements Parcelable {
        private String id;
        private String label;
        private boolean selected;

        public MenuDataObject(Parcel parcel) {
            readFromParcel(parcel);
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public static final Parcelable.Creator<MenuDataObject> CREATOR = new Creator<MenuDataObject>() {

            @Override
            public MenuDataObject createFromParcel(Parcel source) {
                return new MenuDataObject(source);
            }

            @Override
            public MenuDataObject[] newArray(int size) {
                return new MenuDataObject[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(label);
            dest.writeInt(selected ? 1 : 0);
        }

        private void readFromParcel(Parcel source) {
            id = source.readString();
            label = source.readString();
            selected = source.readInt() == 1;
        }

    }

    class MenuAdapter extends RecyclerView.Adapter<MenuCellHolder> {

        private LayoutInflater inflater;

        public MenuAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MenuCellHolder onCreateViewHolder(ViewGroup parent, int itemType) {

            View card = null;
            // Types -1 and 0 come from getItemViewType; both layouts must contain a textView for
            // MenuCellHolder to bind.
            switch (itemType){
                case -1:
                    card = inflater.inflate(R.layout.menu_header, parent, false);
                    break;
                case 0:
                    card = inflater.inflate(R.layout.menu_list_cell, parent, false);
                    break;
            }
            return new MenuCellHolder(card);
        }

        @Override
        public void onBindViewHolder(MenuCellHolder holder, int position) {
            if(title != null && position == 0){
                holder.textView.setText(title);
            } else {
                // Skips past the title row when there is one.
                int index = title == null ? position : position - 1;
                holder.bind(dataSource.get(index));
            }
        }

        @Override
        public int getItemCount() {
            return title != null ? dataSource.size() + 1 : dataSource.size();
        }

        @Override
        public int getItemViewType(int position) {
            if(title != null && position == 0){
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Serves both the title row and the item rows, so every row, the title included, finishes the
     * activity when tapped.
     */
    class MenuCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.textView)
        TextView textView;

        public MenuCellHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(MenuDataObject data){
            textView.setText(data.getLabel());
            // The item's id is kept as the view's tag.
            textView.setTag(data.getId());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            finishWithSelection(position);
        }
    }

}
