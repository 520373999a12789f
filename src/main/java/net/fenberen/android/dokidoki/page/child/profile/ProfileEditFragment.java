/*
 * Shows a user's profile for editing, as a set of SettingBar rows plus a draggable photo grid
 * managed by ImageDragHelper. Each row tap is forwarded to ProfileEditPresenter. The interface
 * methods here fill the rows, open edit pages, pickers or dialogs, and close the page. bindUser
 * fills both the rows and the photo grid, setUser refreshes only the rows, and onFragmentResult
 * replaces the photos returned by a child page. initViews creates the ImageDragHelper, so it has
 * to run before bindUser, onBackPressedSupport or onFragmentResult use it.
 */
package net.fenberen.android.dokidoki.page.child.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Date;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.age.AgeDialog;
import net.fenberen.android.dokidoki.dialog.hometown.HometownDialog;
import net.fenberen.android.dokidoki.dialog.relationship.RelationshipDialog;
import net.fenberen.android.dokidoki.page.child.profile.edit.ProfileItemEditFragment;
import net.fenberen.android.dokidoki.page.child.profile.gender.ProfileGenderFragment;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditView;
import net.fenberen.android.dokidoki.widget.dragphoto.DraggableSquareView;
import net.fenberen.android.dokidoki.widget.dragphoto.ImageDragHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

/**
 * 个人资料页面
 * <p>
 */

public class ProfileEditFragment extends DokiBaseFragment implements ProfileEditView {

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // createPresenter delegates to createProfilePresenter. Every cast of mPresenter to
        // ProfileEditPresenter in the listeners relies on it returning that type.
        return createProfilePresenter(savedInstanceState);
    }

    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }

    public static ProfileEditFragment newInstance(int key) {
        // The key is stored in the arguments under "profile_key". The no-argument newInstance sets
        // no arguments at all.
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("profile_key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ProfileEditPresenter createProfilePresenter(Bundle savedInstanceState) {
        return new ProfileEditPresenter();
    }

    private ImageButton backButton;

    private SettingBar nameBar;// 名字

    private SettingBar idBar;

    private SettingBar genderBar;

    private SettingBar introBar;

    private SettingBar ageBar;

    private SettingBar hometownBar;

    private SettingBar workBar;

    private SettingBar relationshipBar;

    /**
     * squareView is the photo grid from the layout. imageDragHelper wraps it and holds the photo
     * list that setImages fills and that onBackPressedSupport hands to the presenter.
     */
    private DraggableSquareView squareView;
    private ImageDragHelper imageDragHelper;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_profile;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        nameBar = (SettingBar) findViewById(R.id.bar_name);
        idBar = (SettingBar) findViewById(R.id.bar_id);
        genderBar = (SettingBar) findViewById(R.id.bar_gender);
        introBar = (SettingBar) findViewById(R.id.bar_introduction);
        ageBar = (SettingBar) findViewById(R.id.bar_age);
        hometownBar = (SettingBar) findViewById(R.id.bar_hometown);
        workBar = (SettingBar) findViewById(R.id.bar_work);
        relationshipBar = (SettingBar) findViewById(R.id.bar_relationship);
        squareView = (DraggableSquareView) findViewById(R.id.ds_view);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The back arrow takes the same path as the system back key, so photo changes reach the
        // presenter either way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // Each row only reports its tap to the presenter; the row itself opens nothing.
        nameBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickNickname();
            }
        });
        idBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickDisplayId();
            }
        });
        genderBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickGender();
            }
        });
        introBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickIntroduction();
            }
        });
        ageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickAge();
            }
        });
        hometownBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickHomeland();
            }
        });
        workBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickWork();
            }
        });
        relationshipBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditPresenter) mPresenter).clickRelationship();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The helper is created here, after bindViews has found squareView. Until this runs,
        // imageDragHelper is null.
        imageDragHelper = new ImageDragHelper(_mActivity, squareView);
    }

    @Override
    public void bindUser(User user) {
        // An invalid user is ignored, and the screen stays as it was.
        if (User.isValid(user)) {
            // A fresh list is built, so setImages always gets a non-null list. The list is empty
            // when multiImgs is null or empty.
            ArrayList<String> images = new ArrayList<>();
            if (user.multiImgs != null && user.multiImgs.size() > 0)
                images.addAll(user.multiImgs);
            setName(user.screenName); // 名字
            setId((user.displayId)); // ID
            setGender(user.gender); // 性别
            setIntroduction(user.signature); // 介绍
            setAge(user.birthday); // 年龄
            setHometown(user.city); // 故乡
            setWork(user.profession); // 工作
            setRelationship(user.relationship); // 感情状态

            // Only bindUser replaces the photo grid. setUser updates the text bars and leaves
            // the user's edited photos alone.
            imageDragHelper.setImages(images);
            squareView.setImageChangesListener(new DraggableSquareView.ImageChangesListener() {
                @Override
                public void onImageAdded(String url, int position) {
                }

                @Override
                public void onImageDeleted(String url, int position) {
                }

                @Override
                public void onImageEdited(String url, int position) {
                }
            });
        }
    }

    @Override
    public void setUser(User user) {
        if (User.isValid(user)) {
            setName(user.screenName); // 名字
            setId((user.displayId)); // ID
            setGender(user.gender); // 性别
            setIntroduction(user.signature); // 介绍
            setAge(user.birthday); // 年龄
            setHometown(user.city); // 故乡
            setWork(user.profession); // 工作
            setRelationship(user.relationship); // 感情状态
        }
    }

    @Override
    public void onSaveFailed() {

    }

    /**
     * name setter
     */
    public void setName(String name) {
        this.nameBar.setValue(name);
    }

    /**
     * id setter
     */
    public void setId(String id) {
        this.idBar.setValue(id);
    }

    /**
     * gender setter
     */
    public void setGender(int gender) {
        // The one-character "P" only holds the ImageSpan, which draws the drawable over characters
        // 0 to 1.
        SpannableString genderStr = new SpannableString("P");
        switch (gender) {
            // 0 clears the value, and 1 and 2 show the boy or girl icon. Any other number leaves
            // the bar's previous value.
            case 0:
                genderBar.setValue("");
                break;
            case 1:
                genderStr.setSpan(new ImageSpan(Framework.getApp(), R.drawable.me_boy), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                genderBar.setValue(genderStr);
                break;
            case 2:
                genderStr.setSpan(new ImageSpan(Framework.getApp(), R.drawable.me_girl), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                genderBar.setValue(genderStr);
                break;
        }
    }

    /**
     * introduction setter
     */
    public void setIntroduction(String introduction) {
        this.introBar.setValue(introduction);
    }

    /**
     * age setter
     */
    public void setAge(long age) {
        // The argument is a birthday in seconds. Multiplying by 1000 gives the milliseconds Date
        // expects, so 1,000 becomes 1,000,000 ms. The age from TimeUtils is shown as its decimal
        // string.
        this.ageBar.setValue(String.valueOf(TimeUtils.getAgeByBirthday(new Date(age * 1000))));
    }

    /**
     * hometown setter
     */
    public void setHometown(String hometown) {
        this.hometownBar.setValue(hometown);
    }

    /**
     * work setter
     */
    public void setWork(String work) {
        this.workBar.setValue(work);
    }

    /**
     * relationship setter
     */
    public void setRelationship(int relationship) {
        // Codes 0 to 4 map to the five status strings; any other code leaves the bar unchanged.
        switch (relationship) {
            case 0:
                relationshipBar.setValue(ResUtils.getString(R.string.Profile_Secret));
                break;
            case 1:
                relationshipBar.setValue(ResUtils.getString(R.string.Profile_Single));
                break;
            case 2:
                relationshipBar.setValue(ResUtils.getString(R.string.Profile_InARelationship));
                break;
            case 3:
                relationshipBar.setValue(ResUtils.getString(R.string.Profile_Married));
                break;
            case 4:
                relationshipBar.setValue(ResUtils.getString(R.string.Profile_Homosexual));// 同性
                break;
        }
    }

    @Override
    public void openGenderPicker() {
        startFromRoot(ProfileGenderFragment.newInstance());
    }

    @Override
    public void openEditPage(int key) {
        startFromRoot(ProfileItemEditFragment.newInstance(key));
    }

    @Override
    public void performItemClick(int key) {
        // key is a string resource id naming a row. performClick fires that row's listener, so the
        // presenter sees a normal tap. The name and ID rows have no case, and unknown keys do
        // nothing.
        switch (key) {
            case R.string.Profile_Gender:
                genderBar.performClick();
                break;
            case R.string.Profile_Introduction:
                introBar.performClick();
                break;
            case R.string.Profile_Age:
                ageBar.performClick();
                break;
            case R.string.Profile_Hometown:
                hometownBar.performClick();
                break;
            case R.string.Profile_Work:
                workBar.performClick();
                break;
            case R.string.Profile_Relationship:
                relationshipBar.performClick();
                break;
        }
    }

    @Override
    public void openAgeDialog(User user) {
        // The dialog is built on the last created base activity from Framework, not on _mActivity.
        // Any exception from show is printed and swallowed, so the page keeps running.
        AgeDialog ageDialog = new AgeDialog(Framework.getApp().getLastCreatedBaseActivity(), user);
        try {
            ageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openHomelandDialog(User user) {
        // Same pattern as the age dialog: built on the last created base activity, with failures
        // from show printed and swallowed.
        HometownDialog hometownDialog = new HometownDialog(Framework.getApp().getLastCreatedBaseActivity(), user);
        try {
            hometownDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openRelationshipDialog(User user) {
        // Same pattern again, for the relationship dialog.
        RelationshipDialog relationshipDialog = new RelationshipDialog(Framework.getApp().getLastCreatedBaseActivity(), user);
        try {
            relationshipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        ((ProfileEditPresenter) mPresenter).onPhotosChanged(imageDragHelper);
        return true;
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // The base class handles the result first, and only then is the photo result checked.
        super.onFragmentResult(requestCode, resultCode, data);
        // A result code of 10010 carries the new photo list under "image_url". The second argument
        // to setImages is passed as true, unlike the call in bindUser. A null data bundle would
        // throw here.
        if (resultCode == 10010) {
            ArrayList<String> imageUrls = data.getStringArrayList("image_url");
            imageDragHelper.setImages(imageUrls, true);
        }
    }
}
