/*
 * Shows two karaoke switches and applies each change. The first switch sends the new enabled flag
 * to the server and, on success, copies it into the current live show. The second stores
 * ear-feedback state in memory and in preferences, then posts it as an event, with no server call.
 * Initial switch positions come from LiveManager only when a valid show exists. Fragment
 * transitions are disabled.
 */
package net.fenberen.android.dokidoki.music.setting;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.android.volley.error.VolleyError;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.event3.ToggleEvent;
import net.fenberen.android.dokidoki.widget.DokiSwitchView;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.preference.Preference;

public class SongSettingFragment extends DokiBaseFragment<SongSettingPresenter>
        implements SongSettingView {
    DokiSwitchView settingSwitch;
    DokiSwitchView earFeedbackSwitch;

    @Override
    protected SongSettingPresenter createPresenter(@Nullable Bundle bundle) {
        return new SongSettingPresenter();
    }

    public static SongSettingFragment newInstance() {
        return new SongSettingFragment();
    }

    @Override
    protected int createContentView(@Nullable Bundle savedInstanceState) {
        return R.layout.song_setting_layout;
    }

    @Override
    protected void bindViews(@Nullable Bundle savedInstanceState) {
        settingSwitch = (DokiSwitchView) findViewById(R.id.switch_view);
        earFeedbackSwitch = (DokiSwitchView) findViewById(R.id.ear_feedback_switch_view);
        if (LiveManager.getInstance().hasValidShow()) {
            settingSwitch.setChecked(LiveManager.getInstance().isKaraEnabled(), false);
            earFeedbackSwitch.setChecked(LiveManager.getInstance().earpodFeedback, true);
        }
    }

    @Override
    protected void bindListeners(@Nullable Bundle savedInstanceState) {
        settingSwitch.setOnCheckedChangeListener(new DokiSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, final boolean checked) {
                // The tag includes this listener's toString, so it is unique to this listener;
                // cancelling it first means rapid toggles leave only the latest request in flight.
                HttpManager.cancelRequest("/api/user/update_settings/" + this);
                ApiService.FamilyApi.updateKaraEnabled("/api/user/update_settings/" + this, checked, new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // The show is checked again because it may have ended while the request
                        // was pending.
                        if (LiveManager.getInstance().hasValidShow()) {
                            // Stored as an int: checked true gives karaEnabled 1, false gives 0.
                            LiveManager.getInstance().getCurrentShow().karaEnabled = checked ? 1 : 0;
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });
            }
        });
        earFeedbackSwitch.setOnCheckedChangeListener(new DokiSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, final boolean checked) {
                // The new state is written to the live manager field, then persisted under
                // earpod_feedback, then broadcast as a ToggleEvent for other listeners.
                LiveManager.getInstance().earpodFeedback = checked;
                Preference.putBoolean("earpod_feedback", checked);
                EventManager.postDefaultEvent(new ToggleEvent(checked));
                // The alert toast appears only when ear feedback is turned on.
                if (checked)
                    ToastUtils2.show(getString(R.string.Karaoke_SettingEarBackAlert));
            }
        });
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are 0, so entering and leaving this fragment plays no
        // transition.
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
