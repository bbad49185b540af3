/*
 * Base for the personalize screen's tabs. It binds to the host PersonalizeV2Activity, keeps the
 * instance across configuration changes and listens for settings changes. Unless a subclass
 * overrides onCreateView, it builds a RecyclerView from subclass hooks, called in the order
 * configureRecyclerView, addDecorations, createLayoutManager, then createAdapter.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belmerix.launcher3.settings.PrefsManager;

abstract class PersonalizeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected final Gson gson = new Gson();
    protected  PrefsManager settings;
    protected  PersonalizeV2Activity activity;

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity. It is set here because
        // onCreate needs it, and onAttach runs first.
        activity = (PersonalizeV2Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        settings = PrefsManager.getInstance(activity);
        // Paired with unregisterListener in onDestroy. Subclasses see changes through
        // onSharedPreferenceChanged, which does nothing by default.
        settings.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(activity);
        configureRecyclerView(recyclerView);
        addDecorations(recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        settings.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}

    protected abstract String getTitle(Context context);

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected void addDecorations(RecyclerView recyclerView){}

   protected void configureRecyclerView(RecyclerView recyclerView){}
}
