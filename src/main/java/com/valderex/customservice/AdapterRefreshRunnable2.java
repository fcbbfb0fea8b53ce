package com.valderex.customservice;

class AdapterRefreshRunnable2 implements Runnable {

    AdapterRefreshRunnable2(ChatMessageListener cml) {
        this.owner = cml;
    }

    @Override
    public void run(){
        // Must run on the UI thread because it touches the adapter and the list view.
        owner.chat.adapter.notifyDataSetChanged();
        owner.chat.messageList.setSelection(owner.chat.adapter.getCount() - 1);
    }

    final ChatMessageListener owner;

}
