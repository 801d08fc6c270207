/*
 * Registration form for the account screen. It reads the email, nick name and password at click
 * time and passes them unchecked to the host's registerWithEmail, which shows the spinner and
 * handles the reply. Views are bound in onActivityCreated, and the listener casts getActivity(),
 * so it must be hosted by AccountLoginAndRegisterActivity.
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
 * 注册界面的Fragment.
 */
public class AccountRegisterFragment extends Fragment {
    private EditText mEtEmail;
    private EditText mEtName;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnRegister;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.view_register, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEtEmail = (EditText) getView().findViewById(R.id.et_email);
        mEtName = (EditText) getView().findViewById(R.id.et_name);
        mEtPwd = (EditText) getView().findViewById(R.id.et_pwd);
        mEtConfirmPwd = (EditText) getView().findViewById(R.id.et_confirm_pwd);
        mBtnRegister = (Button) getView().findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(mRegisterOnClickListener);
    }

    private View.OnClickListener mRegisterOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String email = mEtEmail.getText().toString();
            String name = mEtName.getText().toString();
            // registerWithEmail takes (email, pwd, nick), so the name goes last even though it is
            // read before the password here.
            String pwd = mEtPwd.getText().toString();

            ((AccountLoginAndRegisterActivity) getActivity()).registerWithEmail(email, pwd, name);
        }
    };

}
