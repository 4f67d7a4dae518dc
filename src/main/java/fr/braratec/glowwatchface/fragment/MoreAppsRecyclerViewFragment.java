/*
 * Shows a fixed list read from two parallel string resource arrays, each row a label with its link
 * beneath. The list sits inside a material view pager. The rows' adapter is wrapped in
 * RecyclerViewMaterialAdapter, and the RecyclerView is registered with MaterialViewPagerHelper so
 * its scrolling works with the pager's shared header.
 */
package fr.braratec.glowwatchface.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.wearable.DataMap;

import fr.braratec.glowwatchface.R;

/**
 * The more applications page: one row per entry of more_apps_labels; a click opens the entry's
 * link of more_apps_links.
 */
public class MoreAppsRecyclerViewFragment extends RecyclerViewFragment {

    public static MoreAppsRecyclerViewFragment newInstance() {
        return new MoreAppsRecyclerViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the view; the list is built in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The labels set the row count, and each link is read at its label's position.
        final String[] labels = getResources().getStringArray(R.array.more_apps_labels);
        final String[] links  = getResources().getStringArray(R.array.more_apps_links);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerViewMaterialAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
                // simple_list_item_2 supplies the two text views.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(labels[position]);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(links[position]);
                // A new listener on every bind captures that bind's position, so a recycled row
                // opens the link it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // ACTION_VIEW on the parsed link lets the system pick an app to open it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return labels.length;
            }
        }));
        // Passing null registers no extra scroll listener.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), recyclerView, null);
    }

    @Override
    public void updateUiForConfigDataMap(DataMap config) {
        // Nothing on this page depends on the configuration.
    }
}
