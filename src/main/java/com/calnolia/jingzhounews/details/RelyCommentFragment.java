/*
 * Supplies a white text box, built in code, for writing a reply, and opens the soft keyboard once
 * the activity is ready. The host reads the typed text through getReply.
 */
package com.calnolia.jingzhounews.details;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calnolia.jingzhounews.R;

public class RelyCommentFragment extends Fragment {
	
	private EditText mEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	EditText et = new EditText(getActivity());
    	et.setHint(R.string.rely_hint);
    	et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	et.setBackgroundColor(Color.WHITE);
    	et.setGravity(Gravity.LEFT | Gravity.TOP);
    	// showSoftInput in onActivityCreated works on a focused field, so focus is requested here
    	// first.
    	et.requestFocus();
    	mEt = et;
    	return et;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Below API 11 the keyboard is toggled with a forced show; newer versions ask to show it
		// for mEt.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			inputManager.showSoftInput(mEt, 0);
		}
	}
	
	public String getReply(){
		// Valid only after onCreateView, because mEt is null before that.
		return mEt.getText().toString();
	}
}
