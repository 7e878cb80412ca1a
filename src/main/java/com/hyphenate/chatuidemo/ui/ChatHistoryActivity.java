/*
 * Lets the user choose a start day and an end day for one conversation and export the messages
 * between them as HTML, either mailed through ShareUtils.sendMail or saved as a file and added to
 * a collection. onCreate loads the conversation from the intent, initDateRange sets the default
 * range and picker bounds, and a two-row list shows the chosen dates. Tapping a row opens a date
 * picker that rewrites startDate or endDate and that row's text. Both buttons share onClick, which
 * checks the range and then calls ChatExporter.exportHistory with the end moved forward by one
 * day.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.R;
import com.hyphenate.chatuidemo.history.ChatExporter;
import com.hyphenate.chatuidemo.util.ShareUtils;
import com.hyphenate.easeui.b.h;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ChatHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EaseTitleBar titleBar;
    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Backing list of the SimpleAdapter: index 0 is the start row and index 1 the end row, each
     * map keyed by timeTitle and timeTime to match the adapter's from array.
     */
    private List<HashMap<String, String>> historyItems = null;
    private Date startDate = null;
    private Date endDate = null;
    private String selfNickname;
    private String peerNickname;
    private EMConversation conversation;
    private DatePickerDialog datePickerDialog;
    /**
     * Local midnight of startDate's day, used as the date picker's lower bound.
     */
    private long minDate;
    /**
     * Last millisecond of today, computed in initDateRange.
     */
    private long maxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);

        // initDateRange calls methods on conversation right away, so the extra must name a
        // conversation that exists.
        String conversationId = getIntent().getStringExtra("conversationId");
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        peerNickname = getIntent().getStringExtra("nickname");
        // Must run before the rows are built, because formatDate below reads startDate and
        // endDate.
        initDateRange();

        String[] nameArray = {"\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", "\u9009\u62e9\u7ed3\u675f\u65f6\u95f4"};
        List<String> nameList = new ArrayList<>(Arrays.asList(nameArray));
        List<String> dateList = new ArrayList<>();
        dateList.add(formatDate(startDate));
        dateList.add(formatDate(endDate));
        historyItems = buildHistoryItems(nameList, dateList);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.date_choose_list);
        String[] from = {"timeTitle", "timeTime"};
        int[] to = {R.id.date_choose_title, R.id.date_choose_time};

        adapter = new SimpleAdapter(this,
                historyItems,
                R.layout.item_history_chat, from, to);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        //点击ListView中某项后的响应动作
        listView.setOnItemClickListener(this);

        TextView sendButton = (TextView) findViewById(R.id.btn_send_use_mail);
        TextView collectionButton = (TextView) findViewById(R.id.btn_save_to_collection);
        sendButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);

        // If the lookups fail, peerNickname keeps the intent extra and selfNickname keeps the
        // current user name.
        selfNickname = EMClient.getInstance().getCurrentUser();
        // Runs after the defaults are set; it replaces them only when both users of the last
        // message resolve.
        resolveNicknames();
    }

    private void initDateRange() {
        //读取第一条消息时间为开始时间
        List<EMMessage> messages = conversation.searchMsgFromDB(0, 1, EMConversation.EMSearchDirection.DOWN);
        if (!messages.isEmpty()) {
            EMMessage message = messages.get(0);
            // One millisecond before the first message, so a timestamp of 1,000 gives a startDate
            // of 999.
            startDate = new Date(message.getMsgTime() - 1);
        } else {
            //从未发生过聊天
            startDate = parseDate("1970/01/01");
        }

        conversation.getLastMessage();
        //结束时间为当前时间
        endDate = new Date(System.currentTimeMillis());

        //最小日期设为开始聊天当天的零点，最大日期设为今天的最后一毫秒
        minDate = parseToMillis(formatMillis(startDate.getTime()));
        // Adds 86,400,000 − 1 = 86,399,999 ms to today's midnight, reaching 23:59:59.999.
        maxDate = parseToMillis(formatMillis(endDate.getTime())) + 24 * 60 * 60 * 1000 - 1;

    }

    /**
     * 设置标题和需要显示的时间
     *
     * @param nameList 各项标题
     * @param dateList 各项日期
     * @return 列表数据
     */
    private List<HashMap<String, String>> buildHistoryItems(List<String> nameList, List<String> dateList) {
        // Pairs nameList[i] with dateList[i], so dateList must be at least as long as nameList.
        List<HashMap<String, String>> items = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            HashMap<String, String> item = new HashMap<>();
            //项标题
            item.put("timeTitle", nameList.get(i));
            //时间内容
            item.put("timeTime", dateList.get(i));
            items.add(item);
        }
        return items;
    }

    /**
     * 更新某日期项的日期内容
     *
     * @param position 更新项的索引号
     * @param date     要更新为的日期内容
     */
    private void refreshDateItem(int position, Date date) {
        String dateString = formatDate(date);
        // Edits the map that the adapter already holds, then notifies the adapter so the row
        // redraws; position must be 0 or 1.
        historyItems.get(position).put("timeTime", dateString);
        adapter.notifyDataSetChanged();
    }

    private String formatMillis(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 将时间日期字符串转换成毫秒数，解析失败返回0
     *
     * @param date yyyy/MM/dd格式的日期
     * @return 毫秒数
     */
    private long parseToMillis(String date) {
        // Gives 0, the epoch, if parsing fails.
        long result = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date d = formatter.parse(date);
            result = d.getTime();
        } catch (ParseException e) {
            //should not happen
        }
        return result;
    }

    private Date parseDate(String date) {
        // Gives null if the text does not match yyyy/MM/dd.
        Date result = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            result = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 得到与对方聊天对方的昵称
     */
    private void resolveNicknames() {
        // Only one-to-one chats are handled; other conversation types keep the intent nickname and
        // the current user name.
        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null && lastMessage.direct() == EMMessage.Direct.SEND) {
                EaseUser self = h.a(lastMessage.getFrom());
                EaseUser peer = h.a(lastMessage.getTo());
                // Both lookups must succeed, otherwise neither nickname changes.
                if (self != null && peer != null) {
                    selfNickname = self.getNickname();
                    peerNickname = peer.getNickname();
                }
            } else if (lastMessage != null && lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                EaseUser self = h.a(lastMessage.getFrom());
                EaseUser peer = h.a(lastMessage.getTo());
                if (self != null && peer != null) {
                    peerNickname = self.getNickname();
                    selfNickname = peer.getNickname();
                }

            }

        }
    }

    /**
     * 格式化日期
     *
     * @param date 日期
     * @return yyyy/MM/dd格式的字符串
     */
    private String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 点击日期项
     *
     * @param parent
     * @param view
     * @param position 0为开始时间，1为结束时间
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //显示选择日期对话框
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker with the date of the tapped row; any other position leaves the calendar
        // at the current time.
        if (position == 0) {
            // 点击开始时间
            calendar.setTime(startDate);
        } else if (position == 1) {
            // 点击结束时间
            calendar.setTime(endDate);
        }

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if (position == 0) {
                    // DatePicker months are 0-based, so 1 is added before parsing; month 0, day 5
                    // gives ".../1/5", which parses to local midnight of that day.
                    startDate = parseDate(year + "/" + (month + 1) + "/" + day);
                    refreshDateItem(position, startDate);
                    //TODO:不能超出最短时间and超过当前时间
                } else if (position == 1) {
                    endDate = parseDate(year + "/" + (month + 1) + "/" + day);
                    refreshDateItem(position, endDate);
                    //TODO:不能超出最小时间and超过当前时间

                }
                // The dialog is closed here if it is still showing, and the reference is cleared
                // for the next tap.
                if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    datePickerDialog.dismiss();
                    datePickerDialog = null;
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The earliest selectable day is the first chat day; the latest is the moment the picker
        // opens.
        datePicker.setMinDate(minDate);
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Picked dates are midnights, so the range is rejected only when the start falls on a
        // later day than the end; for the same day, start < end + 86,400,000 and the export
        // proceeds.
        if (startDate.getTime() >= endDate.getTime() + 24 * 60 * 60 * 1000) {
            Toast.makeText(this, "\u5f00\u59cb\u65e5\u671f\u9700\u8981\u5c0f\u4e8e\u7b49\u4e8e\u7ed3\u675f\u65e5\u671f", Toast.LENGTH_SHORT).show();
            return;
        }

        // Extending the end by one day takes in the whole chosen end day; with the default endDate
        // (now) the window reaches one day past the current time.
        String emailContent = ChatExporter.exportHistory(conversation, startDate.getTime(), endDate.getTime() + 24 * 60 * 60 * 1000);

        if (v.getId() == R.id.btn_send_use_mail) {
            // A heading naming both users comes before the exported messages in the mail body.
            ShareUtils.sendMail(this, "<br /><br /><h4>\u4ee5\u4e0b\u662f" + selfNickname + "\u4e0e" + peerNickname + "\u7684\u804a\u5929\u8bb0\u5f55</h4>" + emailContent);
        } else if (v.getId() == R.id.btn_save_to_collection) {
            // The file is written on a background thread, and the result is handled on the main
            // thread in onPostExecute.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    //FIXME:有待优化
                    String emailCopy = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name='viewport' " +
                            "content=\"minimum-scale=1.0,maximum-scale=1.0,user-scalable=yes,initial-scale=1.0\" /></head><body width=\"100%\">";
                    emailCopy += emailContent;
                    emailCopy += "</body></html>";
                    return ChatExporter.saveHtmlFile(
                            ChatHistoryActivity.this, emailCopy, selfNickname + "\u4e0e" + peerNickname + "\u7684\u804a\u5929\u8bb0\u5f55.html");
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        // The path is rebuilt from the external cache directory and the same file
                        // name passed to saveHtmlFile, so the two must stay in step; each save
                        // gets a new random UUID.
                        ShareUtils.saveToCollection(getExternalCacheDir().getAbsolutePath()
                                + File.separator + selfNickname + "\u4e0e" + peerNickname + "\u7684\u804a\u5929\u8bb0\u5f55.html", UUID.randomUUID().toString());
                    } else {
                        // A false result from saveHtmlFile shows an error toast and adds nothing
                        // to the collection.
                        Toast.makeText(ChatHistoryActivity.this, "\u6587\u4ef6\u8bfb\u5199\u53d1\u751f\u9519\u8bef", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }
}
