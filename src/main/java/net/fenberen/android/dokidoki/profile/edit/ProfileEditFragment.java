/*
 * Shows the current account user's profile as a column of setting bars and a draggable photo grid,
 * and sends every tap to ProfileEditPresenter. Views are looked up in bindViews, taps are wired in
 * bindListeners, and the photo helper is built in initViews. The presenter then pushes data back
 * through bindUser, which loads everything including photos, or setUser, which loads the text
 * fields only. A back press does not close the page itself: it hands the photo grid to the
 * presenter, which decides whether to finish, ask to save, or upload.
 */
package net.fenberen.android.dokidoki.profile.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Date;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.birthday.BirthdayDialog;
import net.fenberen.android.dokidoki.dialog.region.RegionPickerDialog;
import net.fenberen.android.dokidoki.dialog.relationship.RelationshipDialog;
import net.fenberen.android.dokidoki.ui.profile.gender.GenderSelectFragment;
import net.fenberen.android.dokidoki.widget.dragphoto.DragPhotoHelper;
import net.fenberen.android.dokidoki.widget.dragphoto.DraggableSquareView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

public class ProfileEditFragment extends AppFragment<ProfileEditPresenter> implements ProfileEditView {
    private SettingBar nicknameBar;
    private SettingBar displayIdBar;
    private SettingBar genderBar;
    private SettingBar ageBar;
    private SettingBar cityBar;
    private SettingBar signatureBar;
    private SettingBar professionBar;
    private SettingBar relationshipBar;
    private SettingBar websiteBar;
    private ImageButton backButton;
    private DraggableSquareView photoView;
    /**
     * Created in initViews around photoView. bindUser, onFragmentResult and onBackPressedSupport
     * all dereference it, so it must exist before any of them run.
     */
    private DragPhotoHelper photoHelper;

    private void setWebsite(String personWebSite) {
        websiteBar.setValue(personWebSite);
    }

    public ProfileEditFragment() {
    }

    /**
     * The key is stored as "profile_key". The presenter reads it in onExtras and, when it is above
     * 0, replays it through performItemClick, so the matching editor opens as soon as the page
     * appears.
     */
    public static ProfileEditFragment newInstance(int key) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("profile_key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No "profile_key" argument is set here, so no item click is replayed from this instance.
     */
    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fra_profile_edit;
    }

    @Override
    protected ProfileEditPresenter createPresenter(Bundle savedInstanceState) {
        return new ProfileEditPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        nicknameBar = (SettingBar) findViewById(R.id.sb_name);
        displayIdBar = (SettingBar) findViewById(R.id.sb_display_id);
        genderBar = (SettingBar) findViewById(R.id.sb_gender);
        signatureBar = (SettingBar) findViewById(R.id.sb_signature);
        ageBar = (SettingBar) findViewById(R.id.sb_age);
        cityBar = (SettingBar) findViewById(R.id.sb_city);
        professionBar = (SettingBar) findViewById(R.id.sb_profession);
        relationshipBar = (SettingBar) findViewById(R.id.sb_relationship);
        photoView = (DraggableSquareView) findViewById(R.id.photo_view);
        websiteBar = (SettingBar) findViewById(R.id.sb_website);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The on-screen back button goes through onBackPressedSupport, so it gets the same photo
        // check as a back press.
        backButton.setOnClickListener((View v) -> onBackPressedSupport());

        // Each bar only forwards to a presenter method, which logs the tap and calls back into one
        // of the open* methods below. performItemClick relies on these listeners being set,
        // because performClick fires them.
        nicknameBar.setOnClickListener((View v) -> mPresenter.clickNickname());
        displayIdBar.setOnClickListener((View v) -> mPresenter.clickDisplayId());
        genderBar.setOnClickListener((View v) -> mPresenter.clickGender());
        signatureBar.setOnClickListener((View v) -> mPresenter.clickIntroduction());
        ageBar.setOnClickListener((View v) -> mPresenter.clickAge());
        cityBar.setOnClickListener((View v) -> mPresenter.clickHomeland());
        professionBar.setOnClickListener((View v) -> mPresenter.clickWork());
        relationshipBar.setOnClickListener((View v) -> mPresenter.clickRelationship());
        websiteBar.setOnClickListener((view) -> mPresenter.clickWebsite());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        photoHelper = new DragPhotoHelper(_mActivity, photoView);
    }

    @Override
    public boolean onBackPressedSupport() {
        // The presenter compares the grid with the stored images and then finishes, asks to save,
        // or uploads. Returning true consumes the back press, so the page closes only through
        // those presenter paths.
        mPresenter.onPhotosChanged(photoHelper);

        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only result code 10010 carries photos. In that case data must be non-null, and its
        // "image_url" list replaces the grid's images.
        if (resultCode == 10010) {
            ArrayList<String> list = data.getStringArrayList("image_url");

            photoHelper.updateImages(list, true);
        }
    }

    @Override
    public void bindUser(User user) {
        // An invalid user is ignored, and the bars keep whatever they already show.
        if (!User.isValid(user)) {
            return;
        }

        // A fresh list is filled from multiImgs, so the helper never holds the user's own list.
        // Null or empty multiImgs gives an empty grid.
        ArrayList<String> list = new ArrayList<>();

        if (user.multiImgs != null && user.multiImgs.size() > 0) {
            list.addAll(user.multiImgs);
        }

        setNickname(user.getScreenName());
        setDisplayId(user.displayId);
        setGender(user.gender);
        setSignature(user.signature);
        setWebsite(user.getPersonWebSite());
        setAge(user.birthday);
        setCity(user.city);
        setProfession(user.profession);
        setRelationship(user.relationship);

        // Photos are set only here, never in setUser.
        photoHelper.setImages(list);
        photoView.setImageChangesListener(new DraggableSquareView.ImageChangesListener() {
            @Override
            public void onImageAdded(String path, int pos) {

            }

            @Override
            public void onImageEdited(String path, int pos) {

            }

            @Override
            public void onImageDeleted(String path, int pos) {

            }
        });
    }

    /**
     * Sets the same text fields as bindUser but leaves the photo grid alone. Account updates from
     * the presenter's UserInfoEvent handler therefore do not overwrite photos that are still being
     * arranged.
     */
    @Override
    public void setUser(User user) {
        if (!User.isValid(user)) {
            return;
        }

        setNickname(user.getScreenName());
        setDisplayId(user.displayId);
        setGender(user.gender);
        setSignature(user.signature);
        setWebsite(user.getPersonWebSite());
        setAge(user.birthday);
        setCity(user.city);
        setProfession(user.profession);
        setRelationship(user.relationship);
    }

    public void setDisplayId(String displayId) {
        displayIdBar.setValue(displayId);
    }

    public void setNickname(String nickname) {
        nicknameBar.setValue(nickname);
    }

    public void setProfession(String profession) {
        professionBar.setValue(profession);
    }

    /**
     * birthTime is in seconds, while Date takes milliseconds, so the value is multiplied by 1000;
     * for example, 86400 becomes 86400000.
     */
    public void setAge(long birthTime) {
        ageBar.setValue(String.valueOf(TimeUtils.getAgeByBirthday(new Date(birthTime * 1000))));
    }

    /**
     * Codes 0 to 4 each pick one string resource. Any other code leaves the bar's current text
     * unchanged.
     */
    public void setRelationship(int relationship) {
        switch (relationship) {
            case 0:
                this.relationshipBar.setValue(ResUtils.getString(2131821803));
                break;
            case 1:
                this.relationshipBar.setValue(ResUtils.getString(2131821809));
                break;
            case 2:
                this.relationshipBar.setValue(ResUtils.getString(2131821769));
                break;
            case 3:
                this.relationshipBar.setValue(ResUtils.getString(2131821780));
                break;
            case 4:
                this.relationshipBar.setValue(ResUtils.getString(2131821768));
                break;
        }
    }

    public void setCity(String cityName) {
        cityBar.setValue(cityName);
    }

    public void setSignature(String signature) {
        signatureBar.setValue(signature);
    }

    /**
     * Codes 1 and 2 draw an icon over the single placeholder character, so the bar shows an image
     * instead of text. Code 0 clears the bar, and any other code leaves it as it was.
     */
    public void setGender(int gender) {
        SpannableString spannableString = new SpannableString("P");
        switch (gender) {
            case 1: {
                Drawable d = getResources().getDrawable(2131232770);
                // ImageSpan needs drawable bounds to measure and draw. Both sides are 16 dp
                // converted to pixels.
                d.setBounds(0, 0, DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
                ImageSpan span = new ImageSpan(d);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                genderBar.setValue(spannableString);
            }
            break;

            case 2: {
                Drawable d = getResources().getDrawable(2131232772);
                d.setBounds(0, 0, DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
                ImageSpan span = new ImageSpan(d);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                genderBar.setValue(spannableString);
            }
            break;

            case 0:
                genderBar.setValue("");
                break;

        }
    }

    @Override
    public void openHomelandDialog(User user) {
        // The dialog is built on the app's last created BaseActivity rather than this fragment's
        // host. An exception from show() is printed instead of thrown; the age and relationship
        // dialogs below do the same.
        BaseDialog2 dialog = new RegionPickerDialog(Framework.getApp().getLastCreatedBaseActivity(), user);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openGenderPicker() {
        startFromRoot(GenderSelectFragment.newInstance());
    }

    @Override
    public void onSaveFailed() {
    }

    @Override
    public void openAgeDialog(User user) {
        BaseDialog2 dialog = new BirthdayDialog(Framework.getApp().getLastCreatedBaseActivity(), user);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openRelationshipDialog(User user) {
        BaseDialog2 dialog = new RelationshipDialog(Framework.getApp().getLastCreatedBaseActivity(), user);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Opens the ProfileEditFragment from the ui.profile.edit package from the root, passing the
     * key that names the field to edit.
     */
    @Override
    public void openEditPage(int key) {
        startFromRoot(net.fenberen.android.dokidoki.ui.profile.edit.ProfileEditFragment.newInstance(key));
    }

    /**
     * Keys come from the presenter's profileKey. Because performClick runs the bar's listener, the
     * effect is the same as a tap. Keys with no case here, such as the ones clickNickname and
     * clickWebsite send, do nothing.
     */
    @Override
    public void performItemClick(int key) {
        // the key is a string resource id naming the item
        switch (key) {
            case 2131821742:
                ageBar.performClick();
                break;
            case 2131821762:
                genderBar.performClick();
                break;
            case 2131821766:
                cityBar.performClick();
                break;
            case 2131821773:
                signatureBar.performClick();
                break;
            case 2131821796:
                relationshipBar.performClick();
                break;
            case 2131821815:
                professionBar.performClick();
                break;
        }
    }
}
