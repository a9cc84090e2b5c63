/*
 * Runs a one-at-a-time background queue of share posts kept by ShareQueueDataProvider. reloadQueue
 * reads the stored entries, picks a waiting one (status 1) and starts a ShareTask thread for it.
 * That task either uploads the entry's local files by resumable sending through MessageCenter, or,
 * when the files are already uploaded, broadcasts publish command 1326 to the service. Outcomes
 * arrive through uploadResult, pubResult or a 30-second timeout; these rewrite the stored status,
 * free currentFileId and reload, so the next waiting entry starts. currentFileId acts as the
 * shared slot: while it is non-zero no new task is started.
 */
package com.cytelor.abm.share;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.syrario.core.UploadController;
import com.cytelor.abm.data.provider.ShareQueueDataProvider;
import com.cytelor.abm.exception.DonguaFileErrException;
import com.cytelor.abm.pojo.ShareQueue;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareUpload {

    /**
     * Lazily created singleton; instance() keeps the Context it was first given and ignores later
     * ones.
     */
    private static ShareUpload shareUpload;

    private List<ShareQueue> queueList;

    private ShareQueueDataProvider privider;

    private Context mContext;

    /**
     * Id of the entry whose task is running, or 0 when idle; reloadQueue starts nothing while it
     * is non-zero.
     */
    private volatile long currentFileId;

    /**
     * Controller of the upload in progress, replaced by each ShareTask and used by stop() to halt
     * the transfer.
     */
    private volatile UploadController controller;

    /**
     * Timeout timer of the latest sendPubCmd; pubResult and the static stop() cancel it.
     */
    private Timer timer;

    public static ShareUpload instance(Context context) {
        if (shareUpload == null) {
            shareUpload = new ShareUpload(context);
        }
        return shareUpload;
    }

    private ShareUpload() {

    }

    private ShareUpload(Context context) {
        this.mContext = context;
        privider = new ShareQueueDataProvider(mContext);
        queueList = new ArrayList<ShareQueue>();
    }

    /**
     * The slot is released only if fileId is the running entry, so a late result for another entry
     * cannot free it. The reload is skipped after the static stop() has set stopAll, which keeps
     * the queue from restarting.
     */
    public void finishCurrentAndReloadQueue(long fileId) {
        if (this.currentFileId == fileId) {
            this.currentFileId = 0;
        }
        if (!stopAll) {
            reloadQueue();
        }

    }

    public void reloadQueue() {
        this.reloadQueue(0);
    }

    /**
     * Set by the static stop() and cleared again by the next explicit reloadQueue call.
     */
    private boolean stopAll = false;

    /**
     * With fileId > 0 the entry is first marked waiting and preferred over the others.
     * Synchronized so that two reloads cannot both claim the free slot. Nothing starts while
     * another entry runs or while MessageCenter.isStart() is false; the entry then simply stays
     * waiting for a later reload.
     */
    public synchronized void reloadQueue(long fileId) {
        if (fileId > 0) {
            // 1: waiting to upload
            privider.modifyStatus(fileId, (byte) 1);
        }
        stopAll = false;
        List<ShareQueue> tempList = privider.list();
        // A null list from the provider is treated as an empty queue.
        if (tempList != null) {
            queueList = tempList;
        } else {
            queueList = new ArrayList<ShareQueue>();
        }
        long tempFileId = 0;
        if (currentFileId == 0) {
            // The first waiting entry is kept as a fallback while the scan goes on looking for
            // fileId. Example: with waiting ids 5 and 9 and fileId 9, entry 9 starts; with fileId
            // 0 the loop breaks at 5; with fileId 12 not waiting, 5 starts.
            for (int i = 0; i < queueList.size(); i++) {
                ShareQueue queue = queueList.get(i);
                if (queue.getStatus() == 1) {
                    if (tempFileId == 0) {
                        tempFileId = queue.getQueueId();
                        if (fileId == 0) {
                            break;
                        }
                    }
                    if (queue.getQueueId() == fileId) {
                        tempFileId = queue.getQueueId();
                        break;
                    }
                }
            }
        }

        LogUtil.i("WILL START BP UPLOAD, CURRENFT_FILEID=" + currentFileId + ", FILEID=" + tempFileId);
        // currentFileId is claimed before the thread starts, so a reload running meanwhile sees
        // the slot taken.
        if (currentFileId == 0 && tempFileId > 0) {
            if (MessageCenter.isStart()) {
                currentFileId = tempFileId;
                for (int i = 0; i < queueList.size(); i++) {
                    ShareQueue queue = queueList.get(i);
                    if (queue.getQueueId() == currentFileId) {
                        new ShareTask(queue).start();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs one entry's work off the calling thread. Upload status 1 means the files still have to
     * be sent; uploadSuccess sets it to 2, after which only the publish step remains.
     */
    class ShareTask extends Thread {

        ShareQueue queue;

        public ShareTask(ShareQueue queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            if (queue.getUploadStatus() == 1) {
                controller = new UploadController();
                String files[];
                byte types[];
                int result = -1;
                try {
                    // Without a cover, the content is a ';'-separated list of files that are all
                    // sent with type 2. With a cover, the cover goes as type 2 and the single
                    // content file as type 4. Example: content "a.jpg;b.jpg" and no cover give two
                    // files with types {2, 2}.
                    if (StringUtils.isEmpty(queue.getCoverUrl())) {
                        files = queue.getContent().split(";");
                        types = new byte[files.length];
                        for (int i = 0; i < types.length; i++) {
                            types[i] = 2;
                        }
                    } else {
                        files = new String[2];
                        types = new byte[2];
                        files[0] = queue.getCoverUrl();
                        files[1] = queue.getContent();
                        types[0] = 2;
                        types[1] = 4;
                    }

                    LogUtil.i("START BP UPLOAD, START INDEX=" + queue.getProgress());

                    // getProgress() is passed as the index to resume from. Only a non-zero result
                    // is handled here; with 0 the slot stays taken until uploadResult, stop or
                    // cancel moves the queue on.
                    result = MessageCenter.instance()
                            .sendBrokenpointFile(
                                    1326,
                                    queue.getQueueId(),
                                    queue.getCreateTime(),
                                    queue.getProgress(),
                                    files,
                                    types,
                                    controller
                            );

                    LogUtil.i("SEND BP FILE RESULT=" + result);

                    if (result != 0) {
                        uploadFailure(queue.getQueueId());
                    }
                } catch (DonguaFileErrException e) {
                    LogUtil.e("BP UPLOAD, FILE ERR");
                    uploadFailure(queue.getQueueId());
                }

            } else {
                sendPubCmd(queue);
            }
        }
    }

    /**
     * Type 1 sends the content as the photo with an empty video URL; any other type sends the
     * cover as the photo and the content as the video URL. The classification, industry, user and
     * product extras are added only when push industry is 1.
     */
    private void sendPubCmd(final ShareQueue queue) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1326);
        intent.putExtra("id", queue.getQueueId());
        intent.putExtra("type", queue.getType());
        if (queue.getType() == 1) {
            intent.putExtra("photo", queue.getContent());
            intent.putExtra("video_url", "");
        } else {
            intent.putExtra("photo", queue.getCoverUrl());
            intent.putExtra("video_url", queue.getContent());
        }
        intent.putExtra("width", queue.getWidth());
        intent.putExtra("height", queue.getHeight());
        intent.putExtra("play_time", queue.getPlayTime());
        intent.putExtra("description", queue.getDescription());
        intent.putExtra("tag", queue.getTag());

        intent.putExtra("push_type", queue.getPushType());
        intent.putExtra("push_industry", queue.getPushIndustry());
        if (queue.getPushIndustry() == 1) {
            intent.putExtra("classification", queue.getShareClassify());
            intent.putExtra("industry_classify", queue.getIndustryClassify());
            intent.putExtra("user_id", queue.getBindUid());
            intent.putExtra("concat", queue.getConcatProductId());
        }

        mContext.sendBroadcast(intent);

        // mark as failed if no publish result arrives within 30 seconds
        timer = new Timer();
        // The timeout writes status 2 and frees the slot just as uploadFailure does; pubResult
        // cancels it when the publish result arrives first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                privider.modifyStatus(queue.getQueueId(), (byte) 2);
                finishCurrentAndReloadQueue(queue.getQueueId());
            }
        }, 30000);
    }

    /**
     * Marks the entry with status 2. If it is the running entry, the upload is halted through the
     * controller and the slot is freed. refresh then starts the next waiting entry.
     */
    public void stop(long fileId, boolean refresh) {
        if (fileId > 0) {
            privider.modifyStatus(fileId, (byte) 2);
            if (currentFileId == fileId) {
                if (controller != null) {
                    controller.stop();
                }
                currentFileId = 0;
            }
        }
        if (refresh) {
            reloadQueue();
        }
    }

    /**
     * Halts everything: it cancels the publish timeout and sets stopAll so that later finish calls
     * do not reload. It then stops the running entry without refreshing. When idle, stop(0, false)
     * changes nothing beyond the flags.
     */
    public static void stop() {
        if (shareUpload != null) {
            if (shareUpload.timer != null)
                shareUpload.timer.cancel();
            shareUpload.stopAll = true;
            shareUpload.stop(shareUpload.currentFileId, false);
        }
    }

    /**
     * Stops the entry and deletes its local cover and content files, splitting a ';' list the same
     * way the upload does. It then removes the entry from the provider and reloads, which also
     * clears stopAll.
     */
    public void cancel(long fileId) {
        if (fileId > 0) {
            stop(fileId, false);
            ShareQueue queue = privider.find(fileId);
            if (queue != null) {
                new File(queue.getCoverUrl()).delete();
                if (queue.getContent().indexOf(";") != -1) {
                    String imgs[] = queue.getContent().split(";");
                    for (String img : imgs) {
                        new File(img).delete();
                    }
                } else {
                    new File(queue.getContent()).delete();
                }
            }
            privider.delete(fileId);
        }
        reloadQueue();
    }

    public void uploadResult(long fileId, boolean result, String coverUrl, String content) {
        if (result) {
            uploadSuccess(fileId, coverUrl, content);
        } else {
            uploadFailure(fileId);
        }
    }

    /**
     * Once uploaded, the local files are deleted. The server's coverUrl and content replace the
     * local paths both in storage and in the in-memory entry, so the publish command carries the
     * uploaded locations. currentFileId stays set until pubResult or the timeout.
     */
    private void uploadSuccess(long fileId, String coverUrl, String content) {
        ShareQueue queue = privider.find(fileId);
        if (queue != null) {
            new File(queue.getCoverUrl()).delete();
            if (queue.getContent().indexOf(";") != -1) {
                String imgs[] = queue.getContent().split(";");
                for (String img : imgs) {
                    new File(img).delete();
                }
            } else {
                new File(queue.getContent()).delete();
            }
        }
        privider.modifyUploadStatus(fileId, coverUrl, content, (byte) 2);
        if (queue != null) {
            queue.setCoverUrl(coverUrl);
            queue.setContent(content);
            queue.setUploadStatus((byte) 2);
            sendPubCmd(queue);
        }
    }

    /**
     * On failure the entry is kept with status 2 rather than deleted; reloadQueue(fileId) can set
     * it back to waiting.
     */
    private void uploadFailure(long fileId) {
        privider.modifyStatus(fileId, (byte) 2);
        finishCurrentAndReloadQueue(fileId);
    }

    /**
     * A successful publish removes the entry; a failed one keeps it with status 2. Either way the
     * timeout is cancelled and the slot is freed.
     */
    public void pubResult(long fileId, boolean result) {
        if (timer != null) {
            timer.cancel();
        }
        if (result) {
            privider.delete(fileId);
        } else {
            privider.modifyStatus(fileId, (byte) 2);
        }
        finishCurrentAndReloadQueue(fileId);
    }

    /**
     * Returns 0 before the singleton exists, the same value as when idle.
     */
    public static long currentUploadFileId() {
        if (shareUpload == null) {
            return 0;
        }
        return shareUpload.currentFileId;
    }
}
