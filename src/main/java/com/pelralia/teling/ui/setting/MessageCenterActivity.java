/*
 * Shows the current user's stored messages, in the reverse of the query's order, and lets the user
 * open or delete them. Every resume, and every local "update_message" broadcast, reloads from the
 * database and builds a new adapter. Opening marks the row read and starts the detail screen;
 * deleting removes the row and its adapter item. In both cases, a message that was unread
 * beforehand lowers the stored unread count and triggers a "notify_message_update" broadcast.
 */
package com.pelralia.teling.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.adapter.MessageAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.MessageModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements MessageAdapter.OnMessageActionListener {

    public static final String TAG = "MessageCenterActivity";

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    @BindView(R.id.message_recycler)
    RecyclerView mMessageRecycler;

    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;

    private List<MessageModel> mMessages;
    public MessageAdapter mAdapter;

    /**
     * Set up in loadMessages; onMessageAction reuses the builders, so it depends on a load having
     * run first, which onResume does before any user action.
     */
    private Dao<MessageModel, Integer> mDao;
    /**
     * Its where clause filters by user in loadMessages and is set to an id lookup in
     * onMessageAction.
     */
    private QueryBuilder mQueryBuilder;
    private UpdateBuilder<MessageModel, Integer> mUpdateBuilder;
    private DeleteBuilder<MessageModel, Integer> mDeleteBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.message_center);
        // Registered through the application context, the same one used to unregister in
        // onDestroy.
        registerUpdateReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen.
        loadMessages();
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter("update_message");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mUpdateReceiver, filter);
    }

    private void loadMessages() {
        try {
            mDao = DatabaseHelper.getInstance(this).getCachedDao(MessageModel.class);
            mDeleteBuilder = mDao.deleteBuilder();
            mUpdateBuilder = mDao.updateBuilder();
            mQueryBuilder = mDao.queryBuilder();
            // Keeps only rows whose userName equals the logged-in user's name.
            mQueryBuilder.where().eq("userName", UserPreference.getInstance().getUsername());
            mMessages = mQueryBuilder.query();
            if (mMessages != null) {
                if (mMessages.size() > 0) {
                    setListVisible(true);
                    // Reversed in place, so the last row returned is shown first.
                    Collections.reverse(mMessages);
                    mAdapter = new MessageAdapter(this, mMessages, R.layout.item_message_layout, this);
                    if (mMessageRecycler != null) {
                        mMessageRecycler.setAdapter(mAdapter);
                        mMessageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    }
                } else {
                    setListVisible(false);
                }
            } else {
                setListVisible(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is lowered only while it is positive, so it never goes below zero; the broadcast
     * is sent even when nothing was lowered.
     */
    private void decrementUnreadAndNotify(Context context) {
        int unReadNum = UserPreference.getInstance().getUnReadNum();
        if (unReadNum > 0) {
            UserPreference.getInstance().saveUnReadNum(unReadNum - 1);
        }
        Intent intent = new Intent();
        intent.setAction("notify_message_update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }

    /**
     * Switches between the list and the empty-state layout, and does nothing if either view is
     * unbound.
     */
    public void setListVisible(boolean visible) {
        if (visible) {
            if (mMessageRecycler != null && mDataNullLayout != null) {
                mMessageRecycler.setVisibility(View.VISIBLE);
                mDataNullLayout.setVisibility(View.GONE);
            }
        } else {
            if (mMessageRecycler != null && mDataNullLayout != null) {
                mMessageRecycler.setVisibility(View.GONE);
                mDataNullLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMessageAction(MessageModel model, int action) {
        // The read state is looked up before the update or delete below, because once the row is
        // marked read it would report read and the unread count would never drop. If the lookup
        // fails or finds no row, read stays false and the count is lowered.
        boolean read = false;
        try {
            mQueryBuilder.where().eq("id", model.getId());
            List<MessageModel> found = mQueryBuilder.query();
            read = (found.size() > 0 && found.get(0).getIsRead() == 1 ? true : false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Action 1 opens, action 0 deletes, and any other value only does the lookup above.
        if (action == 1) {
            try {
                mUpdateBuilder.where().eq("id", model.getId());
                mUpdateBuilder.updateColumnValue("isRead", 1);
                int count = mUpdateBuilder.update();
                // The detail screen opens only when a row was actually updated, so an id that is
                // no longer in the table opens nothing.
                if (count > 0) {
                    Intent intent = new Intent(this, MessageDetailActivity.class);
                    intent.putExtra("content", model);
                    startActivity(intent);
                    if (!read) {
                        //若本条消息未读，查看后改为已读，同时更新未读数目，并通知其他界面红点消息
                        decrementUnreadAndNotify(this);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (action == 0) {
            // Deleting needs the adapter, which exists only after a load found at least one
            // message.
            if (mAdapter != null) {
                try {
                    mDeleteBuilder.where().eq("id", model.getId());
                    int count = mDeleteBuilder.delete();
                    if (count > 0) {
                        mAdapter.remove(model);
                        // Removing the last item switches to the empty-state layout.
                        if (mAdapter.getData().size() == 0) {
                            setListVisible(false);
                        }
                        if (!read) {
                            //若本条消息未读，删除后，同时更新未读数目，并通知其他界面红点消息
                            decrementUnreadAndNotify(this);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mUpdateReceiver);
    }

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "update_message" is in the registered filter, so this is the only action that
            // reaches here.
            switch (action) {
                case "update_message":
                    loadMessages();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }


}
