/*
 * Worker loop that drains a shared queue of event-check messages and turns stored statistic events
 * into upload requests on a second queue. run holds the check queue's monitor, waits while the
 * queue is empty, and dispatches each polled message. Types 2 and 4 work out how many events to
 * send, with type 2 using the configured policy and type 4 the immediate one. Each batch is read
 * from the SQLite store, deleted there, and queued again as a type 3 message. Type 3 turns a batch
 * into per-event JSON strings, posts one UploadMessage, and wakes threads waiting on the upload
 * queue.
 */
package com.qualevel.statistic;

import android.os.Build;
import android.text.TextUtils;

import com.qualevel.statistic.bean.EventCheckMessage;
import com.qualevel.statistic.bean.StatisticsEventBean;
import com.qualevel.statistic.bean.StatisticsUploadBean;
import com.qualevel.statistic.bean.StatisticsUploadEntity;
import com.qualevel.statistic.bean.UploadCount;
import com.qualevel.statistic.bean.UploadMessage;
import com.qualevel.statistic.db.StatisticSQLiteDB;
import com.qualevel.statistic.policy.AbstractUpLoadPolicy;
import com.qualevel.statistic.policy.UploadPolicyByNum;
import com.qualevel.statistic.policy.UploadPolicyByRightNow;
import com.qualevel.statistic.policy.UploadPolicyByTimeSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 检查数据库
 */

public class StatisticUploadCheckTask implements Runnable {
    private StatisticConfig mStatisticConfig;
    private ConcurrentLinkedQueue<EventCheckMessage> eventCheckQueue;
    private ConcurrentLinkedQueue<UploadMessage> uploadQueue;
    /**
     * Set only around the type 2 and type 4 branches; while it is true, a further check request is
     * logged and dropped rather than run.
     */
    private boolean isChecking = false;

    public StatisticUploadCheckTask(StatisticConfig statisticsConfig, ConcurrentLinkedQueue<EventCheckMessage> eventCheckQueue, ConcurrentLinkedQueue<UploadMessage> uploadQueue) {
        this.eventCheckQueue = eventCheckQueue;
        mStatisticConfig = statisticsConfig;
        this.uploadQueue = uploadQueue;
    }

    /**
     * Splits amount into batches of at most uploadSize. For amount 25 and size 10: 25/10>0 gives
     * 10, 15/10>0 gives 10, and 5/10 is 0, so the last batch is 5. Batches are queued as type 3
     * messages, so they are processed after the current message returns. A non-positive amount
     * does nothing; a positive amount with a non-positive size is only logged.
     */
    private void addUploadMsg(String label, UploadCount count) {
        int amount = count.getUploadAmount();
        int uploadSize = count.getUploadSize();
        if (amount > 0 && uploadSize > 0) {
            StatisticLog.Log(new StringBuilder("发送上报信息：label:").append(label).append("---amount:").append(count.getUploadAmount()).append("---size:").append(count.getUploadSize()).toString());
            while (amount > 0) {
                int size = (amount / uploadSize > 0) ? uploadSize : amount;
                amount -= size;

                // The row limit is passed as a string and the label selects which events are read.
                List<StatisticsEventBean> batchUploadList = StatisticSQLiteDB.getInstance(mStatisticConfig.getContext()).getEvents(label,"" + size);
                // Rows are removed before any upload happens, and the count removed is what was
                // actually read, so a short read deletes only that many.
                StatisticSQLiteDB.getInstance(mStatisticConfig.getContext()).clearEvents(label,batchUploadList.size());
                eventCheckQueue.add(new EventCheckMessage(3, label, batchUploadList));
            }
        } else if (amount > 0) {
            StatisticLog.Log("addEventCheckQueue 异常---uploadAmount：" + amount + "---uploadSize:" + uploadSize);
        }
    }

    // 分发处理消息
    private void disPatchMessage(EventCheckMessage eventCheckMessage) {
        // A null message is ignored, and unknown types are only logged.
        if (eventCheckMessage != null) {
            switch (eventCheckMessage.getType()) {
                case 2:
                    if (!isChecking) {
                        isChecking = true;
                        String label = eventCheckMessage.getLabel();
                        UploadCount uploadCount = getUploadPolicy().getUploadCount(label);
                        addUploadMsg(label, uploadCount);
                        // Legal here because run calls this method while holding eventCheckQueue's
                        // monitor; it wakes any thread waiting on that queue.
                        eventCheckQueue.notifyAll();
                        isChecking = false;
                    } else {
                        StatisticLog.Log("正在检查，稍后再试");
                    }
                    break;
                case 3:
                    // 添加上传队列处理
                    if (eventCheckMessage.getInfo() instanceof List) {
                        List<StatisticsEventBean> list = (ArrayList<StatisticsEventBean>) eventCheckMessage.getInfo();
                        if (list != null) {
                            StatisticLog.Log("上传队列添加：" + list.size());
                            List<String> eventIdJsons = getRequestBody(list);
                            // The upload URL is looked up per label from the config, and the
                            // message carries the batch size together with one JSON string per
                            // event.
                            uploadQueue.add(new UploadMessage(list.size(), mStatisticConfig.getUploadUrl(eventCheckMessage.getLabel()), eventIdJsons));
                            eventCheckQueue.notifyAll();
                            // notifyAll needs the upload queue's own monitor, which is why it is
                            // taken just for this call; this wakes its waiting consumer.
                            synchronized (uploadQueue) {
                                uploadQueue.notifyAll();
                            }
                        }
                    }
                    break;
                case 4:
                    if (!isChecking) {
                        isChecking = true;
                        String label = eventCheckMessage.getLabel();
                        // Skips the configured policy and does not notify waiters afterwards,
                        // unlike type 2.
                        UploadCount uploadCount = new UploadPolicyByRightNow(mStatisticConfig).getUploadCount(label);
                        addUploadMsg(label, uploadCount);
                        isChecking = false;
                    } else {
                        StatisticLog.Log("正在检查");
                    }

                    break;
                default:
                    StatisticLog.Log("检查:" + eventCheckMessage.getType());
                    break;
            }
        }
    }

    /**
     * Reuses one device bean and one request entity for every event and overwrites their per-event
     * fields each time. Serializing inside the loop keeps each string tied to its own event. The
     * result has the same size and order as the input.
     */
    private List<String> getRequestBody(List<StatisticsEventBean> eventBeanList) {
        StatisticsUploadBean statisticsUploadBean = getStatisticUploadBean();
        StatisticsUploadEntity uploadRequestBody = new StatisticsUploadEntity();
        List<String> eventIdJsons = new ArrayList<>();
        for (int i = 0; i < eventBeanList.size(); ++i) {
            StatisticsEventBean eventBean = eventBeanList.get(i);
            statisticsUploadBean.setEventBean(eventBean);
            statisticsUploadBean.setRegion(eventBean.getRegion());
            statisticsUploadBean.setSsid(StatisticUtils.getBSSID(mStatisticConfig.getContext()));

            // The entity's event field takes the event's sysid, while the tag map's sysid is
            // replaced with the manager's app id.
            uploadRequestBody.setEvent(eventBean.getSysid());
            statisticsUploadBean.setSysid(StatisticUploadManager.getInstance().getAppId());
            uploadRequestBody.setTags(statisticsUploadBean.toMap());
            uploadRequestBody.setTimestamp(eventBean.getClttime());

            String body = uploadRequestBody.toJson();
            StatisticLog.Log("埋点事件---label:" + eventBean.getLabel() + "---eventId:" + body);
            eventIdJsons.add(body);
        }
        return eventIdJsons;
    }

    /**
     * Builds the device fields once per batch. MAC and IMEI are SHA-256 hashed when present, and
     * several identifiers are sent as empty strings.
     */
    private StatisticsUploadBean getStatisticUploadBean() {
        StatisticsUploadBean statisticsUploadBean = new StatisticsUploadBean();
        String macAddress = StatisticUtils.getMacAddress(mStatisticConfig.getContext());
        // An empty MAC is left empty instead of being hashed.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = StatisticUtils.getSHA256Str(macAddress);
        }
        String operator = StatisticUtils.getNetworkOperatorName(mStatisticConfig.getContext());
        statisticsUploadBean.setModel(Build.MODEL);
        statisticsUploadBean.setCarrier(operator);
        statisticsUploadBean.setRomver("" + StatisticUtils.getRomVersionCode());
        statisticsUploadBean.setOsver("" + StatisticUtils.getPhoneOs(mStatisticConfig.getContext()));
        statisticsUploadBean.setAndroidver(StatisticUtils.getAndroidVersion());
        statisticsUploadBean.setIp("");
        statisticsUploadBean.setUuid("");
        statisticsUploadBean.setOaid(mStatisticConfig.getOaid());
        statisticsUploadBean.setVaid("");
        statisticsUploadBean.setAaid("");
        statisticsUploadBean.setApid("");
        statisticsUploadBean.setMac(macAddress);
        statisticsUploadBean.setSsid(StatisticUtils.getBSSID(mStatisticConfig.getContext()));
        statisticsUploadBean.setNet("" + StatisticUtils.getApnType(mStatisticConfig.getContext()));
        statisticsUploadBean.setPkg(mStatisticConfig.getContext().getPackageName());
        // The raw IMEI is set first and then replaced by its hash when it is non-null; a null IMEI
        // stays null.
        statisticsUploadBean.setImei(mStatisticConfig.getUploadImei());
        if (mStatisticConfig.getUploadImei() != null) {
            statisticsUploadBean.setImei(StatisticUtils.getSHA256Str(mStatisticConfig.getUploadImei()));
        }
        return statisticsUploadBean;
    }

    /**
     * Maps update type 1 to immediate, 2 to time span, and 3 or any other value to count-based.
     * Each call creates a new policy object.
     */
    public AbstractUpLoadPolicy getUploadPolicy() {
        switch (mStatisticConfig.getUpdateType()) {
            case 2:
                return new UploadPolicyByTimeSpan(mStatisticConfig);
            case 1:
                return new UploadPolicyByRightNow(mStatisticConfig);
            case 3:
                return new UploadPolicyByNum(mStatisticConfig);
            default:
                return new UploadPolicyByNum(mStatisticConfig);
        }
    }

    @Override
    public void run() {
        // Never exits; an interrupt is printed and the loop continues.
        while (true) {
            synchronized (eventCheckQueue) {
                try {
                    if (eventCheckQueue.isEmpty()) {
                        // wait releases the monitor, so producers can add messages and notify this
                        // thread.
                        eventCheckQueue.wait();
                    } else {
                        EventCheckMessage eventCheckMessage = eventCheckQueue.poll();
                        if (eventCheckMessage != null) {
                            disPatchMessage(eventCheckMessage);
                        }
                        // After each message, wakes one other thread waiting on the queue.
                        eventCheckQueue.notify();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
