/*
 * Carries a message and its list position to the main thread, where run hands both to the
 * presenter's updateMessageItem; handleNewMessages posts one task per overwritten row.
 */
package net.fenberen.android.dokidoki.page.child.message;

class MessageInsertTask implements Runnable{

    final PrivateChatPresenter presenter;
    final net.fenberen.android.dokidoki.bean.Message message;
    final int index;

    MessageInsertTask(PrivateChatPresenter presenter, net.fenberen.android.dokidoki.bean.Message message,
        int index) {
        this.presenter = presenter;
        this.message = message;
        this.index = index;
    }

    @Override
    public void run() {
        presenter.updateMessageItem(message, index);
    }
}
