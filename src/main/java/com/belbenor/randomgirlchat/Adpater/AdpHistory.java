/*
 * Shows video call history entries in a RecyclerView, each as the other user's picture, nickname
 * and call date. It inflates item_history but holds the views in AdpFriend.ViewHolder, so
 * item_history must carry the same three ids. A null list counts as empty.
 */
package com.belbenor.randomgirlchat.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.randomgirlchat.GoogleResponse.VideoCallHistory;
import com.belbenor.randomgirlchat.Helper.CommonClass;
import com.belbenor.randomgirlchat.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdpHistory extends RecyclerView.Adapter<AdpFriend.ViewHolder> {
    private final Context context;
    private final List<VideoCallHistory.Datum> calls;

    public AdpHistory(Context context, List<VideoCallHistory.Datum> calls) {
        this.context = context;
        this.calls = calls;
    }

    @NonNull
    @Override
    public AdpFriend.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdpFriend.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdpFriend.ViewHolder holder, int position) {
        // Only positions below getItemCount reach this line, so a null list is never indexed here.
        VideoCallHistory.Datum call = calls.get(position);
        Glide.with(context).load(CommonClass.profilePicUrl(call.profilepic)).into(holder.profileImage);
        holder.nickName.setText(call.nickname);
        // The date is shown exactly as the reply carries it, with no parsing or formatting.
        holder.details.setText(call.calldate);
    }

    @Override
    public int getItemCount() {
        // A success reply can come without a data list; HistoryAct then shows noData.
        return calls == null ? 0 : calls.size();
    }
}
