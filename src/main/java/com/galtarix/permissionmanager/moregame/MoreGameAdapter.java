/*
 * RecyclerView adapter over a list of MoreGameItem entries. Each row inflates item_more_game and
 * shows only the entry's name. Its click listener passes the entry's package name to
 * AppUtils.openAppPage, which tries a market URI first and falls back to the web store URL.
 */
package com.galtarix.permissionmanager.moregame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

import java.util.ArrayList;

/**
 * Grid of the developer's other apps; a tap opens the app's store page.
 */
public class MoreGameAdapter extends RecyclerView.Adapter<MoreGameAdapter.MoreGameViewHolder> {

    /**
     * Held by reference, not copied, so later changes to the list appear only after the adapter is
     * notified.
     */
    private final ArrayList<MoreGameItem> moreGames;
    private final Activity activity;

    public MoreGameAdapter(ArrayList<MoreGameItem> moreGames, Activity activity, boolean isDialog) {
        this.moreGames = moreGames;
        this.activity = activity;
    }

    public static class MoreGameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public MoreGameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvNameMoreGame);
        }
    }

    @Override
    public MoreGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the RecyclerView's layout
        // params while the RecyclerView attaches it itself.
        return new MoreGameViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_more_game, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreGameViewHolder holder, int position) {
        // The entry is final so the listener captures it. The listener is set again on every bind,
        // so a recycled row always opens the package it currently shows.
        final MoreGameItem item = moreGames.get(position);
        holder.nameView.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAppPage(activity, item.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return moreGames.size();
    }
}
