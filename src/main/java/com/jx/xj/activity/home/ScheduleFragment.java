/*
 * Lists locally stored messages that have a schedule date in a RecyclerView whose rows open
 * ViewMessageActivity. The list and the adapter are created with the fragment, and onViewCreated
 * attaches the adapter. onResume refills the shared list from getLocalMessage("all") and notifies
 * the adapter. The adapter only reads mSchedules and never changes it.
 */
package com.jx.xj.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.message.ViewMessageActivity;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.message.msg_message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日程：the user's locally stored messages that carry a scheduleDate, earliest first. A tap opens
 * the message.
 */
public class ScheduleFragment extends Fragment {

    /**
     * Shared by onResume, which rebuilds it, and by the adapter, which reads it. Every entry has a
     * non-null, non-empty scheduleDate.
     */
    private List<msg_message> mSchedules = new ArrayList<>();
    private ScheduleAdapter mAdapter = new ScheduleAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new VerticalLineDecorator(1, false));
    }

    /**
     * Reloaded each time the tab shows, so messages fetched meanwhile appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not duplicate rows.
        mSchedules.clear();
        for (msg_message msg : new Message().getLocalMessage("all")) {
            // Null and empty dates are both skipped, which also keeps the comparator below from
            // receiving a null.
            if (msg.getScheduleDate() != null && msg.getScheduleDate().length() > 0) {
                mSchedules.add(msg);
            }
        }
        // scheduleDate is "yyyy-MM-dd HH:mm" text, so text order is date order.
        Collections.sort(mSchedules, new Comparator<msg_message>() {
            @Override
            public int compare(msg_message a, msg_message b) {
                // Equal dates return 0, and Collections.sort is stable, so such messages keep the
                // order in which getLocalMessage returned them.
                return a.getScheduleDate().compareTo(b.getScheduleDate());
            }
        });
        // A full refresh is used because the whole list may have changed.
        mAdapter.notifyDataSetChanged();
    }

    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {

        @Override
        public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScheduleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_schedule, parent, false));
        }

        @Override
        public void onBindViewHolder(ScheduleHolder holder, int position) {
            // Declared final so the click listener captures the message bound at this position. A
            // recycled holder gets a new listener on its next bind.
            final msg_message msg = mSchedules.get(position);
            holder.tvScheduleDate.setText(msg.getScheduleDate());
            // When there is no title, the content is shown in its place.
            holder.tvTitle.setText(msg.getTitle() == null ? msg.getContent() : msg.getTitle());
            holder.tvSenderName.setText(msg.getSenderName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewMessageActivity.class);
                    // Only the id travels in the intent, under the "msgId" key.
                    intent.putExtra("msgId", msg.getMsgId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSchedules.size();
        }
    }

    /**
     * Static so it holds no reference to the fragment. The views are looked up once per holder
     * rather than on every bind.
     */
    private static class ScheduleHolder extends RecyclerView.ViewHolder {
        TextView tvScheduleDate;
        TextView tvTitle;
        TextView tvSenderName;

        ScheduleHolder(View itemView) {
            super(itemView);
            tvScheduleDate = (TextView) itemView.findViewById(R.id.message_schedule_date);
            tvTitle = (TextView) itemView.findViewById(R.id.message_title);
            tvSenderName = (TextView) itemView.findViewById(R.id.message_senderName);
        }
    }
}
