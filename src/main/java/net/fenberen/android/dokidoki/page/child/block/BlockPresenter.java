package net.fenberen.android.dokidoki.page.child.block;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class BlockPresenter<V extends BlockView> extends AppPresenter<V> {
}
