/*
 * Reuses the invite list screen for game history: same layout, views and paging, but it builds a
 * GameHistoryPresenter in place of the invite presenter.
 */
package net.fenberen.android.dokidoki.page.game;

import android.os.Bundle;

public class GameHistoryFragment extends GameInviteFragment {

    public static GameHistoryFragment newInstance(String game_id) {
        
        Bundle args = new Bundle();
        // The key must stay "game_id", because the presenter's onExtras reads it under that name.
        args.putString("game_id", game_id);
        
        GameHistoryFragment fragment = new GameHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GameInvitePresenter createPresenter(Bundle savedInstanceState) {
        return new GameHistoryPresenter();
    }
}
