/*
 * Shared base for the paged list loaders. A subclass supplies cache reading and JSON parsing for
 * its data type T; this class builds the request URL, fetches it, caches results and posts
 * outcomes through the main UI handler pool, keyed by command id. The caller sets the command id,
 * the process type and, for next-page loads, the timestamp, then runs the object. run refuses to
 * start while another run for the same command id is in flight, then dispatches on the process
 * type. Each message carries WHAT_SUCCESS or WHAT_FAILURE, an ARG1 value naming the load kind, and
 * any data wrapped in an InteractiveMessage.
 */
package com.calnolia.jingzhounews.logic;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.interaction.MainUIHandlerPool;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.utils.AppValues;
import com.calnolia.jingzhounews.utils.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 基本Logic，对应CmdLogic逻辑</p>
 */
public abstract class BaseLogic<T> implements Runnable {

    //三种状态
    public static final int PROCESS_FIRST_PAGE = 0;
    public static final int PROCESS_NEXT_PAGE = 1;
    public static final int PROCESS_REFRESH = 2;
    /**
     * Static and keyed by command id, so the in-flight flag is shared by all subclass instances: a
     * Cmd1Logic and a Cmd2Logic with the same id block each other.
     */
    private static Map<Integer, Boolean> mThreadMaps = new ConcurrentHashMap<Integer, Boolean>();
    //网络访问
    private HttpUtil mHttpUtil = new HttpUtil();
    protected Integer mCmdId;
    /**
     * Only processNextPage uses this, as the lasttime query value; the first-page and refresh
     * paths always send 0.
     */
    private long mTimestamp;
    /**
     * If setProcessType is never called, the first-page path runs.
     */
    private int mProcessType = PROCESS_FIRST_PAGE;
    private MainUIHandlerPool mHandlerPool = NewsApplication.getInstance().getMainUIHandlerPool();

    /**
     * <p/>
     * 设置命令Id</p>
     * <p/>
     *
     * @param cmd
     */
    public void setCmdId(Integer cmd) {
        this.mCmdId = cmd;
    }

    /**
     * <p/>
     * 设置时间戳</p>
     * <p/>
     *
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * <p/>
     * 设置处理的方式（分为 首页，下一页， 刷新）</p>
     * <p/>
     *
     * @param processType
     */
    public void setProcessType(int processType) {
        this.mProcessType = processType;
    }

    @Override
    public void run() {
        // put returns the previous flag. Null or false means no run for this id is active. True
        // means one is, so this run quits; its own put has written true again, which leaves the
        // flag unchanged.
        Boolean tmpState = mThreadMaps.put(mCmdId, true);
        //双重请求检验，如果已经在则拒绝处理
        if (tmpState == null || tmpState.booleanValue() == false) {
        } else {
            return;
        }
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Writes false rather than removing the entry, so the next put for this id returns
            // false and that run proceeds.
            mThreadMaps.put(mCmdId, false);
        }
    }

    private void process() {
        // A process type other than the three constants matches no case, so nothing is fetched and
        // no message is sent.
        switch (mProcessType) {
            case PROCESS_FIRST_PAGE:
                processFirstPage();
                break;
            case PROCESS_NEXT_PAGE:
                processNextPage();
                break;
            case PROCESS_REFRESH:
                processRefresh();
                break;
        }
    }

    //首次加载：加载成功直接使用；如果加载失败，使用缓存数据
    void processFirstPage() {
        String url = null;
        //通过当前的继承类判定地址
        if (this instanceof Cmd1Logic) {
            url = String.format("http://api.news-app.example/timeline?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), 0);
        } else if (this instanceof Cmd2Logic) {
            url = String.format("http://api.news-app.example/hotlines?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), 0);
        }
        // A null result means the request failed and triggers the cache fallback. A non-null
        // response that fails to parse gets no fallback and is reported as a failure.
        String strCache = mHttpUtil.request(url);
        if (strCache == null) {
            //如果加载失败，试着从缓存种获取查看数据
            T cmd1Data = getCache();
            if (cmd1Data == null) {
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                        InteractiveMessage.ARG1_FIRST_PAGE, -1, null);
            } else {
                InteractiveMessage im = new InteractiveMessage();
                im.obj = cmd1Data;
                // arg2 is 0 for both cached and fresh data, so the receiver cannot tell them apart
                // from the message alone.
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_SUCCESS,
                        InteractiveMessage.ARG1_FIRST_PAGE, 0, im);
            }
        } else {
            T d = parseFirstPage(strCache);
            if (d == null) {
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                        InteractiveMessage.ARG1_FIRST_PAGE, -1, null);
            } else {
                // Only a successfully parsed page overwrites the cache file for this command id;
                // getCache reads that file back after a later network failure.
                Util.writeObject(CacheUtil.getCache(mCmdId), d);
                InteractiveMessage im = new InteractiveMessage();
                im.obj = d;
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_SUCCESS,
                        InteractiveMessage.ARG1_FIRST_PAGE, 0, im);
            }
        }
    }

    protected abstract T getCache();

    protected abstract T parseFirstPage(String strCache);

    //处理下一页
    void processNextPage() {
        String url = null;
        //通过当前的继承类判定地址
        if (this instanceof Cmd1Logic) {
            // Sends the value set through setTimestamp as lasttime; with the default 0 this
            // requests the same page as a first load.
            url = String.format("http://api.news-app.example/timeline?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), mTimestamp);
        } else if (this instanceof Cmd2Logic) {
            url = String.format("http://api.news-app.example/hotlines?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), mTimestamp);
        }
        String strCache = mHttpUtil.request(url);
        // There is no cache fallback and no cache write here, so the cache file only ever holds
        // what a first-page or refresh load parsed.
        if (strCache == null) {
            //下一页的加载失败就不好处理了，只能提醒
            mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                    InteractiveMessage.ARG1_NEXT_PAGE, -1, null);
        } else {
            T d = parseNextPage(strCache);
            if (d == null) {
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                        InteractiveMessage.ARG1_NEXT_PAGE, -1, null);
            } else {
                InteractiveMessage im = new InteractiveMessage();
                im.obj = d;
                // Unlike the first-page and refresh paths, success here carries arg2 -1.
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_SUCCESS,
                        InteractiveMessage.ARG1_NEXT_PAGE, -1, im);
            }
        }
    }

    protected abstract T parseNextPage(String strCache);

    //处理刷新过程中
    void processRefresh() {
        String url = null;
        //通过当前的继承类判定地址
        if (this instanceof Cmd1Logic) {
            url = String.format("http://api.news-app.example/timeline?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), 0);
        } else if (this instanceof Cmd2Logic) {
            url = String.format("http://api.news-app.example/hotlines?type=%s&lasttime=%d", AppValues.mapTypeId(mCmdId), 0);
        }
        String strCache = mHttpUtil.request(url);
        if (strCache == null) {
            //如果加载失败，试着从缓存种获取查看数据
            T cmd1Data = getCache();
            if (cmd1Data == null) {
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                        InteractiveMessage.ARG1_REFRESH, -1, null);
            } else {
                InteractiveMessage im = new InteractiveMessage();
                im.obj = cmd1Data;
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_SUCCESS,
                        InteractiveMessage.ARG1_REFRESH, 0, im);
            }
        } else {
            // Refresh reuses parseFirstPage because it requests the same lasttime 0 page.
            T d = parseFirstPage(strCache);
            if (d == null) {
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_FAILURE,
                        InteractiveMessage.ARG1_REFRESH, -1, null);
            } else {
                Util.writeObject(CacheUtil.getCache(mCmdId), d);
                InteractiveMessage im = new InteractiveMessage();
                im.obj = d;
                mHandlerPool.sendUIMessage(mCmdId, InteractiveMessage.WHAT_SUCCESS,
                        InteractiveMessage.ARG1_REFRESH, 0, im);
            }
        }
    }
}
