package net.fenberen.android.dokidoki.live.dati;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Quiz numbers shown by the quiz dialogs. fuhuokaCount is the number of resurrection cards of the
 * logged-in user, read afresh on every getInstance().
 */
public class DatiDataHolder {

    public int fuhuokaCount;

    private DatiDataHolder() {
    }

    public static DatiDataHolder getInstance() {
        DatiDataHolder holder = Holder.INSTANCE;
        User user = AccountManager.getInstance().getCurrentUser();
        // Overwritten on every getInstance(), so a value set by hand lasts only until the next
        // call; 0 when nobody is logged in.
        holder.fuhuokaCount = user != null ? user.resurrectionCount : 0;
        return holder;
    }

    private static final class Holder {
        private static final DatiDataHolder INSTANCE = new DatiDataHolder();
    }
}
