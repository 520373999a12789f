/*
 * Lets the user pick a hometown with two linked wheels and save it to the profile. The first wheel
 * lists regionNames; choosing position n loads the place list stored under key n in prefectureMap
 * into the second wheel. titleView shows the current selection and is also the value sent as the
 * city field, so the save depends on the listeners keeping it in step with the wheels. Saving
 * shows a loading dialog, then either updates the account and closes, or shows an error toast and
 * stays open.
 */
package net.fenberen.android.dokidoki.dialog.hometown;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.volley.error.VolleyError;

import java.util.Arrays;
import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.ApiService;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.wheel.WheelView;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class HometownDialog extends BaseBottomSheetDialog {
    /**
     * Order matters: each index in this array is the key of its place list in prefectureMap.
     */
    private static final String[] regionNames = new String[]{"北海道地方", "東北地方", "関東地方", "近畿地方", "中部地方", "中国地方", "四国地方", "九州・沖縄地方", "海外", "その他"};
    private static final String[] hokkaidoPrefectures = new String[]{"北海道"};
    private static final String[] tohokuPrefectures = new String[]{"青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県"};
    private static final String[] kantoPrefectures = new String[]{"埼玉県", "千葉県", "東京都", "神奈川県", "茨城県", "栃木県", "群馬県"};
    private static final String[] kinkiPrefectures = new String[]{"滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県", "三重県"};
    private static final String[] chubuPrefectures = new String[]{"山梨県", "長野県", "岐阜県", "静岡県", "愛知県", "新潟県", "富山県", "石川県", "福井県"};
    private static final String[] chugokuPrefectures = new String[]{"鳥取県", "島根県", "岡山県", "広島県", "山口県"};
    private static final String[] shikokuPrefectures = new String[]{"徳島県", "香川県", "愛媛県", "高知県"};
    private static final String[] kyushuPrefectures = new String[]{"福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県"};
    private static final String[] overseasPlaces = new String[]{"海外"};
    private static final String[] otherPlaces = new String[]{"その他"};

    /**
     * Keys 0 to 9 match the positions of regionNames, so a lookup by wheel position returns that
     * region's list.
     */
    private HashMap<Integer, String[]> prefectureMap;
    private Activity activity;
    private Button cancelButton;
    private Button okButton;
    private TextView titleView;
    private WheelView cityWheel;
    private WheelView areaWheel;

    public HometownDialog(@NonNull Activity context, User user) {
        super(context);
        activity = context;
        prefectureMap = new HashMap<>();
        prefectureMap.put(0, hokkaidoPrefectures);
        prefectureMap.put(1, tohokuPrefectures);
        prefectureMap.put(2, kantoPrefectures);
        prefectureMap.put(3, kinkiPrefectures);
        prefectureMap.put(4, chubuPrefectures);
        prefectureMap.put(5, chugokuPrefectures);
        prefectureMap.put(6, shikokuPrefectures);
        prefectureMap.put(7, kyushuPrefectures);
        prefectureMap.put(8, overseasPlaces);
        prefectureMap.put(9, otherPlaces);
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_hometown;
    }

    @Override
    protected void bindViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        titleView = (TextView) findViewById(R.id.txt_title);
        cityWheel = (WheelView) findViewById(R.id.wv_city);
        areaWheel = (WheelView) findViewById(R.id.wv_area);
    }

    @Override
    protected void bindListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HometownDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HometownDialog.this.submitHometown();
            }
        });

        cityWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int pos) {
                // Switching region resets the second wheel to its first entry and copies that
                // entry to the title. For example, position 2 loads kantoPrefectures and shows its
                // first element.
                String[] pList = prefectureMap.get(pos);
                areaWheel.setData(Arrays.asList(pList));
                areaWheel.setSelectedItemPosition(0);
                titleView.setText((String) areaWheel.getData().get(0));
            }
        });

        areaWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int pos) {
                // Reads from the wheel's own data, so the title follows whichever region list is
                // currently loaded.
                titleView.setText((String) areaWheel.getData().get(pos));
            }
        });
    }

    @Override
    protected void initViews() {
        // Starts in step with position 0 of both wheels, matching the first region and its only
        // entry.
        titleView.setText(hokkaidoPrefectures[0]);
        cityWheel.setData(Arrays.asList(regionNames));
        cityWheel.setSelectedItemPosition(0);
        areaWheel.setData(Arrays.asList(hokkaidoPrefectures));
        areaWheel.setSelectedItemPosition(0);
    }

    /**
     * Sends the title text rather than reading the wheels, so the saved value is whatever the
     * listeners last wrote there.
     */
    private void submitHometown() {
        LoadingDialogUtils.show(activity);
        HashMap<String, String> param = new HashMap<>();
        param.put("city", titleView.getText().toString());

        ApiService.updateUserInfo(this, param, new ResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                saveUser(user);
            }

            public void saveUser(User user) {
                // The account is updated with the returned user before the loading dialog hides
                // and the sheet closes.
                AccountManager.getInstance().updateUser(user, true);
                LoadingDialogUtils.hide();
                HometownDialog.this.dismiss();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                LoadingDialogUtils.hide();
                if (!TextUtils.isEmpty(volleyError.getMessage())) {
                    ToastHelper.show(volleyError.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }
}
