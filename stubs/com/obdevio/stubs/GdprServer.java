/*
 * Stand-in for the GDPR server, which can't be had here: a small HTTP server on loopback whose
 * /GdprServer/euipcheck answers "Y" when the caller's address lies in one of the EU address blocks
 * that it was started with (CIDR, such as 127.0.0.0/8) and "N" otherwise.
 */
package com.obdevio.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public final class GdprServer {
    private final HttpServer mServer;

    private GdprServer(HttpServer server) {
        mServer = server;
    }

    /** Starts the server on a free port of the loopback address. */
    public static GdprServer start(final String... euBlocks) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/GdprServer/euipcheck", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            String flag = "N";
            for (String block : euBlocks) {
                if (inBlock(caller, block)) {
                    flag = "Y";
                }
            }
            byte[] body = flag.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new GdprServer(server);
    }

    /** The server's address, the value for the gdpr.server setting. */
    public String url() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/GdprServer";
    }

    public void stop() {
        mServer.stop(0);
    }

    static boolean inBlock(InetAddress address, String cidr) throws UnknownHostException {
        String[] parts = cidr.split("/");
        byte[] block = InetAddress.getByName(parts[0]).getAddress();
        byte[] caller = address.getAddress();
        if (block.length != caller.length) {
            return false;
        }
        int bits = Integer.parseInt(parts[1]);
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((block[i / 8] & mask) != (caller[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
