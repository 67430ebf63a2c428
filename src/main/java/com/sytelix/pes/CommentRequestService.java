package com.sytelix.pes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a discussion's comments fresh while DiscussionFragment shows it. Started with the post id
 * under "commentRequest", it asks for the comments list every few seconds off the main thread and
 * broadcasts each answer under "commentResponse" to CommentRequestReceiver, until it is stopped.
 */
public class CommentRequestService extends Service {

    private static final long INTERVAL_MILLIS = 5000;

    /**
     * The thread doing the requests; a thread that is no longer this one stops.
     */
    private volatile Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String discussionId = intent.getStringExtra("commentRequest");
        stopRequests();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == Thread.currentThread()) {
                    String response = User.post(User.get_comments_list_url, "discussion_id", discussionId);
                    if (response != null && worker == Thread.currentThread()) {
                        Intent broadcastIntent = new Intent(CommentRequestReceiver.PROCESS_RESPONSE);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("commentResponse", response);
                        sendBroadcast(broadcastIntent);
                    }
                    try {
                        Thread.sleep(INTERVAL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        worker.start();
        return START_NOT_STICKY;
    }

    private void stopRequests() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        stopRequests();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
