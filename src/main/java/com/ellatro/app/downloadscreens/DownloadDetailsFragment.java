/*
 * Shows a dialog with the details of one stored download, looked up by the id passed in the
 * arguments, and lets the user open, pause, resume, move up in the queue or delete it.
 * onCreateView binds the views, starts DownloadDetailsTask to read the record off the main thread,
 * and wires the buttons. The task's onPostExecute then fills the views, sets filePath and calls
 * updateActionButton, whose flags decide what a tap on the action button does. The three
 * ConfirmDialog instances report back through onResult with one of the action codes. Outcomes
 * reach the list screen through flags on ActivityDrawer that the dismiss listener reads.
 */
package com.ellatro.app.downloadscreens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ConfirmDialog;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.helper.NetworkUtils;
import com.ellatro.app.helper.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.regex.Pattern;

public class DownloadDetailsFragment extends DialogFragment
        implements ConfirmDialog.ConfirmListener{

    AATextView fileSizeView;
    AATextView fileTypeView;
    AATextView dateCreatedView;
    AATextView dateModifiedView;
    AATextView fileNameView;
    ImageView iconView;
    FloatingActionButton actionFab;
    FloatingActionButton deleteFab;
    ConfirmDialog stopDialog;
    ConfirmDialog deleteDialog;
    ConfirmDialog queueDialog;
    DownloadsDao database;
    String filePath;
    /**
     * Read from the arguments in onCreateView and used by delete and by ResumeDownloadTask;
     * DownloadDetailsTask keeps its own copy.
     */
    int downloadId;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Codes handed to each ConfirmDialog and given back to onResult to tell which dialog's buttons
     * to wire, so the three values must stay distinct.
     */
    final int deleteAction = 0;
    final int stopAction = 1;
    final int queueAction = 2;
    /**
     * Set only by updateActionButton and never cleared; when both stay false, the action button
     * offers to start or queue the download.
     */
    boolean isFinished = false;
    boolean isDownloading = false;
    /**
     * True between onResume and onStop, so a DownloadDetailsTask finishing after the dialog has
     * stopped leaves its views alone.
     */
    boolean isResumed = false;

    public DownloadDetailsFragment() {
    }

    /**
     * Takes the text after the last dot as the extension and asks MimeTypeMap for its type; for
     * example "/sdcard/EllaTro/clip.mp4" gives "mp4". An unknown extension returns null, and a
     * string with no dot is used whole as the extension.
     */
    private String getMimeType(String url)
    {
        String type = null;
        String[] urlParts = url.split("\\.");
        String extension = urlParts[urlParts.length - 1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public int getDownloadId() {
        return downloadId;
    }

     public String getFilePath() {
         return filePath;
     }

    /**
     * Each dialog gets this fragment as listener plus its own action code; onCreateView calls this
     * before returning, and the buttons stay hidden until the details load, so a dialog exists
     * before any tap can show it.
     */
    void createDialogs() {
        stopDialog = new ConfirmDialog(
                DownloadDetailsFragment.this,
                getContext(),
                getActivity(),
                getString(R.string.stop_current_download),
                getString(R.string.stop_current_download_desc),
                getString(R.string.stop),
                getString(R.string.cancel),
                stopAction);
        deleteDialog = new ConfirmDialog(
                DownloadDetailsFragment.this,
                getContext(),
                getActivity(),
                getString(R.string.delete_download),
                getString(R.string.delete_desc),
                getString(R.string.delete),
                getString(R.string.cancel),
                deleteAction);
        queueDialog = new ConfirmDialog(
                DownloadDetailsFragment.this,
                getContext(),
                getActivity(),
                getString(R.string.change_in_queue),
                getString(R.string.change_in_queue_desc),
                getString(R.string.download_queue),
                getString(R.string.cancel),
                queueAction);
    }

    void setupClickListeners() {
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked for only when the SP_SHOW_DELETE_CONFIRM preference is
                // enabled; otherwise the download is deleted at once.
                if (new PreferenceHelper(getContext()).isEnabled("SP_SHOW_DELETE_CONFIRM")) {
                    deleteDialog.show();
                } else {
                    deleteDownload();
                }
            }
        });
        actionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three modes set by updateActionButton: a finished download is opened, a running
                // one is paused, and any other status offers to stop the current download or to
                // queue this one.
                if (isFinished) {
                    // Takes the last backslash-separated part of filePath as the name and the text
                    // after its last dot, with whitespace removed, as the extension; for "my
                    // game.apk" that gives "apk". Only apk files are opened from here.
                    String filePath = getFilePath();
                    String[] filePathParts = filePath.split(Pattern.quote("\\"));
                    String fileName = filePathParts[filePathParts.length - 1];
                    String[] fileNameParts = fileName.split(Pattern.quote("."));
                    String ext = fileNameParts[fileNameParts.length - 1].replaceAll("\\s+","");
                    if (ext.equals("apk")) {
                        openFile(fileName, "apk");
                    }
                } else if (isDownloading) {
                    // The pause is recorded in preferences as made by the user before the service
                    // stops; ResumeDownloadTask clears it again.
                    new PreferenceHelper(getContext()).putBoolean("SP_IS_DOWNLOAD_PAUSED_BY_USER", true);
                    getActivity().stopService(new Intent(getContext(), DownloadService.class));
                    dismiss();
                } else {
                    // This download's status is not DOWNLOADING here, so a running service is busy
                    // with another download and the user is asked to stop it; with no service
                    // running, the user is only asked to queue this one.
                    if (DownloadUtils.isServiceRunning(DownloadService.class, getContext())) {
                        stopDialog.show();
                    } else {
                        queueDialog.show();
                    }
                }
            }
        });
    }

    /**
     * The deleted flag is set on ActivityDrawer before dismissing, because the list's dismiss
     * listener reads it to drop the item from its adapter. The host activity must be an
     * ActivityDrawer.
     */
    void deleteDownload() {
        database.deleteDownload(downloadId);
        ((ActivityDrawer) getActivity())
                .setDownloadDeleted(true);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_download_show_details, container, false);
        // The key must match the one DownloadListFragment puts in the bundle, and getArguments()
        // must not be null.
        downloadId = getArguments().getInt("FRAGMENT_DOWNLOAD_DETAILS_DOWNLOAD_ID");
        bindViews(v);
        database = new DownloadsDao(getContext());
        // The record loads in the background; the views are filled only in the task's
        // onPostExecute.
        new DownloadDetailsTask(downloadId).execute();

        getDialog().setCanceledOnTouchOutside(true);
        setupClickListeners();
        createDialogs();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads every field of one record on a background thread and holds them until onPostExecute
     * copies them into the views on the main thread. It keeps its own DownloadsDao and id rather
     * than using the outer fields.
     */
    public class DownloadDetailsTask extends AsyncTask<Void, Void, Void> {

        String fileName;
        String status;
        String fileSizeText;
        String dateCreated;
        String dateModified;
        String fileExtension;
        String iconUrl;
        long fileSizeBytes;
        int downloadId;
        DownloadsDao database;

        DownloadDetailsTask(int downloadId) {
            database = new DownloadsDao(getContext());
            this.downloadId = downloadId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            fileSizeBytes = database.getFileSize(downloadId);
            fileSizeText = DownloadUtils.formatFileSize(fileSizeBytes, false);
            dateCreated = database.getStartTimePersian(downloadId);
            dateModified = database.getModifiedTimePersian(downloadId);
            fileName = database.getFileName(downloadId);
            // The extension is the text after the last dot, for example "clip.mp4" gives "mp4",
            // shown as "MP4"; a name with no dot is used whole.
            String[] nameParts = fileName.split(Pattern.quote("."));
            fileExtension = nameParts[nameParts.length - 1];
            status = database.getStatus(downloadId);
            iconUrl = database.getIconUrl(downloadId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the fragment has stopped meanwhile, nothing is shown, the buttons stay hidden
            // and filePath stays unset.
            if (isResumed) {
                fileSizeView.setText(fileSizeText);
                dateCreatedView.setText(dateCreated);
                dateModifiedView.setText(dateModified);
                fileTypeView.setText(fileExtension.toUpperCase());
                fileNameView.setText(fileName);
                updateActionButton(status);
                Picasso.with(getContext()).load(iconUrl).into(iconView);
                // filePath holds only the file name; openFile builds the full path under the
                // EllaTro folder of external storage.
                setFilePath(fileName);
                actionFab.show();
                deleteFab.show();
            }
        }
    }

    /**
     * Must be set before the dialog is shown; onDismiss forwards to it.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
    }

    void bindViews(View v) {
        fileSizeView = (AATextView) v.findViewById(R.id.tv_download_detail_file_size_left);
        fileTypeView = (AATextView) v.findViewById(R.id.tv_download_detail_file_type_left);
        dateCreatedView = (AATextView) v.findViewById(R.id.tv_download_detail_date_created_left);
        dateModifiedView = (AATextView) v.findViewById(R.id.tv_download_detail_date_modified_left);
        iconView = (ImageView) v.findViewById(R.id.iv_download_detail_icon);
        fileNameView = (AATextView) v.findViewById(R.id.tv_download_detail_file_name);

        fileNameView.setHorizontallyScrolling(true);

        actionFab = (FloatingActionButton) v.findViewById(R.id.fab_download_or_open);
        deleteFab = (FloatingActionButton) v.findViewById(R.id.fab_delete);

        // Both buttons stay hidden until DownloadDetailsTask has loaded the record, so no tap can
        // act on an unset status or path.
        deleteFab.hide();
        actionFab.hide();
    }

    // Moves the download to the front of the queue and starts the download service again
    public class ResumeDownloadTask extends AsyncTask<Void, Void, Void> {
        int downloadId;
        Activity activity;
        DownloadsDao database;
        Context context;

        /**
         * Keeps its own activity and context because callers dismiss the fragment right after
         * execute(), and onPostExecute still needs them.
         */
        ResumeDownloadTask(int downloadId, Activity activity, Context context) {
            this.downloadId = downloadId;
            this.activity = activity;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            database = new DownloadsDao(context);
            database.openDatabase();
            // Position 0 puts this download ahead of the rest before renumberQueue runs and the
            // download is marked as downloading.
            database.updatePosition(downloadId, 0);
            database.close();
            database.renumberQueue();
            database.markDownloading(downloadId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the user-pause flag before restarting the service, undoing what the pause
            // button stored.
            new PreferenceHelper(context).putBoolean("SP_IS_DOWNLOAD_PAUSED_BY_USER", false);
            activity.startService(new Intent(activity, DownloadService.class));
        }
    }

    @Override
    public void onResult(View confirmBtn, View cancelBtn, int code) {
        switch (code) {
            case deleteAction:
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDownload();
                        deleteDialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                break;
            case stopAction:
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs a network; without one a toast is shown and the dialog stays open.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            getActivity().stopService(new Intent(getContext(), DownloadService.class));
                            ((ActivityDrawer)getActivity()).setDownloadResumed(true);
                            DownloadsDao database = new DownloadsDao(getContext());
                            // Stopping the service interrupts the active download, so its row is
                            // set back to queued before this download moves to the front and the
                            // service restarts.
                            String currentDownloadingUrl = database.getActiveDownloadUrl();
                            database.openDatabase();
                            database.markQueued(currentDownloadingUrl);
                            database.close();
                            new ResumeDownloadTask(getDownloadId(), getActivity(), getContext()).execute();
                            stopDialog.dismiss();
                            dismiss();
                        } else {
                            DeviceGpuHelper
                                    .showToast
                                            (getString(R.string.no_internet_found), getContext(), getActivity());
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopDialog.dismiss();
                    }
                });
                break;
            case queueAction:
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ActivityDrawer)getActivity()).setDownloadResumed(true);
                        new ResumeDownloadTask(getDownloadId(), getActivity(), getContext()).execute();
                        queueDialog.dismiss();
                        dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queueDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Strips all whitespace from the name and looks for it in the EllaTro folder of external
     * storage, so "my game.apk" becomes ".../EllaTro/mygame.apk". APKs go to the package installer
     * through ACTION_VIEW with the apk MIME type; other files use the type from getMimeType. A
     * missing file only shows a toast.
     */
    void openFile(String fileName, String fileExt) {
        String newFileName = fileName.replaceAll("\\s+","");
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/EllaTro/" + newFileName);
        if(file.exists()) {
            if (fileExt.equals("apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                // Starts the installer in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file), getMimeType(file.getAbsolutePath()));
                startActivity(target);
            }
        } else {
            DeviceGpuHelper.showToast
                    (getString(R.string.file_has_removed), getContext(), getActivity() );
        }
    }

    /**
     * Loads the vector resource and wraps it for tinting when it loads; a null icon clears the
     * button's image.
     */
    void setActionIcon(int res) {
        Drawable icon =
                VectorDrawableCompat.create(getResources(), res, null);
        if (icon != null) {
            icon = DrawableCompat.wrap(icon);
        }

        actionFab.setImageDrawable(icon);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * FINISHED gives the open icon, a green tint and isFinished; DOWNLOADING gives the pause icon,
     * a purple tint and isDownloading; any other status, such as QUEUED, gets the download icon
     * with both flags left false.
     */
    void updateActionButton(String status) {
        switch (status) {
            case "FINISHED":
                setActionIcon(R.drawable.ic_general_open_downloaded);
                actionFab.setBackgroundTintList(
                        ColorStateList.valueOf(
                                ContextCompat.getColor(getContext(), R.color.md_green_600))
                );
                isFinished = true;
                break;
            case "DOWNLOADING":
                setActionIcon(R.drawable.ic_download_pause);
                actionFab.setBackgroundTintList(
                        ColorStateList.valueOf(
                                ContextCompat.getColor(getContext(), R.color.md_purple_600))
                );
                isDownloading = true;
                break;
            default:
                setActionIcon(R.drawable.ic_general_file_download);
                break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so a dialog shown without one dismisses normally.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }
}
