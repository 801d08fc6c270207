/*
 * Shows the saved user's avatar, name and email from Preferences, and loads the user's liuyan list
 * by submitting MyLiuyanListLogic to AppNetManager, with the result arriving on mLiuyanHandler.
 * Tapping the avatar asks another app for an image. onActivityResult then copies the picked
 * content into the avatar cache file and uploads it with AvatarUploadLogic, which reports back
 * through mAvatarHandler. Tapping a row opens GuanfangRelyActivity with that item's article_id as
 * hotlineID. Logout clears the four saved user fields and closes the screen.
 */
package com.calnolia.jingzhounews.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.AvatarUploadLogic;
import com.calnolia.jingzhounews.logic.MyLiuyanListLogic;
import com.calnolia.jingzhounews.logic.net.AppNetManager;
import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.model.LiuyanItem;
import com.calnolia.jingzhounews.utils.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.util.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号设置：头像（点击更换）、名字、邮箱，我的留言，退出登录.
 */
public class AccountSettingActivity extends Activity {
    /**
     * Lets onActivityResult tell the image picker's result apart from any other result.
     */
    private static final int REQUEST_AVATAR = 1;

    private ImageView mIvAvatar;
    /**
     * Starts with an empty list, so the ListView can be bound and counted before the network
     * result arrives.
     */
    private LiuyanAdapter mAdapter = new LiuyanAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        findViewById(R.id.ib_back).setOnClickListener(mBackOnClickListener);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mIvAvatar.setOnClickListener(mAvatarOnClickListener);
        String avatar = Preferences.getInstance().getUserAvatar();
        // With no saved avatar nothing is loaded, and the ImageView keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, mIvAvatar);
        }
        ((TextView) findViewById(R.id.tv_name)).setText(Preferences.getInstance().getUserName());
        ((TextView) findViewById(R.id.tv_email)).setText(Preferences.getInstance().getUserEmail());

        ListView lv = (ListView) findViewById(R.id.lv_liuyan);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(mOnItemClickListener);
        findViewById(R.id.btn_logout).setOnClickListener(mLogoutOnClickListener);

        // 我的留言
        MyLiuyanListLogic.Args args = new MyLiuyanListLogic.Args();
        // The handler is built when the activity is constructed on the main thread, so the logic's
        // result is handled on that thread.
        args.handler = mLiuyanHandler;
        MyLiuyanListLogic logic = new MyLiuyanListLogic();
        logic.setArgs(args);
        AppNetManager.getInstance().submit(logic);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass: a cancelled pick, another request, or a result without a URI
        // does nothing.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // 选中的图片先拷到头像文件，再上传
            File file = CacheUtil.getAvatarImg();
            if (copy(data.getData(), file)) {
                AvatarUploadLogic.Args args = new AvatarUploadLogic.Args();
                args.id = Preferences.getInstance().getUserId();
                args.filepath = file.getAbsolutePath();
                args.mHandler = mAvatarHandler;
                AvatarUploadLogic logic = new AvatarUploadLogic();
                logic.setArgs(args);
                AppNetManager.getInstance().submit(logic);
            } else {
                Toast.makeText(this, R.string.avatar_upload_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Streams the content behind uri into file in 8 KB chunks and returns true only if every read
     * and write succeeded; any exception is logged and gives false. Closing happens in finally,
     * and a failure while closing is only logged and does not change the returned value.
     */
    private boolean copy(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end, and only the first len bytes of buf hold data, so
            // exactly that many are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    // 选一张图片作头像
    private View.OnClickListener mAvatarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The chosen image comes back to onActivityResult under REQUEST_AVATAR.
            startActivityForResult(intent, REQUEST_AVATAR);
        }
    };

    // 退出登录：清除保存的用户
    private View.OnClickListener mLogoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With the id cleared, DetailActivity's TextUtils.isEmpty check on getUserId treats
            // the user as logged out.
            Preferences.getInstance().setUserId(null);
            Preferences.getInstance().setUserName(null);
            Preferences.getInstance().setUserAvatar(null);
            Preferences.getInstance().setUserEmail(null);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AccountSettingActivity.this, GuanfangRelyActivity.class);
            // LiuyanAdapter.getItem returns LiuyanItem, so the row's article_id is read without a
            // cast.
            intent.putExtra("hotlineID", mAdapter.getItem(position).article_id);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
        }
    };

    /**
     * 上传成功时Preferences里的头像已是新文件.
     */
    private Handler mAvatarHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
                // The image is re-read from Preferences, not from the local copy, so it shows the
                // stored avatar address.
                ImageLoader.getInstance().displayImage(Preferences.getInstance().getUserAvatar(), mIvAvatar);
                Toast.makeText(AccountSettingActivity.this, R.string.avatar_upload_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AccountSettingActivity.this, R.string.avatar_upload_failure, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler mLiuyanHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // On failure the adapter keeps its current list, which is empty unless a previous load
            // succeeded.
            if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
                InteractiveMessage im = (InteractiveMessage) msg.obj;
                // The unchecked cast relies on the logic putting a List of LiuyanItem in the
                // message's obj.
                mAdapter.setList((List<LiuyanItem>) im.obj);
            }
        }
    };

    private class LiuyanAdapter extends BaseAdapter {
        private List<LiuyanItem> mList = new ArrayList<LiuyanItem>();

        public void setList(List<LiuyanItem> list) {
            // Replaces the whole list rather than appending. The list must not be null, because
            // getCount calls size on it.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public LiuyanItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click handler reads the item by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its two texts are rewritten.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_liuyan, parent, false);
            }
            LiuyanItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.pub_time);
            return convertView;
        }
    }
}
