/*
 * Hosts a conversation list fragment in the conversationContainer view, with a search-mode flag
 * read from the launching intent's isSearchMode extra, which defaults to false.
 */
package com.sina.mail.controller.conversationlist;

import android.os.Bundle;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.sina.mail.R;
import com.sina.mail.model.dao.gen.GDContactDao;
import com.sina.mail.model.proxy.DaoProvider;

/**
 * 用来显示会话列表的Activity
 */
public class ConversationListActivity extends BaseActivity{

	protected boolean searchMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		searchMode = getIntent().getBooleanExtra("isSearchMode", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_conversation);
		DaoProvider.getInstance().contactDao().queryBuilder()
				.where(GDContactDao.Properties.Type.a(2))
				.c();
		ConversationListFragment conversationListFragment = new ConversationListFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.conversationContainer, conversationListFragment).commit();

	}

	@Override
	public boolean a() {
		// In search mode this always returns false; otherwise the base class decides.
		return searchMode ? false : super.a();
	}
}
