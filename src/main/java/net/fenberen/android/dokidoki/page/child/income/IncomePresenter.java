package net.fenberen.android.dokidoki.page.child.income;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class IncomePresenter<V extends IncomeView> extends AppPresenter<V> {
}
