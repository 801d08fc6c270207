/*
 * Entry form with title and content fields. When shown, it focuses the title and raises the
 * keyboard, and EmailActivity reads both fields through the getters when the user completes the
 * message.
 */
package com.calnolia.jingzhounews.publish;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calnolia.jingzhounews.R;

public class LiuyanFragment extends Fragment {


    private EditText mEtTitle;
    private EditText mEtContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_liuyan, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEtTitle = (EditText) getView().findViewById(R.id.et_title);
        mEtContent = (EditText) getView().findViewById(R.id.et_content);
        // The title gets focus first, since showSoftInput below targets that view.
        mEtTitle.requestFocus();
        InputMethodManager inputManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Before Honeycomb the keyboard is forced open by a toggle; newer versions request it for
        // the title field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            inputManager.showSoftInput(mEtTitle, 0);
        }

    }

    public String getLiuyanTitle() {
        // Valid only after onActivityCreated has set the fields; returns the current text, which
        // may be empty.
        return mEtTitle.getText().toString();
    }

    public String getLiuyanContent() {
        return mEtContent.getText().toString();
    }
}
