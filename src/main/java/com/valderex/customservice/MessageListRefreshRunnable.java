/*
 * Tells the owning listener's chat adapter that its data changed, then selects the last row so the
 * list shows the newest message.
 */
package com.valderex.customservice;

class MessageListRefreshRunnable implements Runnable {

    MessageListRefreshRunnable(ChatMessageListener listener) {
        this.owner = listener;
    }

    @Override
    public void run(){
        // Must run on the UI thread because it touches the adapter and the list view.
        owner.chat.adapter.notifyDataSetChanged();
        // The last row is count - 1, so an empty adapter asks for selection -1.
        owner.chat.messageList.setSelection(owner.chat.adapter.getCount() - 1);
    }

    final ChatMessageListener owner;

}
