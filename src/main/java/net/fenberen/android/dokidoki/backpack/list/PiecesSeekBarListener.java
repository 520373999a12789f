/*
 * Keeps the fragment's selectedPieces and the piece-count label of PiecesExchangeDialog in step
 * with its SeekBar. A position whose piece cost exceeds the owned count is ignored, and position 0
 * is pushed back to 1 when the gift has more pieces than one exchange needs.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;

import net.fenberen.android.lib_core.R;

/**
 * 碎片兑换seekbar监听器
 */
class PiecesSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PiecesExchangeDialog dialog;

    PiecesSeekBarListener(PiecesExchangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Example: with count 25 and need 10, progress 3 would cost 30, so the method returns and
        // selectedPieces keeps its last value.
        if (i * dialog.gift.needPiecesCount > dialog.gift.count) {
            return;
        }

        // Applies only when count exceeds needPiecesCount; with count and need both 10, progress 0
        // is accepted and selectedPieces becomes 0. setProgress(1) fires this listener again with
        // 1, and that call updates the label.
        if (dialog.gift.count > dialog.gift.needPiecesCount && i < 1) {
            dialog.seekBar.setProgress(1);
            return;
        }

        dialog.fragment.selectedPieces = i;

        // 展示当前兑换的碎片
        String pieces = String.valueOf(dialog.fragment.selectedPieces);
        // Recomputed from the gift each time, so it matches the maximum the dialog gave the
        // SeekBar.
        String total = String.valueOf(dialog.gift.count / dialog.gift.needPiecesCount);
        String displayText = dialog.fragment.getResources().getString(R.string.Game_BackpackPiecesSelected, pieces, total);
        SpannableString spannableString = new SpannableString(displayText);
        int color = dialog.fragment.getResources().getColor(R.color.green_2);
        spannableString.setSpan(new ForegroundColorSpan(color), 2, pieces.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.piecesText.setText(spannableString);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
