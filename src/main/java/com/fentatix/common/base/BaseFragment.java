package com.fentatix.common.base;

import androidx.fragment.app.Fragment;

import com.fentatix.common.OnBackPressedListener;

public class BaseFragment extends Fragment implements OnBackPressedListener {

    /**
     * Default ignores back presses; subclasses override to react.
     */
    @Override
    public void onBackPressed() {
        // subclasses should override to handle back press for fragment
    }

}
