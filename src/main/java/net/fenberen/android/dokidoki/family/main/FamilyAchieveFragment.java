/*
 * Shows a family's achievement badges in a four-column grid under a title that includes the
 * achievement count, with a save button that is hidden once the presenter reports the achievements
 * as full. The fragment acts as a passive view: the presenter supplies the count, the full flag
 * and the item list through createAdapter, handles save, and calls close when done. The fields
 * assigned in bindViews are dereferenced in bindListeners, initViews and createAdapter, so
 * bindViews has to run before those.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

public class FamilyAchieveFragment extends DokiBaseFragment<FamilyAchievePresenter> implements View.OnClickListener, FamilyAchieveView {

    private View backButton;
    private View saveButton;
    private ProRecyclerView achieveRecycler;
    private TextView titleText;

    @Override
    protected FamilyAchievePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static FamilyAchieveFragment newInstance(FamilySummary familySummary) {
        Bundle args = new Bundle();
        args.putParcelable("family_summary", familySummary);
        FamilyAchieveFragment fragment = new FamilyAchieveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overridable hook: createPresenter only delegates here, so a subclass can return a different
     * presenter without touching the lifecycle override.
     */
    protected FamilyAchievePresenter newPresenter(Bundle savedInstanceState) {
        return new FamilyAchievePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_achieve;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        achieveRecycler = (ProRecyclerView) findViewById(R.id.rv_badge);
        backButton = findViewById(R.id.btn_back);
        saveButton = findViewById(R.id.btn_save);
        titleText = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The count is turned into a String before formatting, so the resource format receives
        // text; a count of 5 is substituted as "5".
        titleText.setText(String.format(getString(R.string.Family_AchieveBrackets), String.valueOf(mPresenter.getAchieveCount())));

        // GONE rather than INVISIBLE, so the title bar reclaims the button's space when the
        // achievements are full.
        saveButton.setVisibility(mPresenter.isAchieveFull() ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                mPresenter.onSaveClick();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }


    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> dataSource) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(dataSource);

        // Four equal columns; the span lookup below decides how many of them each item takes.
        final GridLayoutManager manager = new GridLayoutManager(this.getContext(), 4, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When the achievements are not full, position 0 takes the whole row and every
                // other item takes one cell; when they are full, every item takes one cell. With 9
                // items and not full, row one holds item 0 alone and items 1 to 8 fill two rows of
                // four. The flag is read on every layout pass, so if it changes, the grid is
                // reshaped on the next layout.
                return mPresenter.isAchieveFull() ? 1 : (position == 0 ? 4 : 1);
            }
        });
        achieveRecycler.setAdapter(adapter);
        achieveRecycler.setLayoutManager(manager);
        return adapter;
    }

    @Override
    public void close() {
        finish();
    }
}
