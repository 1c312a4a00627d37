package belvavia.com.qingchacui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment builds its view in initView; activity is already set when initView runs.
 */
public abstract class BaseFragment extends Fragment {
    protected View view;
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return initView(inflater);
    }

    public abstract View initView(LayoutInflater inflater);
}
