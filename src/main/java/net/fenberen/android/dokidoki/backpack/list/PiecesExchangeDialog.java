/*
 * Dialog for exchanging the pieces of a type 7 gift. It shows the owned count and lets the user
 * choose a number of exchanges with a SeekBar that ranges from 0 to count / needPiecesCount, then
 * sends that number through the fragment's presenter. The chosen value lives in the fragment's
 * selectedPieces, which is set here at setup, changed by PiecesSeekBarListener on each move and
 * read by the confirm button. Example: count 25 with needPiecesCount 10 gives a maximum of 2 and a
 * starting choice of 1.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.CollectionUtils;

class PiecesExchangeDialog extends BaseDialog {

    final BackpackGiftData gift;
    final BackpackListFragment3 fragment;

    ImageView iconImage;
    TextView nameText;
    TextView countText;
    TextView piecesText;
    ImageView minusButton;
    ImageView plusButton;
    SeekBar seekBar;
    TextView confirmButton;
    ImageView cancelButton;

    PiecesExchangeDialog(BackpackListFragment3 fragment, Context context, BackpackGiftData gift) {
        super(context);
        this.fragment = fragment;
        this.gift = gift;
        // initViews is called here, after fragment and gift are assigned, because it reads both.
        initViews();
    }

    @Override
    protected void bindViews() {
        iconImage = (ImageView) findViewById(R.id.iv_gift_icon);
        nameText = (TextView) findViewById(R.id.tv_name);
        countText = (TextView) findViewById(R.id.tv_count);
        piecesText = (TextView) findViewById(R.id.tv_selected_pieces);
        confirmButton = (TextView) findViewById(R.id.tv_equip);
        minusButton = (ImageView) findViewById(R.id.iv_minus);
        plusButton = (ImageView) findViewById(R.id.iv_plus);
        seekBar = (SeekBar) findViewById(R.id.sb_pieces);
        cancelButton = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initViews() {
        if (gift.imageUrl != null && !CollectionUtils.isEmpty(gift.imageUrl.urls)) {
            Glide.with(iconImage)
                    .load(gift.imageUrl.urls.get(0))
                    .into(iconImage);
        }

        nameText.setText(gift.displayName);
        countText.setText(String.valueOf(gift.count));

        // Integer division drops any remainder, so 25 pieces at 10 each allow 2 exchanges.
        int total = gift.count / gift.needPiecesCount;
        // Starts at 1 when at least one exchange is possible and at 0 otherwise; the confirm
        // button rejects 0.
        fragment.selectedPieces = total >= 1 ? 1 : 0;
        // 展示当前兑换的碎片
        String pieces = String.valueOf(fragment.selectedPieces);
        String sTotal = String.valueOf(total);
        // The label is built the same way as in PiecesSeekBarListener.onProgressChanged, so the
        // two stay consistent only if both are changed together.
        String displayText = fragment.getResources().getString(R.string.Game_BackpackPiecesSelected, pieces, sTotal);
        SpannableString spannableString = new SpannableString(displayText);
        int color = fragment.getResources().getColor(R.color.green_2);
        spannableString.setSpan(new ForegroundColorSpan(color), 2, pieces.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        piecesText.setText(spannableString);

        // 最多显示的碎片数
        seekBar.setMax(total);
        seekBar.setProgress(fragment.selectedPieces);
        // Plus and minus are disabled and get no listeners, so the SeekBar is the only way to
        // change the amount.
        plusButton.setEnabled(false);
        minusButton.setEnabled(false);
    }

    @Override
    protected void bindListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: first the owned count must cover selectedPieces times
                // needPiecesCount (2 × 10 = 20 against 25 passes), then at least one exchange must
                // be chosen. Each failure shows a toast and keeps the dialog open.
                int count = fragment.selectedPieces * gift.needPiecesCount;
                if (gift.count < count) {
                    ToastHelper.show(fragment.getResources().getString(R.string.Game_BackpackPiecesNoneEnough, count));
                    return;
                }

                if (fragment.selectedPieces < 1) {
                    ToastHelper.show(fragment.getResources().getString(R.string.Game_BackpackPiecesNoneEnough, gift.needPiecesCount));
                    return;
                }

                // Without a presenter nothing is sent and the dialog stays open.
                if (fragment.mPresenter != null) {
                    fragment.mPresenter.exchangeGift(gift.mid, fragment.selectedPieces);
                    dismiss();
                }

            }
        });

        // The listener holds this dialog to reach gift, seekBar, piecesText and the fragment.
        seekBar.setOnSeekBarChangeListener(new PiecesSeekBarListener(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_backpack_equip2;
    }
}
