/*
 * Shows a chat user's details as a vertical list and makes some rows act on a tap. onCreate opens
 * the chat conversation for the userId extra, creating it if needed, and looks up a stored contact
 * with that chat ID. If none is found, it builds a new contact from the nickname and userId, then
 * hands the contact to DetailAdapter, which builds parallel lists of labels and values. Rows are
 * matched by their label text: the mobile and phone rows open the dialer, the mail row opens a
 * compose screen, and the export row opens the chat history if the conversation has any messages.
 */
package com.sina.mail.controller.conversationlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.chatuidemo.ui.ChatHistoryActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.sina.mail.R;
import com.sina.mail.controller.ComposeIntentFactory;
import com.sina.mail.controller.maillist.CellDecoration;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dao.gen.GDContactDao;
import com.sina.mail.model.proxy.AddressBuilder;
import com.sina.mail.model.proxy.DaoProvider;
import com.sina.mail.model.proxy.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    private EaseTitleBar titleBar;
    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    /**
     * Saved in onCreate so that the export row can fetch the same conversation again by ID.
     */
    private String conversationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        String nickName = intent.getStringExtra("nickname");
        // Passing true lets the chat SDK create the conversation if it doesn't exist yet, so
        // conversationId is set even for a user who has never been chatted with.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId,
                EMConversation.EMConversationType.Chat, true);
        conversationId = conversation.conversationId();
        recyclerView = (RecyclerView) findViewById(R.id.contact_detail_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        CellDecoration decoration = new CellDecoration(this);
        recyclerView.addItemDecoration(decoration);

        adapter = new DetailAdapter();
        List<GDContact> contacts = findContacts(userId);
        // When nothing is stored, a new contact carries only the intent's nickname and userId.
        // When several contacts match, only the first one returned is used.
        if (null == contacts || contacts.size() == 0) {
            contact = new GDContact();
            contact.setDisplayName(nickName);
            contact.setChatId(userId);
        } else {
            contact = contacts.get(0);
        }
        // Until bindContact runs, getItemCount returns 0, because the adapter's own contact is
        // still null.
        adapter.bindContact(contact);
        recyclerView.setAdapter(adapter);

        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    /**
     * 通过chatId这个标识查询contact
     */
    public List<GDContact> findContacts(String chatId) {
        List<GDContact> contacts = DaoProvider.getInstance().contactDao().queryBuilder()
                .where(GDContactDao.Properties.ChatId.a((Object) chatId), GDContactDao.Properties.Type.a(2))
                .c();
        Log.i("________", "requestContact: " + contacts);
        return contacts;
    }

    /**
     * labels and values are kept in step, so index i of each describes row i. The label text also
     * serves as the row type for binding and for clicks.
     */
    class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

        private LayoutInflater inflater;
        private GDContact contact;
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();

        public DetailAdapter() {
            inflater = LayoutInflater.from(UserInfoActivity.this);
        }

        /**
         * Rebuilds both lists from scratch. The name row always comes first and the export row
         * always comes last. Between them, an optional row is added in a fixed order for each
         * field that is non-null and non-empty. For example, a contact with a name and only a
         * mobile number yields three rows. These labels must match the literal case strings in
         * onClick and bind, or the rows won't react.
         */
        public void bindContact(GDContact contact) {
            this.contact = contact;
            labels.clear();
            values.clear();
            labels.add("\u59d3\u540d");
            // A null or empty display name falls back to a fixed placeholder value, so the first
            // row's value is never blank.
            if (null != this.contact.getDisplayName() && this.contact.getDisplayName().length() != 0) {
                values.add(this.contact.getDisplayName());
            } else {
                values.add("\u533f\u540d\u8054\u7cfb\u4eba");
            }
            if (null != this.contact.getDepartmentName() && this.contact.getDepartmentName().length() > 0) {
                labels.add("\u90e8\u95e8");
                values.add(this.contact.getDepartmentName());
            }
            if (null != this.contact.getJob() && this.contact.getJob().length() > 0) {
                labels.add("\u804c\u52a1");
                values.add(this.contact.getJob());
            }
            if (null != this.contact.getPhone() && this.contact.getPhone().length() > 0) {
                labels.add("\u7535\u8bdd");
                values.add(this.contact.getPhone());
            }
            if (null != this.contact.getCellPhone() && this.contact.getCellPhone().length() > 0) {
                labels.add("\u624b\u673a");
                values.add(this.contact.getCellPhone());
            }
            if (null != this.contact.getEmail() && this.contact.getEmail().length() > 0) {
                labels.add("\u90ae\u7bb1");
                values.add(this.contact.getEmail());
            }
            if (null != this.contact.getAddress() && this.contact.getAddress().length() > 0) {
                labels.add("\u5730\u5740");
                values.add(this.contact.getAddress());
            }
            if (null != this.contact.getEmpNo() && this.contact.getEmpNo().length() > 0) {
                labels.add("\u5458\u5de5\u7f16\u53f7");
                values.add(this.contact.getEmpNo());
            }
            // The export row uses the same text for its label and its value; bind hides the title
            // so that the text appears only once.
            labels.add("\u5bfc\u51fa\u804a\u5929\u8bb0\u5f55");
            values.add("\u5bfc\u51fa\u804a\u5929\u8bb0\u5f55");
            this.notifyDataSetChanged();
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_contact_detail, parent, false);
            final DetailViewHolder holder = new DetailViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            if (contact == null) return 0;
            return labels.size();
        }

        /**
         * Each row view is its own click listener. Both clicks and binding read the row's label
         * from the adapter's lists by position.
         */
        class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.title_label)
            TextView titleLabel;
            @BindView(R.id.content_label)
            TextView contentLabel;

            @butterknife.BindView(R.id.right_arrow)
            ImageView rightArrowImageView;

            public DetailViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The label at this position decides the action. Labels with no case below, such
                // as the name row, ignore clicks.
                int position = getAdapterPosition();
                String type = labels.get(position);
                switch (type) {
                    case "手机":
                        // ACTION_DIAL only puts the number into the dialer; the user still has to
                        // place the call.
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getCellPhone()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        break;
                    case "电话":
                        i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        break;
                    case "邮箱":
                        // The contact's email and display name are built into a one-element
                        // address list. MessageBuilder turns that list into a message, and the
                        // compose intent opens it with actionWriteNewMail.
                        // overridePendingTransition(0, 0) turns off the transition animation.
                        List list = new ArrayList<GDAddress>();
                        list.add(AddressBuilder.getInstance().build(contact.getEmail(), true, contact.getDisplayName()));
                        GDMessage gdMessage = MessageBuilder.getInstance().build(null, list);
                        Intent intent = ComposeIntentFactory.Intents.create(gdMessage, "actionWriteNewMail");
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        break;
                    case "导出聊天记录":
                        // Fetches the conversation by the ID saved in onCreate. With no messages,
                        // a toast is shown; otherwise ChatHistoryActivity receives the
                        // conversation ID and the contact's display name.
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
                        if (conversation.getAllMsgCount() == 0)
                            Toast.makeText(UserInfoActivity.this, "你和该用户还没有聊天记录", Toast.LENGTH_SHORT).show();
                        else {
                            Intent intent1 = new Intent(UserInfoActivity.this, ChatHistoryActivity.class);
                            intent1.putExtra("conversationId", conversationId);
                            intent1.putExtra("nickname", contact.getDisplayName());
                            UserInfoActivity.this.a(intent1, true, 0);
                        }
                        break;
                }
            }

            /**
             * The arrow is reset to invisible and the title to visible first, because a recycled
             * view keeps whatever its previous row set. Only the matching cases then show an icon,
             * and the export row also hides its title. Labels with no case, such as the name row,
             * keep the reset state.
             */
            public void bind(int position) {
                String str = labels.get(position);
                titleLabel.setText(labels.get(position));
                contentLabel.setText(values.get(position));
                rightArrowImageView.setVisibility(View.INVISIBLE);
                titleLabel.setVisibility(View.VISIBLE);
                switch (str) {
                    case "消息":
                        rightArrowImageView.setVisibility(View.VISIBLE);
                        rightArrowImageView.setImageResource(R.drawable.newmail_tmp);
                        break;
                    case "邮箱":
                        rightArrowImageView.setVisibility(View.VISIBLE);
                        rightArrowImageView.setImageResource(R.drawable.newmail_tmp);
                        break;
                    case "手机":
                        contact.getCellPhone();
                        rightArrowImageView.setVisibility(View.VISIBLE);
                        rightArrowImageView.setImageResource(R.drawable.phone_tmp);
                        break;
                    case "电话":
                        contact.getCellPhone();
                        rightArrowImageView.setVisibility(View.VISIBLE);
                        rightArrowImageView.setImageResource(R.drawable.phone_tmp);
                        break;
                    case "导出聊天记录":
                        titleLabel.setVisibility(View.GONE);
                        rightArrowImageView.setVisibility(View.VISIBLE);
                        rightArrowImageView.setImageResource(R.drawable.arrow_right);
                }
            }
        }
    }

    /**
     * Set in onCreate and passed to the adapter, which keeps its own reference. The holder code
     * reads the adapter's contact field, not this one.
     */
    private GDContact contact = null;

}
