/*
 * Binds FriendModal rows into the item_friend layout for a RecyclerView. Each row shows a round
 * picture, loaded through Glide from the URL that CommonClass.profilePicUrl builds, then the
 * nickname and one detail line. The list is held by reference, so later changes show only after
 * the adapter is notified. AdpHistory reuses this ViewHolder, so every layout bound through it
 * must carry the profileImage, nickName and details ids.
 */
package com.belbenor.randomgirlchat.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.randomgirlchat.Helper.CommonClass;
import com.belbenor.randomgirlchat.Modal.FriendModal;
import com.belbenor.randomgirlchat.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdpFriend extends RecyclerView.Adapter<AdpFriend.ViewHolder> {
    private final Context context;
    private final ArrayList<FriendModal> friendList;

    public AdpFriend(Context context, ArrayList<FriendModal> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendModal friend = friendList.get(position);
        Glide.with(context).load(CommonClass.profilePicUrl(friend.profilepic)).into(holder.profileImage);
        holder.nickName.setText(friend.nickname);
        // The detail line is "age gender, location". For age "28", gender "Female" and location
        // "Madrid" it reads "28 Female, Madrid". A null field prints as "null".
        holder.details.setText(friend.age + " " + friend.gender + ", " + friend.location);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Package-private and static so that AdpHistory can create and bind it. The three views are
     * looked up once per inflated view, not on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView nickName, details;

        ViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            nickName = itemView.findViewById(R.id.nickName);
            details = itemView.findViewById(R.id.details);
        }
    }
}
