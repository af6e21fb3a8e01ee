/*
 * Owns the single connection to the team server and routes all team traffic through it. connect
 * opens a ConnectionManager on a worker thread. On success it posts registerWhenConnected to the
 * main thread, which asks GroupManager.registerToServer to send the register packet. On failure it
 * tears the client down and retries through mainHandler after two seconds. Every send method
 * checks that the client exists and is connected before handing the channel to MessageSender;
 * otherwise the request is dropped.
 */
package netty;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.LogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.List;

import netty.client.ConnectionManager;
import netty.packet.ExtendedPack;
import netty.packet.RegisterPack;
import netty.packet.TeamInfoPack;

public class NettyClient {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NettyClient instance = null;
    /**
     * Starts at 0 and is passed as the report type of each RegisterPack.
     */
    private byte reportType = 0;
    /**
     * Null until connect or getClient creates it and again after disconnect; connect starts a new
     * attempt only while it is null.
     */
    private ConnectionManager client;
    private GroupManager groupManager;

    public static NettyClient getInstance() {
        if (instance == null) {
            synchronized (NettyClient.class) {
                if (instance == null) {
                    instance = new NettyClient();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily so setGroupListener, disconnect and registration all share one GroupManager.
     */
    public GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new GroupManager();
        }
        return groupManager;
    }

    /**
     * 设置回调
     */
    public void setGroupListener(GroupManager.GroupListener listener) {
        getGroupManager().setListener(listener);
    }

    /**
     * 获取连接管理对象
     */
    private ConnectionManager getClient() {
        if (client == null) {
            client = new ConnectionManager();
        }
        return client;
    }

    private void doNothing() {
    }

    /**
     * what 0 retries connect and what 1 retries registration; disconnect removes both so no stale
     * retry fires after teardown.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    connect();
                    break;
                case 1:
                    registerWhenConnected();
                    break;
            }
        }
    };

    /**
     * getClient assigns client before the worker thread starts, so further calls during a pending
     * attempt do nothing. The port is fixed and the host comes from CoreApp.
     */
    public synchronized void connect() {
        if (client == null) {
            LogUtils.logInfoWithTag("TeamNetty", "建立netty连接");
            final ConnectionManager connection = getClient();
            new Thread() {
                @Override
                public void run() {
                    try {
                        connection.connect(4667, CoreApp.getInstance().getServerHost(), new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                                if (channelFuture.isSuccess()) {
                                    LogUtils.logInfoWithTag("TeamNetty", "netty连接成功+++++++++++");
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            registerWhenConnected();
                                        }
                                    });
                                } else {
                                    // disconnect runs before the retry is queued because it
                                    // removes pending what-0 messages and would otherwise cancel
                                    // the new one.
                                    disconnect();
                                    mainHandler.sendEmptyMessageDelayed(0, 2000L);
                                    LogUtils.logInfoWithTag("TeamNetty", "netty连接失败");

                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Same order as the failure listener: tear down first, then queue a retry
                        // in 2000 ms.
                        disconnect();
                        mainHandler.sendEmptyMessageDelayed(0, 2000L);
                    }
                }
            }.start();
        }
    }

    /**
     * Stops GroupManager's location timer and cancels pending retries, then closes and clears the
     * client so the next connect can start a fresh attempt.
     */
    public void disconnect() {
        if (groupManager != null) {
            groupManager.stopLocationReporting();
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(0);
            mainHandler.removeMessages(1);
        }
        Log.i("TeamNetty", "close：++++++++++" + getClient().isConnected());
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Ignored when there is no client.
     */
    public void setChannel(Channel channel) {
        if (client != null) {
            client.setChannel(channel);
        }
    }

    /**
     * 判断是否与服务建立连接
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    /**
     * 建立连接之后，注册到服务器
     */
    public void registerWhenConnected() {
        // With no client a connection is started; a client that is not yet connected is checked
        // again in 2000 ms via what 1; a connected one registers.
        if (client != null) {
            if (client.isConnected()) {
                getGroupManager().registerToServer();
            } else {
                mainHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        } else {
            connect();
        }
    }

    /**
     * 注册信息到服务器
     */
    public void uploadLocationReport(String tmnCode, String teamCode, String info) {
        // Dropped unless connected; the register packet then also passes MessageSender's channel
        // check.
        if (client != null && client.isConnected()) {
            RegisterPack pack = new RegisterPack(tmnCode, teamCode, reportType, info);
            MessageSender.getInstance().sendRegister(client.getChannel(), pack);
        } else {
            doNothing();
        }
    }

    /**
     * 上传位置信息，每五秒上传一次
     */
    public void uploadLocation(ExtendedPack extendedPack) {
        // Called from GroupManager's timer thread every five seconds; MessageSender does not
        // recheck the channel for location packets, so this test is the only guard.
        Log.i("TeamNetty", "upLoadLocation:" + client);
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendLocation(client.getChannel(), extendedPack);
        } else {
            doNothing();
        }
    }

    /**
     * 引燃打火轮
     */
    public void sendFireWheel() {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendFireWheel(client.getChannel());
        } else {
            doNothing();
        }
    }

    /**
     * 发送组队码
     */
    public void sendJoinCode(String code) {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendJoinCode(client.getChannel(), code);
        } else {
            doNothing();
        }
    }

    /**
     * 离开小队
     */
    public void sendLeaveTeam() {
        if (client != null && client.isConnected()) {
            // Leaving the team is sent through MessageSender.sendRefresh, an empty type -32766
            // packet.
            MessageSender.getInstance().sendRefresh(client.getChannel());
        } else {
            doNothing();
        }
    }

    /**
     * 取消匹配
     */
    public void sendCancelMatch() {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendCancelMatch(client.getChannel());
        } else {
            doNothing();
        }
    }

    /**
     * 传递好友的Id
     */
    public void sendUserId(int userId) {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendUserId(client.getChannel(), userId);
        } else {
            doNothing();
        }
    }

    /**
     * 传递队员Id
     */
    public void sendMemberIds(List<Integer> ids) {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendMemberIds(client.getChannel(), ids);
        } else {
            doNothing();
        }
    }

    /**
     * 解散队伍
     */
    public void sendDismissTeam() {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendDismissTeam(client.getChannel());
        } else {
            doNothing();
        }
    }

    /**
     * 发送服务请求
     */
    public void sendGeoRequest(TeamInfoPack pack) {
        if (client != null && client.isConnected()) {
            MessageSender.getInstance().sendGeoRequest(client.getChannel(), pack);
        } else {
            doNothing();
        }
    }

    public void sendNameAndUrl(String name, String url) {
        if (client != null && client.isConnected()) {
            // MessageSender does not recheck the channel for this message, so the connected test
            // here is the only guard.
            MessageSender.getInstance().sendNameAndUrl(client.getChannel(), name, url);
        } else {
            doNothing();
        }
    }
}
