/*
 * Shows and controls one paired smart plug: the device record comes from stored preferences, the
 * screen draws the plug as on, off or offline, and taps send on/off commands. Switch state arrives
 * by three paths that each write isOpen and then call refreshBackgroundByStatus: a one-off
 * running-state query, switch-state pushes subscribed in onResume, and a confirmed command.
 * Between onResume and onPause a handler-driven poll re-reads the online status every
 * refreshInteval and acts only when it flips. onPause stops the poll and drops the push
 * subscription, so each resume starts both again.
 */
package com.solbevio.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import solbevio.wifiplug.lib.model.RunningStatus;

import com.bradalin.service.ACPushReceive;
import com.bradalin.service.ACPushTable;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.utils.CustomToast;

/**
 * Handles its own clicks for the four buttons and its own touches on the switch image.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "MainActivity";

    /**
     * Filled once in initView; every UI update goes through its views.
     */
    private ViewHolder mViewHolder;
    /**
     * Read from preferences in onCreate; its status field is rewritten by each poll reply and
     * decides whether commands and the timing screen are allowed.
     */
    private DeviceInfo mCurDevice;//在局域网内的设备

    /**
     * The switch state the screen shows; refreshBackgroundByStatus reads it when its delayed post
     * runs, not when it is called.
     */
    private boolean isOpen = false;

    private PrefsUtil mPrefsUtil;
    private StandardUtil mStandardUtil;
    /**
     * Set in each onResume and passed to unSubscribe in onPause.
     */
    private ACPushTable mACPushTable;

    /**
     * Created with the activity, so its posts, including the redraw and the poll, run on the
     * thread that built the activity.
     */
    private Handler mHandler = new Handler();
    /**
     * 15 * 1000 = 15000 ms between polls, and also the delay before the first poll after onResume.
     */
    private long refreshInteval = 15 * 1000;//刷新周期
    /** True from onResume to onPause: a reply that comes later polls no more. */
    private boolean isPolling = false;

    /**
     * Polls the device's online status and reposts itself, on success or failure, so polling
     * runs every refreshInteval until onPause stops it. Only a change in online state touches the
     * UI.
     */
    private Runnable queryDeviceStatus = new Runnable() {
        @Override
        public void run() {
            DeviceUtils.queryDeviceStatus(mCurDevice.physicalDeviceId, new WIFICallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {

                    // Kept so only transitions are acted on: online to offline redraws as off and
                    // offline, offline to online asks the plug for its switch state, and no change
                    // does nothing.
                    int oldStatus = mCurDevice.status;

                    LogUtil.i(TAG, "queryDeviceStatus old:" + oldStatus + " new:" + data);

                    mCurDevice.status = data;

                    if (mCurDevice.status == DeviceUtils.OFFLINE) {//离线
                        if (oldStatus != DeviceUtils.OFFLINE) {//状态改变需要刷新界面
                            LogUtil.i(TAG, "----refreshBackgroundByStatus----");
                            isOpen = false;//离线了，就当成关闭刷新上去
                            refreshBackgroundByStatus();
                        }

                    } else {
                        // While offline isOpen was forced to false, so coming back online needs
                        // the real state from the device rather than the stale one.
                        if (oldStatus == DeviceUtils.OFFLINE) {
                            LogUtil.i(TAG, "----queryLastSwitchStatus----");
                            queryLastSwitchStatus();//如果先前离线，刷新时需查询状态
                        }
                    }

                    // Reposting here and in onFailure keeps the poll chain alive.
                    pollAgain();
                }

                @Override
                public void onFailure(String msg, int code) {

                    LogUtil.e(TAG, "queryDeviceStatus err:" + code + " msg:" + msg);

                    pollAgain();
                }
            });
        }
    };

    /**
     * Polls again in refreshInteval while the screen is resumed, as its only chain; after onPause
     * polling stops until onResume.
     */
    private void pollAgain() {
        if (isPolling) {
            // Drops any pending run first, so a reply that arrives after a new onResume has
            // already posted leaves one pending poll, not two.
            mHandler.removeCallbacks(queryDeviceStatus);
            mHandler.postDelayed(queryDeviceStatus, refreshInteval);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hintTitleBar();

        // Starts with the off colour; the real colour follows once the state is known.
        setStatusBarColor(R.color.main_swich_off_bg);

        mPrefsUtil = PrefsUtil.getInstance(this);//全局SharedPreferences基类
        mStandardUtil = StandardUtil.getInstance(this);//显示提示信息基类

        // Must come before initView, which reads this record's status to choose the first drawing.
        mCurDevice = mPrefsUtil.getDeviceInfo();//获取当前设备配对信息

        // Registers the screen so ActivityBusiness can later finish it with the others.
        ActivityBusiness.getInstance().addActivity(this);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before removing callbacks so a reply already in flight does not repost through
        // pollAgain.
        isPolling = false;
        mHandler.removeCallbacks(queryDeviceStatus);

        if (mACPushTable != null) {
            DeviceUtils.unSubscribe(mACPushTable, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPolling = true;
        // The first poll waits a full interval; the first drawing comes from initView instead.
        mHandler.postDelayed(queryDeviceStatus, refreshInteval);

        // Watches the plug's switch state again (onPause unwatches it); once watched, each push
        // redraws the switch.
        mACPushTable = DeviceUtils.subscribe(mCurDevice.physicalDeviceId, new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                receivePushData();
            }

            @Override
            public void onFailure(String msg, int code) {
                LogUtil.e(TAG, "subscribe err:" + code + " msg:" + msg);
            }
        });
    }

    private void initView() {

        mViewHolder = new ViewHolder();

        mViewHolder.swichBto = findViewById(R.id.swichBto);
        mViewHolder.timingBto = findViewById(R.id.timingBto);
        mViewHolder.statBto = findViewById(R.id.statBto);
        mViewHolder.settingBto = findViewById(R.id.settingBto);

        mViewHolder.openLayout = findViewById(R.id.openLayout);
        mViewHolder.swichStatusText = findViewById(R.id.swichStatusText);

        mViewHolder.swichBto.setOnClickListener(this);
        mViewHolder.timingBto.setOnClickListener(this);
        mViewHolder.statBto.setOnClickListener(this);
        mViewHolder.settingBto.setOnClickListener(this);

        mViewHolder.bgLayout = findViewById(R.id.bgLayout);
        mViewHolder.rippleImage = findViewById(R.id.rippleImage);
        mViewHolder.swichImage = findViewById(R.id.swichImage);

        // The switch image acts on touch rather than click, which gives the press animation on
        // down and the toggle on release.
        mViewHolder.swichImage.setOnTouchListener(this);

        // A stored offline status draws the off and offline screen without a network call; any
        // other status asks the plug for its last switch state.
        if (mCurDevice.status == DeviceUtils.OFFLINE) {
            isOpen = false;
            refreshBackgroundByStatus();
        } else {
            queryLastSwitchStatus();
        }
    }

    /**
     * 接收开关状态变化推送
     */
    private void receivePushData() {

        DeviceUtils.receive(new WIFICallback<ACPushReceive>() {
            @Override
            public void onSuccess(ACPushReceive data) {

                // The push carries the new state as the boolean currentState; the screen is
                // redrawn only when it differs from what is shown.
                boolean currentState = data.getPayload().getBoolean("currentState");

                if (currentState != isOpen) {
                    isOpen = currentState;
                    refreshBackgroundByStatus();
                }
            }

            @Override
            public void onFailure(String msg, int code) {

            }
        });
    }

    /**
     * 查询开关上一次的状态
     */
    private void queryLastSwitchStatus() {

        DeviceUtils.queryRunningState(mCurDevice.physicalDeviceId, new WIFICallback<RunningStatus>() {
            @Override
            public void onSuccess(RunningStatus data) {
                // Unlike the push path, this always redraws, even when the state matches.
                isOpen = data.currentState;
                refreshBackgroundByStatus();
            }

            @Override
            public void onFailure(String msg, int code) {
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    /**
     * 发送开关命令
     */
    private void openOrCloseSwitch() {

        // Offline is judged by the last polled status, so for up to 15 s after the plug drops the
        // command may still be sent.
        if (mCurDevice.status == DeviceUtils.OFFLINE) {//不在线，不更改原来状态，Toast提示
            showToast(R.string.mainDeviceOffineTip);
        } else {

            // Sends the inverse of the shown state. isOpen takes the sent state only after the
            // device confirms (the push of the change may come first), so a failed command leaves
            // the screen unchanged.
            final boolean open = !isOpen;
            DeviceUtils.openOrClosePlug(mCurDevice.physicalDeviceId, (byte) 0x01, open, new WIFIVoidCallback() {
                @Override
                public void onSuccess() {

                    isOpen = open;
                    LogUtil.i(TAG, "openOrCloseSwitch isOpen:" + isOpen);
                    refreshBackgroundByStatus();
                }

                @Override
                public void onFailure(String msg, int code) {

                    showToast(mStandardUtil.getMessage(code, msg));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The button, like the image touch, goes through openOrCloseSwitch and so through the same
        // offline check.
        if (v == mViewHolder.swichBto) {
            openOrCloseSwitch();
        } else if (v == mViewHolder.timingBto) {
            // Timing is blocked while offline; statistics and settings open in any state.
            if (mCurDevice.status == DeviceUtils.OFFLINE) {//不在线，不更改原来状态，Toast提示
                showToast(R.string.mainDeviceOffineTip);
            } else {
                Intent intent = new Intent(this, TimingActivity.class);
                startCommonActivity(intent);
            }
        } else if (v == mViewHolder.statBto) {
            Intent intent = new Intent(this, StatActivity.class);
            startCommonActivity(intent);
        } else if (v == mViewHolder.settingBto) {
            Intent intent = new Intent(this, SettingActivity.class);
            startCommonActivity(intent);
        }
    }

    /**
     * Exit needs two back presses within 2000 ms: the first sets this flag and shows the hint, and
     * a delayed task clears it. Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s
     * only show the hint twice.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

            CustomToast.showToast(this, getString(R.string.keyback), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Down shrinks the image to 0.8 over 100 ms; up scales it back and then sends the toggle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swichDownAnim(false);
                break;

            case MotionEvent.ACTION_UP:
                swichUpAnim();
                openOrCloseSwitch();
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later ACTION_UP reach
        // this listener.
        return true;
    }

    private class ViewHolder {

        ImageButton swichBto, timingBto, statBto, settingBto;
        LinearLayout openLayout;
        CustomTextView swichStatusText;
        RelativeLayout bgLayout;
        ImageView swichImage, rippleImage;
    }

    /**
     * Hides the ripple, then shrinks the switch from 1 to 0.8 on both axes over 100 ms; with
     * showUpAnim the grow-back is started straight after.
     */
    public void swichDownAnim(boolean showUpAnim) {

        mViewHolder.rippleImage.setAlpha(0f);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mViewHolder.swichImage, "scaleY", 1f, 0.8f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mViewHolder.swichImage, "scaleX", 1f, 0.8f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleYAnim).with(scaleXAnim);
        animSet.setDuration(100);
        animSet.start();

        if (showUpAnim)
            swichUpAnim();
    }

    /**
     * Grows the ripple from 1 to 1.2 while fading it from 1 to 0 over 800 ms, then plays a
     * press-and-release on the switch when the set ends.
     */
    public void rippleAnim() {

        mViewHolder.rippleImage.setAlpha(1f);

        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(mViewHolder.rippleImage, "scaleX", 1f, 1.2f);
        ObjectAnimator ScaleYAnim1 = ObjectAnimator.ofFloat(mViewHolder.rippleImage, "scaleY", 1f, 1.2f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mViewHolder.rippleImage, "alpha", 1f, 0f);

        AnimatorSet rippleAnimSet = new AnimatorSet();
        rippleAnimSet.play(ScaleYAnim1).with(alphaAnim).with(scaleXAnim1);
        rippleAnimSet.setDuration(800);
        rippleAnimSet.start();
        rippleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                swichDownAnim(true);
            }
        });
    }

    /**
     * Restores the switch from 0.8 to 1 in 100 ms, the mirror of swichDownAnim.
     */
    public void swichUpAnim() {

        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(mViewHolder.swichImage, "scaleY", 0.8f, 1f);
        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(mViewHolder.swichImage, "scaleX", 0.8f, 1f);
        AnimatorSet mAnimtor1 = new AnimatorSet();
        mAnimtor1.play(scaleYAnim1).with(scaleXAnim1);
        mAnimtor1.setDuration(100);
        mAnimtor1.start();
    }

    public void refreshBackgroundByStatus() {
        // Posted with a 100 ms delay on mHandler, so it runs on the handler's thread whichever
        // thread called it, and quick repeated calls all draw the latest isOpen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    setStatusBarColor(R.color.main_color);//设置状态栏颜色

                    mViewHolder.bgLayout.setBackgroundResource(R.mipmap.swich_on_bg);
                    mViewHolder.swichImage.setImageResource(R.mipmap.swich_on_icon);
                    mViewHolder.openLayout.setVisibility(View.INVISIBLE);
                    mViewHolder.swichStatusText.setText(getResources().getString(R.string.mainSwitchOn));
                } else {
                    setStatusBarColor(R.color.main_swich_off_bg);//设置状态栏颜色

                    mViewHolder.bgLayout.setBackgroundResource(R.mipmap.swich_off_bg);
                    mViewHolder.swichImage.setImageResource(R.mipmap.swich_off_icon);
                    mViewHolder.openLayout.setVisibility(View.INVISIBLE);

                    // Only the off state tells offline apart from merely switched off; an online
                    // plug that is on shows the on text alone.
                    if (mCurDevice.status == DeviceUtils.OFFLINE) {//离线
                        mViewHolder.swichStatusText.setText(getResources().getString(R.string.mainSwitchOffine));
                    } else {
                        mViewHolder.swichStatusText.setText(getResources().getString(R.string.mainSwitchOff));
                    }
                }
            }
        }, 100);
    }
}
