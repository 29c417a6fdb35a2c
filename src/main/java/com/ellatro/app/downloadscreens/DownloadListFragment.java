/*
 * Lists downloads for one page type, finished, queued and downloading, or all, chosen by the
 * "current_page" argument. loadDownloads fills downloadItems once from the matching query, and the
 * adapter shares that list, so every later change is made to the list directly and followed by a
 * notify call. While resumed, two broadcast receivers keep item states in step with the download
 * service, matching items by URL through findPositionByUrl. On the queued page items can be
 * dragged and a snackbar offers to store the new order; tapping an item opens
 * DownloadDetailsFragment and reacts when it is dismissed through flags on ActivityDrawer.
 */
package com.ellatro.app.downloadscreens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.recyclerview.download.DownloadAdapter;
import com.ellatro.app.recyclerview.download.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadListFragment extends Fragment
        implements DownloadAdapter.OnDownloadClickListener {

    /**
     * Created in the constructor and handed to the adapter as the same list object, so it outlives
     * view recreation while the fragment lives; that is why onCreateView loads only when it is
     * empty.
     */
    private List<DownloadItem> downloadItems;
    private BroadcastReceiver pullDownReceiver;
    private BroadcastReceiver queueReceiver;
    private AATextView emptyView;
    private PreferenceHelper prefs;
    ProgressBar progressBar;
    int pageType;
    DownloadAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Possible values of pageType; they serve as switch case labels, so they must stay
     * compile-time constants.
     */
    final int finishedPage = 0;
    final int queuedPage = 1;
    final int allPage = 2;
    Context context;
    /**
     * Holds the last position found by URL or recorded on a tap, and -1 when a lookup found
     * nothing.
     */
    int selectedPosition = 0;
    Snackbar snackbar;
    ItemTouchHelper.Callback itemTouchCallback;

    public DownloadListFragment() {

        downloadItems = new ArrayList<>();

        // Attached only on the queued page; flags are given for the drag state alone, so swiping
        // never happens and onSwiped stays empty.
        itemTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Lets the items be reordered by dragging
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

                // The list is swapped before notifyItemMoved so the adapter's data matches the
                // screen; dragging from 2 to 3 swaps the items at 2 and 3. The new order lives
                // only in memory until the snackbar's yes button stores it.
                Collections.swap(downloadItems, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                showSnackbar();
                return true;
            }
        };
    }

    private void registerQueueReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE");
        queueReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts only when the SP_START_QUEUE preference is on; a URL not on this page
                // gives -1 and nothing changes.
                if (prefs.isEnabled("SP_START_QUEUE")) {
                    int position =
                            findPositionByUrl(intent.getStringExtra("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE_DOWNLOAD_URL"));
                    selectedPosition = position;
                    if (selectedPosition >= 0) {
                        downloadItems.get(position).setState("DOWNLOADING");
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        };
        // Registered in onResume and removed in onPause; the unregister helpers null the field so
        // a second call does nothing.
        getContext().registerReceiver(queueReceiver, filter);
    }

    private void unregisterQueueReceiver() {
        if (queueReceiver != null) {
            getContext().unregisterReceiver(queueReceiver);
            queueReceiver = null;
        }
    }

    private void unregisterPullDownReceiver() {
        if (pullDownReceiver != null) {
            getContext().unregisterReceiver(pullDownReceiver);
            pullDownReceiver = null;
        }
    }

    private void registerPullDownReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECEIVER_PULL_DOWN");
        pullDownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing state extra reads as -2 and matches no case. State 0 removes the item
                // on the queued page and marks it FINISHED on the finished page; state 1 marks it
                // QUEUED on either page. The all page ignores both.
                switch (intent.getIntExtra("BROADCAST_RECEIVER_PULL_DOWN_STATE_KEY", -2)) {
                    case 0:
                        switch (pageType) {
                            case queuedPage:
                                selectedPosition =
                                        findPositionByUrl(intent.getStringExtra("BROADCAST_RECEIVER_DOWNLOAD_URL"));

                                if (selectedPosition >= 0) {
                                    downloadItems.remove(selectedPosition);
                                    adapter.notifyItemRemoved(selectedPosition);
                                }

                                // Once the last queued item is gone, the list is swapped for the
                                // empty message.
                                if (downloadItems.size() < 1) {
                                    emptyView.setText(R.string.downloads_no_queued_found);
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                break;
                            case finishedPage:
                                selectedPosition =
                                        findPositionByUrl(intent.getStringExtra("BROADCAST_RECEIVER_DOWNLOAD_URL"));
                                if (selectedPosition >= 0) {
                                    downloadItems.get(selectedPosition).setState("FINISHED");
                                    adapter.notifyItemChanged(selectedPosition);
                                }
                                break;
                        }

                        break;
                    case 1:
                        switch (pageType) {
                            case finishedPage:
                                selectedPosition =
                                        findPositionByUrl(intent.getStringExtra("BROADCAST_RECEIVER_DOWNLOAD_URL"));
                                if (selectedPosition >= 0) {
                                    downloadItems.get(selectedPosition).setState("QUEUED");
                                    adapter.notifyItemChanged(selectedPosition);
                                }
                                break;
                            case queuedPage:
                                selectedPosition =
                                        findPositionByUrl(intent.getStringExtra("BROADCAST_RECEIVER_DOWNLOAD_URL"));
                                if (selectedPosition >= 0) {
                                    downloadItems.get(selectedPosition).setState("QUEUED");
                                    adapter.notifyItemChanged(selectedPosition);
                                }
                                break;
                        }
                        break;
                }
            }
        };

        getContext().registerReceiver(pullDownReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflatedView = ((LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_download,
                        container,
                        false);
        emptyView = (AATextView) inflatedView.findViewById(R.id.tv_download_fragment_empty);
        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.progressImage);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity().getApplicationContext(),
                        LinearLayoutManager.VERTICAL,
                        false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        context = getContext();
        adapter = new DownloadAdapter(downloadItems, context);
        adapter.setOnDownloadClickListener(this);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        // Loading only into an empty list keeps a recreated view from adding every item twice.
        if (downloadItems.size() == 0) {
            loadDownloads();
        }

        // Dragging and the save snackbar exist only on the queued page; showSnackbar relies on
        // snackbar being set here, which holds because it is called only from the drag callback.
        if (pageType == queuedPage) {
            setupSnackbar(container);
            new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);
        }

        return inflatedView;
    }

    /**
     * Opens the database, picks the query by pageType and appends one DownloadItem per row,
     * reading each column by name. The do-while reads a row before moving, so the cursor is
     * expected to sit on its first row already.
     */
    public void loadDownloads() {
        try {
            DownloadsDao database = new DownloadsDao(getContext());
            // The active download's URL is read before the list is filled and used afterwards to
            // set selectedPosition.
            String currentDownloadingUrl = database.getActiveDownloadUrl();
            database.openDatabase();
            Cursor cursor = null;
            switch (pageType) {
                case allPage:
                    cursor = database.getAllDownloads();
                    break;
                case queuedPage:
                    cursor = database.getQueuedAndDownloading();
                    break;
                case finishedPage:
                    cursor = database.getFinishedDownloads();
                    break;
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    do {
                        DownloadItem item = new DownloadItem();
                        String dateModified =
                                cursor.getString(cursor.getColumnIndex("modified_download_time_persian"));
                        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                        String status = cursor.getString(cursor.getColumnIndex("status"));
                        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                        String downloadUrl = cursor.getString(cursor.getColumnIndex("url"));
                        int downloadId = cursor.getInt(cursor.getColumnIndex("_id"));

                        item.setDateModified(dateModified);
                        item.setFileName(fileName);
                        item.setFileSize(fileSize);
                        item.setState(status);
                        item.setImageUrl(iconUrl);
                        item.setUrl(downloadUrl);
                        item.setId(downloadId);

                        downloadItems.add(item);

                    } while (cursor.moveToNext());
                } else {
                    // The queued page gets its own empty text; the finished and all pages share
                    // the finished one.
                    emptyView.setText(pageType == queuedPage ? R.string.downloads_no_queued_found
                            : R.string.downloads_no_finished_download_founded);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // On the queued and finished pages selectedPosition becomes the index of the active
            // download, or -1 when it is not listed there.
            switch (pageType) {
                case queuedPage:
                    selectedPosition = findPositionByUrl(currentDownloadingUrl);
                    break;
                case finishedPage:
                    selectedPosition = findPositionByUrl(currentDownloadingUrl);
                    break;

            }

            if (cursor != null) {
                cursor.close();
            }
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceHelper(getContext());
        // pageType must be known before onCreateView, which uses it to pick the query and to
        // decide on dragging.
        pageType = getArguments().getInt("current_page");
    }

    /**
     * Builds an indefinite snackbar whose custom view is inserted at index 0 of its layout. No
     * dismisses it without saving; yes writes each item's list index as its queue position, so
     * after a drag the item now first gets position 0.
     */
    void setupSnackbar(View mainView) {
        snackbar = Snackbar
                .make(mainView, "", Snackbar.LENGTH_INDEFINITE);

        // Access the Snackbar layout itself to add the custom view
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackView =
                getActivity().getLayoutInflater().inflate(R.layout.snackbar, null);

        final AATextView snackbarButtonNo =
                (AATextView) snackView.findViewById(R.id.snack_button_no);
        final AATextView snackbarButtonYes =
                (AATextView) snackView.findViewById(R.id.snack_button_yes);

        // A final copy of the snackbar for use inside the anonymous listeners.
        final Snackbar currentSnackbar = snackbar;
        snackbarButtonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSnackbar.dismiss();
            }
        });
        snackbarButtonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DownloadsDao database = new DownloadsDao(getContext());
                database.openDatabase();
                for (int i = 0; i < downloadItems.size(); i++) {
                    database.updatePosition(downloadItems.get(i).getId(), i);
                }
                database.close();
                currentSnackbar.dismiss();
            }
        });
        layout.addView(snackView, 0);
    }

    /**
     * Records the tapped id and position on ActivityDrawer and clears its deleted flag before
     * opening the details dialog. On dismissal a deleted item is removed by id, or a resumed one
     * is marked DOWNLOADING at the recorded position; each flag is reset so the next dialog starts
     * clean.
     */
    @Override
    public void onDownloadClick(View v, final int position) {

        ((ActivityDrawer) getActivity())
                .setSelectedDownloadId(adapter.getId(position));
        ((ActivityDrawer) getActivity())
                .setSelectedDownloadPosition(position);
        ((ActivityDrawer) getActivity())
                .setDownloadDeleted(false);
        DownloadDetailsFragment fragment = new DownloadDetailsFragment();
        fragment.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((ActivityDrawer) getActivity()).isDownloadDeleted()) {
                    adapter.removeById(
                            ((ActivityDrawer) getActivity())
                                    .getSelectedDownloadId());
                    ((ActivityDrawer) getActivity())
                            .setDownloadDeleted(false);
                } else if (((ActivityDrawer) getActivity())
                        .isDownloadResumed()) {
                    ((ActivityDrawer) getActivity())
                            .setDownloadResumed(false);
                    selectedPosition = ((ActivityDrawer) getActivity())
                            .getSelectedDownloadPosition();
                    downloadItems.get(selectedPosition).setState("DOWNLOADING");
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        });

        Bundle bundle = new Bundle();
        // The key must match the one DownloadDetailsFragment reads in onCreateView.
        bundle.putInt("FRAGMENT_DOWNLOAD_DETAILS_DOWNLOAD_ID", downloadItems.get(position).getId());
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "sometag");
    }

    /**
     * Linear search returning the index of the first item with an equal URL, or -1 for a null or
     * unknown URL.
     */
    public int findPositionByUrl(String url) {
        if (url != null) {
            for (int i = 0; i < downloadItems.size(); i++) {
                if (url.equals(downloadItems.get(i).getUrl())) {
                    return i;
                }
            }
        }

        return -1;
    }

    void showSnackbar() {
        // Repeated moves during one drag show the snackbar only once.
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        // Receivers are active only while the fragment is resumed, so broadcasts arriving while
        // paused are missed until the list reloads.
        registerPullDownReceiver();
        registerQueueReceiver();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterPullDownReceiver();
        unregisterQueueReceiver();
        super.onPause();
    }
}
