/*
 * Two-wheel picker: the user chooses a region, then one entry from that region's list, and the
 * choice is shown in a text view and saved as the user's city. Choosing a region refills the
 * second wheel from regionToPrefectures and resets it to its first entry. Choosing in the second
 * wheel updates the text. Confirm sends the text to the server under the key city through
 * DokiApi.updateUserInfo; on success it updates the account's user and closes. Cancel only closes.
 */
package net.fenberen.android.dokidoki.dialog.region;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.wheel.WheelView;
import net.fenberen.android.lib_core.util.ResUtils;

public class RegionPickerDialog extends BaseDialog2 {

    private Button cancelButton;

    private Button confirmButton;

    private TextView cityText;

    private WheelView regionWheel;

    private WheelView prefectureWheel;

    /**
     * Keyed by position in regionNames, where index i maps to prefectureGroup<i>; the two must
     * keep the same order, or the second wheel would show another region's list.
     */
    private HashMap<Integer, String[]> regionToPrefectures;

    /**
     * Ten entries at positions 0 to 9, matching the ten keys put into the map; adding a region
     * also needs a new group and a new map entry.
     */
    private static final String[] regionNames = {
            "北海道地方",
            "東北地方",
            "関東地方",
            "近畿地方",
            "中部地方",
            "中国地方",
            "四国地方",
            "九州・沖縄地方",
            "海外",
            "その他",
    };

    /**
     * Used by initViews as the starting city, so it must stay the list for region position 0.
     */
    private static final String[] prefectureGroup0 = {
            "北海道",
    };

    private static final String[] prefectureGroup1 = {
            "青森県",
            "岩手県",
            "宮城県",
            "秋田県",
            "山形県",
            "福島県",
    };

    private static final String[] prefectureGroup2 = {
            "埼玉県",
            "千葉県",
            "東京都",
            "神奈川県",
            "茨城県",
            "栃木県",
            "群馬県",
    };

    private static final String[] prefectureGroup3 = {
            "滋賀県",
            "京都府",
            "大阪府",
            "兵庫県",
            "奈良県",
            "和歌山県",
            "三重県",
    };

    private static final String[] prefectureGroup4 = {
            "山梨県",
            "長野県",
            "岐阜県",
            "静岡県",
            "愛知県",
            "新潟県",
            "富山県",
            "石川県",
            "福井県",
    };

    private static final String[] prefectureGroup5 = {
            "鳥取県",
            "島根県",
            "岡山県",
            "広島県",
            "山口県",
    };

    private static final String[] prefectureGroup6 = {
            "徳島県",
            "香川県",
            "愛媛県",
            "高知県",
    };

    private static final String[] prefectureGroup7 = {
            "福岡県",
            "佐賀県",
            "長崎県",
            "熊本県",
            "大分県",
            "宮崎県",
            "鹿児島県",
            "沖縄県",
    };

    /**
     * The last two regions each hold a single entry equal to the region name, so picking either
     * region yields that name as the city.
     */
    private static final String[] prefectureGroup8 = {
            "海外",
    };

    private static final String[] prefectureGroup9 = {
            "その他",
    };

    /**
     * Kept for the loading dialog shown while the update request runs.
     */
    private Activity activity;

    public RegionPickerDialog(Activity activity, User user) {
        super(activity);
        this.activity = activity;

        regionToPrefectures = new HashMap<>();
        regionToPrefectures.put(0, prefectureGroup0);
        regionToPrefectures.put(1, prefectureGroup1);
        regionToPrefectures.put(2, prefectureGroup2);
        regionToPrefectures.put(3, prefectureGroup3);
        regionToPrefectures.put(4, prefectureGroup4);
        regionToPrefectures.put(5, prefectureGroup5);
        regionToPrefectures.put(6, prefectureGroup6);
        regionToPrefectures.put(7, prefectureGroup7);
        regionToPrefectures.put(8, prefectureGroup8);
        regionToPrefectures.put(9, prefectureGroup9);
    }

    @Override
    protected void bindListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCity();
            }
        });

        // A region change refills the second wheel, moves it to position 0 and copies its first
        // item into the text, so the text never keeps an entry from the previous region; for
        // example, picking position 2 shows the first entry of prefectureGroup2.
        regionWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                String[] prefectures = regionToPrefectures.get(position);
                prefectureWheel.setData(java.util.Arrays.asList(prefectures));
                prefectureWheel.setSelectedItemPosition(0);

                String city = (String) prefectureWheel.getData().get(0);
                cityText.setText(city);
            }
        });

        prefectureWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Looks the item up by position in the wheel's current data rather than using the
                // data argument.
                String city = (String) prefectureWheel.getData().get(position);
                cityText.setText(city);
            }
        });
    }

    @Override
    protected void bindViews() {
        cancelButton = (Button) findViewById(net.fenberen.android.lib_core.R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cityText = (TextView) findViewById(R.id.region_picker_city_text_view);
        regionWheel = (WheelView) findViewById(R.id.layout_wheel_left);
        prefectureWheel = (WheelView) findViewById(R.id.layout_wheel_middle);
    }

    @Override
    protected void initViews() {
        // Starts consistent with both wheels at position 0: region 0 and the first entry of its
        // group.
        cityText.setText(prefectureGroup0[0]);

        regionWheel.setData(java.util.Arrays.asList(regionNames));
        regionWheel.setSelectedItemPosition(0);

        prefectureWheel.setData(java.util.Arrays.asList(prefectureGroup0));
        prefectureWheel.setSelectedItemPosition(0);
    }

    /**
     * The city sent is whatever the text view holds, kept in step by the two wheel listeners. The
     * loading dialog is hidden on both outcomes. On success, the returned user replaces the
     * account's user (second argument true) before the dialog closes. On failure, the dialog stays
     * open and shows the error message as a toast, or the common error string when the message is
     * empty.
     */
    private void submitCity() {
        LoadingDialogHelper.show(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("city", cityText.getText().toString());
        DokiApi.updateUserInfo(params, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                AccountManager.getInstance().updateUser(user, true);
                LoadingDialogHelper.hide();
                dismiss();
            }

            @Override
            public void onFail(Throwable t) {
                LoadingDialogHelper.hide();
                if (!TextUtils.isEmpty(t.getMessage())) {
                    ToastHelper.show(t.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Error));
                }
            }
        });
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_region_picker;
    }
}
