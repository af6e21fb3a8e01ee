package standin;

import com.ixteria.shoppingmall.group.common.ChecksumUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the team server (组队服务器) that the app's netty/ client talks to: a small working
 * replacement, not the real one. It listens on 127.0.0.1:4667 (the port is a literal in NettyClient;
 * the app reaches it with the setting mall.serverHost=127.0.0.1) and keeps users and teams in
 * memory.
 * Frame: 7E | msgLen (2) | msgType (2) | seq (1) | body (msgLen - 5) | crc (2) | 7E, where the crc is
 * ChecksumUtils (CRC-16/CCITT-FALSE) over msgLen..body. Bodies are those that
 * GroupMessageDispatcher reads and MessageSender writes; strings are a length byte and bytes.
 * Rules: a team's id is its captain's user id and it is joined with a 6-digit code; every notice goes
 * to the whole team; a member's location goes to the other members.
 */
public class TeamServer {

    public static final int PORT = 4667;
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static class User {
        int id;
        String deviceId;
        String name = "";
        String photo = "null";
        Conn conn;
        Team team;
        // 最后位置记录（0xF009 的消息体）
        byte[] lastLocation;
    }

    static class Team {
        User captain;
        String name;
        String code;
        List<User> members = new ArrayList<>();
        // 目的地：x, y, 标题, 室内标志, 楼层；标题为空表示没有目的地
        int x, y;
        String title = "";
        int flag;
        String remark = "";
    }

    class Conn extends Thread {
        final Socket socket;
        final OutputStream out;
        User user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    if (in.readUnsignedByte() != 0x7E) {
                        continue;
                    }
                    int msgLen = in.readUnsignedShort();
                    byte[] frame = new byte[msgLen];
                    frame[0] = (byte) (msgLen >> 8);
                    frame[1] = (byte) msgLen;
                    in.readFully(frame, 2, msgLen - 2);
                    int crc = in.readUnsignedShort();
                    in.readUnsignedByte();
                    if (crc != ChecksumUtils.compute(frame, 0, msgLen)) {
                        System.out.println("TeamServer: crc mismatch, frame dropped");
                        continue;
                    }
                    short type = (short) (((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF));
                    byte[] body = new byte[msgLen - 5];
                    System.arraycopy(frame, 5, body, 0, body.length);
                    synchronized (TeamServer.this) {
                        handle(this, type, frame[4], new DataInputStream(new ByteArrayInputStream(body)));
                    }
                }
            } catch (IOException e) {
                // 连接断开
            } finally {
                synchronized (TeamServer.this) {
                    disconnected(this);
                }
                close();
            }
        }

        synchronized void send(int type, byte[] body) {
            int msgLen = body.length + 5;
            byte[] frame = new byte[msgLen];
            frame[0] = (byte) (msgLen >> 8);
            frame[1] = (byte) msgLen;
            frame[2] = (byte) (type >> 8);
            frame[3] = (byte) type;
            frame[4] = (byte) (++seq);
            System.arraycopy(body, 0, frame, 5, body.length);
            int crc = ChecksumUtils.compute(frame, 0, msgLen);
            try {
                out.write(0x7E);
                out.write(frame);
                out.write(new byte[]{(byte) (crc >> 8), (byte) crc, 0x7E});
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private int seq;

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Team> teams = new HashMap<>();
    private final Random random = new Random();
    private ServerSocket serverSocket;

    public static TeamServer start() throws IOException {
        final TeamServer server = new TeamServer();
        server.serverSocket = new ServerSocket();
        server.serverSocket.setReuseAddress(true);
        server.serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread acceptor = new Thread("TeamServer") {
            @Override
            public void run() {
                try {
                    while (true) {
                        Conn conn = server.new Conn(server.serverSocket.accept());
                        conn.setDaemon(true);
                        conn.start();
                    }
                } catch (IOException e) {
                    // 服务器关闭
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("TeamServer listening on 127.0.0.1:" + PORT);
        return server;
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (this) {
            for (User user : users.values()) {
                if (user.conn != null) {
                    user.conn.close();
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private void handle(Conn conn, short type, byte seq, DataInputStream in) throws IOException {
        if (type == 0x0002) {
            register(conn, in);
            return;
        }
        User user = conn.user;
        if (user == null) {
            // 未注册的连接只能注册
            return;
        }
        Team team = user.team;
        switch (type) {
            case 0x0003: {//位置上报
                in.readByte();
                byte flag = in.readByte();
                in.readInt();
                in.readByte();
                int lat = in.readInt();
                int lng = in.readInt();
                Body location = new Body().i32(user.id).i32(lat).i32(lng).u8(flag);
                if (flag == 1) {
                    location.str(readStr(in, UTF8), GBK).str(readStr(in, UTF8), GBK);
                }
                user.lastLocation = location.i32(now()).bytes();
                if (team != null) {
                    sendToTeam(team, user, 0xF009, user.lastLocation);
                }
                conn.send(0x0201, new Body().u8(0).u16(3).u8(0).bytes());
                break;
            }
            case 0x0007://心跳
                conn.send(0x0201, new Body().u8(0).u16(7).u8(0).bytes());
                break;
            case (short) 0x8001: {//创建队伍
                String name = readStr(in, GBK);
                if (team != null) {
                    conn.send(0xF003, new Body().u8(seq).u8(2).bytes());
                    break;
                }
                team = new Team();
                team.captain = user;
                team.name = name;
                do {
                    team.code = String.format("%06d", random.nextInt(1000000));
                } while (teams.containsKey(team.code));
                team.members.add(user);
                teams.put(team.code, team);
                user.team = team;
                conn.send(0xF003, new Body().u8(seq).u8(0).str(String.valueOf(user.id), GBK)
                        .raw(team.code.getBytes(GBK)).bytes());
                break;
            }
            case (short) 0x8003: {//口令加入队伍
                byte[] code = new byte[6];
                in.readFully(code);
                Team target = teams.get(new String(code, UTF8));
                if (target == null || (team != null && team != target)) {
                    conn.send(0xF005, new Body().u8(0).u8(1).bytes());
                    break;
                }
                if (team == null) {
                    target.members.add(user);
                    user.team = target;
                    sendToTeam(target, user, 0xF006, new Body().i32(user.id).str(user.name, GBK)
                            .str(user.photo, GBK).i32(now()).bytes());
                }
                Body answer = new Body().u8(0).u8(0).str(String.valueOf(target.captain.id), GBK).str(target.name, GBK);
                conn.send(0xF005, members(destination(answer, target), target, user).bytes());
                break;
            }
            case (short) 0x8002://队长解散队伍
            case (short) 0x8004://退出队伍，队长退出即解散
                if (team == null) {
                    break;
                }
                if (team.captain == user) {
                    sendToTeam(team, null, 0xF004, new Body().i32(now()).bytes());
                    for (User member : team.members) {
                        member.team = null;
                    }
                    teams.remove(team.code);
                } else {
                    sendToTeam(team, null, 0xF007, new Body().i32(user.id).i32(now()).bytes());
                    leave(user);
                }
                break;
            case (short) 0x8005: {//队长踢出队员
                in.readByte();
                User member = users.get(in.readInt());
                if (team != null && team.captain == user && member != null && member != user && member.team == team) {
                    sendToTeam(team, null, 0xF008, new Body().u8(1).i32(member.id).bytes());
                    leave(member);
                }
                break;
            }
            case (short) 0x8006: {//修改昵称或头像（昵称, 头像），空字段不变
                String name = readStr(in, UTF8);
                String url = readStr(in, UTF8);
                if (!name.isEmpty()) {
                    user.name = name;
                }
                if (!url.isEmpty()) {
                    user.photo = url;
                }
                if (team != null) {
                    sendToTeam(team, user, 0xF00B, new Body().i32(user.id).str(url, UTF8).str(name, UTF8).bytes());
                }
                break;
            }
            case (short) 0x8007://队长设置目的地
                if (team != null && team.captain == user) {
                    team.x = in.readInt();
                    team.y = in.readInt();
                    team.title = readStr(in, UTF8);
                    team.flag = in.readUnsignedByte();
                    team.remark = team.flag == 1 ? readStr(in, UTF8) : "";
                    Body target = new Body().i32(team.x).i32(team.y).str(team.title, GBK).u8(team.flag);
                    if (team.flag == 1) {
                        target.str(team.remark, GBK);
                    }
                    sendToTeam(team, null, 0xF00C, target.bytes());
                }
                break;
            case (short) 0x8008://队长删除目的地
                if (team != null && team.captain == user) {
                    team.title = "";
                    sendToTeam(team, null, 0xF00D, new byte[0]);
                }
                break;
            case (short) 0x8009: {//查询队员最后位置
                int count = in.readUnsignedByte();
                Body records = new Body();
                int found = 0;
                for (int i = 0; i < count; i++) {
                    User member = users.get(in.readInt());
                    if (member != null && team != null && member.team == team && member.lastLocation != null) {
                        records.raw(member.lastLocation);
                        found++;
                    }
                }
                conn.send(0xF00E, new Body().u8(0).u8(found).raw(records.bytes()).bytes());
                break;
            }
            default:
                System.out.println("TeamServer: unknown type " + type);
        }
    }

    private void register(Conn conn, DataInputStream in) throws IOException {
        String deviceId = readStr(in, GBK);
        int userId = Integer.parseInt(readStr(in, GBK));
        in.readByte();
        // "ANDROIDV1.0.1;1v<版本>;<昵称>;<头像>"
        String[] info = readStr(in, GBK).split(";", -1);
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            user.id = userId;
            users.put(userId, user);
        }
        if (user.conn != null && user.conn != conn) {
            Conn old = user.conn;
            user.conn = null;
            if (!deviceId.equals(user.deviceId)) {
                // 同一账号在其他设备登录
                old.send(0xF001, new Body().i32(userId).bytes());
            }
            old.close();
        }
        user.deviceId = deviceId;
        user.name = info.length > 2 ? info[2] : "";
        user.photo = info.length > 3 ? info[3] : "null";
        user.conn = conn;
        conn.user = user;
        conn.send(0x0202, new Body().u8(0).u8(0).bytes());
        Team team = user.team;
        if (team == null) {
            conn.send(0xF002, new Body().u8(0).bytes());
        } else {
            Body info2 = new Body().u8(1).raw(team.code.getBytes(GBK)).str(String.valueOf(team.captain.id), GBK).str(team.name, GBK);
            conn.send(0xF002, members(destination(info2, team), team, user).bytes());
            sendToTeam(team, user, 0xF00A, new Body().i32(userId).u8(1).bytes());
        }
    }

    private void disconnected(Conn conn) {
        User user = conn.user;
        if (user != null && user.conn == conn) {
            user.conn = null;
            if (user.team != null) {
                sendToTeam(user.team, user, 0xF00A, new Body().i32(user.id).u8(0).bytes());
            }
        }
    }

    private void leave(User user) {
        user.team.members.remove(user);
        user.team = null;
        user.lastLocation = null;
    }

    /**
     * 目的地：x, y, 标题, 标志, [标志为 1 时] 楼层
     */
    private Body destination(Body body, Team team) {
        body.i32(team.x).i32(team.y).str(team.title, GBK).u8(team.flag);
        if (team.flag == 1) {
            body.str(team.remark, GBK);
        }
        return body;
    }

    /**
     * 除自己以外的队员：id, 头像, 昵称, 在线状态
     */
    private Body members(Body body, Team team, User self) {
        body.u8(team.members.size() - 1);
        for (User member : team.members) {
            if (member != self) {
                body.i32(member.id).str(member.photo, GBK).str(member.name, GBK).u8(member.conn != null ? 1 : 0);
            }
        }
        return body;
    }

    private void sendToTeam(Team team, User except, int type, byte[] body) {
        for (User member : team.members) {
            if (member != except && member.conn != null) {
                member.conn.send(type, body);
            }
        }
    }

    private static String readStr(DataInputStream in, Charset charset) throws IOException {
        byte[] bytes = new byte[in.readUnsignedByte()];
        in.readFully(bytes);
        return new String(bytes, charset);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 消息体的写入（大端）
     */
    static class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Body u8(int v) {
            out.write(v);
            return this;
        }

        Body u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Body i32(int v) {
            return u16(v >> 16).u16(v);
        }

        Body raw(byte[] v) {
            out.write(v, 0, v.length);
            return this;
        }

        Body str(String v, Charset charset) {
            byte[] bytes = v.getBytes(charset);
            return u8(bytes.length).raw(bytes);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
