/*
 * Shows the apps held in appList and, on a tap, opens DatabaseList with that app's path, label and
 * package name as extras. The three runnables are built in the constructor, each given this
 * fragment. onActivityCreated sets up the handler, the static package manager and context, and an
 * adapter over appList, with the loading view as the empty view. It posts loadAppsTask only while
 * appList is empty. showNoRootAccess swaps that empty view for the no-root-access message.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

public class AppListFragment extends ListFragment {
    final Runnable loadAppsTask;
    final Runnable showAppsTask;
    final Runnable updateStatusTask;
    View rootView;
    TextView loadStatusView;
    Handler handler = null;
    ArrayList appList = new ArrayList();
    static PackageManager packageManager = null;
    /**
     * Static, so every instance shares it; it is refreshed from the host activity in both
     * onActivityCreated and onResume.
     */
    static Context context = null;
    /**
     * -1 means no position was restored; onActivityCreated fills it from the saved "list_pos"
     * value.
     */
    int listPosition = -1;

    static String loadProgressText = "";

    public AppListFragment() {
        loadAppsTask = new ReconnectRunnable(this);
        showAppsTask = new AppListRunnable(this);
        updateStatusTask = new StatusTextRunnable(this);
    }

    // Hides the loading views and shows the no-root-access message as the empty view
    static void showNoRootAccess(AppListFragment fragment) {
        View loadingView = fragment.getView().findViewById(R.id.LoadingApps);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        View selectAppText = fragment.getView().findViewById(R.id.select_app_text);
        if (selectAppText != null) {
            selectAppText.setVisibility(View.GONE);
        }
        // A ListView shows its empty view only while the adapter has no rows, so this message
        // appears only if appList is still empty.
        fragment.getListView().setEmptyView(fragment.rootView.findViewById(R.id.no_root_access));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.apps, container, false);
        return rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Publishes this instance through a static field of SQLiteEditor.
        SQLiteEditor.appsFragment = this;
    }

    @Override
    public final void onResume() {
        context = getActivity();
        super.onResume();
    }

    @Override
    public final void onListItemClick(ListView list, View row, int position, long id) {
        // Position indexes appList directly, which lines up because the adapter set in
        // onActivityCreated was given this same list.
        AppInfo app = (AppInfo) appList.get(position);
        Intent intent = new Intent(getActivity(), DatabaseList.class);
        intent.putExtra("path", app.getPath());
        intent.putExtra("label", app.getLabel());
        intent.putExtra("package", app.getPackageName());
        startActivityForResult(intent, 0);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        context = getActivity();
        // Created during a lifecycle callback, so it posts to the main thread; posted tasks run
        // after this method returns.
        handler = new Handler();
        packageManager = getActivity().getPackageManager();
        loadStatusView = (TextView) rootView.findViewById(R.id.load_status);
        setListAdapter(new AppListAdapter(getActivity(), appList));
        getListView().setEmptyView(rootView.findViewById(R.id.LoadingApps));
        if (bundle != null) listPosition = bundle.getInt("list_pos", -1);
        // When the view is recreated and appList is already filled, no reload is posted.
        if (appList.size() == 0) handler.post(loadAppsTask);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            // getListView throws if the content view is not ready; the exception is dropped so the
            // state is still saved, just without a position.
            bundle.putInt("list_pos", getListView().getFirstVisiblePosition());
        } catch (Exception exception) {
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
