/*
 * Login form for the account screen. It reads the email and password and passes them unchecked to
 * the host's loginWithEmail, or passes the email alone to findPwd for the forgotten-password
 * request. Views are looked up in onActivityCreated, after onCreateView has built the layout. Both
 * listeners cast getActivity(), so the fragment only works inside AccountLoginAndRegisterActivity.
 */
package com.calnolia.jingzhounews.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calnolia.jingzhounews.R;

/**
 * 登陆时候的Fragment.
 */
public class AccountLoginFragment extends Fragment {
    private EditText mEtEmail;
    private EditText mEtPwd;
    private Button mBtnLogin;
    private Button mBtnForget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.view_login, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEtEmail = (EditText) getView().findViewById(R.id.et_email);
        mEtPwd = (EditText) getView().findViewById(R.id.et_pwd);
        mBtnLogin = (Button) getView().findViewById(R.id.btn_login);
        mBtnForget = (Button) getView().findViewById(R.id.btn_forget_pwd);
        mBtnLogin.setOnClickListener(mLoginOnClickListener);
        mBtnForget.setOnClickListener(mForgetPwdOnClickListener);
    }

    private View.OnClickListener mLoginOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Text is read at click time; empty fields are sent as empty strings.
            String email = mEtEmail.getText().toString();
            String pwd = mEtPwd.getText().toString();
            ((AccountLoginAndRegisterActivity) getActivity()).loginWithEmail(email, pwd);
        }
    };

    private View.OnClickListener mForgetPwdOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the email field is read; the password field is ignored for recovery.
            String email = mEtEmail.getText().toString();
            ((AccountLoginAndRegisterActivity) getActivity()).findPwd(email);
        }
    };
}
