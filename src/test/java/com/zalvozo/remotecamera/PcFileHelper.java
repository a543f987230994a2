package com.zalvozo.remotecamera;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The PC's file helper for runs and tests: an FTP server (Apache FtpServer) on 127.0.0.1 whose user
 * ftp/ftp writes under ROOT (the helper keeps received files in ROOT/resources/). It counts the
 * sessions open at the same time (a session ends when its client quits or drops the connection).
 */
public final class PcFileHelper {
    public final AtomicInteger open = new AtomicInteger();
    public final AtomicInteger mostOpen = new AtomicInteger();
    private final FtpServer server;

    public PcFileHelper(int port, File root) throws Exception {
        new File(root, "resources").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftp");
        user.setPassword("ftp");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        factory.setFtplets(new HashMap<>(Collections.singletonMap("count", new DefaultFtplet() {
            @Override
            public FtpletResult onConnect(FtpSession session) {
                session.setAttribute("open", true);
                mostOpen.accumulateAndGet(open.incrementAndGet(), Math::max);
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // a session is over for its client once it says QUIT (before the reply, so no race with its next one)
                if ("QUIT".equals(request.getCommand())) closed(session);
                return super.beforeCommand(session, request);
            }

            @Override
            public FtpletResult onDisconnect(FtpSession session) {
                closed(session);
                return FtpletResult.DEFAULT;
            }

            private synchronized void closed(FtpSession session) {
                if (session.getAttribute("open") != null) {
                    session.removeAttribute("open");
                    open.decrementAndGet();
                }
            }
        })));
        server = factory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
