/*
 * Shows one category of contacts (contactListType 1, 2 or 3) in a sorted RecyclerView with sticky
 * section headers and a letter side bar, and reports taps to the host activity through
 * ContactFragmentListener. Each onStart registers with EventBus and calls loadContacts. Types 1
 * and 2 are read at once from ContactProxy. Type 3 first asks for the contacts permission and then
 * waits for a ContactsChangedEvent that carries the device contacts. Every list passes through
 * showContacts, which builds a ContactListModel, sorts it, hands it to the adapter and, when a
 * target uid is set, scrolls that contact to the top. Mode 2 starts empty and is filled only by
 * searchContacts.
 */
package com.sina.mail.controller.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.mail.MailApp;
import com.sina.mail.adapter.AdapterCallback;
import com.sina.mail.adapter.expand.StickyRecyclerHeadersDecoration;
import com.sina.mail.common.event.ContactEvent;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dvo.ContactListModel;
import com.sina.mail.model.proxy.ContactProxy;
import com.sina.mail.util.EmptyIndicatorHelper;
import com.sina.mail.widget.ZSideBar;
import lib.permission.core.PermissionRequest;
import lib.permission.core.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人列表界面fragment
 */

public class ContactListFragment extends Fragment implements AdapterCallback<ContactListModel.Item>, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null until the view exists.
     */
    @BindView(R.id.contact_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.contact_sidebar)
    ZSideBar mZSideBar;

    /**
     * The host activity must implement this, or onAttach throws. onContactSelected fires on a
     * plain tap and onContactCheckedChanged on a tap in multi-select mode.
     */
    public interface ContactFragmentListener {
        void onContactSelected(ContactListModel.Item item);
        void onContactCheckedChanged(ContactListModel.Item item, boolean checked);
    }

    /**
     * Adapter index of the contact matching targetUid, kept so LayoutScrollListener can finish an
     * alignment that scrollToPosition started.
     */
    private int targetPosition;
    /**
     * Set when scrollToPosition had to jump to an off-screen row. The next onScrolled call
     * consumes it and moves that row to the top.
     */
    private boolean pendingScroll = false;

    private ContactAdapter adapter;
    private ContactFragmentListener listener;
    private ItemComparator comparator;

    private EmptyIndicatorHelper emptyStateHelper;

    /**
     * The cell currently swiped to LeftSide, or null. A tap while it is set only closes this cell.
     */
    private MessageCell expandedCell;
    /** 位置（第一个，第二个，第三个）*/
    private int position;
    /** 模式 */
    private int mode = 0;

    private int contactListType; // ContactDB contactType + localContact(3)
    /**
     * -1 means no target. Any uid above -1 makes showContacts look for that contact and scroll to
     * it.
     */
    private long targetUid = -1L;
    private boolean searchImageShow; //是否显示搜索结果空状态
    private View rootView;

    /**
     * Used only for type 3. The device contacts arrive later as a ContactsChangedEvent of type 3,
     * so on a full grant the fragment must be registered on EventBus before requestContacts runs.
     * On any denial a dialog explains the denied permission.
     */
    private void requestContactPermission(){
        PermissionRequest.with(this)
                .permissions(PermissionHelper.INSTANCE.contactPermissionRequest())
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> granted, @NonNull List<String> denied) {
                        if(allGranted){
                            // EventBus rejects a second register of the same subscriber, and
                            // onStart may already have registered this fragment.
                            if(!EventBus.getDefault().isRegistered(ContactListFragment.this))
                                EventBus.getDefault().register(ContactListFragment.this);

                            //允许联系人权限后获取联系人
                            ContactProxy.getInstance().requestContacts(null, 3);

                        }else{
                            //没有联系人权限，提示用户
                            PermissionHelper.INSTANCE.showPermissionDialog((BaseActivity)requireActivity(), R.string.permission_contact_denied);

                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here keeps onCellClick from ever calling a missing listener.
        if (context instanceof ContactFragmentListener) {
            listener = (ContactFragmentListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ContactListFragment.ContactFragmentListener");
        }



    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // pinned is true exactly while the cell is attached to the window, and detaching resets
        // it.
        if (view instanceof MessageCell)
            ((MessageCell) view).pinned = true;
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (view instanceof MessageCell)
            ((MessageCell) view).pinned = false;
    }

    /**
     * Runs on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(ContactEvent event) {

        if (!event.success) {
            return;
        }

        //联系人改变
        if (!event.name.equals("ContactsChangedEvent"))
            return;

        // data holds the contact type the event refers to, so an event for another type is ignored
        // and each fragment reacts only to its own list.
        int type = (int)event.data;

        if (type != contactListType) {
            return;
        }

        // Type 3 events carry the device contacts themselves, while other types are reloaded from
        // ContactProxy.
        if(type == 3) //本地联系人
            showContacts(event.contacts);
        else
            loadContacts();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            position = getArguments().getInt("position");
            mode = getArguments().getInt("mode");
            searchImageShow = getArguments().getBoolean("isSearchImageShow");

            // In an enterprise build, positions 0 and 1 give types 2 and 1. Otherwise they give
            // types 1 and 3. Position 2 is type 3 in both, and any other position leaves
            // contactListType at 0.
            boolean isEnterprise = MailApp.getInstance().isEnterpriseBuild();

            //获取当前fragment类型是企业 or 个人 or 本地
            switch (position) {
                case 0:
                    contactListType = isEnterprise ? 2 : 1;
                    break;
                case 1:
                    contactListType = isEnterprise ? 1 : 3;
                    break;
                case 2:
                    contactListType = 3; //本地联系人
                    break;
            }

        }

        // Shared by showContacts and searchContacts.
        comparator = new ItemComparator();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_contact_list, container, false);
        ButterKnife.bind(this, root);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The listener finishes the deferred alignment that scrollToPosition leaves for off-screen
        // targets.
        mRecyclerView.addOnScrollListener(new LayoutScrollListener());
        mRecyclerView.addOnChildAttachStateChangeListener(this);

        // The third argument is true only in mode 1, which builds the adapter for multi-select.
        adapter = new ContactAdapter(getContext(), this, mode == 1);
        mRecyclerView.setAdapter(adapter);
        emptyStateHelper = new EmptyIndicatorHelper(mRecyclerView, root.findViewById(R.id.empty_indicator));




        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(decoration);

        // On a full data change the decoration's cached header views are dropped, so section
        // headers are redrawn for the new list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearHeaderCache();
            }
        });
        // INVISIBLE keeps the side bar's layout space. Type 2 is ordered by section first (see
        // SectionComparator), so letter jumps do not fit it.
        if (mode == 2 || contactListType == 2) {
            mZSideBar.setVisibility(View.INVISIBLE);
        } else {
            mZSideBar.setVisibility(View.VISIBLE);
        }
        // In mode 2 the side bar is never connected to the RecyclerView.
        if (mode != 2)
            mZSideBar.setupWithRecycler(mRecyclerView);
        rootView = root;
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the reference to the activity once the fragment is detached.
        listener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events that come while the fragment is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
        emptyStateHelper.update();
        loadContacts();
        // In mode 2 without searchImageShow, the empty indicator stays hidden even though the list
        // starts empty.
        if(!searchImageShow && mode == 2){
            rootView.findViewById(R.id.empty_indicator).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); // 每次stop的时候都要从EventBus反注册
        emptyStateHelper.stop();
    }

    @Override
    public void onCellClick(MessageCell mc, ContactListModel.Item contactItem, MessageCell.ForeViewSide side) {
        // While a cell is swiped open, a tap only closes it and is consumed, so one tap never both
        // closes a cell and selects a contact.
        if (expandedCell != null && expandedCell.getCurrentStatus() != MessageCell.ForeViewSide.Center) {
            this.expandedCell.setForeViewSide(MessageCell.ForeViewSide.Center, true);
            return;
        }

        // Only a tap on a closed (Center) cell selects or checks.
        if (mc.getCurrentStatus() == MessageCell.ForeViewSide.Center) {
            //获取点中的cell位置
            int position = mRecyclerView.getChildAdapterPosition(mc);
            if (adapter.isMultiSelect()) {
                // Toggles from the cell's current state: an unchecked cell becomes checked, and
                // the listener receives true.
                boolean mSelected = !mc.isChecked();
                adapter.setItemChecked(position, mc, mSelected);
                listener.onContactCheckedChanged(contactItem, mSelected);
            } else {
                listener.onContactSelected(adapter.getItemAt(position));
            }
        }
    }

    @Override
    public void onCellLongClick(MessageCell mc, ContactListModel.Item contactItem, MessageCell.ForeViewSide side) {

    }

    @Override
    public void onCellAction(MessageCell mc, ContactListModel.Item contactItem, String action, boolean justShow) {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onCellOpenChanged(MessageCell mc, boolean opened) {
    }

    /**
     * Tracks the last cell opened to LeftSide. Returning that same cell to Center clears it, while
     * another cell closing leaves it set.
     */
    @Override
    public void onCellSideChanged(MessageCell mc, MessageCell.ForeViewSide side) {
        switch (side) {
            case LeftSide:
                this.expandedCell = mc;
                break;
            case Center:
                if (expandedCell == mc)
                    expandedCell = null;
                break;
            default:
                break;
        }
    }

    /**
     * These keys must match the ones onCreate reads.
     */
    public static ContactListFragment newInstance(int position, int editMode, boolean searchImageShow) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("mode", editMode);
        bundle.putBoolean("isSearchImageShow", searchImageShow);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTargetUid(long uid) {
        this.targetUid = uid;
    }

    /**
     * Mode 2 shows an empty list. Type 3 only starts the permission request, and its list arrives
     * later through onContactEvent. The other types load and show at once.
     */
    public void loadContacts() {

        List<GDContact> contacts = new ArrayList<>();

        if (mode == 2) {
            showContacts(contacts);
            return;
        }

        if(contactListType == 3){
            requestContactPermission();
            return;
        }
        contacts = ContactProxy.getInstance().getContacts(contactListType);
        showContacts(contacts);
    }

    //显示联系人
    private void showContacts(List<GDContact> contacts){
        // Type 2 is sorted by section index first and the rest by letter index only, before the
        // adapter receives the model.
        ContactListModel model = ContactListModel.generateListModelByContactList(contacts, contactListType);
        if (contactListType == 2)
            Collections.sort(model.getAllItems(), new SectionComparator());
        else
            Collections.sort(model.getAllItems(), comparator);
        adapter.updateData(model, null);


        // Only the first item whose data is a GDContact with this uid is scrolled to. With no
        // match, neither the scroll nor targetPosition changes.
        if(targetUid > -1) {
            List<ContactListModel.Item> items = model.getAllItems();

            for(int i=0; i < items.size(); i++) {

                Object data = items.get(i).getData();

                if(data instanceof  GDContact) {

                    GDContact contact = (GDContact)data;

                    if(targetUid == contact.getUid()) {
                        targetPosition = i;
                        scrollToPosition(targetPosition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Brings item n to the top edge of the list, choosing one of three cases by where n lies
     * relative to the visible rows.
     */
    private void scrollToPosition(int n) {

        LinearLayoutManager manager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        int firstVisibleIndex = manager.findFirstVisibleItemPosition();
        int lastVisibleIndex = manager.findLastVisibleItemPosition();

        // At or above the first visible row, scrollToPosition scrolls up just until the row shows,
        // which leaves it at the top edge.
        if(n <= firstVisibleIndex) {
            mRecyclerView.scrollToPosition(n);
        }else if(n <= lastVisibleIndex) {
            View childView = mRecyclerView.getChildAt(n - firstVisibleIndex);
            int top = childView.getTop();
            mRecyclerView.scrollBy(0,top);
        } else{
            // Below the screen, the jump leaves the row at the bottom edge, so pendingScroll asks
            // LayoutScrollListener to finish the move.
            mRecyclerView.scrollToPosition(n);
            pendingScroll = true;
        }
    }

    private class LayoutScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The flag is cleared before scrollBy, which fires onScrolled again, so the alignment
            // runs once per pending jump.
            if(pendingScroll) {

                pendingScroll = false;

                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int firstVisibleIndex = manager.findFirstVisibleItemPosition();

                // With targetPosition=40 and first visible 32, the target is child 8.
                int n = targetPosition - firstVisibleIndex;

                // Skips the alignment when the target is not among the laid-out children.
                if(n >= 0 && n < recyclerView.getChildCount()) {
                    View childView = recyclerView.getChildAt(n);
                    int top = childView.getTop();
                    recyclerView.scrollBy(0,top);
                }
            }
        }
    }

    /**
     * An empty keyword gives an empty list without querying. Results are built as type 0 and
     * sorted by letter. Before onCreateView the adapter is null and the results are dropped.
     */
    public void searchContacts(String keyword) {
        List<GDContact> contacts = keyword.length() == 0 ? new ArrayList<>() :
                ContactProxy.getInstance().searchContacts(keyword);
        ContactListModel array = ContactListModel.generateListModelByContactList(contacts, 0);
        Collections.sort(array.getAllItems(), comparator);
        if (adapter != null) {
            adapter.updateData(array, null);
        }
    }

    @Override
    public void onCellSwipeStart(MessageCell mc) {
        if (expandedCell != null && expandedCell != mc) {
            this.expandedCell.setForeViewSide(MessageCell.ForeViewSide.Center, true);
        }
    }

    /**
     * Orders by letter index, with "@" first and "#" last. Within one index it orders by
     * display-name pinyin, then by email.
     */
    class ItemComparator implements Comparator<ContactListModel.Item> {
        @Override public int compare(ContactListModel.Item lhs, ContactListModel.Item rhs) {
            if (lhs.getIndex().equals(rhs.getIndex())) {
                int pinyinCompare = lhs.getDisplayNamePinyin().compareTo(rhs.getDisplayNamePinyin());
                if (pinyinCompare != 0)
                    return pinyinCompare;
                return lhs.getEmail().compareTo(rhs.getEmail());
            }
            // lhs "@" vs rhs "B" gives -1, lhs "A" vs rhs "#" gives -1, and lhs "#" vs rhs "B"
            // reaches the next check and gives 1.
            if ((lhs.getIndex().equals("@") || rhs.getIndex().equals("#")))
                return -1;
            if ((lhs.getIndex().equals("#") || rhs.getIndex().equals("@")))
                return 1;
            return lhs.getIndex().compareTo(rhs.getIndex());
        }
    }

    /**
     * Orders by section index ascending. ItemComparator's result only breaks ties inside one
     * section.
     */
    class SectionComparator extends ItemComparator {
        @Override public int compare(ContactListModel.Item lhs, ContactListModel.Item rhs) {
            int cr = super.compare(lhs, rhs);
            int s = Long.valueOf(lhs.getSectionIndex()).compareTo(rhs.getSectionIndex());
            if (s != 0)
                return s;
            return cr;
        }
    }
}
