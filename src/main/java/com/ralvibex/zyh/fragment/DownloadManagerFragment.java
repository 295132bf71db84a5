/*
 * Hosts two child fragments in one container and swaps them when the tab buttons are tapped,
 * recolouring the buttons and underlines to match. The host activity must implement
 * BackHandlerInterface and be a MainActivity. The fragment uses that activity to replace the audio
 * player when a PlayLocalFileEvent arrives over EventBus while it is started. onBackPressed
 * consumes only the first back press.
 */
package com.ralvibex.zyh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.base.BaseFragment;
import com.ralvibex.zyh.bean.PlayLocalFileEvent;
import com.ralvibex.zyh.utils.AppSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Downloads, shown over the main screen: a downloading tab and a finished tab. A finished file
 * that is tapped opens in the player.
 */
public class DownloadManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once in onCreate and told about this fragment in every onStart.
     */
    protected BackHandlerInterface backHandlerInterface;
    private View rootView;
    private RelativeLayout back_rl;
    private Button btn_downloading;
    private Button btn_downloaded;
    private TextView tv_left_line;
    private TextView tv_right_line;
    private Fragment downloadingFragment;
    private Fragment downloadedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation if the host cannot receive the selected fragment, rather than later in
        // onStart.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_download_manager, container, false);
        return rootView;
    }

    @Override
    public void init() {
        back_rl = rootView.findViewById(R.id.id_back_rl);
        btn_downloading = rootView.findViewById(R.id.btn_downloading);
        btn_downloaded = rootView.findViewById(R.id.btn_downloaded);
        tv_left_line = rootView.findViewById(R.id.left_line);
        tv_right_line = rootView.findViewById(R.id.right_line);
        // Each tab fragment is created once per init and reused on every switch, so a tab keeps
        // the same instance.
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        back_rl.setOnClickListener(this);
        btn_downloading.setOnClickListener(this);
        btn_downloaded.setOnClickListener(this);
        // The downloading tab is shown and highlighted first.
        initContainer(downloadingFragment);
        updateButton(1);
    }

    /**
     * Replaces whatever fills R.id.container in the child manager; commit schedules the change
     * rather than running it at once.
     */
    private void initContainer(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back_rl:
                getActivity().onBackPressed();
                break;
            case R.id.btn_downloaded:
                updateButton(2);
                initContainer(downloadedFragment);
                break;
            case R.id.btn_downloading:
                updateButton(1);
                initContainer(downloadingFragment);
                break;
            default:
                break;
        }
    }

    /**
     * 1 highlights the downloading tab, 2 the finished tab.
     */
    private void updateButton(int tap) {
        // Any value other than 1 or 2 leaves both tabs as they are.
        if (tap == 1) {
            btn_downloading.setTextColor(Color.BLUE);
            btn_downloaded.setTextColor(Color.BLACK);
            tv_left_line.setVisibility(View.VISIBLE);
            tv_right_line.setVisibility(View.INVISIBLE);
        }
        if (tap == 2) {
            btn_downloading.setTextColor(Color.BLACK);
            btn_downloaded.setTextColor(Color.BLUE);
            tv_left_line.setVisibility(View.INVISIBLE);
            tv_right_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hands this instance to the host each time it starts, so the host holds the fragment
        // currently shown.
        backHandlerInterface.setSelectedFragment(this);
        // Subscribed only between onStart and onStop, so events posted while the fragment is
        // stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //播放已下载的音频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayLocalFileEvent(PlayLocalFileEvent event) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // The current player is removed before the fast-click check, so a rapid second tap still
        // removes it but adds no new one.
        mainActivity.removePlayingFragment();
        if (!AppSetting.getInstance().isFastClick()) {
            // The final "1" is passed to addAudioFragment unchanged; its meaning is set in
            // MainActivity.
            mainActivity.addAudioFragment(event.getTitle(), event.getCourseId(), "1");
        }
    }

    /**
     * Only ever set to true here, so it stays true for the rest of this instance's life.
     */
    private boolean mHandledPress = false;

    /**
     * Returns true on the first call, consuming the press, and false on every later call.
     */
    public boolean onBackPressed() {
        if (!mHandledPress) {
            mHandledPress = true;
            return true;
        }
        return false;
    }

    /**
     * Lets the host learn which DownloadManagerFragment is currently started.
     */
    public interface BackHandlerInterface {
        void setSelectedFragment(DownloadManagerFragment selectedFragment);
    }
}
